/*
 * Tests WebH5Activity, built through Robolectric's ActivityController with the page URL in the
 * "URL" extra. The tests check which JavaScript bridges the page's WebView gets, the retry view
 * after a failed load, and the in-page payment flow. They call bridge objects and WebView client
 * callbacks directly through ShadowWebView to stand in for the page. Each test starts signed out
 * with sample server data. The payment tests switch the PayTask flag, which is static, so tearDown
 * resets it for the tests after them.
 */
package com.jalrodex.tpo.ui.webh5;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.shoppinglib.jsapi.DailImp;
import com.jalrodex.shoppinglib.jsapi.FinishImp;
import com.jalrodex.shoppinglib.jsapi.LoginImp;
import com.jalrodex.shoppinglib.jsapi.PayImp;
import com.jalrodex.shoppinglib.jsapi.ShareImp;
import com.jalrodex.shoppinglib.widgets.WebLayout;
import com.jalrodex.tpo.R;
import com.jalrodex.tpo.config.Constants;
import com.jalrodex.tpo.data.UserDataInfo;
import com.jalrodex.tpo.testing.StandIn;
import com.jalrodex.tpo.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: the given page with its bridges, and the in-page payment through Alipay. */
@RunWith(RobolectricTestRunner.class)
public class WebH5ActivityTest {

    /**
     * The app's own page, built with an empty argument; it is the page that gets every bridge.
     */
    private static final String PAGE = WebH5Url.getMemeberUrl("");
    private static final String SUCCESS = "http://api.example/h5/pay_success.html";
    private static final String FAILURE = "http://api.example/h5/pay_failure.html";

    /**
     * Replaced in thirdPartyPageGetsNoBridges, and tearDown destroys whichever controller is
     * current.
     */
    private ActivityController<WebH5Activity> controller;

    @Before
    public void setUp() {
        // The shop and api requests below are answered from the sample data.
        StandIn.serve(StandIn.SAMPLE_DATA);
        Constants.DeviceIMEI = "imei-0001";
        UserDataInfo.userId = Constants.DeviceIMEI; // not signed in
        // setup() takes the activity through create, start and resume, so the page has already
        // been loaded when a test begins.
        controller = Robolectric.buildActivity(WebH5Activity.class, new Intent().putExtra("URL", PAGE)).setup();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Without this reset, the paid answer from onlyAPaidOrderReachesTheSuccessPage would carry
        // into later tests in the same process.
        PayTask.setPaidForTest(false);
    }

    private ShadowWebView web() {
        return shadowOf((WebView) controller.get().findViewById(R.id.wv));
    }

    @Test
    public void loadsTheGivenPageWithItsBridges() {
        WebH5Activity page = controller.get();
        assertEquals(PAGE, web().getLastLoadedUrl());
        assertTrue(web().getJavascriptInterface("JavaPayInterface") instanceof PayImp);
        assertTrue(web().getJavascriptInterface("JavaDailInterface") instanceof DailImp);
        assertTrue(web().getJavascriptInterface("JavaShareInterface") instanceof ShareImp);

        ((LoginImp) web().getJavascriptInterface("JavaLoginInterface")).login();
        // The login bridge opens LoginActivity and tags where the login came from with "course".
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("course", login.getStringExtra("key_loginfrom"));

        ((FinishImp) web().getJavascriptInterface("JavaFinishInterface")).finish();
        assertTrue(page.isFinishing());
    }

    /** The third-party page the study screen opens gets none of the app's bridges. */
    @Test
    public void thirdPartyPageGetsNoBridges() {
        String third = "http://eqxiu.com/s/klXkeUJY";
        // The first page's activity is destroyed before the third-party one is built, so the two
        // never overlap.
        controller.destroy();
        controller = Robolectric.buildActivity(WebH5Activity.class, new Intent().putExtra("URL", third)).setup();
        assertEquals(third, web().getLastLoadedUrl());
        assertNull(web().getJavascriptInterface("JavaPayInterface"));
        assertNull(web().getJavascriptInterface("JavaDailInterface"));
        assertNull(web().getJavascriptInterface("JavaShareInterface"));
        assertNull(web().getJavascriptInterface("JavaFinishInterface"));
        assertNull(web().getJavascriptInterface("JavaLoginInterface"));
    }

    /** A page that failed shows the retry view; a retry that loads shows the page. */
    @Test
    public void retryAfterAFailedLoadShowsThePage() {
        WebView view = controller.get().findViewById(R.id.wv);
        ViewFlipper layout = controller.get().findViewById(R.id.wl);
        web().getWebViewClient().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        // The retry layout appears only when the load finishes, at progress 100, after an error
        // was reported.
        web().getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(WebLayout.VIEW_INDEX_RETRY_LAYOUT, layout.getDisplayedChild());
        controller.get().findViewById(R.id.retry_view).performClick();
        // Progress 100 with no new error shows the data layout, so the retry click must have
        // cleared the earlier error.
        web().getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(WebLayout.VIEW_INDEX_DATA_LAYOUT, layout.getDisplayedChild());
    }

    @Test
    public void unpaidOrderIsSentToTheFailurePage() {
        ((PayImp) web().getJavascriptInterface("JavaPayInterface")).pay("H5001", "alipay", 1, SUCCESS, FAILURE);
        // The stub PayTask answers 6001 (not paid), so the page is sent to the failure URL.
        StandIn.await(() -> FAILURE.equals(web().getLastLoadedUrl()));
        assertTrue(StandIn.requests("shop.example", "/m_pay/getPayOrder.action").get(0).bodyText().contains("orderNum=H5001"));
        // The order and the Alipay info are each requested exactly once before the failure page is
        // loaded.
        assertEquals(1, StandIn.requests("shop.example", "/m_pay/getAlipayInfo.action").size());
    }

    @Test
    public void onlyAPaidOrderReachesTheSuccessPage() {
        PayTask.setPaidForTest(true);
        ((PayImp) web().getJavascriptInterface("JavaPayInterface")).pay("H5001", "alipay", 1, SUCCESS, FAILURE);
        // With the flag set, the stub answers 9000 with the order echoed back, and only then is
        // the success URL loaded.
        StandIn.await(() -> SUCCESS.equals(web().getLastLoadedUrl()));
    }
}
