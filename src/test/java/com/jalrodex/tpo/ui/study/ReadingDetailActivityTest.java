/*
 * Starts the reading-detail screen with a passage built in the test, checks that its title and
 * paragraphs are shown, and checks that the close icon finishes the screen.
 */
package com.jalrodex.tpo.ui.study;

import android.content.Intent;
import android.widget.ListView;

import com.jalrodex.tpo.R;
import com.jalrodex.tpo.entiy.TpoReadInfo;
import com.jalrodex.tpo.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertTrue;

/** The reading paragraphs viewer, started by its manifest entry with a passage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReadingDetailActivityTest {

	@Test
	public void showsThePassageAndCloses() {
		TpoReadInfo info = new TpoReadInfo();
		info.setTitle("Desert Formation");
		// The paragraphs go in through setQuestions, so with these two entries the paragraph list
		// at lv_reading_detail should hold exactly two rows.
		info.setQuestions(new ArrayList<String>(Arrays.asList("Deserts cover a fifth of the land.", "Wind shapes the dunes.")));
		ReadingDetailActivity activity = Screens.start(ReadingDetailActivity.class,
				new Intent().putExtra("info", info));

		String shown = Screens.texts(activity.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Desert Formation"));
		assertTrue(shown, shown.contains("Wind shapes the dunes."));
		assertTrue(((ListView) activity.findViewById(R.id.lv_reading_detail)).getCount() == 2);

		// isFinishing turns true once the close icon's click handler has called finish.
		activity.findViewById(R.id.iv_close).performClick();
		assertTrue(activity.isFinishing());
	}
}
