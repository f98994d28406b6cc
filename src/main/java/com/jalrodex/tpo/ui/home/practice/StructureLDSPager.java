/*
 * Runs one sentence-structure exercise page in which the sentence marks subject words with '*' and
 * predicate words with '#', and each word is laid out as a tappable tile with the markers
 * stripped. Setup in addTextView builds parallel lists from the sentence: raw tokens, display
 * tokens and the dataList positions of the marked answer words. The user taps subject tiles,
 * presses the button, taps predicate tiles and presses it again. The second press compares the
 * picks with the answer positions, recolors the tiles and reports to the host
 * StructureLDSFor21Fragment through its listRecorder, mViewPager and rightNum.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;

import java.util.ArrayList;

public class StructureLDSPager extends Fragment implements View.OnClickListener{
    public static String TAG = "StructureLDSPager";
    private SentenceRecordInfo sentence;
    /**
     * dataList is the sentence split on spaces with the marker characters kept, and showList is
     * the same split with the markers removed; a position in either is also the tag and
     * textViewList position of the matching tile.
     */
    private ArrayList<String> dataList,showList;
    private ArrayList<TextView> textViewList;
    private StructureLDSFor21Fragment fragment;
    /**
     * Stripped from the translated sample before it is shown.
     */
    private final String cnString = "$";
    private final char subjectChar = '*';
    private final char predicateChar = '#';
    private int screenW,clickTimes = 0;				//clickTimes为button点击次数
    private boolean isHintClick = false;
    /**
     * Layout values for addTextView: textSize goes on each tile, itemTextSpace is the gap after a
     * tile, screenPadding is the left and top margin, and textPadding is the tile's inner left and
     * right padding.
     */
    private int textSize = 20,itemTextSpace = textSize * 2,screenPadding = 20,textPadding = 10;
    /**
     * index is this page's zero-based position and size the page count; together they are shown as
     * "index+1/size".
     */
    private int index,size;
    
    /**
     * Positions in dataList: the right lists come from initRightList, and the click lists hold the
     * tiles picked in each phase, in tap order and without duplicates because a tap toggles.
     */
    private ArrayList<Integer> rightSubjectList,rightPredicateList,clickSubjectList,clickPredicateList;

    /************************view***************************/
    private LinearLayout layout_lds_result;
    private Button button;
    private TextView tv_hint_lds_text,tv_lds_answer_result,tv_hint_lds_btn,tv_lds_pagenum,tv_lds_samplecn;
    private ImageView img_lds_result;
    
    /**
     * The host fragment is held only in a field, while index, size and sentence travel in the
     * arguments bundle, so a page that the system rebuilds still has its sentence.
     */
    public static StructureLDSPager getInstance(StructureLDSFor21Fragment fragment,int index,SentenceRecordInfo sentence,int size){
    	StructureLDSPager frag = new StructureLDSPager();
    	frag.fragment = fragment;
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putInt("size", size);
        bundle.putParcelable("sentence", sentence);
        frag.setArguments(bundle);
        return frag;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	// These must be read before getTheView, which builds every list from sentence.
    	sentence = getArguments().getParcelable("sentence");
    	index = getArguments().getInt("index");
    	size = getArguments().getInt("size");
    	return getTheView();
    }
    
    private View getTheView(){
    	ViewGroup convertView = (ViewGroup) View.inflate(getActivity(), R.layout.layout_lds_structure_viewgroup, null);
        ViewGroup group = (ViewGroup) convertView.findViewById(R.id.layout_textview);
        // Besides filling the tile area, this builds dataList, showList, the answer lists and
        // empty click lists, so it must run before any tap or button press.
        ViewGroup group1 = (ViewGroup) addTextView(group, sentence.getSentence());
        button = (Button) convertView.findViewById(R.id.button);
        tv_hint_lds_text = (TextView) convertView.findViewById(R.id.tv_hint_lds_text);
        tv_hint_lds_btn = (TextView) convertView.findViewById(R.id.tv_hint_lds_btn);
        tv_lds_pagenum = (TextView) convertView.findViewById(R.id.tv_lds_pagenum);
        tv_lds_samplecn = (TextView) convertView.findViewById(R.id.tv_lds_samplecn);
        tv_lds_samplecn.setText(sentence.getSentenceCn().replace(cnString,"").trim());
        layout_lds_result = (LinearLayout) convertView.findViewById(R.id.layout_lds_result);
        img_lds_result = (ImageView) convertView.findViewById(R.id.img_lds_result);
        tv_lds_answer_result = (TextView) convertView.findViewById(R.id.tv_lds_answer_result);
        // The hint text doubles as the phase flag: chooseSubject compares against this string, so
        // the page starts in the subject phase.
        tv_hint_lds_text.setText(getActivity().getString(R.string.choosesubject));
        tv_lds_pagenum.setText((index + 1) + "/" + size);
        tv_hint_lds_btn.setOnClickListener(this);
        button.setOnClickListener(this);
        return convertView;
    }

    /**
     * Returns every picked tile to the plain background and text color, so wrong picks that are
     * not answer words end up unmarked once judegChoseColor repaints only answer tiles.
     */
    private void cleanTheChose(){
    	for(int index=0;index<clickSubjectList.size();index++){
    		textViewList.get(clickSubjectList.get(index)).setBackgroundResource(R.drawable.bg_edittext);
    		textViewList.get(clickSubjectList.get(index)).setTextColor(NormalTextColor);
    	}
    	for(int index=0;index<clickPredicateList.size();index++){
    		textViewList.get(clickPredicateList.get(index)).setBackgroundResource(R.drawable.bg_edittext);
    		textViewList.get(clickPredicateList.get(index)).setTextColor(NormalTextColor);
    	}
    }
    
    /**
     * Paints every answer tile in the wrong color, then overrides it with the right color when the
     * user picked that position, so missed answer words stay in the wrong color. Hiding the button
     * stops further presses.
     */
    private void judegChoseColor(){
    	button.setVisibility(View.GONE);
    	for(int index=0;index<rightSubjectList.size();index++){
    		textViewList.get(rightSubjectList.get(index)).setBackgroundColor(ColorWrongSubject);
    		textViewList.get(rightSubjectList.get(index)).setTextColor(Color.WHITE);
    		for(int i = 0;i<clickSubjectList.size();i++){
    			if(rightSubjectList.get(index) == clickSubjectList.get(i)){
    				textViewList.get(rightSubjectList.get(index)).setBackgroundColor(ColorRightSubject);
    				textViewList.get(rightSubjectList.get(index)).setTextColor(Color.WHITE);
    			}
    		}
    	}
    	for(int index=0;index<rightPredicateList.size();index++){
    		textViewList.get(rightPredicateList.get(index)).setBackgroundColor(ColorWrongPredicate);
    		textViewList.get(rightPredicateList.get(index)).setTextColor(Color.WHITE);
    		for(int i = 0;i<clickPredicateList.size();i++){
    			if(rightPredicateList.get(index) == clickPredicateList.get(i)){
    				textViewList.get(rightPredicateList.get(index)).setBackgroundColor(ColorRightPredicate);
    				textViewList.get(rightPredicateList.get(index)).setTextColor(Color.WHITE);
    			}
    		}
    	}
    }
    
    private void judgeChoseResult(){
    	///////进行判断
    	sortList(clickSubjectList);
    	// Picks are stored in tap order; sorting them lets the position-by-position check in
    	// compareList ignore the order the user tapped in.
    	sortList(clickPredicateList);
    	boolean judgeResult = compareList(rightSubjectList,clickSubjectList);
    	// Predicates are compared only when the subjects matched, so a mistake in either phase
    	// marks the whole page wrong.
    	if(judgeResult){
    		judgeResult = compareList(rightPredicateList,clickPredicateList);
    	}
    	showResult(judgeResult);
    	tv_hint_lds_text.setVisibility(View.INVISIBLE);
    	// Recording this page and re-enabling paging lets the user move on from it.
    	fragment.listRecorder.add(index);
    	fragment.mViewPager.setPagingEnabled(true);
    }

    private void showResult(boolean isRight){
    	layout_lds_result.setVisibility(View.VISIBLE);
    	if(isRight){
    		img_lds_result.setBackgroundResource(R.drawable.gate_normal);
    		// Only a right answer changes the host's count; a wrong one leaves it unchanged.
    		fragment.rightNum++;
    		tv_lds_answer_result.setTextColor(RightTextColor);
    		tv_lds_answer_result.setText(getString(R.string.answerright));
    	}else{
    		img_lds_result.setBackgroundResource(R.drawable.gate_wrong);
    		tv_lds_answer_result.setTextColor(WrongTextColor);
    		tv_lds_answer_result.setText(getString(R.string.answerwrong));
    	}
    	
    }

    /**
     * A run of spaces adds no empty token because string is still the reset literal, but the last
     * token is added after the loop even when it is empty, as with a trailing space. Example:
     * "*The boy* runs" gives ["*The","boy*","runs"].
     */
    private void initDataList(){
    	dataList = new ArrayList<String>();
        char[] array = sentence.getSentence().toCharArray();
        String string = "";
        for (int index = 0;index<array.length;index++){
            if(array[index] != ' '){
                string+=array[index];
            }

            if(array[index] == ' ' && string != ""){
                dataList.add(string);
                string = "";
            }
        }
        dataList.add(string);
    }
    
    private void initShowList(){
    	showList = new ArrayList<String>();
        char[] array = sentence.getSentence().toCharArray();
        String string = "";
        for (int index = 0;index<array.length;index++){
        	// Marker characters are skipped outright, so "*The boy* runs" shows as
        	// ["The","boy","runs"] at the same positions as in dataList.
        	if(!isSignChar(array[index])){
                if(array[index] != ' '){
                    string+=array[index];
                }else{
                	if(string != ""){
                		showList.add(string);
                		string = "";
                	}
                }
        	}
        }
        showList.add(string);
    }
    
    /**
     * Collects the tokens between each pair of markers, markers included, then turns them into
     * dataList positions. A marker bumps the count away from last, which starts collection at that
     * marker; a space after an even count, the closing marker, sets last equal again to stop.
     * Trace for subjects in "*The boy* runs": the first '*' starts collection, "*The" is added at
     * the space, "boy*" brings the count to 2 and is added at the next space, and collection
     * stops, giving "*The" and "boy*".
     */
    private void initRightList(String str,char subjectChar,char predicateChar){
    	char[] charArray = str.toCharArray();
    	ArrayList<String> answerSubjectList = new ArrayList<String>();
    	ArrayList<String> answerPredicateList = new ArrayList<String>();
    	String string = "";
    	int subjectTimes = 0,lastSubjectTime = 0,predicateTimes = 0,lastPredicateTime = 0;
    	for (int index = 0;index<charArray.length;index++){
            if(charArray[index] == subjectChar){
            	lastSubjectTime = subjectTimes;
            	subjectTimes++;
            }
            
            if(subjectTimes > 0 && lastSubjectTime != subjectTimes){
            	if(charArray[index] != ' '){
                    string+=charArray[index];
                }else{
                	if(string != ""){
                		answerSubjectList.add(string);
                		string = "";
                	}
                	if(subjectTimes%2 == 0){
                		lastSubjectTime = subjectTimes;
                	}
                }
            }
        }
    	// Flushes a token still open when the sentence ends inside a span or right after its
    	// closing marker.
    	if(!string.isEmpty()){
    		answerSubjectList.add(string);
    		string = "";
    	}
    	// The predicate scan reuses string, which is empty here because the flush above clears it.
    	for (int index = 0;index<charArray.length;index++){
            if(charArray[index] == predicateChar){
            	lastPredicateTime = predicateTimes;
            	predicateTimes++;
            }
            
            if(predicateTimes > 0 && lastPredicateTime != predicateTimes){
            	if(charArray[index] != ' '){
                    string+=charArray[index];
                }else{
                	if(string != ""){
                		answerPredicateList.add(string);
                		string = "";
                	}
                	if(predicateTimes%2 == 0){
                		lastPredicateTime = predicateTimes;
                	}
                }
            }
        }
    	if(!string.isEmpty()){
    		answerPredicateList.add(string);
    	}
    	
    	// Every dataList position whose token equals an answer token is added, so a word that also
    	// occurs outside the span adds extra positions, listed in answer-token order rather than
    	// sorted; the pruning below removes them.
    	rightSubjectList = new ArrayList<Integer>();
    	for(int index = 0;index<answerSubjectList.size();index++){
    		for(int i = 0 ;i<dataList.size();i++){
    			if(answerSubjectList.get(index).equals(dataList.get(i))){
    				rightSubjectList.add(i);
    			}
    		}
    	}
    	
    	rightPredicateList = new ArrayList<Integer>();
    	for(int index = 0;index<answerPredicateList.size();index++){
    		for(int i = 0 ;i<dataList.size();i++){
    			if(answerPredicateList.get(index).equals(dataList.get(i))){
    				rightPredicateList.add(i);
    			}
    		}
    	}
    	// Pruning repeats until a pass removes no index.
    	int before;
    	do{
    		before = rightSubjectList.size();
    		removeSameIndex(rightSubjectList,subjectChar);
    	}while(before != rightSubjectList.size());
    	do{
    		before = rightPredicateList.size();
    		removeSameIndex(rightPredicateList,predicateChar);
    	}while(before != rightPredicateList.size());
    }
    
    /**
     * Removes a position whose token has no marker and whose list neighbours both differ from it
     * by something other than 1. Trace for "*The big boy* saw a big dog": the list is [0,1,5,2],
     * and at i=2 (value 5) the neighbours 1 and 2 are not one apart, so 5 goes and [0,1,2]
     * remains. Tokens carrying the marker are never removed. At i=0 and at the last i, the missing
     * neighbour is the element itself, a difference of 0.
     */
    private void removeSameIndex(ArrayList<Integer> list,char charC){
    	int left;
    	for(int i=0;i<list.size();i++){
    		if(!dataList.get(list.get(i)).toString().contains(""+charC)){
    			if(i>1){
        			left = i-1;
        		}else{
        			left = 0;
        		}
        		int right;
        		if(i<list.size()-1){
        			right = i+1;
        		}else{
        			right = list.size()-1;
        		}
        		if(Math.abs(list.get(right)-list.get(i)) != 1 && Math.abs(list.get(i)-list.get(left)) != 1 ){
        			// Removes position i and steps back so the shifted element is checked.
        			list.remove(i);
        			i--;
        		}
    		}
    	}
    }

    /**
     * Places the tiles by hand with setX and setY, measuring each word with a Paint set to the
     * tile's pixel text size.
     */
    private View addTextView(ViewGroup viewGroup,String dataStr){
        float startX = screenPadding,startY = screenPadding;
        Paint paint = new Paint();

        getScreen();
        initDataList();
        initShowList();
        initRightList(dataStr, subjectChar, predicateChar);
        textViewList = new ArrayList<TextView>();
        clickSubjectList = new ArrayList<Integer>();
        clickPredicateList = new ArrayList<Integer>();
        for(int index = 0;index < showList.size();index++){
        	final TextView textView = new TextView(getActivity());
            textView.setTextSize(textSize);

            paint.setTextSize(textView.getTextSize());

            textView.setText(showList.get(index));
            if(!textView.getText().toString().trim().isEmpty()){
                textView.setBackgroundResource(R.drawable.bg_edittext);
            }
            itemTextSpace = textSize * 2;
            float wordW = paint.measureText(showList.get(index));
            // With textSize 20, a 60px word starting at x=20 gives endX = 20+60+20+40 = 140, and
            // the tile wraps when 20+140 exceeds the screen width.
            float endX = startX + wordW + textPadding * 2 + itemTextSpace;

            if(screenPadding + endX > screenW){
                startX = screenPadding;
                // Each new row sits textSize*4+10 = 90 pixels below the previous one.
                startY += textSize * 4 + 10;
            }

            textView.setX(startX);
            textView.setY(startY);
            textView.setPadding(textPadding, 0, textPadding, 0);
            textView.setTextColor(Color.argb(255, 77, 77, 77));
            // The tag is the showList position, which the click lists store and which indexes
            // textViewList.
            textView.setTag(index);
            // The next tile starts after the word width and the gap; the inner padding is not
            // added here.
            startX = startX + wordW + itemTextSpace;

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	if(layout_lds_result.getVisibility() != View.VISIBLE){	//如果答案视图栏不是VISIBLE的话上，才可以点击选择。
	                	int i=(Integer)view.getTag();
	                	// In the subject phase a tap toggles the tile in and out of
	                	// clickSubjectList.
	                	if(chooseSubject()){
	                		if(!clickSubjectList.contains(i)){
	                			clickSubjectList.add(i);
	                            view.setBackgroundColor(ColorChooseSubject);
	                            textView.setTextColor(Color.WHITE);
	                		}else{
	                			cancleObject(clickSubjectList,i);
	                            view.setBackgroundResource(R.drawable.bg_edittext);
	                            textView.setTextColor(NormalTextColor);
	                		}
	                	}else{
	                		if(!clickPredicateList.contains(i)){
	                			// A tile already picked as a subject cannot become a predicate, so
	                			// the two lists stay disjoint, and subject picks cannot be undone
	                			// in this phase.
	                			if(!clickSubjectList.contains(i)){
		                			clickPredicateList.add(i);
		                            view.setBackgroundColor(ColorChoosePredicate);
		                            textView.setTextColor(Color.WHITE);
	                			}
	                		}else{
	                			cancleObject(clickPredicateList,i);
	                            view.setBackgroundResource(R.drawable.bg_edittext);
	                            textView.setTextColor(NormalTextColor);
	                		}
	                	}
                	}
                }
            });

            textViewList.add(textView);
            viewGroup.addView(textView);
        }
        return viewGroup;
    }

    private boolean chooseSubject(){
    	// After the first button press the label shows the predicate prompt, and this returns
    	// false.
    	return tv_hint_lds_text.getText().equals(getActivity().getString(R.string.choosesubject));
    }
    
    /**
     * The index is not stepped back after a removal, which is enough because each click list holds
     * a position at most once.
     */
    private void cancleObject(ArrayList<Integer> list,int object){
    	for(int index=0;index<list.size();index++){
    		if(list.get(index) == object){
    			list.remove(index);
    		}
    	}
    }
    
    private void getScreen(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The full display width in pixels is the right edge used for wrapping tiles.
        screenW = dm.widthPixels;
    }

    /**
     * Ascending bubble sort; size passes of adjacent swaps always suffice, e.g. [3,1,2] becomes
     * [1,2,3].
     */
    private void sortList(ArrayList<Integer> list){
    	int current,next;
    	if(list.size() > 1){
    		// 多轮冒泡，保证完全升序
    		for(int pass=0;pass<list.size();pass++){
		    	for(int index=0;index<list.size();index++){
		    		if(index+1<list.size()){
		    			current = list.get(index);
		    			next = list.get(index+1);
		    			if(current > next){
		    				list.set(index, next);
		    				list.set(index+1, current);
		    			}
		    		}
		    	}
    		}
    	}
    }
    
    /**
     * Equal only with the same size and the same value at each position, so both lists must be in
     * the same order.
     */
    private boolean compareList(ArrayList<Integer> list_1,ArrayList<Integer> list_2){
    	boolean isSame = true;
    	if(list_1.size() == list_2.size()){
    		for(int index=0;index<list_1.size();index++){
    			if(list_1.get(index) != list_2.get(index)){
    				return false;
    			}
    		}
    	}else{
    		return false;
    	}
    	return isSame;
    }

    private boolean isSignChar(char wordChar){
    	if(wordChar == subjectChar || wordChar == predicateChar){
    		return true;
    	}
    	return false;
    }

    
   /**
    * The right colors equal the pick colors, so a correct pick keeps its color after grading.
    */
   private final int ColorChooseSubject = Color.argb(255, 0x58, 0xb5, 0xe1),ColorChoosePredicate = Color.argb(255, 0x92, 0xcf, 0x68),
    					ColorRightSubject = ColorChooseSubject,ColorRightPredicate = ColorChoosePredicate,
    					ColorWrongSubject = Color.argb(255, 0xd6, 0x48, 0x3a),ColorWrongPredicate = Color.argb(255, 0xff, 0x7f, 0x7c),
    					NormalBg = R.drawable.bg_edittext,NormalTextColor = Color.argb(255, 0x4d, 0x4d, 0x4d),
    					RightTextColor = Color.argb(255, 0x85, 0xca, 0x56),
    					WrongTextColor = Color.argb(255, 0xec, 0x69, 0x60);

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.button:
                // The first press moves to the predicate phase and the second grades; later
                // presses change nothing.
                clickTimes++;
                if(clickTimes == 1){
                	tv_hint_lds_text.setText(getActivity().getString(R.string.choosepredicate));
                }else if(clickTimes == 2){
                    // The reset must come before the coloring, or it would wipe the right color
                    // from correctly picked tiles.
                    cleanTheChose();
                    judegChoseColor();
                    judgeChoseResult();
                }
                break;
            case R.id.tv_hint_lds_btn:
            	// Toggles the translated sample on and off.
            	isHintClick=isHintClick?false:true;
            	if(isHintClick){
            		tv_lds_samplecn.setVisibility(View.VISIBLE);
            	}else{
            		tv_lds_samplecn.setVisibility(View.GONE);
            	}
                break;
        }
    }


}
