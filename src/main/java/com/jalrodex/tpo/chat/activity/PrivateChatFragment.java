/*
 * Shows a one-to-one chat with one group member inside a host activity, lists cached records, and
 * sends text, recorded voice and picked images through RongIMClient. onCreateView builds the
 * bottom bar and views first. initData then reads the arguments and current user and registers a
 * receiver, and getRecordsCache loads stored records into the adapter. Each send adds a record to
 * mDatas at once and tracks its state in msgStatus, keyed by its content string, until the send
 * callback clears it or marks it failed; only successful sends are written to the record DAO.
 * Incoming broadcasts from the same member are added through the same updateChatItem path.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.ChatRecordStore;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.chat.utils.Util;
import com.jalrodex.tpo.chat.widget.RecordDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PrivateChatFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,TextWatcher,AdapterView.OnItemClickListener{

	private static final String TAG = "PrivateChatFragment";
	private ImageButton btMore,btVoice;
	private LinearLayout moreLayout,rightLayout;
	private TextView tvSwitchTeacher,btImg,chatTitle;
	private FrameLayout frame_priavate;
	private ListView groupList;
	private EditText edMsg;
	private Button btSend,btRecord,btClose;
	/**
	 * Input modes toggled by changeBtStatus; status starts at STATUS_EDIT in initBottom and
	 * decides whether touches on the record button do anything.
	 */
	private static final int STATUS_VOICE = 1;
	private static final int STATUS_EDIT = 2;
	private RecordDialog recordDialog;
	private int status;
	private View spaceView;
	/**
	 * Path of the voice file returned on ACTION_DOWN, held until ACTION_UP sends it, then reset to
	 * "".
	 */
	String path = "";
	private BroadcastReceiver mReceiver;
	private GroupInfo groupInfo;
	private IMUserInfo userInfo;
	private UserInfo sendUser;
	private PrivateChatAdapter mAdapter;
	private GroupRecordDao recordDao;
	/**
	 * The same list object is handed to the adapter, so adding here and calling
	 * notifyDataSetChanged is enough to show a new record.
	 */
	private ArrayList<GRecordInfo> mDatas;
	private MemberInfo memberInfo;
	/**
	 * Sending or failed state per outgoing message, keyed by its text, voice path or "thumb&path"
	 * string and shared with the adapter; success removes the key, so two pending messages with
	 * identical text share one entry.
	 */
	private HashMap<String, Integer> msgStatus;
	
	/**
	 * Packs the member and group as serializable arguments under "member" and "groupInfo", the
	 * keys initData reads back.
	 */
	public static PrivateChatFragment newInstance(MemberInfo member,GroupInfo groupInfo){
		PrivateChatFragment fragment = new PrivateChatFragment();
		Bundle args = new Bundle();
		args.putSerializable("member", member);
		args.putSerializable("groupInfo", groupInfo);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: initBottom and initView must find the views before initData writes the
		// title and the switch-teacher visibility, and getRecordsCache needs the recordDao,
		// memberInfo and msgStatus that initData sets.
		View view = inflater.inflate(R.layout.fragment_private_chat,null);
		initBottom(view);
		initView(view);
		initData();
		getRecordsCache();
		return view;
	}
	private void initBottom(View view){
		status = STATUS_EDIT;
		View bottomView = view.findViewById(R.id.chat_bottom);
		frame_priavate = (FrameLayout) bottomView.findViewById(R.id.frame_private_chat);
		btMore = (ImageButton) bottomView.findViewById(R.id.bt_more);
		btVoice = (ImageButton) bottomView.findViewById(R.id.bt_voice);
		tvSwitchTeacher = (TextView) bottomView.findViewById(R.id.tv_switch_teacher);
		btImg = (TextView) bottomView.findViewById(R.id.bt_img);
		btRecord = (Button) bottomView.findViewById(R.id.bt_record);
		btSend = (Button) bottomView.findViewById(R.id.bt_send);
		edMsg = (EditText) bottomView.findViewById(R.id.ed_msg);
		moreLayout = (LinearLayout) bottomView.findViewById(R.id.more_layout);
		rightLayout = (LinearLayout) bottomView.findViewById(R.id.right_layout);
		frame_priavate.setVisibility(View.GONE);
		//监听事件
		btMore.setOnClickListener(this);
		btVoice.setOnClickListener(this);
		tvSwitchTeacher.setOnClickListener(this);
		btImg.setOnClickListener(this);
		btRecord.setOnTouchListener(this);
		btSend.setOnClickListener(this);
		edMsg.addTextChangedListener(this);
	}
	private void initView(View view){
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.private_chat_layout);
		spaceView = view.findViewById(R.id.space_view);
		chatTitle = (TextView) view.findViewById(R.id.chat_name);
		btClose = (Button) view.findViewById(R.id.bt_close);
		groupList = (ListView) view.findViewById(R.id.chat_list);
		layout.setOnClickListener(this);
		spaceView.setOnClickListener(this);
		btClose.setOnClickListener(this);
		groupList.setOnItemClickListener(this);
		RelativeLayout layout_all = (RelativeLayout) view.findViewById(R.id.layout_all);
		layout_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(v);
			}
		});
	}
	private void initData(){
		Bundle bundle = getArguments();
		if (bundle != null) {
			memberInfo = (MemberInfo) bundle.getSerializable("member");
			groupInfo = (GroupInfo) bundle.getSerializable("groupInfo");
			if (memberInfo != null) {
				// Falls back to the plain name when the nickname is null or empty.
				if (memberInfo.getNickName()!= null && !memberInfo.getNickName().isEmpty()) {
					chatTitle.setText(memberInfo.getNickName());
				}else{
					chatTitle.setText(memberInfo.getName());
				}
			}
		}
		userInfo = UserInfoUtil.getInstance(getActivity()).getCurrentUser();
		// Teachers get the switch-teacher control hidden with INVISIBLE, which keeps its space in
		// the layout.
		if (userInfo.getOrganizationId() == Constants.ORGANIZATIONID_TEACHER) {
			tvSwitchTeacher.setVisibility(View.INVISIBLE);
		}else{
			tvSwitchTeacher.setVisibility(View.VISIBLE);
		}
		// Sender identity attached to every outgoing message of all three types.
		sendUser = new UserInfo(userInfo.getImId(), userInfo.getName(), Uri.parse(userInfo.getHeadImg()));
		recordDao = (GroupRecordDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.GRECORD);
		IntentFilter filter = new IntentFilter(Constants.ACTION_PRIVATE_MSG);
		if (mReceiver == null) {
			mReceiver = new MessageReceiver();
		}
		// Not exported: only this app's own broadcasts (MessageReceive) reach the receiver.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
		// Created here because getRecordsCache, which runs next, passes this map to the adapter.
		msgStatus = new HashMap<>();
	}
	private void getRecordsCache(){
		// Expects the "member" argument to be present, since its IM id selects which stored
		// records are loaded.
		mDatas = recordDao.query(memberInfo.getImId());
		mAdapter = new PrivateChatAdapter(getActivity(), mDatas, msgStatus);
		groupList.setAdapter(mAdapter);
	}
	/**
	 * Flips between text and voice input: voice mode shows the record button and hides the text
	 * field, and the icon changes to the other mode's symbol.
	 */
	private void changeBtStatus(){
		if (status == STATUS_EDIT) {
			// 变为语音
			btVoice.setBackgroundResource(R.drawable.chat_icon_edit);
			btRecord.setVisibility(View.VISIBLE);
			edMsg.setVisibility(View.INVISIBLE);
			status = STATUS_VOICE;
		}else if(status == STATUS_VOICE){
			// 变为编辑
			btVoice.setBackgroundResource(R.drawable.chat_icon_voice);
			btRecord.setVisibility(View.INVISIBLE);
			edMsg.setVisibility(View.VISIBLE);
			status = STATUS_EDIT;
		}
	}
	public int getMoreLayoutVisibility(){
		return moreLayout.getVisibility();
	}
	/**
	 * Toggles the extra-actions panel; anything not GONE, including INVISIBLE, becomes GONE.
	 */
	public void changeMoreLayout(){
		if (moreLayout.getVisibility() == View.GONE) {
			moreLayout.setVisibility(View.VISIBLE);
		}else{
			moreLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Only NOT_IN_GROUP shows a toast and closes the host activity; other error codes just leave
	 * the message marked failed.
	 */
	private void showError(RongIMClient.ErrorCode errorCode){
		if (errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP) {
			Toast.makeText(getActivity(), R.string.clear_group, Toast.LENGTH_SHORT).show();
			getActivity().finish();
		}
	}
	private void sendMsg(final String content) {
		TextMessage textMessage = new TextMessage(content);
		textMessage.setUserInfo(sendUser);
		// Every message type carries the group id as its extra string.
		textMessage.setExtra(String.valueOf(groupInfo.getId()));
		ChatLog.e("send text1111", groupInfo.getId() + "==================" + textMessage.getExtra());
		// Adds the outgoing record to the list before the network call, so it shows at once; the
		// returned record is kept for storeMsg on success.
		final GRecordInfo record = updateChatItem(content, Constants.TYPE_TEXT, Constants.ORIGIN_TO, sendUser, "");
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, memberInfo.getImId(),
                textMessage,
                (String) null, (String) null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                    	ChatLog.e(TAG, "send msg fail");
                    	msgStatus.put(content, Constants.STATUS_FAILED);
                    	mAdapter.notifyDataSetChanged();
                    	showError(errorCode);
                    }
                    @Override
                    public void onSuccess(Integer messageId) {
                    	ChatLog.i(TAG, "send msg success");
                    	msgStatus.remove(content);
                    	mAdapter.notifyDataSetChanged();
                    	// Stored only after a successful send; a failed message stays in the
                    	// in-memory list but is not written to the DAO.
                    	storeMsg(record, memberInfo.getImId());
                    }
                }
        );
		// The key is the raw, untrimmed text, the same string the callbacks use.
		msgStatus.put(content, Constants.STATUS_SENDING);
		// Clearing the field fires onTextChanged, which hides Send and shows the right-hand layout
		// again.
		edMsg.setText("");
	}
	/**
	 * lenth is the string from the second record call and must parse as an integer, or
	 * Integer.parseInt throws NumberFormatException.
	 */
	private void sendVoice(final String path,final String lenth){
		// An empty path means no recording was started, so nothing is sent or listed.
		if (path == null || path.isEmpty()) {
			return;
		}
		VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(new File(path)), Integer.parseInt(lenth));
		voiceMessage.setUserInfo(sendUser);
		voiceMessage.setExtra(String.valueOf(groupInfo.getId()));
		final GRecordInfo record = updateChatItem(path, Constants.TYPE_MEDIA, Constants.ORIGIN_TO, sendUser, lenth);
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, memberInfo.getImId(), 
				voiceMessage, null, null, new RongIMClient.SendMessageCallback() {
					
					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode e) {
						msgStatus.put(path, Constants.STATUS_FAILED);
						mAdapter.notifyDataSetChanged();
						showError(e);
					}
					
					@Override
					public void onSuccess(Integer messageId) {
						ChatLog.e("send voice",messageId + "");
						msgStatus.remove(path);
						mAdapter.notifyDataSetChanged();
						storeMsg(record, memberInfo.getImId());
					}
				});
		msgStatus.put(path, Constants.STATUS_SENDING);
		
	}
	public void sendImg(final String thmubPath,final String path){
		ChatLog.e(TAG, "send" + thmubPath + "------------" +path);
		ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(new File(thmubPath)),Uri.fromFile(new File(path)));
		imageMessage.setUserInfo(sendUser);
		imageMessage.setExtra(String.valueOf(groupInfo.getId()));
		// Both paths are joined with "&" into one content string, e.g. "/sd/t.jpg" and "/sd/p.jpg"
		// become "/sd/t.jpg&/sd/p.jpg", which is also the msgStatus key in the callbacks.
		final GRecordInfo record = updateChatItem(thmubPath+"&"+path, Constants.TYPE_IMG, Constants.ORIGIN_TO, sendUser, "");
		RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, memberInfo.getImId(), imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
			// Attach and progress events are ignored; the list changes only on error or success.
			@Override
			public void onAttached(Message message) {
			}
			@Override
			public void onError(Message message, RongIMClient.ErrorCode e) {
				msgStatus.put(thmubPath+"&"+path, Constants.STATUS_FAILED);
				mAdapter.notifyDataSetChanged();
				showError(e);
			}
			@Override
			public void onSuccess(Message message) {
				msgStatus.remove(thmubPath+"&"+path);
				mAdapter.notifyDataSetChanged();
				storeMsg(record, memberInfo.getImId());
			}
			@Override
			public void onProgress(Message message, int i) {
			}
		});
		msgStatus.put(thmubPath+"&"+path, Constants.STATUS_SENDING);
	}
	/**
	 * Builds a record stamped with the current time, adds it to the shown list and refreshes, but
	 * does not store it; callers decide whether to call storeMsg or the DAO. With a null userInfo
	 * the sender fields stay unset.
	 */
	private GRecordInfo updateChatItem(String content,int msgType,int origin,UserInfo userInfo,String time){
		GRecordInfo info = new GRecordInfo();
		info.setCreatAt(System.currentTimeMillis());
		info.setOrigin(origin);
		info.setContent(content);
		info.setContentType(msgType);
		info.setDuration(time);
		if (userInfo != null) {
			// Expects a non-null portrait URI whenever userInfo is given.
			info.setUserImg(userInfo.getPortraitUri().toString());
			info.setUserName(userInfo.getName());
			info.setSendUserId(userInfo.getUserId());
		}
		mDatas.add(info);
		mAdapter.notifyDataSetChanged();
		return info;
	}
	/**
	 * Tags the record with the member's id and the private target type before inserting it.
	 */
	private void storeMsg(GRecordInfo record,String targetId){
		record.setTargetId(targetId);
		record.setTargetType(Constants.TARGET_PRIVATE);
		recordDao.insert(record);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_more) {
			changeMoreLayout();
		} else if (id == R.id.bt_voice) {
			changeBtStatus();
		} else if (id == R.id.tv_switch_teacher) {
			Intent intent = new Intent(getActivity(),MemberActivity.class);
			intent.putExtra("group", groupInfo);
			intent.putExtra("memberType", Constants.TYPE_GROUP_MEMBER);
			intent.putExtra("lastFrom", Constants.FROMSWITCHTEACHER);
			// Opens the member list for switching teacher with request code 1, then removes this
			// fragment from its activity.
			startActivityForResult(intent,1);
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.remove(this).commit();
		} else if (id == R.id.bt_img) {
			//照片
			Util.getImage(getActivity(),3);
		} else if (id == R.id.bt_close) {
			FragmentTransaction ft2 = getActivity().getSupportFragmentManager().beginTransaction();
			ft2.remove(this).commit();
		} else if (id == R.id.space_view) {
			// clicks on the blank area are swallowed
		} else if (id == R.id.bt_send) {
			// Whitespace-only text is not sent; otherwise the untrimmed text is sent.
			if (!edMsg.getText().toString().trim().isEmpty()) {
				sendMsg(edMsg.getText().toString());
			}
		} else if (id == R.id.private_chat_layout) {
			Util.hideSoftInput(v);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The whole action value is compared, so only plain down and up events are handled;
		// returning true makes the record button consume every touch.
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Presses do nothing in edit mode, where the record button is hidden.
			if (status == STATUS_VOICE) {
				btRecord.setText(R.string.unlock_finish);
				// The dialog is built on the first press and reused after that, with showDialog
				// called instead.
				if (recordDialog == null) {
					recordDialog = new RecordDialog(getActivity());
				}else{
					recordDialog.showDialog();
				}
				// The first record call's return value is kept as the file path; the second call,
				// on release, returns the length passed to sendVoice.
				path = ChatRecordStore.record(1,"person");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (status == STATUS_VOICE) {
				btRecord.setText(R.string.press_record);
				recordDialog.dismissDialog();
				String lenth = ChatRecordStore.record(2,"person");
				sendVoice(path, lenth);
				path = "";
			}
			break;
		default:
			break;
		}
		return true;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initData; clearing the field lets the next onCreateView
		// register a fresh receiver.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Send is shown only when the text has non-whitespace characters; otherwise the right-hand
		// layout takes its place.
		if (edMsg.getText().toString().trim().isEmpty()) {
            btSend.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            btSend.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Util.hideSoftInput(view);
	}
	private class MessageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.ACTION_PRIVATE_MSG.equals(intent.getAction())) {
				// Expects the broadcast to carry the Message as a parcelable "msg" extra.
				Message pMsg = (Message) intent.getParcelableExtra("msg");
				MessageContent content = pMsg.getContent();
				ChatLog.e("private chat","receive msg" + pMsg.getSenderUserId() + "=======" 
						+ pMsg.getTargetId()+"----------"+userInfo.getImId());
				// Only messages whose sender is the member this fragment chats with are added;
				// messages from anyone else are dropped.
				if (pMsg.getSenderUserId().equals(memberInfo.getImId())) {
				if (content instanceof TextMessage) {
					TextMessage textMessage = (TextMessage) content;	
					updateChatItem(textMessage.getContent(),Constants.TYPE_TEXT,Constants.ORIGIN_FROM,content.getUserInfo(),"");
				}else if (content instanceof VoiceMessage) {
					VoiceMessage voiceMessage = (VoiceMessage) content;
					// Incoming voice records keep the URI string as content and the duration as a
					// decimal string, e.g. 5 becomes "5".
					updateChatItem(voiceMessage.getUri().toString(),Constants.TYPE_MEDIA,Constants.ORIGIN_FROM,content.getUserInfo(),String.valueOf(voiceMessage.getDuration()));
				}else if (content instanceof ImageMessage) {
					ImageMessage imageMessage = (ImageMessage) content;
					// Incoming images are listed by their remote URI, unlike outgoing images,
					// which use the two local paths joined by "&".
					updateChatItem(imageMessage.getRemoteUri().toString(),Constants.TYPE_IMG,Constants.ORIGIN_FROM,content.getUserInfo(),"");
				}
				// Runs for every message from this member, even when its content matched none of
				// the three types.
				recordDao.update(pMsg.getSenderUserId());
				}
			}
		}
		
	}
}
