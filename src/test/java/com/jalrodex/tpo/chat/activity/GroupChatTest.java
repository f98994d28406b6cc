/*
 * Exercises the chat screen for group 7 under Robolectric. setUp resets the chat singletons,
 * serves StandIn's sample data and logs student5 in. Each test then opens ChatActivity through
 * openGroup7, drives its views, and reads what the IM client recorded as sent and what the group
 * record table stored. Most steps end with idle(), because sends, receipts and fragment changes
 * finish on the main looper. teacherSignsIn turns the stored user into teacher3, so the same
 * screen can be driven from the teacher's side, where the private button goes through the member
 * list.
 */
package com.jalrodex.tpo.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.tpo.chat.ChatTesting;
import com.jalrodex.tpo.chat.R;
import com.jalrodex.tpo.chat.cache.CacheManager;
import com.jalrodex.tpo.chat.config.Constants;
import com.jalrodex.tpo.chat.dao.GroupRecordDao;
import com.jalrodex.tpo.chat.dao.UserDao;
import com.jalrodex.tpo.chat.model.GroupInfo;
import com.jalrodex.tpo.chat.model.IMUserInfo;
import com.jalrodex.tpo.chat.utils.UserInfoUtil;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/** Group chat and private chat (ChatActivity with GroupChatFragment and PrivateChatFragment). */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
	private Application app;

	@Before
	public void setUp() {
		ChatTesting.reset();
		StandIn.serve(StandIn.SAMPLE_DATA);
		app = RuntimeEnvironment.getApplication();
		// Every test needs a logged-in user. The current user this stores (im5) is the object
		// teacherSignsIn later edits.
		assertTrue(ChatTesting.login(app));
	}

	@Test
	public void textIsSentStoredAndShownWithIncomingMessages() {
		ChatActivity chat = openGroup7();
		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		((EditText) chat.findViewById(R.id.ed_msg)).setText("hello all");
		chat.findViewById(R.id.bt_send).performClick();
		idle();

		List<Message> sent = RongIMClient.getInstance().getSentMessages();
		assertEquals(1, sent.size());
		assertEquals(Conversation.ConversationType.GROUP, sent.get(0).getConversationType());
		assertEquals("g7", sent.get(0).getTargetId());
		// An outgoing group text carries its group id as the extra, the same "7" that incoming
		// group texts carry.
		assertEquals("7", ((TextMessage) sent.get(0).getContent()).getExtra());
		// The sent text is also kept locally under "g7" as that group's first record.
		assertEquals("hello all", records().query("g7").get(0).getContent());

		ChatTesting.receiveGroupText("im3", "welcome");
		idle();
		// Two rows: the sent "hello all" and the received "welcome".
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screens2.text(list).contains("welcome"));
		// an open chat reads its group's messages at once
		assertTrue(records().queryAllUnread().isEmpty());
	}

	@Test
	public void voicePressUnderASecondClosesTheDialogAndSendsNothing() {
		ChatActivity chat = openGroup7();
		chat.findViewById(R.id.bt_voice).performClick();
		View record = chat.findViewById(R.id.bt_record);

		touch(record, MotionEvent.ACTION_DOWN);
		// Pressing down on the record button opens the recording dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		touch(record, MotionEvent.ACTION_UP);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A press shorter than a second only closes the dialog and shows the time_short toast.
		assertEquals(app.getString(R.string.time_short), ShadowToast.getTextOfLatestToast());
		assertTrue(RongIMClient.getInstance().getSentMessages().isEmpty());

		// the press is timed on the wall clock
		touch(record, MotionEvent.ACTION_DOWN);
		// 1200 ms is over the one-second minimum. The duration is only checked to be at least 1,
		// which leaves room for rounding.
		sleep(1200);
		touch(record, MotionEvent.ACTION_UP);
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		VoiceMessage voice = (VoiceMessage) RongIMClient.getInstance().getSentMessages().get(0).getContent();
		assertTrue(voice.getDuration() >= 1);
	}

	@Test
	public void studentsPrivateButtonOpensTheChatWithTheirTeacher() {
		ChatActivity chat = openGroup7();
		// the relationship (teacher 3) and the members come from the server
		StandIn.await(() -> !StandIn.requests("chat.example", "/chat/service/group/7/users").isEmpty()
				&& !StandIn.requests("chat.example", "/chat/service/relationship").isEmpty());
		// Both server answers must be applied before the click, or the private button would have
		// no teacher to open.
		idle();
		chat.findViewById(R.id.private_chat).performClick();
		idle();

		PrivateChatFragment teacherChat = (PrivateChatFragment) chat.getSupportFragmentManager()
				.findFragmentByTag("privateChat");
		assertNotNull(teacherChat);
		assertEquals("Ms Wang", ((TextView) teacherChat.getView().findViewById(R.id.chat_name)).getText().toString());
		// On the student's side the teacher-switch control is visible. On the teacher's side it is
		// invisible.
		assertEquals(View.VISIBLE, teacherChat.getView().findViewById(R.id.tv_switch_teacher).getVisibility());
	}

	@Test
	public void teachersPickStudentsFromTheMemberListAndCannotSwitchTeacher() {
		teacherSignsIn();
		ChatActivity chat = openGroup7();
		chat.findViewById(R.id.private_chat).performClick();
		// For a teacher the private button starts MemberActivity with memberType 1 rather than
		// opening a chat.
		Intent members = shadowOf(chat).getNextStartedActivity();
		assertEquals(MemberActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(1, members.getIntExtra("memberType", -1));

		// Result code 2 with the "member" extra acts as picking student5. The chat then shows the
		// nickname "Lin", not the name "student5".
		shadowOf(chat).receiveResult(members, 2, new Intent().putExtra("member", student5()));
		idle();
		PrivateChatFragment studentChat = (PrivateChatFragment) chat.getSupportFragmentManager()
				.findFragmentByTag("privateChat");
		assertEquals("Lin", ((TextView) studentChat.getView().findViewById(R.id.chat_name)).getText().toString());
		assertEquals(View.INVISIBLE, studentChat.getView().findViewById(R.id.tv_switch_teacher).getVisibility());
	}

	@Test
	public void pickedImageIsSentAndOpensInThePhotoViewer() throws Exception {
		java.io.File picked = new java.io.File(app.getCacheDir(), "picked.png");
		// A real 400x300 PNG in the cache directory, so the picker result points at a file that
		// can be read.
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		ChatActivity chat = openGroup7();
		chat.findViewById(R.id.bt_more).performClick();
		chat.findViewById(R.id.bt_img).performClick();
		// The image button starts an activity for result. Answering it with RESULT_OK and the file
		// URI plays the part of the user's pick.
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		shadowOf(chat).receiveResult(pick, android.app.Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(picked)));
		// The image is not sent by a single idle, so the test waits until the IM client has
		// recorded a sent message.
		StandIn.await(() -> !RongIMClient.getInstance().getSentMessages().isEmpty());
		idle();
		io.rong.message.ImageMessage image = (io.rong.message.ImageMessage) RongIMClient.getInstance()
				.getSentMessages().get(0).getContent();
		// The message points at a copy under a group img_ path, not at the picked file.
		assertTrue(image.getLocalUri().getPath().contains("/group/img_"));

		ListView list = (ListView) chat.findViewById(R.id.chat_list);
		// Lays out the list rows so that getChildAt(0) exists to be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.img).performClick();
		Intent photo = shadowOf(chat).getNextStartedActivity();
		// The viewer gets the same local path the message carries.
		assertEquals(image.getLocalUri().getPath(), photo.getStringExtra("imgUrl"));
		PhotoActivity viewer = com.jalrodex.tpo.testing.Screens.start(PhotoActivity.class, photo);
		android.widget.ImageView shown = (android.widget.ImageView) viewer.findViewById(R.id.img_content);
		assertNotNull(shown.getDrawable());
		shown.performClick();
		// Tapping the shown image closes the viewer.
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void aRebuiltChatOpensPrivateChatsForItsGroup() {
		teacherSignsIn();
		ChatActivity first = openGroup7();
		// the system rebuilds the screen from its saved state (as after a rotation)
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, first.getIntent()).setup().recreate().get();
		idle();
		// After the rebuild the private chat must still belong to group 7. The message sent below
		// therefore goes to im5 with the extra "7".
		PrivateChatFragment studentChat = openChatWithStudent5(chat);
		((EditText) studentChat.getView().findViewById(R.id.ed_msg)).setText("hello Lin");
		studentChat.getView().findViewById(R.id.bt_send).performClick();
		idle();

		Message sent = RongIMClient.getInstance().getSentMessages().get(0);
		assertEquals("im5", sent.getTargetId());
		assertEquals("7", ((TextMessage) sent.getContent()).getExtra());
	}

	@Test
	public void chatReceiversTakeOnlyThisAppsOwnBroadcasts() {
		teacherSignsIn();
		ChatActivity chat = openGroup7();
		PrivateChatFragment studentChat = openChatWithStudent5(chat);
		int receivers = 0;
		// Counts each registered receiver for private messages. Each one must be registered as not
		// exported, and exactly two are expected.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction(Constants.ACTION_PRIVATE_MSG)) {
				receivers++;
				assertTrue((receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			}
		}
		assertEquals(2, receivers);

		// the student's own message still reaches the open private chat
		TextMessage content = new TextMessage("hello teacher");
		content.setExtra("7");
		content.setUserInfo(new UserInfo("im5", "Lin", Uri.parse("http://chat.example/head/im5.png")));
		// A private message from sender im5 for target im3, which is the teacher now signed in.
		RongIMClient.getInstance().receiveMessage(Conversation.ConversationType.PRIVATE, "im3", "im5", content);
		idle();
		assertTrue(Screens2.text((ListView) studentChat.getView().findViewById(R.id.chat_list)).contains("hello teacher"));
	}

	/** Makes teacher3 (organization 1) the current user. */
	private void teacherSignsIn() {
		// Changes the logged-in user object in place. It then deletes the stored user rows before
		// inserting the changed one, and clears the util's current user last.
		IMUserInfo teacher = UserInfoUtil.getInstance(app).getCurrentUser();
		teacher.setId(3);
		teacher.setImId("im3");
		teacher.setOrganizationId(1);
		UserDao users = (UserDao) CacheManager.getInstance(app).getCacheDao(CacheManager.TYPE.USER);
		users.delete();
		users.insert(teacher);
		UserInfoUtil.getInstance(app).clearCurrentUser();
	}

	/** A teacher's private button: student5 picked from the member list. */
	private static PrivateChatFragment openChatWithStudent5(ChatActivity chat) {
		chat.findViewById(R.id.private_chat).performClick();
		Intent members = shadowOf(chat).getNextStartedActivity();
		// The same pick as in the teacher test: result code 2 with student5 as the "member" extra.
		shadowOf(chat).receiveResult(members, 2, new Intent().putExtra("member", student5()));
		idle();
		return (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentByTag("privateChat");
	}

	private static com.jalrodex.tpo.chat.model.MemberInfo student5() {
		com.jalrodex.tpo.chat.model.MemberInfo student = new com.jalrodex.tpo.chat.model.MemberInfo();
		student.setId(5);
		student.setImId("im5");
		student.setName("student5");
		student.setNickName("Lin");
		return student;
	}

	private ChatActivity openGroup7() {
		// Group 7 of type 1, whose IM group "g7" is the id the messages use.
		GroupInfo group = new GroupInfo();
		group.setId(7);
		group.setName("TOEFL 21");
		group.setIMGroupId("g7");
		group.setType(1);
		ChatActivity chat = com.jalrodex.tpo.testing.Screens.start(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("groupInfo", group));
		idle();
		return chat;
	}

	private GroupRecordDao records() {
		return (GroupRecordDao) CacheManager.getInstance(app).getCacheDao(CacheManager.TYPE.GRECORD);
	}

	private static void touch(View view, int action) {
		// Times and coordinates are 0. The event is recycled after dispatch because obtain takes
		// it from a shared pool.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupted sleep fails the test rather than letting the press end early.
			throw new AssertionError(e);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts a list shows. */
	private static final class Screens2 {
		static String text(ListView list) {
			StringBuilder out = new StringBuilder();
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// getView with no recycled view builds a fresh row for every item, so rows never
				// laid out on screen are read too.
				out.append(com.jalrodex.tpo.testing.Screens.texts(list.getAdapter().getView(i, null, list)));
			}
			return out.toString();
		}
	}
}
