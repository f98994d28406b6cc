/*
 * Shows one English sentence and scatters the pieces of its Chinese translation (split on '$') as
 * draggable MoveText chips at random screen positions below the answer text. When a chip reports a
 * move through its listener, its text is appended to content_cn and the chip leaves the layout;
 * selecting that text in content_cn takes it out again and puts the chip back where it first
 * appeared. The submit button is visible only while every chip is placed, and clicking it compares
 * the built answer with the translation, shows the result image and reports to the listener. Chip
 * setup waits for a global layout pass because it needs measured view positions and heights.
 */
package com.jalrodex.tpo.ui.home.practice;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.SentenceRecordInfo;
import com.jalrodex.tpo.view.callback.AnswerOverListener;
import com.jalrodex.tpo.widgets.MoveText;
import com.jalrodex.tpo.widgets.SelectableText;

import java.util.ArrayList;
import java.util.Random;

public class TranslatePager extends Fragment implements View.OnClickListener, SelectableText.SelectListener{
	private Context mContext;
	
	/**
	 * Non-empty translation pieces in sentence order; index i here matches index i in moveInfos,
	 * since one MoveInfo is added per choice in the same loop.
	 */
	private ArrayList<String> choices;
	private TextView content_en;
	private TextView page_num;
	private TextView answer;
	private Button btOk;
	
	private SentenceRecordInfo sentenceInfo;
	private AnswerOverListener listener;
	private RelativeLayout rootLayout;
	private ImageView status_result;
	private RelativeLayout area;
	private SelectableText content_cn;
	private Random random;
	/**
	 * One entry per chip holding its starting coordinates; moves holds the chips that are
	 * currently placed in the answer.
	 */
	private ArrayList<MoveInfo> moveInfos;
	private int screenW;
	private int screenH;
	private ArrayList<MoveText> moves;
	/**
	 * Output of random(), which overwrites these for each chip and is read right after the call.
	 */
	private int startX;
	private int startY;
	/**
	 * Screen y just below content_cn plus itemPadding; it is the upper bound for chip placement.
	 */
	private int areaTop;
	private final int textPadding = 10;
	private final int itemPadding = 20;
	/**
	 * class:翻译句子实例
	 */
	public static TranslatePager newInstance(Context context, int page_index,SentenceRecordInfo info,int count){
		// The context is kept in a field and not in the Bundle, so after the fragment is recreated
		// onCreateView falls back to getActivity().
		Bundle args = new Bundle();
		args.putInt("total", count);
		args.putInt("index", page_index);
		args.putParcelable("sentence", info);
		TranslatePager translateItem = new TranslatePager();
		translateItem.setArguments(args);
		translateItem.mContext = context;
		
		return translateItem;
	}
	
	public void setOnCompleteListener(AnswerOverListener listener){
		this.listener = listener;
	}
	
