/*
 * Shows one group's chat. Stored records are loaded from the group record DAO into a list adapter,
 * text, voice and image messages are sent to the group through the Rong IM client, and incoming
 * group messages arriving by local broadcast are appended. Each outgoing message is first added to
 * the list by updateItem and marked as sending in msgStatus under its content key; it is written
 * to the DAO only when the send callback reports success. The private-chat button opens either a
 * teacher's private chat or a member list, depending on the organization and the cached teacher
 * relationship. onCreateView must run initTitle before initData, which reads userInfo and the
 * title view, and initData before the queries, which need groupInfo and the DAOs.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.ChatRelationShipDao;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.ChatRelationShipInfo;
import com.jalrodex.tpo.chat.model.GRecordInfo;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.net.RequestGroup;
import com.jalrodex.tpo.chat.parse.ParseGroup;
import com.jalrodex.tpo.chat.utils.ChatLog;
import com.jalrodex.tpo.chat.utils.ChatRecordStore;
import com.jalrodex.tpo.chat.utils.FileUtil;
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

import org.apache.http.Header;

public class GroupChatFragment extends Fragment implements View.OnClickListener,View.OnTouchListener,TextWatcher, AdapterView.OnItemClickListener{
	private static final String TAG = "GroupChatFragment";
	/**
	 * The bottom bar toggles between these two modes; the record button reacts to touches only
	 * while status is STATUS_VOICE.
	 */
	private static final int STATUS_VOICE = 1;
	private static final int STATUS_EDIT = 2;
	private GroupInfo groupInfo;
	private UserInfo sendUser;
	private IMUserInfo userInfo;
	private ArrayList<GRecordInfo> mDatas;
	/**
	 * Stays -1 until a matching relationship row is found when the private button is pressed; -1
	 * makes that button open the member list instead.
	 */
	private int teacherId = -1;
	/**
	 * Set by getRelation: 2 for the teacher organization, 1 for everyone else, and -1 before it
	 * runs; onClick picks the private-button behavior from it.
	 */
	private int btPrivate_type = -1;
	
	private TextView title;
	private TextView btImg;
	
	private ListView groupList;
	private ImageButton btBack;
	private ImageButton btRight;
	private ImageButton btVoice;
	private ImageButton  btPrivate;
	private ImageButton  btMore;
	private Button btSend;
	private Button btRecord;
	private ChatLoadingControl loading;
	private ImageView unreadView;
	
	private GroupChatAdapter mAdapter;
	private GroupMessageReceive mReceive;
	private GroupRecordDao recordDao;
	private ChatRelationShipDao relationDao;
	private long touchTime;
	private EditText edMsg;
	private RecordDialog recordDialog;
	private LinearLayout moreLayout;
	
	/**
	 * Maps a message's content key (the text, the voice file path, or "thumb&path" for images) to
	 * sending or failed. The adapter shares this map, and a key is removed once its send succeeds.
	 */
	private HashMap<String, Integer> msgStatus;
	
	/**
	 * File path of the voice recording in progress; set on press and reset to "" after the
	 * recording is sent or rejected as too short.
	 */
	private String path = "";
	/**
	 * Null until the group member request succeeds; the private-button handler searches it for the
	 * teacher.
	 */
	private ArrayList<MemberInfo> members;
	private LinearLayout rightLayout;
	private int status;
	/**
	 * initData reads the group back from the arguments under the "groupInfo" key, and every later
	 * setup step uses that group.
	 */
	public static GroupChatFragment newInstance(GroupInfo groupInfo){
		GroupChatFragment fragment=new GroupChatFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable("groupInfo", groupInfo);
		fragment.setArguments(bundle);
		return fragment;
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_group_chat, null);
		FileUtil.creatFiles();
		initTitle(view);
		initBottom(view);
		initView(view);
		initData();
		getRelation();
		getRecordsFromDB();
		getGroupMembers();
		getUnreadNum();
		// onTouch returns false for any view other than the record button, so touches on the root
		// view are not consumed.
		view.setOnTouchListener(this);
		return view;
	}

	

	private void initTitle(View view){
		userInfo = UserInfoUtil.getInstance(getActivity()).getCurrentUser();
		View title_layout=view.findViewById(R.id.chat_title);
		btBack=(ImageButton) title_layout.findViewById(R.id.bt_back);
		title=(TextView) title_layout.findViewById(R.id.content);
		btRight=(ImageButton) title_layout.findViewById(R.id.bt_right);

		if(userInfo.getOrganizationId() == Constants.ORGANIZATIONID_TOUFU){
			RelativeLayout layout = (RelativeLayout) title_layout.findViewById(R.id.layout_title);
			layout.setBackgroundResource(R.drawable.bg_groups);
		}
		
		btRight.setBackgroundResource(R.drawable.icon_member);
		btRight.setVisibility(View.VISIBLE);
		
		btBack.setOnClickListener(this);
		btRight.setOnClickListener(this);
	}
	private void initBottom(View view){
		// Starting in edit mode means the first voice-button press switches the bar to recording.
		status = STATUS_EDIT;
		View bottom=view.findViewById(R.id.group_bottom);
		btPrivate=(ImageButton) bottom.findViewById(R.id.private_chat);
		btMore=(ImageButton) bottom.findViewById(R.id.bt_more);
		btVoice=(ImageButton) bottom.findViewById(R.id.bt_voice);
		unreadView=(ImageView) bottom.findViewById(R.id.unread_view);
		
		btImg=(TextView) bottom.findViewById(R.id.bt_img);
		btRecord=(Button) bottom.findViewById(R.id.bt_record);
		btSend=(Button) bottom.findViewById(R.id.bt_send);
		edMsg=(EditText) bottom.findViewById(R.id.ed_msg);
		
		moreLayout=(LinearLayout) bottom.findViewById(R.id.more_layout);
		rightLayout=(LinearLayout) bottom.findViewById(R.id.right_layout);
		
		btPrivate.setOnClickListener(this);
		btMore.setOnClickListener(this);
		btVoice.setOnClickListener(this);
		
		btImg.setOnClickListener(this);

		// The record button uses a touch listener rather than a click listener because recording
		// spans the press and the release.
		btRecord.setOnTouchListener(this);
		btSend.setOnClickListener(this);
		// Each text change decides whether the send button or the right-hand layout is shown.
		edMsg.addTextChangedListener(this);
	}
	private void initView(View view){
		groupList=(ListView) view.findViewById(R.id.chat_list);
		loading=new ChatLoadingControl(getActivity(), getString(R.string.requestnet));
		groupList.setOnItemClickListener(this);
		
		RelativeLayout layout_all = (RelativeLayout) view.findViewById(R.id.layout_all);
		layout_all.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Util.hideSoftInput(v);
			}
		});
	}
	private void initData(){
		
		Bundle bundle=getArguments();
		if (bundle!=null) {
			groupInfo=(GroupInfo) bundle.getSerializable("groupInfo");
			if (groupInfo!=null) {
				title.setText(groupInfo.getName());
			}
		}
		// The nickname is used as the display name when it is present and non-empty, otherwise the
		// plain name. This one UserInfo is the sender attached to every outgoing message.
		if(userInfo.getNickName() != null && !userInfo.getNickName().isEmpty())
			sendUser = new UserInfo(userInfo.getImId(), userInfo.getNickName(), Uri.parse(userInfo.getHeadImg()));
		else
			sendUser = new UserInfo(userInfo.getImId(), userInfo.getName(), Uri.parse(userInfo.getHeadImg()));
		
		CacheManager cache=CacheManager.getInstance(getActivity());
		recordDao=(GroupRecordDao) cache.getCacheDao(CacheManager.TYPE.GRECORD);
		relationDao=(ChatRelationShipDao) cache.getCacheDao(CacheManager.TYPE.RELATIONSHIP);
		
		// One receiver handles both group and private message actions; onReceive tells them apart
		// by action.
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.ACTION_GROUP_MSG);
		filter.addAction(Constants.ACTION_PRIVATE_MSG);
		if(mReceive == null)
			mReceive = new GroupMessageReceive();
		// Not exported: only this app's own broadcasts (MessageReceive) reach the receiver.
		if (android.os.Build.VERSION.SDK_INT >= 33) {
			getActivity().registerReceiver(mReceive, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceive, filter);
		}
		// Must be created before getRecordsFromDB, which passes this same map to the adapter.
		msgStatus=new HashMap<String, Integer>();
	}
	
	private void getRelation(){
		// The teacher organization needs no relationship lookup; every other organization fetches
		// its relationships from the server.
		if(userInfo.getOrganizationId() == Constants.ORGANIZATIONID_TEACHER){
			btPrivate_type = 2;
		}else{
			btPrivate_type = 1;
			getRelationFromServer();
		}
	}
	private void getUnreadNum(){
		// Shows the badge when the DAO reports private-target unread records for this group id;
		// otherwise the badge keeps its layout state.
		if(recordDao.queryUnReads(null, groupInfo.getId(), Constants.TARGET_PRIVATE))
			changeUnreadView(View.VISIBLE);
		
	}
	private void getRelationFromServer() {
		RequestGroup.getInstance(getActivity()).getRelationShip(userInfo.getOrganizationId(), userInfo.getId(), groupInfo.getId(),new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
				// The loading indicator covers the whole request and is dismissed in onFinish
				// whatever the outcome.
				loading.showLoading();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				loading.dismissLoading();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				ArrayList<ChatRelationShipInfo> infos = ParseGroup.parseRelationShip(new String(arg2));
				// Deleting before inserting replaces the cached relationships wholesale; the
				// private-button handler reads them back from this DAO.
				relationDao.delete();
				relationDao.insert(infos);
				ChatLog.v(TAG, "new String(arg2) = "+new String(arg2));
			}
			
		});
	}
	
	private void getGroupMembers(){
		RequestGroup.getInstance(getActivity()).getGroupMember(groupInfo.getId(), new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// On failure members keeps its previous value, which is null at first.
				members = ParseGroup.parseMembers(new String(arg2));
			}
			
		});
	}
	/**
	 * 从数据库取记录
	 */
	private void getRecordsFromDB(){
		// The adapter shares mDatas, so records that updateItem appends appear after
		// notifyDataSetChanged.
		mDatas=recordDao.query(groupInfo.getIMGroupId());
		mAdapter=new GroupChatAdapter(getActivity(), mDatas,msgStatus);
		groupList.setAdapter(mAdapter);
	}


	private void changeBtStatus(){
		// Voice mode hides the text field and shows the record button; edit mode reverses both and
		// restores the voice icon.
		if (status==STATUS_EDIT) {
			btVoice.setBackgroundResource(R.drawable.chat_icon_edit);
			btRecord.setVisibility(View.VISIBLE);
			edMsg.setVisibility(View.INVISIBLE);
			status=STATUS_VOICE;
		}else if (status == STATUS_VOICE){
			btVoice.setBackgroundResource(R.drawable.chat_icon_voice);
			btRecord.setVisibility(View.INVISIBLE);
			edMsg.setVisibility(View.VISIBLE);
			status=STATUS_EDIT;
		}
	}
	
	public int getMoreLayoutVisibility(){
		return moreLayout.getVisibility();
	}
	
	/**
	 * Only GONE counts as hidden, so a layout that is INVISIBLE is set to GONE by this toggle.
	 */
	public void changeMoreLayout(){
		if (moreLayout.getVisibility()==View.GONE) {
			moreLayout.setVisibility(View.VISIBLE);
		}else{
			moreLayout.setVisibility(View.GONE);
		}
	}
	
	private void changeUnreadView(int visibility){
		unreadView.setVisibility(visibility);
	}
	
	/**
	 * Only NOT_IN_GROUP gets a reaction, a toast followed by finishing the activity; callers just
	 * log every other error.
	 */
	private void showError(RongIMClient.ErrorCode errorCode){
		if (errorCode==RongIMClient.ErrorCode.NOT_IN_GROUP) {
			Toast.makeText(getActivity(), R.string.clear_group, Toast.LENGTH_SHORT).show();
			this.getActivity().finish();
		}
	}
	
	/**
	 * 发送文本消息
	 * @param text
	 */
	private void sendMsg(final String text){
		// onClick already rejects whitespace-only input; this check also covers direct calls with
		// null or "".
		if (text==null||text.isEmpty()) {
			return;
		}
		
		UserInfo ui = sendUser;
		
		final TextMessage content=new TextMessage(text);
		content.setUserInfo(ui);
		// The extra carries the app's numeric group id as decimal text, for example 42 becomes
		// "42".
		content.setExtra(String.valueOf(groupInfo.getId()));
		
		// The record shows in the list before the send completes; storeMsg persists it only on
		// success.
		final GRecordInfo recordInfo = updateItem(text, Constants.TYPE_TEXT, Constants.ORIGIN_TO, ui, "");
		
		RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP,groupInfo.getIMGroupId(), content, null, null, new RongIMClient.SendMessageCallback() {

			@Override
			public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
				// A failed message stays in the list, and its key is switched to failed so the
				// adapter can show that.
				msgStatus.put(text, Constants.STATUS_FAILED);
				
				mAdapter.notifyDataSetChanged();
				
				ChatLog.e(TAG, "Send text msg fail:"+errorCode);
				showError(errorCode);
			}

			@Override
			public void onSuccess(Integer msgId) {
				msgStatus.remove(text);
				
				mAdapter.notifyDataSetChanged();
				storeMsg(recordInfo);
				ChatLog.i(TAG, "Send text msg success:"+msgId);
			}
		});
		
		// The text itself is the key, so two pending messages with identical text share one status
		// entry.
		msgStatus.put(text, Constants.STATUS_SENDING);
		
		// 发送完后清除text
		edMsg.setText("");
	}
	
	/**
	 * 发送语音消息
	 * @param path
	 */
	private void sendVoice(final String path, String voicetime){
		if (path==null||path.isEmpty()) {
			return;
		}
	
		UserInfo ui = sendUser;
		
		// voicetime is the duration string returned when recording stops; Integer.parseInt throws
		// NumberFormatException if it is not a plain integer.
		VoiceMessage content=VoiceMessage.obtain(Uri.fromFile(new File(path)), Integer.parseInt(voicetime));
		content.setUserInfo(ui);
		content.setExtra(String.valueOf(groupInfo.getId()));
	
		// The file path serves both as the record's content and as its msgStatus key; the duration
		// string is stored unchanged.
		final GRecordInfo recordInfo = updateItem(path, Constants.TYPE_MEDIA, Constants.ORIGIN_TO, ui, voicetime);
			
			RongIMClient.getInstance().sendMessage(Conversation.ConversationType.GROUP, groupInfo.getIMGroupId(), content, null, null, new RongIMClient.SendMessageCallback() {
				
				@Override
				public void onSuccess(Integer msgId) {
					msgStatus.remove(path);
					mAdapter.notifyDataSetChanged();
					storeMsg(recordInfo);
					ChatLog.i(TAG, "Send voice msg success:"+msgId);
				}
				
				@Override
				public void onError(Integer msgId, RongIMClient.ErrorCode errorCode) {
					msgStatus.put(path, Constants.STATUS_FAILED);
					mAdapter.notifyDataSetChanged();
					
					ChatLog.e(TAG, "Send voice msg fail:"+msgId);
					showError(errorCode);
				}
			});
			msgStatus.put(path, Constants.STATUS_SENDING);	
	}
	/**
	 * Builds a record stamped with the current time and appends it to the shared list. Used for
	 * outgoing messages (ORIGIN_TO) and incoming ones (ORIGIN_FROM). param goes into the duration
	 * field, holding voice seconds or "". A null sender leaves the image, name and sender id
	 * unset.
	 */
	private GRecordInfo updateItem(String content,int type,int origin,UserInfo userInfo,String param){
		GRecordInfo recordInfo=new GRecordInfo();
		recordInfo.setContent(content);
		recordInfo.setCreatAt(System.currentTimeMillis());
		recordInfo.setOrigin(origin);
		recordInfo.setContentType(type);
		recordInfo.setDuration(param);
		if (userInfo!=null) {
			recordInfo.setUserImg(userInfo.getPortraitUri().toString());
			recordInfo.setUserName(userInfo.getName());
			recordInfo.setSendUserId(userInfo.getUserId());
		}
		mDatas.add(recordInfo);
		mAdapter.notifyDataSetChanged();
		return recordInfo;
	}
	/**
	 * 发送图片信息
	 * @param thmubPath 压缩图片路径
	 * @param path 原图路径
	 */
	public void sendImg(final String thmubPath,final String path){
		// Both the thumbnail path and the original path are required; if either is null or empty,
		// nothing is sent.
		if (thmubPath==null||path==null||thmubPath.isEmpty()||path.isEmpty()) {
			return;
		}
		
		UserInfo ui = sendUser;
		
		ImageMessage content=ImageMessage.obtain(Uri.fromFile(new File(thmubPath)),Uri.fromFile(new File(path)));
		content.setUserInfo(ui);
		content.setExtra(String.valueOf(groupInfo.getId()));
		
		// The content joins the two paths with "&", for example "/a/t.jpg&/a/o.jpg", and that same
		// string is the msgStatus key.
		final GRecordInfo recordInfo = updateItem(thmubPath+"&"+path, Constants.TYPE_IMG, Constants.ORIGIN_TO, ui, "");
			
			// The progress and attach callbacks are left empty; only success and error update the
			// list.
			RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.GROUP,	groupInfo.getIMGroupId(), content, null, null,	new RongIMClient.SendImageMessageCallback() {
				
				@Override
				public void onSuccess(Message msg) {
					msgStatus.remove(thmubPath+"&"+path);
					mAdapter.notifyDataSetChanged();
					storeMsg(recordInfo);
					ChatLog.i(TAG, "SEND img success");
				}
				
				@Override
				public void onProgress(Message arg0, int arg1) {}
				
				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					msgStatus.put(thmubPath+"&"+path, Constants.STATUS_FAILED);
					mAdapter.notifyDataSetChanged();
					
					ChatLog.e(TAG, "send img fail"+errorCode);
					showError(errorCode);
				}
				
				@Override
				public void onAttached(Message arg0) {
				}
			});
			
			msgStatus.put(thmubPath+"&"+path, Constants.STATUS_SENDING);
	}
	/**
	 * Group id, target id and target type are filled in only here, just before insertion; incoming
	 * records added by the receiver are not stored through this method.
	 */
	private void storeMsg(GRecordInfo recordInfo){
		recordInfo.setGroupId(groupInfo.getId());
		recordInfo.setTargetId(groupInfo.getIMGroupId());
		recordInfo.setTargetType(Constants.TARGET_GROUP);
		recordDao.insert(recordInfo);
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.bt_back) {
			getActivity().finish();
		}else if (id==R.id.bt_right) {
			Intent intent=new Intent(getActivity(), MemberActivity.class);
			
			intent.putExtra("group", groupInfo);
			// Teachers open the TYPE_MEMBER list; everyone else gets the group member list marked
			// as coming from group chat.
			if(userInfo.getOrganizationId() == Constants.ORGANIZATIONID_TEACHER)
				intent.putExtra("memberType", Constants.TYPE_MEMBER);
			else{
				intent.putExtra("lastFrom", Constants.FROMGROUPCHAT);
				intent.putExtra("memberType", Constants.TYPE_GROUP_MEMBER);
			}
			startActivityForResult(intent, 1);
		}else if (id==R.id.bt_more) {
			//change more layout
			changeMoreLayout();
		} else if (id==R.id.bt_voice) {
			//change bottom status
			changeBtStatus();
		} else if (id==R.id.bt_img) {
			Util.getImage(getActivity(), 3);
		}  else if (id == R.id.private_chat) {
			if(btPrivate_type == 1){
				ChatRelationShipDao rDao = (ChatRelationShipDao) CacheManager.getInstance(getActivity()).getCacheDao(CacheManager.TYPE.RELATIONSHIP);
				ArrayList<ChatRelationShipInfo> relationshipInfos = rDao.queryAll();
				// The loop has no break, so when several rows match the group and student, the
				// last one sets teacherId.
				for(int i = 0; i < relationshipInfos.size(); i ++){
					if(relationshipInfos.get(i).getGroupId() == groupInfo.getId() && relationshipInfos.get(i).getStudentId() == userInfo.getId()){
						teacherId = relationshipInfos.get(i).getTeacherId();
					}
				}
				// A found teacher opens a private chat; with no relationship the member list is
				// opened instead.
				if(teacherId != -1){
					MemberInfo teacherinfo = null;
					// members stays null until the member request has succeeded
					if (members != null) {
						for (MemberInfo member : members) {
							if(member.getId() == teacherId){
								teacherinfo = member;
								break;
							}
						}
					}
					if(teacherinfo != null){
						// When the unread badge is showing, it is hidden and the DAO is updated
						// with the teacher's IM id.
						if(unreadView.getVisibility() == View.VISIBLE){
							changeUnreadView(View.GONE);
							recordDao.update(teacherinfo.getImId());
						}
						// The private chat is added over fragment_container under the tag
						// "privateChat" without replacing this fragment.
						PrivateChatFragment fragment = PrivateChatFragment.newInstance(teacherinfo, groupInfo);
						getActivity().getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.fragment_container, fragment,
								"privateChat").commit();
					}
				}else{
					Intent intent=new Intent(getActivity(), MemberActivity.class);
					
					intent.putExtra("group", groupInfo);
					intent.putExtra("lastFrom", Constants.FROMGROUPCHAT);
					intent.putExtra("memberType", Constants.TYPE_GROUP_MEMBER);
					startActivityForResult(intent, 1);
				}
				
			}else if(btPrivate_type == 2){
				// The teacher path hides the badge without touching the DAO, then opens the member
				// list.
				if(unreadView.getVisibility() == View.VISIBLE){
					changeUnreadView(View.GONE);
				}
				Intent intent=new Intent(getActivity(), MemberActivity.class);
				
				intent.putExtra("group", groupInfo);
				intent.putExtra("memberType", Constants.TYPE_MEMBER);
				startActivityForResult(intent, 1);
				
				
			}
			
        } else if (id==R.id.bt_send) {
        	// Whitespace-only input is ignored, but the untrimmed text is what gets sent.
        	if (!edMsg.getText().toString().trim().isEmpty()) {
        		String msg=edMsg.getText().toString();
        		sendMsg(msg);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the record button is handled here; the root view's touches fall through to the
		// false at the end.
		if (v.getId()==R.id.bt_record) {
			int action=event.getAction();
			if (action==MotionEvent.ACTION_DOWN) {
				// Presses in edit mode are ignored, even though the event is still consumed below.
				if (status==STATUS_VOICE) {
					touchTime=System.currentTimeMillis();
					btRecord.setText(R.string.unlock_finish);
					if (recordDialog==null) {
						recordDialog=new RecordDialog(getActivity());
					}else{
						recordDialog.showDialog();
					}
					// The call on press returns the file path used later by sendVoice; the call on
					// release returns the duration string.
					path=ChatRecordStore.record(1, "group");
				}
				
			}else if (action==MotionEvent.ACTION_UP) {
				if (status==STATUS_VOICE) {
					btRecord.setText(R.string.press_record);
					recordDialog.dismissDialog();
					String time=ChatRecordStore.record(2, "group");
					// Releases shorter than one second are discarded. Pressed at t and released at
					// t+800 ms, a toast is shown and path is cleared; at t+1200 ms the voice is
					// sent.
					if (System.currentTimeMillis()-touchTime<1000L) {
						Toast.makeText(getActivity(), R.string.time_short, Toast.LENGTH_SHORT).show();
						path="";
						return false;
					}
					
					sendVoice(path, time);
					path="";
				}
				
			}
			// Returning true consumes the gesture so that the release also reaches this listener.
			return true;
		}
		return false;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in initData; nulling the field keeps a second call from
		// unregistering twice.
		if(mReceive != null){
			getActivity().unregisterReceiver(mReceive);
			mReceive = null;
		}
	}

	/**
	 * Handles both actions registered in initData: group messages extend the list, and private
	 * messages may show the unread badge.
	 */
	private class GroupMessageReceive extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constants.ACTION_GROUP_MSG.equals(intent.getAction())) {
				Message msg=intent.getParcelableExtra("msg");
				MessageContent content=msg.getContent();
				
				ChatLog.e("111111111","receive msg"+ msg.getTargetId()+"------------"+groupInfo.getIMGroupId());
				
				// Messages for other groups are ignored; the target is compared with this group's
				// IM id.
				if (msg.getTargetId().equals(groupInfo.getIMGroupId())) {
					if (content instanceof TextMessage) {
						TextMessage textContent=(TextMessage) content;
						updateItem(textContent.getContent(), Constants.TYPE_TEXT, Constants.ORIGIN_FROM,content.getUserInfo(),"");
					}else if (content instanceof VoiceMessage) {
						VoiceMessage voiceContent=(VoiceMessage) content;
						updateItem(voiceContent.getUri().toString(), Constants.TYPE_MEDIA, Constants.ORIGIN_FROM,
								content.getUserInfo(),String.valueOf(voiceContent.getDuration()));
					}else if (content instanceof ImageMessage) {
						ImageMessage imgcontent=(ImageMessage) content;
						// Incoming images store their remote URI as content, unlike outgoing
						// images, which store the local "thumb&path" pair.
						updateItem(imgcontent.getRemoteUri().toString(), Constants.TYPE_IMG, Constants.ORIGIN_FROM,content.getUserInfo(),
								"");
					}
					// Clears the group's unread records for any matching message, including
					// content types not added to the list above.
					recordDao.clearUnreadByGroupId(groupInfo.getId());
				}	
			}else if(Constants.ACTION_PRIVATE_MSG.equals(intent.getAction())){
				String group = intent.getStringExtra("extra");
				ChatLog.e("recever private chat", "group:::"+group);
				// The badge is shown only when the message's "extra" equals this group's id as
				// text.
				if(String.valueOf(groupInfo.getId()).equals(group))
					changeUnreadView(View.VISIBLE);
			}
		}
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// When the trimmed text is empty, the right-hand layout replaces the send button; any
		// other text shows the send button.
		if(edMsg.getText().toString().trim().isEmpty()){
			btSend.setVisibility(View.INVISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
		}else{
			btSend.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping any list row only hides the keyboard.
		Util.hideSoftInput(view);
	}
}
