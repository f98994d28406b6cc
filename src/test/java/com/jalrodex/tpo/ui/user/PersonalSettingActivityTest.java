/*
 * Creates an empty answer1.mp3 in an audio folder under Constants.STOPATH and opens
 * PersonalSettingActivity while logged out. It then checks the file after each choice in the
 * clear-cache confirmation dialog. The negative button must keep the file and the positive button
 * must delete it. StandIn.advance(0) runs after each click, before the file is checked.
 */
package com.jalrodex.tpo.ui.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: clearing the cached audio after a confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingActivityTest {

	@Test
	public void theCachedAudioIsDeletedOnlyAfterConfirming() throws Exception {
		AccountTesting.loggedOut();
		File audio = new File(Constants.STOPATH + "/xiaomatpo/audio/Spoken/answer1.mp3");
		// mkdirs returns false when the folder already exists, so isDirectory covers a folder left
		// by an earlier run.
		assertTrue(audio.getParentFile().mkdirs() || audio.getParentFile().isDirectory());
		// createNewFile returns false if the file is already there, so the test starts only from a
		// file it created itself.
		assertTrue(audio.createNewFile());

		PersonalSettingActivity settings = Screens.start(PersonalSettingActivity.class,
				new Intent().putExtra(PersonFragment.HEADURL, "assets://personal_head_default.png"));
		assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_head_center)).getText().toString());
		settings.findViewById(R.id.clearcache_layout).performClick();
		// The dialog the click showed is the latest alert dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StandIn.advance(0);
		assertTrue(audio.exists());

		settings.findViewById(R.id.clearcache_layout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StandIn.advance(0);
		// Confirming with the positive button deletes the file.
		assertFalse(audio.exists());
	}
}
