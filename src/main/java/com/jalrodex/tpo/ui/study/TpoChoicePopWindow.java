/*
 * Shows a two-pane popup over ListeningQuestionActivity for choosing a TPO listening item. The
 * left list holds the fixed labels "TPO 1" to "TPO 34", and the right list holds the listening
 * entries fetched for the chosen TPO. Tapping a left row refetches the right list through
 * RequestTpo. Tapping a right row fetches that item's questions, passes them to the activity's
 * handler and closes the popup. Both fetches share one loading control and the isClick flag, which
 * holds off further taps until a callback runs. The constructor dims the host window and starts
 * the first fetch, for TPO 1.
 */
package com.jalrodex.tpo.ui.study;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.base.loading.LoadingControl;
import com.jalrodex.tpo.entiy.TpoListening;
import com.jalrodex.tpo.entiy.TpoListeningQuestion;
import com.jalrodex.tpo.requestData.RequestTpo;
import com.jalrodex.tpo.tools.CommonTools;
import com.jalrodex.tuofu.utils.CallBackInterfaceZdy;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class TpoChoicePopWindow extends PopupWindow {

	private View conentView;
	private ListView listViewLeft;
	private ListView listViewRight;
	private MyAdapter adapterLeft;
	private MyAdapter adapterRight;
	/**
	 * Gate shared by both lists: ItemClick clears it when it accepts a tap, and each request
	 * callback sets it back to true whatever the result code.
	 */
	private boolean isClick = true;
	private ArrayList<String> listLeft;
	private ArrayList<TpoListening> listenings;
	/**
	 * 1-based TPO number sent to the server; left row position 0 maps to 1.
	 */
	private int leftIndex = 1;
	ListeningQuestionActivity mContext;

	public TpoChoicePopWindow(Activity context) {
		// Any activity other than ListeningQuestionActivity fails here with ClassCastException;
		// the host is needed later for its window and its handler.
		mContext = (ListeningQuestionActivity) context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.activity_listening_list, null);

		// 获取手机屏幕宽高，用于设置窗口大小
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h / 2 - 50);
			
		this.setFocusable(true);
		this.setOutsideTouchable(false);
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		// Fades the host activity's window to 40% opacity so it recedes behind the popup.
		lp.alpha = 0.4f;
		mContext.getWindow().setAttributes(lp);
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		conentView.findViewById(R.id.bbs_title).setVisibility(View.GONE);
		listViewLeft = (ListView) conentView.findViewById(R.id.list_left);
		listViewRight = (ListView) conentView.findViewById(R.id.list_right);
		// Must be created before the first fetch below, since both request methods show and
		// dismiss it.
		loadControl = new LoadingControl(mContext, "TPO听力信息努力加载中");
		// listLeft must be filled before init() builds the left adapter from it.
		initLeftData();
		this.init();
		getListeningDataFromServer(leftIndex);
	}

	protected void init() {
		adapterLeft = new MyAdapter(mContext, listLeft, true);
		// Highlights row 0 to match the starting leftIndex of 1.
		adapterLeft.setSelectedPosition(0);
		listViewLeft.setAdapter(adapterLeft);
		listViewLeft.setOnItemClickListener(new ItemClick());
		listViewRight.setOnItemClickListener(new ItemClick());

	}

	private void initLeftData() {
		listLeft = new ArrayList<String>();
		// i runs from 1 to 34, so there are 34 labels, each stored at index i - 1.
		for (int i = 1; i < 35; i++) {
			listLeft.add(i - 1, "TPO " + i);
		}
	}

	private void getListeningDataFromServer(int leftIndex) {
		RequestTpo request = RequestTpo.getInstance(mContext);
		// The callback is registered on the RequestTpo instance before the request starts.
		// object[0] is a result code, with 0 treated as success, and object[1] is a map of lists.
		// On any other code, the right list keeps its previous adapter, and only the loading
		// dialog and the tap gate are reset.
		request.setCallBack(new CallBackInterfaceZdy() {
			
			@Override
			@SuppressWarnings("unchecked")
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				Map<String, List> map = (Map<String, List>) object[1];
				loadControl.dismissLoading();
				if (result == 0) {
					listenings = (ArrayList<TpoListening>) map.get("listeningList");
					// A missing list becomes an empty one, so the adapter and later listenings.get
					// calls have a list to work with.
					if (listenings == null) {
						listenings = new ArrayList<TpoListening>();
					}
					// A fresh adapter each time, with selectedPosition -1, so no right row is
					// highlighted.
					adapterRight = new MyAdapter(mContext, listenings);
					listViewRight.setAdapter(adapterRight);
				} 
				isClick = true;
				return null;
			}
		});
		loadControl.showLoading();
		// The flag picks between two request methods that take the same TPO index.
		if(RequestTpo.isTpoListeningDevelopVersion){
			request.getMockListeningContent(leftIndex);
		}else{
			request.getMockListeningContentOld(leftIndex);
		}
    }

	private LoadingControl loadControl;
	private void getListeningQuestionsFromServer(final int leftIndex, TpoListening listening) {
		RequestTpo request = RequestTpo.getInstance(mContext);
		request.setCallBack(new  CallBackInterfaceZdy() {
			
			@Override
			@SuppressWarnings("unchecked")
			public Object callBack(Object... object) {
				int result = (Integer) object[0];
				Map<String, List> map = (Map<String, List> )  object[1];
				loadControl.dismissLoading();
				if(result == 0){
					ArrayList<TpoListeningQuestion> questions = (ArrayList<TpoListeningQuestion>) map.get("listeningQuestions");
					ArrayList<TpoListening> listens = (ArrayList<TpoListening>) map.get("listening");
					// An empty or missing question list closes the popup and shows the
					// network-error toast instead of opening questions.
					if (questions == null || questions.isEmpty() ) {
						dismiss();
						CommonTools.showShortToast(mContext, R.string.net_error);
					}else{
						// Message what = 1 carries the first "listening" entry and the question
						// list to the activity's handler, and then the popup closes.
						Message message=new Message();
						Bundle bundle = new Bundle();
						bundle.putParcelable("tpoListening", listens.get(0));
						bundle.putParcelableArrayList("listeningQuestions", questions);
						message.what = 1;
						message.setData(bundle);
						mContext.getHandler().sendMessage(message);
						dismiss();
					}
				}
				isClick = true;
				return null;
			}
		});
		loadControl.showLoading();
		request.getMockListeningQuestions(leftIndex, listening);
	}

	/**
	 * One listener serves both lists and tells them apart by the id of the parent ListView.
	 */
	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap is accepted only while isClick is true. Accepting it clears the flag, so taps
			// on either list are ignored until the request started below calls back.
			if(isClick){
				isClick = false;
			}else{
				return;
			}
			switch (parent.getId()) {
			case R.id.list_left:
				// Row position 0 is "TPO 1", so the stored index is position + 1.
				leftIndex = position + 1;
				adapterLeft.setSelectedPosition(position);
				adapterLeft.notifyDataSetChanged();
				getListeningDataFromServer(leftIndex);
				break;
			case R.id.list_right:
				// position indexes listenings, because the right adapter was built from that same
				// list.
				getListeningQuestionsFromServer(leftIndex, listenings.get(position));
				break;
			}
			
		}

	}

	/**
	 * Serves both lists; isLeft decides whether rows come from the string labels or from
	 * TpoListening entries.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{

		private ArrayList<String> list = new ArrayList<String>();
		ArrayList<TpoListening> listenings  = new ArrayList<TpoListening>();
		private Context context;
		private boolean isLeft;
		private int selectedPosition = -1;
		private ViewHolder holder;

		public MyAdapter(Context context, ArrayList<TpoListening> list) {
			this.context = context;
			this.listenings = list;
			this.isLeft = false;
		}

		/**
		 * This constructor always marks the adapter as left, so it renders from list.
		 */
		public MyAdapter(Context context, ArrayList<String> list, boolean isLeft) {
			this.context = context;
			this.list = list;
			this.isLeft = true;
		}

		public void setData(ArrayList<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Count and items come from whichever list matches isLeft.
			return isLeft ? list.size() : listenings.size();
		}

		@Override
		public Object getItem(int position) {
			return isLeft ? list.get(position) : listenings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row and its holder only when there is no recycled view to reuse.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_dialog_list_left, null);
				holder = new ViewHolder();
				holder.tv_tpo_name = (TextView) convertView
						.findViewById(R.id.tv_tpo_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			if(isLeft){
				holder.tv_tpo_name.setTextSize(20);
				holder.tv_tpo_name.setText(list.get(position));
			}else{
				holder.tv_tpo_name.setTextSize(17);
				// Right rows read "Conversation <code>" for the conversation type and "Lecture
				// <code>" for every other type.
				if(listenings.get(position).getSubjectType() == TpoListening.Type_CONVERSATION){
					holder.tv_tpo_name.setText("Conversation "+ listenings.get(position).getSubjectCode());
				}else{
					holder.tv_tpo_name.setText("Lecture " + listenings.get(position).getSubjectCode());
				}
			}
			
			// The selected row gets a white background and blue text. Unselected left rows get a
			// light grey background and dark grey text; unselected right rows stay white with
			// lighter grey text.
			if (selectedPosition == position) {
				convertView.setBackgroundColor(Color.WHITE);
				holder.tv_tpo_name.setTextColor(Color.rgb(27, 179, 235));
			} else {
				if(isLeft){
					convertView.setBackgroundColor(Color.argb(255, 244, 244, 244));
					holder.tv_tpo_name.setTextColor(Color.rgb(102, 102, 102));
				}else{
					convertView.setBackgroundColor(Color.WHITE);
					holder.tv_tpo_name.setTextColor(Color.rgb(153, 153, 153));
				}
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		class ViewHolder {
			TextView tv_tpo_name;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case 0:
					break;
			default:
				break;
			}
		}
	}
}
