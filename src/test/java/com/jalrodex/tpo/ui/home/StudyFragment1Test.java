package com.jalrodex.tpo.ui.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.home.practice.ArticleActivity;
import com.jalrodex.tpo.ui.home.practice.SentenceActivity;
import com.jalrodex.tpo.ui.home.practice.WordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The study tab of the main screen: its entries, the update check and the one-time token check. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragment1Test {

    @Before
    public void setUp() {
        Constants.isFirstStartAppToStudyFragment = true;
    }

    private static HostActivity studyTab() {
        HostActivity host = Screens.start(HostActivity.class, new Intent());
        StandIn.await(() -> host.findViewById(R.id.word) != null);
        return host;
    }

    @Test
    public void entriesOpenWordsSentencesAndArticlesAndNoUpdateIsOffered() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        HostActivity host = studyTab();
        int[] entries = {R.id.word, R.id.sentence, R.id.chapter};
        Class<?>[] screens = {WordActivity.class, SentenceActivity.class, ArticleActivity.class};
        for (int i = 0; i < entries.length; i++) {
            host.findViewById(entries[i]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        StandIn.await(() -> StandIn.requests("version.example", "/test/migrate").size() == 1);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateOfferedByTheVersionHostIsDownloaded() {
        StandIn.serve("src/test/data/study-update");
        HostActivity host = studyTab();
        StandIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.version_btnYes).performClick();
        StandIn.await(() -> "下载失败，请重新下载！".equals(ShadowToast.getTextOfLatestToast()));
        // the file served is no package of this app, so it is not installed
        assertEquals(1, StandIn.requests("updates.example", "/tpo/download/apk/1").size());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.version_line).getVisibility());
    }

    @Test
    public void savedAccountHasItsTokenCheckedOnce() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        UserDataInfo user = new UserDataInfo();
        user.setId("u1");
        user.setUserName("reader");
        user.setPassWord("secret");
        Screens.start(HostActivity.class, new Intent()); // opens the database
        UserInfoDao users = (UserInfoDao) CacheManager.getInstance(RuntimeEnvironment.getApplication())
                .getCacheDao(CacheManager.TYPE.USERINFO);
        users.insert(user);
        Constants.isFirstStartAppToStudyFragment = true;
        StandIn.serve(StandIn.SAMPLE_DATA);

        studyTab();
        StandIn.await(() -> StandIn.requests("api.example", "/service/user/tokenExpired").size() == 1);
        studyTab();
        StandIn.await(() -> StandIn.requests("version.example", "/test/migrate").size() == 2);
        assertEquals(1, StandIn.requests("api.example", "/service/user/tokenExpired").size());
        users.delete("u1");
    }

    @Test
    public void retellTappedThenScreenRotatedOpensNothingFromTheOldTab() {
        StandIn.serve(StandIn.SAMPLE_DATA);
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class, new Intent()).setup();
        HostActivity host = controller.get();
        StandIn.await(() -> host.findViewById(R.id.repeat) != null);
        host.findViewById(R.id.repeat).performClick();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        controller.recreate(); // rotated while the retell files are copied
        StandIn.await(() -> !loading.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
