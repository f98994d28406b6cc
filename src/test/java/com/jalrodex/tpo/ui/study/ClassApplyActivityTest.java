/*
 * Robolectric test of ClassApplyActivity with sample data served by StandIn. The class list loads
 * from /service/apply/classes, and the apply button on a row opens that row's form. The form is
 * checked through toasts before a POST to /service/apply sends the entered fields. layout gives
 * the list a fixed size so that its rows exist for getChildAt, and text reads a string resource
 * from the application.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.testing.Screens;
import com.jalrodex.tpo.testing.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Class application: the classes listed from the server, the form checked, then sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClassApplyActivityTest {

	@Before
	public void serve() {
		// Study statics are reset and the sample data served before every test.
		StudyState.freshProcess();
		StandIn.serve(StandIn.SAMPLE_DATA);
	}

	@Test
	public void listsTheClassesAndSendsACheckedForm() throws Exception {
		ClassApplyActivity activity = Screens.start(ClassApplyActivity.class, new Intent());
		final ListView list = (ListView) activity.findViewById(R.id.list);
		// The count minus headers and footers is the number of data rows, and two are expected.
		StandIn.await(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
		layout(list);
		assertTrue(Screens.texts(list).contains("Evening class"));
		// no "load more" footer, which this screen has nothing to answer with
		assertFalse(Screens.texts(list).contains(activity.getString(R.string.load_more)));
		assertEquals("type=1", StandIn.requests("api.example", "/service/apply/classes").get(0).query);

		// Child 1 is taken after layout; it is fetched again after the next layout, because the
		// click may rebind the list's child views.
		View row = list.getChildAt(1);
		row.findViewById(R.id.bt_apply).performClick();
		layout(list);
		row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.edit_layout).getVisibility());

		// the WeChat account is required, and a phone number, when given, must be one
		row.findViewById(R.id.bt_apply).performClick();
		// The second apply click, made with the WeChat field still empty, must toast not_wechat.
		assertEquals(text(R.string.not_wechat), ShadowToast.getTextOfLatestToast());
		((EditText) row.findViewById(R.id.ed_wechat)).setText("wx_lin");
		((EditText) row.findViewById(R.id.ed_phone)).setText("12345");
		row.findViewById(R.id.bt_apply).performClick();
		assertEquals(text(R.string.not_phone), ShadowToast.getTextOfLatestToast());
		// While the form is invalid, no POST to /service/apply has been recorded.
		assertTrue(StandIn.requests("api.example", "/service/apply").stream().noneMatch(r -> r.method.equals("POST")));

		((EditText) row.findViewById(R.id.ed_name)).setText("Lin");
		((EditText) row.findViewById(R.id.ed_phone)).setText("");
		// The phone field has just been emptied, and an empty phone is accepted, so the body must
		// then have no telephone key.
		row.findViewById(R.id.bt_apply).performClick();
		StandIn.await(() -> text(R.string.apply_success).equals(ShadowToast.getTextOfLatestToast()));
		List<StandInServer.Request> posts = StandIn.requests("api.example", "/service/apply");
		// The last recorded request is the one checked, and classId 2 is the class of the clicked
		// row.
		JSONObject sent = new JSONObject(posts.get(posts.size() - 1).bodyText());
		assertEquals("wx_lin", sent.getString("microSignal"));
		assertEquals(2, sent.getInt("classId"));
		assertEquals("Lin", sent.getString("name"));
		assertTrue(!sent.has("telephone"));
	}

	private static void layout(ListView list) {
		// Exact specs of 480 by 2000, followed by layout at that size, create the child row views
		// without a visible window.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
