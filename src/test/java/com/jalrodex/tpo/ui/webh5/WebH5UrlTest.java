package com.jalrodex.tpo.ui.webh5;

import com.jalrodex.tpo.testing.StandIn;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The membership check posts to the shop and answers the member status. */
@RunWith(RobolectricTestRunner.class)
public class WebH5UrlTest {

    @Test
    public void membershipCheckAnswersTheMemberStatus() throws Exception {
        StandIn.serve(StandIn.SAMPLE_DATA);
        final String[] body = new String[1];
        WebH5Url.getCheckMemberUrl(RuntimeEnvironment.getApplication(), "passport-token", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                body[0] = new String(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                body[0] = "failed";
            }
        });
        StandIn.await(() -> body[0] != null);
        assertEquals(0, new JSONObject(body[0]).getInt("status"));
        assertEquals("POST", StandIn.requests("shop.example", "/m_member/getMember.action").get(0).method.toUpperCase());
    }
}
