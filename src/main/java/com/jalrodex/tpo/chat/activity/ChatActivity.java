/*
 * Shows a group chat in a fragment container and adds a private chat fragment on top of it when a
 * member is chosen; the back key and image picking both act on whichever fragment is on top. The
 * back key first closes that fragment's more panel, then removes a private chat, or closes the
 * screen from the group chat. A picked image is decoded and saved as a thumbnail and a full image
 * on a worker thread, and myHandler passes both paths to the top fragment on the main thread.
 */
package com.jalrodex.tpo.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.loading.ChatLoadingControl;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.MemberInfo;
import com.jalrodex.tpo.chat.utils.ChatRecordStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ChatActivity extends FragmentActivity {
	/**
	 * Read from the "groupInfo" extra in initData and passed to every fragment this screen
	 * creates.
	 */
	private GroupInfo groupInfo;
	private GroupChatFragment fragment;
	private ChatLoadingControl loadDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // After recreation the fragment manager restores its fragments itself, so initData adds the
        // group chat fragment only when none was restored.
        initData();
    }

    private void initData() {
		// This dialog is shown while a picked image is being saved.
		loadDialog = new ChatLoadingControl(ChatActivity.this, getString(R.string.deal_img));
		Intent intent = getIntent();
		if (intent != null) {
			groupInfo = (GroupInfo) intent.getSerializableExtra("groupInfo");
		}
		if (getSupportFragmentManager().findFragmentByTag("groupChat") == null) {
			fragment = GroupChatFragment.newInstance(groupInfo);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "groupChat").commit();
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean isPerformed = false;
    	// The back key is always consumed; fragments are removed by hand, and the group chat
    	// finishes the activity directly.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		Fragment fr = getCurrentFragment();
    		// 重写返回按钮，关闭附属聊天内容
    		if (fr.getTag().equals("groupChat")) {
    			if (((GroupChatFragment)fr).getMoreLayoutVisibility() == View.VISIBLE) {
    				((GroupChatFragment)fr).changeMoreLayout();
    			} else {
            		finish();
    			}
    		} else if (fr.getTag().equals("privateChat")) {
    			if (((PrivateChatFragment)fr).getMoreLayoutVisibility() == View.VISIBLE) {
    				((PrivateChatFragment)fr).changeMoreLayout();
    			} else {
					// Removing the private chat leaves the group chat, still in the container, as
					// the top fragment.
					getSupportFragmentManager().beginTransaction().remove(fr).commit();
    			}
    		}
    		isPerformed = true;
		} else {
			isPerformed = super.onKeyDown(keyCode, event); 
		}
		return isPerformed;
    }
    
    /**
	 * 回调：传送成员信息到私信界面，或处理选中的图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with the CHAT_MEMBERS code opens a private chat with the returned member,
		// whatever the request code.
		if (resultCode == Constants.CHAT_MEMBERS) {
			MemberInfo member = (MemberInfo) data.getSerializableExtra("member");
	        PrivateChatFragment fragment = PrivateChatFragment.newInstance(member, groupInfo);
	        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "privateChat").commit();
		} else if (requestCode == 3 && data != null) {
			Uri uri = data.getData();
			Fragment fr = getCurrentFragment();
			String tag = fr.getTag();
			savePhoto(uri, tag);
		}
	}
	
	/**
	 * Decoding and saving run off the main thread. The dialog cannot be cancelled and is dismissed
	 * in myHandler, which a failure reaches with an empty message.
	 */
	private void savePhoto(final Uri uri, final String tag) {
		loadDialog.setDialogCancelable(false);
		loadDialog.showLoading();
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					String thumb, real;
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(ChatActivity.this.getContentResolver(), uri);
					if ("groupChat".equals(tag)) {
						// Images from the group chat are stored under "group" and all others under
						// "person", thumbnail first.
						thumb = ChatRecordStore.saveThumbImg(bitmap, "group");
						real = ChatRecordStore.saveImg(bitmap, "group");
					} else {
						thumb = ChatRecordStore.saveThumbImg(bitmap, "person");
						real = ChatRecordStore.saveImg(bitmap, "person");
					}
					// The bitmap is recycled only after both copies have been saved.
					bitmap.recycle();
					
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("thumb", thumb);
					b.putString("real", real);
					msg.setData(b);
					myHandler.sendMessage(msg);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(0);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Runs on the main thread and sends the saved paths to whichever fragment is on top when the
	 * message arrives. A message without paths only dismisses the dialog.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.peekData();
			loadDialog.dismissLoading();
			if (b != null) {
				String thumb = b.getString("thumb");
				String real = b.getString("real");
				Fragment fr = getCurrentFragment();
				// Any tag other than groupChat is treated as a private chat fragment.
				if ("groupChat".equals(fr.getTag())) {
					((GroupChatFragment)fr).sendImg(thumb, real);
				} else {
					((PrivateChatFragment)fr).sendImg(thumb, real);
				}
			}
		}
	};
	
	/**
	 * findFragmentById returns the fragment most recently added to the container, so an open
	 * private chat is found before the group chat beneath it.
	 */
	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}
	
}
