/*
 * Robolectric tests for the shop page. HostActivity starts with the login-return extras, which
 * show ChooseCourseFragment1, and its course list is read. One test makes the user id equal the
 * device IMEI and expects a row click to open LoginActivity with the shop extras. The other stores
 * a user in the USERINFO cache and expects BindAppPassPortActivity with that user.
 */
package com.jalrodex.tpo.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.data.database.CacheManager;
import com.jalrodex.tpo.data.database.UserInfoDao;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.ui.login.BindAppPassPortActivity;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop page: a row sends a signed-out user to login and a signed-in one to bind. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCourseFragment1Test {

    private HostActivity host;
    private ListView rows;

    @Before
    public void setUp() {
        // Set before the host starts; the signed-out test reuses this value as the user id.
        Constants.DeviceIMEI = "imei-0001";
        // The login and bind flows return to the host with these extras, which show the shop page.
        host = Screens.start(HostActivity.class, new Intent()
                .putExtra("key_loginfrom", "course").putExtra("key_isfromShop", true));
        // Idling the looper lets pending fragment work finish before the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shop = host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shop instanceof ChooseCourseFragment1);
        rows = (ListView) shop.getView().findViewById(R.id.courseList);
    }

    @Test
    public void signedOutRowOpensLoginForTheShop() {
        UserDataInfo.userId = Constants.DeviceIMEI;
        // The page shows three rows, one of them the membership text.
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(Screens.texts(rows).contains(host.getString(R.string.shop_membership)));

        // Position 2 is clicked with no row view, so the row id alone chooses the action.
        rows.performItemClick(null, 2, 2);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("course", next.getStringExtra("key_loginfrom"));
        assertTrue(next.getBooleanExtra("key_isfromShop", false));
    }

    @Test
    public void signedInRowOpensBindWithTheStoredUser() {
        UserDataInfo user = new UserDataInfo();
        user.setId("42");
        user.setUserName("reader42");
        ((UserInfoDao) CacheManager.getInstance(host).getCacheDao(CacheManager.TYPE.USERINFO)).insert(user);
        UserDataInfo.userId = "42";

        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BindAppPassPortActivity.class.getName(), next.getComponent().getClassName());
        // The bind intent carries the stored user, identified by id "42".
        assertEquals("42", ((UserDataInfo) next.getSerializableExtra("userInfo")).getId());
        assertTrue(next.getBooleanExtra("key_isfromShop", false));
    }
}