	@Override
	public  View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		View rootView = inflater.inflate(R.layout.item_translate, null);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.translate_layout);
		content_en = (TextView) rootView.findViewById(R.id.translate_content);
		page_num = (TextView) rootView.findViewById(R.id.page);
		answer = (TextView) rootView.findViewById(R.id.answer);
		btOk = (Button) rootView.findViewById(R.id.bt_submit);
		status_result = (ImageView) rootView.findViewById(R.id.img_result);
		content_cn = (SelectableText) rootView.findViewById(R.id.translate_cn);
		area = (RelativeLayout) rootView.findViewById(R.id.edit_area);
		
		btOk.setOnClickListener(this);
		content_cn.setSelectListener(this);
	}
	
	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		// Screen size in pixels; random() uses it to keep chips on screen.
		TranslatePager.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenW = dm.widthPixels;
		screenH = dm.heightPixels;
		
		startX = textPadding;
		
		random = new Random();
		Bundle args = TranslatePager.this.getArguments();
		if (args != null) {
			int pager_index = args.getInt("index"); 
			int total = args.getInt("total");
			sentenceInfo = (SentenceRecordInfo) args.getParcelable("sentence");
			// Drops every '*' and '#' from the sentence before it is displayed.
			content_en.setText(sentenceInfo.getSentence().replaceAll("\\*|\\#", ""));
			// The label is 1-based, so index 0 with a total of 10 shows "1/10".
			page_num.setText(String.format("%1$s/"+total, pager_index+1));
			ViewTreeObserver vto2 = area.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// The listener is removed first so that the layout passes caused by adding
					// chips do not run this again and add a second set.
					area.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					initAreaValue();
					addChilidToArea(rootLayout); 
				}
			});
		}
	}
	/**
	 * 初始化布局规则及所需数据
	 */
	private void initAreaValue(){
		int[] location = new int[2];
		content_cn.getLocationOnScreen(location);
		areaTop = location[1] + content_cn.getHeight() + itemPadding;
		moveInfos = new ArrayList<MoveInfo>();
		moves = new ArrayList<MoveText>();
		choices = new ArrayList<String>();
		// For example, "我$喜欢$$苹果" splits into "我", "喜欢", "" and "苹果"; the empty piece is skipped,
		// which leaves three choices.
		String[] content = sentenceInfo.getSentenceCn().split("\\$");
		for(int i = 0; i < content.length; i++){
			if(!content[i].isEmpty())
				choices.add(content[i]);
		}
	}
	
	/**
	 * Chips alternate between these two backgrounds by their index.
	 */
	private final int[] bgs = {R.drawable.bg_item_green,
			R.drawable.bg_item_blue};
	
	private void addChilidToArea(final RelativeLayout layout){
		// Bottom edge of the edit area, in its parent's coordinates, which is handed to each
		// chip's move listener.
		int limitTop = area.getTop() + area.getHeight();
		for(int i = 0; i < choices.size(); i++){
			final String item = choices.get(i); 
			final MoveText text = new MoveText(mContext);
			text.setText(item);
			text.setTextSize(20F);
			text.setTextColor(getResources().getColor(R.color.black));
			Rect rect = new Rect();
			text.getPaint().getTextBounds(item, 0, item.length(), rect);
			// The text bounds are measured first so that random() can keep the whole chip inside
			// the screen.
			random(areaTop, rect.width(), rect.height());
			text.setX(startX);
			text.setY(startY);
			text.setPadding(textPadding, 0, textPadding, 0);
			text.setBackgroundResource(bgs[i % 2]);
			final MoveInfo info = new MoveInfo(startX, startY,text);
			text.setMoveListener(limitTop, new MoveText.MoveListener() {
				@Override
				public void onMove() {
					// Each piece is stored with a trailing space; onSelect removes the text
					// together with that space, and onClick removes all spaces before comparing.
					StringBuffer buffer = new StringBuffer(content_cn.getText().toString());
					buffer.append(text.getText()+" ");
					content_cn.setText(buffer.toString());
					layout.removeView(text);
					moves.add(text);
					setResult();
				}
			});
			layout.addView(text);
			moveInfos.add(info);
		}
	}
	
	private void setResult(){
		// Equal sizes mean that every chip has been placed.
		if(moves.size() == moveInfos.size()){
			btOk.setVisibility(View.VISIBLE);
		}else{
			btOk.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化文字item坐标
	 */
	private void random(int top,int width,int height){
		// With screenW 1080 and a text width of 200, limitW is 1040 - 200 = 840, so startX falls
		// in [0, 840); Math.max keeps the bound at least 1 because nextInt throws on zero or a
		// negative bound.
		int limitW = screenW - width - 2 * itemPadding;
		// The height range also subtracts top and a fixed 300, and startY is then shifted by top,
		// so it falls in [top, top + limitH).
		int limitH = screenH - height - 2 * itemPadding - 300 - top;
		startX = random.nextInt(Math.max(1, limitW));
		startY = random.nextInt(Math.max(1, limitH)) + top;
	}
	
	@Override
	public void onSelect(String selected, float x, float y) {
		if(!selected.isEmpty()){
			for(int i = 0; i < choices.size(); i++){
				// Only a choice whose chip is currently placed can be removed; if several placed
				// choices have the same text, each one is restored in this pass, and replace drops
				// every occurrence from the answer.
				if(selected.equals(choices.get(i)) && moves.contains(moveInfos.get(i).getMove())){
					String content = content_cn.getText().toString().replace(selected+" ", "");
					content_cn.setText(content);
					MoveInfo info = moveInfos.get(i);
					MoveText text = info.getMove();
					moves.remove(text);
					setResult();
					// Puts the chip back at the coordinates recorded when it was first created.
					text.layout(info.getLeft(), info.getTop(), info.getLeft() + text.getWidth(), info.getTop() +text.getHeight());
					rootLayout.addView(text);
				}
			}
		}
		
	}
	
	@Override
	public void onClick(View v) {
		boolean isRight = false;
		// Detaching the select listener freezes the answer, so no piece can be taken out after
		// submitting.
		content_cn.setSelectListener(null);
		btOk.setVisibility(View.INVISIBLE);
		status_result.setVisibility(View.VISIBLE);
		// Order matters here: "我$喜欢" becomes "我喜欢", and an answer of "我 喜欢 " becomes "我喜欢", so the
		// two match.
		if(sentenceInfo.getSentenceCn().replace("$", "").equals(content_cn.getText().toString().replaceAll(" ", ""))){
			status_result.setBackgroundResource(R.drawable.gate_normal);
			isRight = true;
		}else{
			status_result.setBackgroundResource(R.drawable.gate_wrong);
			answer.setVisibility(View.VISIBLE);
			answer.setText(sentenceInfo.getSentenceCn().replace("$", ""));
		}
		if(listener != null){
			listener.onComplete(isRight);
		}
	}
	
	/**
	 * Links each chip to its starting position so that onSelect can restore it.
	 */
	class MoveInfo{
		private int left;
		private int top;
		private MoveText move;
		public MoveInfo(int left, int top, MoveText move) {
			this.left = left;
			this.top = top;
			this.move = move;
		}
		public int getLeft() {
			return left;
		}
		public void setLeft(int left) {
			this.left = left;
		}
		public int getTop() {
			return top;
		}
		public void setTop(int top) {
			this.top = top;
		}
		public MoveText getMove() {
			return move;
		}
		public void setMove(MoveText move) {
			this.move = move;
		}
	}
}
