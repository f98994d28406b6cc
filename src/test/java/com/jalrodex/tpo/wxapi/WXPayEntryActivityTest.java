/*
 * Tests WXPayEntryActivity, the screen WeChat's pay callback opens. The test object registers
 * itself on the default EventBus, so the PaymentCompletedEvent that each screen posts is collected
 * here. WXAPIFactory's paid flag decides which answer the screen gets. It is reset after the test,
 * along with the registration.
 */
package com.jalrodex.tpo.wxapi;

import android.content.Intent;

import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.tpo.testing.Screens;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** WeChat's pay callback screen maps the answer to a payment status and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final List<PaymentResultStatus> results = new ArrayList<>();

    /**
     * EventBus calls this method by its onEvent name once this object is registered.
     */
    public void onEvent(PaymentCompletedEvent event) {
        results.add(event.getResult());
    }

    @Before
    public void setUp() {
        // Registration comes before any screen starts, so no posted event is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The paid flag is shared across tests, so it goes back to unpaid here.
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void unpaidAnswerIsCancelledAndOnlyAPaidAnswerIsSuccess() {
        WXPayEntryActivity unpaid = Screens.start(WXPayEntryActivity.class, new Intent());
        assertTrue(unpaid.isFinishing());

        WXAPIFactory.setPaidForTest(true);
        WXPayEntryActivity paid = Screens.start(WXPayEntryActivity.class, new Intent());
        assertTrue(paid.isFinishing());

        // Exactly two events arrive, one for each screen: the first cancelled, the second a
        // success.
        assertEquals(2, results.size());
        assertEquals(PaymentResultStatus.CANCELLED, results.get(0));
        assertEquals(PaymentResultStatus.SUCCESS, results.get(1));
    }
}
