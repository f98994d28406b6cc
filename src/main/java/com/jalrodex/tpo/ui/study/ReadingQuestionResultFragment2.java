/*
 * Shows the result list for a set of reading questions. The fragment parses a JSON array of
 * questions from its arguments and pairs each one by index with the answer entry held in
 * ReadingQuestionActivity.readingResult2. It binds both through an inner adapter. Each row shows
 * the question number and text, the correct answer, and the user's choice as letters, green when
 * it matches and red otherwise. Tapping a row passes its index to the listener set through
 * setSwitchListener, which must be set before any row is tapped.
 */
package com.jalrodex.tpo.ui.study;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.view.callback.GateFinishCallBackListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingQuestionResultFragment2 extends Fragment{
	private JSONArray readingQuestionJa;
	//存储用户的选项
	private ArrayList<String> readingResult;
	public static final String TAG = "ListeningQuestionResultFragment";
	private ListView lv_result;
	private MyResultAdapter adapter;
	private GateFinishCallBackListener mListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because initData sets the adapter on the ListView
		// that initView looks up.
		View convertView=View.inflate(getActivity(), R.layout.item_question_result_exam_for21, null);
		initView(convertView);
		initData();
		return convertView;
	}
	private void initView(View view){
		lv_result=(ListView) view.findViewById(R.id.item_question_lvResult);
	}
	private void initData(){
		// The argument must be a JSON array string; if parsing fails, the stack trace is printed
		// and the list is left without an adapter.
		String readingQuestion=getArguments().getString("tpoReadingQuestion");
		 try {
		    readingQuestionJa=new JSONArray(readingQuestion);
		    // The shared static list is read rather than copied, so rows reflect its contents when
		    // they are drawn; it needs at least one entry per question, since getView indexes it
		    // by row position.
		    readingResult=ReadingQuestionActivity.readingResult2;
		    
		    adapter=new MyResultAdapter(getActivity(), readingQuestionJa);
		    lv_result.setAdapter(adapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void setSwitchListener(GateFinishCallBackListener mListener) {
		this.mListener = mListener;
	}
	class MyResultAdapter extends BaseAdapter{
	    private Context context;
		private JSONArray list;
		private ViewHolder holder;
		public MyResultAdapter(Context context,JSONArray list){
			this.context=context;
			this.list=list;
		}
		public void setData(ArrayList<TpoListeningQuestion> results){
			
		}
		
		@Override
		public int getCount() {
			return list.length();
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			JSONObject readingQuestionJq=list.optJSONObject(position);
			// The first use of a row view builds a ViewHolder and stores it as the tag; recycled
			// views reuse it, so the view lookups run once per view.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_question_results_list_for21, null);
				holder=new ViewHolder();
				holder.tv_num=(TextView) convertView.findViewById(R.id.item_question_result_tvTitle);
				holder.tv_name=(TextView) convertView.findViewById(R.id.item_question_result_tvName);
				holder.tv_myAnswer=(TextView) convertView.findViewById(R.id.question_result_tvMyAnswer);
				holder.tv_rightAnswer=(TextView) convertView.findViewById(R.id.question_result_tvRightAnswer);
				holder.layQuestion=(LinearLayout) convertView.findViewById(R.id.question_result_layQuestion);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			if(list!=null){
				// Row numbers start at 1, so position 0 shows Question1.
				holder.tv_num.setText("Question"+(position+1));
				String question=readingQuestionJq.optString("question");
				if(!TextUtils.isEmpty(question)){
					holder.tv_name.setText(question);
				}else{
					holder.tv_name.setText("");
				}
				String answer=readingQuestionJq.optString("answer");
				if(!TextUtils.isEmpty(answer)){
						holder.tv_rightAnswer.setText(answer);
				}else{
					holder.tv_rightAnswer.setText("");
				}
	            //比较用户答案与正确答案分辨对错
                String[] result=readingResult.get(position).split("#");
                if(result.length>1 && result[0].equalsIgnoreCase(result[1])){//两个答案相同即为答对
                	holder.tv_myAnswer.setTextColor(getRightColor());
                }else{
                	holder.tv_myAnswer.setTextColor(getWrongColor());
                }
                // Only the part before '#' is shown, e.g. "31" is displayed as "BD".
                String myChoice=changeNumToABC(result[0]);
                holder.tv_myAnswer.setText(myChoice);
				holder.layQuestion.setTag(position);
				// A new listener is created on each bind and captures this row's position, so a
				// recycled view reports the row it currently shows.
				holder.layQuestion.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mListener.swichQuestion(position);
					}
				});
			}
			
			return convertView;
		}
		
		/**
		 * Opaque green marks a matched answer; the opaque red below is used for every other case.
		 */
		private int getRightColor(){
			return Color.argb(255, 144, 214, 98);
		}
		private int getWrongColor(){
			return Color.argb(255, 234, 62, 54);
		}
		class ViewHolder{
			TextView tv_num;
			TextView tv_name;
			TextView tv_myAnswer;
			TextView tv_rightAnswer;
			LinearLayout layQuestion;
		}
	}
	/**
	 * 将存储的数字转换成选项ABC。
	 */
	public String changeNumToABC(String num){
		// Sorts the digits ascending with an exchange sort, then maps 0 through 5 onto A through
		// F; other characters pass through unchanged. For "20" the sort yields "02", which becomes
		// "AC".
		String result="";
		char[] s1=num.toCharArray();
		for(int i=0;i<s1.length;i++){
			for(int j=0;j<i;j++)
			{
				if(s1[i]<s1[j])
				{
					char tmp=s1[i];
					s1[i]=s1[j];
					s1[j]=tmp;
				}
			}
		}
		for(int i=0;i<s1.length;i++){
			result+=s1[i];
		}
        // Each digit is replaced on its own; replacements only produce letters, so no later step
        // changes an earlier one's output.
        if(result.contains("0"))
        {
            result=result.replace('0', 'A');
            
        }
        if(result.contains("1"))
        {
            result=result.replace('1', 'B');
        }
        if(result.contains("2"))
        {
            result=result.replace('2', 'C');
        }
        if(result.contains("3"))
        {
            result=result.replace('3', 'D');
        }
        if(result.contains("4"))
        {
            result=result.replace('4', 'E');
        }
        if(result.contains("5"))
        {
            result=result.replace('5', 'F');
        }
        
        return result;
	}
}
