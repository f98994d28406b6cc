/*
 * Checks how the payment completion listener turns a raw pay-result string into the status it
 * posts. Each test registers this instance on the default EventBus, onEvent records the result of
 * every PaymentCompletedEvent in last, and statusOf pushes one string through the listener and
 * returns what was recorded.
 */
package com.jalrodex.shoppinglib.payment;

import com.jalrodex.shoppinglib.payment.common.PaymentCompletedEvent;
import com.jalrodex.shoppinglib.payment.common.PaymentResultStatus;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentCompletedListener;
import com.jalrodex.shoppinglib.payment.processor.alipay.AlipayPaymentResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;

/** Alipay result codes become payment statuses: 9000 paid, 6001 cancelled, the rest failed. */
@RunWith(RobolectricTestRunner.class)
public class AlipayResultStatusTest {

    /**
     * Written only by onEvent, and read by statusOf straight after onPaymentCompleted returns, so
     * the check relies on the event being delivered on the posting thread.
     */
    private PaymentResultStatus last;

    public void onEvent(PaymentCompletedEvent event) {
        last = event.getResult();
    }

    @Before
    public void setUp() {
        // Without this registration onEvent is never called and statusOf returns null.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default bus outlives the test, so this instance must leave it before the next test
        // registers its own.
        EventBus.getDefault().unregister(this);
    }

    private PaymentResultStatus statusOf(String payResult) {
        AlipayPaymentResult result = new AlipayPaymentResult("", "H5001");
        result.setPayResult(payResult);
        new AlipayPaymentCompletedListener(RuntimeEnvironment.getApplication()).onPaymentCompleted(result);
        return last;
    }

    @Test
    public void resultCodesMapToStatuses() {
        // Only the number in resultStatus differs: 9000 gives SUCCESS, 6001 gives CANCELLED, and
        // 4000 stands for any other code, giving FAILED.
        assertEquals(PaymentResultStatus.SUCCESS, statusOf("resultStatus={9000};memo={};result={}"));
        assertEquals(PaymentResultStatus.CANCELLED, statusOf("resultStatus={6001};memo={};result={}"));
        assertEquals(PaymentResultStatus.FAILED, statusOf("resultStatus={4000};memo={};result={}"));
    }
}
