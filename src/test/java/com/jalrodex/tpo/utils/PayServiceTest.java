/*
 * Tests PayService's Alipay path against served server data and the stub PayTask. pay() starts a
 * payment on a bare activity and waits until the listener has recorded an answer. The unpaid case
 * stops after the order request. The paid case goes on to the server's order check before
 * answering true.
 */
package com.jalrodex.tpo.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.jalrodex.tpo.testing.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The TPO pay service of the speaking gate: pay info, order, Alipay, and the server's order check. */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    /**
     * Collects each answer the pay listener gives, in order.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void setUp() {
        StandIn.serve(StandIn.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        // The stub's paid flag is static, so it is cleared for the tests after this one.
        PayTask.setPaidForTest(false);
    }

    private void pay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayService service = new PayService(activity);
        service.setPayListener(answers::add);
        service.startAliPay(null);
        // The payment answers asynchronously, so the wait ends at the listener's first answer.
        StandIn.await(() -> !answers.isEmpty());
    }

    @Test
    public void unpaidAlipayAnswersNotPaidWithoutAskingTheOrderCheck() {
        pay();
        assertEquals(false, answers.get(0));
        assertEquals(1, StandIn.requests("api.example", "/service/pay/order").size());
        // An unpaid answer from Alipay ends the flow without the order check.
        assertTrue(StandIn.requests("api.example", "/service/pay/checkOrder").isEmpty());
    }

    @Test
    public void paidAlipayIsConfirmedByTheOrderCheck() {
        // The paid-order data answers the order request and the order check for this test.
        StandIn.serve("src/test/data/paid-order");
        PayTask.setPaidForTest(true);
        pay();
        assertEquals(true, answers.get(0));
        // The order check sends the order number in the query string, not in a body.
        assertEquals("orderNum=T1001", StandIn.requests("api.example", "/service/pay/checkOrder").get(0).query);
    }
}
