/*
 * Runs an Alipay payment and reports a single yes/no result. startAliPay first fetches the
 * merchant pay info from the server, then uses the given order or fetches one, builds and signs
 * the order string, and runs PayTask on a worker thread. The result is posted to handler. Status
 * 9000 leads to a server check of the order number before PayListener.onPay is called, and any
 * other status calls onPay(false). A failure while fetching the pay info or the order is only
 * logged, and onPay is not called.
 */
package com.jalrodex.tpo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jalrodex.shoppinglib.payment.processor.alipay.SignUtils;
import com.jalrodex.tpo.base.tool.log.Logger;
import com.jalrodex.tpo.entiy.AliOrderInfo;
import com.jalrodex.tpo.entiy.AliPayInfo;
import com.jalrodex.tpo.entiy.AliPayResult;
import com.jalrodex.tpo.net.parse.ParsePay;
import com.jalrodex.tpo.requestData.RequestPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;

public class PayService {

    private static final String TAG = "PayService";
    /**
     * Filled by getPayInfoFromServer and read by spliceOrder and signOrderInfo; an order is built
     * only after this is non-null.
     */
    private AliPayInfo payInfo;
    /**
     * Either supplied to startAliPay or fetched from the server when it is null.
     */
    private AliOrderInfo orderInfo;
    /**
     * Message codes the pay thread sends to handler.
     */
    private final int PAY_SUCCESS = 1;
    private final int PAY_FAIL = 2;
    private PayListener listener;
    private Activity activity;

    public PayService(Activity activity) {
        this.activity = activity;
    }

    public void setPayListener(PayListener listener) {

        this.listener = listener;
    }

    // 从自己的服务器取得支付秘钥等信息
    public void startAliPay(AliOrderInfo orderInfo) {

        // Storing the order first lets getOrderInfoFromServer skip the order request; passing null
        // makes it fetch one.
        this.orderInfo = orderInfo;
        getPayInfoFromServer(new CreatOrderListener() {
            @Override
            public void onComplete(final String signOrder) {
                // PayTask.pay blocks until Alipay returns, so it runs on its own thread and
                // reports back through handler.
                Thread payThread = new Thread() {
                    public void run() {

                        super.run();
                        PayTask alipay = new PayTask(activity);
                        String result = alipay.pay(signOrder);
                        AliPayResult payResult = new AliPayResult(result);
                        // Only result status 9000 counts as paid here, and even then the order
                        // number is confirmed with the server instead of being reported straight
                        // to the listener.
                        if (payResult.getResultStatus().equals("9000")) {
                            Logger.i(TAG, "zhi fu bao return already pay");

                            Message msg = handler.obtainMessage();
                            msg.obj = payResult.getOrderNum();
                            msg.what = PAY_SUCCESS;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = PAY_FAIL;
                            handler.sendMessage(msg);
                            Logger.i(TAG, "zhi fu bao return not pay");
                        }
                    }
                };

                payThread.start();
            }
        });
    }

    private void getPayInfoFromServer(final CreatOrderListener orderListener) {

        RequestPay.getPayInfo(new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "Request pay info fail" + statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // If parsing returns null, the chain stops here and no callback fires.
                payInfo = ParsePay.parsePayInfo(new String(responseBody));
                if (payInfo != null) {
                    getOrderInfoFromServer(orderListener);
                }
            }
        });
    }

    private void getOrderInfoFromServer(final CreatOrderListener orderListener) {

        // An order given to startAliPay is signed directly, with no network call.
        if (orderInfo != null) {
            String signOrder = creatOrder();
            orderListener.onComplete(signOrder);
        } else {
            RequestPay.getOrder(activity, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Logger.e(TAG, "Request order info fail" + statusCode);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    orderInfo = ParsePay.parseOrderInfo(new String(responseBody));
                    if (orderInfo != null) {
                        String signOrder = creatOrder();
                        orderListener.onComplete(signOrder);
                    }
                }
            });
        }
    }

    private interface CreatOrderListener {
        void onComplete(String signOrder);
    }

    private String creatOrder() {

        String order = spliceOrder();
        String signOrder = signOrderInfo(order);
        return signOrder;
    }

    private String spliceOrder() {
        StringBuffer sb = new StringBuffer();
        // Builds key="value" pairs joined by &, with the order fields from orderInfo and the
        // merchant fields from payInfo. Fixed service, payment type and charset values and a 30m
        // it_b_pay value follow them.
        sb.append("partner=").append("\"").append(payInfo.getPartnerId()).append("\"").append("&seller_id=")
                .append("\"").append(payInfo.getSeller()).append("\"").append("&out_trade_no=").append("\"")
                .append(orderInfo.getOrderNum()).append("\"").append("&subject=").append("\"")
                .append(orderInfo.getOrderName()).append("\"").append("&body=").append("\"")
                .append(orderInfo.getOrderDes()).append("\"").append("&total_fee=").append("\"")
                .append(orderInfo.getOrderPrice()).append("\"").append("&notify_url=").append("\"")
                .append(payInfo.getNotifyUrl()).append("\"").append("&service=\"mobile.securitypay.pay\"")
                .append("&payment_type=\"1\"").append("&_input_charset=\"utf-8\"").append("&it_b_pay=\"30m\"");
        Logger.i(TAG, "the order is :" + sb.toString());
        return sb.toString();
    }

    private String signOrderInfo(String order) {

        String sign;
        // The signature covers the unsigned order string exactly as spliceOrder built it, so that
        // text must not change between signing and sending.
        sign = SignUtils.sign(order, payInfo.getPrivateKey());
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String orderInfo = order + "&sign=" + "\"" + sign + "\"" + "&"
                + "sign_type=\"RSA\"";
        return orderInfo;
    }

    // 通过订单号向服务器确认是否已经成功支付
    private void getOrderStatus(String orderId) {

        // Confirms payment with the server by order number; a failed request counts as not paid.
        RequestPay.checkOrder(orderId, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "Request xm pay service fail" + statusCode);
                if (listener != null) {
                    listener.onPay(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Logger.i(TAG, "xm pay service return:" + new String(responseBody));
                AliOrderInfo orderInfo = ParsePay.parseOrderInfo(new String(responseBody));
                boolean payResult;
                // Order status 1 means paid, and any other value reports false.
                if (orderInfo.getOrderStatus() == 1) {
                    Logger.i(TAG, "xm pay service return already pay");
                    payResult = true;
                } else {
                    Logger.i(TAG, "xm pay service return not pay");
                    payResult = false;
                }
                if (listener != null) {
                    listener.onPay(payResult);
                }
            }
        });
    }

    /**
     * Created without a Looper argument, so it binds to the thread that constructs PayService.
     * That thread must have a Looper, and the status check and listener calls start from it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_SUCCESS) {

                getOrderStatus((String) msg.obj);
            } else if (msg.what == PAY_FAIL) {

                if (listener != null) {
                    listener.onPay(false);
                }
            }
        }
    };

    public interface PayListener {
        /**
         * 支付结果，payResult 是否支付成功，
         */
        void onPay(boolean payResult);
    }
}
