/*
 * Checks TimeTools formatting: LongTimeStampToDate with a date pattern, and
 * getDescriptionTimeFromTimestamp, which gives relative texts for recent times and a plain
 * yyyy-MM-dd date for older ones.
 */
package com.jalrodex.tpo.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The date keys the listen records and tasks use, and the forum's "time ago" text. */
public class TimeToolsTest {

	@Test
	public void dateFormat() {
		// Parsed and formatted in the default time zone, so the date matches wherever the test
		// runs.
		long time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2016-03-07 09:30", new java.text.ParsePosition(0)).getTime();
		assertEquals("2016-03-07", TimeTools.LongTimeStampToDate(time, "yyyy-MM-dd"));
	}

	@Test
	public void descriptionFromTimestamp() {
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		assertEquals("刚刚", TimeTools.getDescriptionTimeFromTimestamp(now - 30 * 1000L));
		// Each offset adds an extra second, so the elapsed time lies just past the whole count,
		// e.g. 5 minutes 1 second is expected as 5 minutes.
		assertEquals("5分钟前", TimeTools.getDescriptionTimeFromTimestamp(now - 5 * minute - 1000));
		assertEquals("3小时前", TimeTools.getDescriptionTimeFromTimestamp(now - 3 * 60 * minute - 1000));
		assertEquals("2天前", TimeTools.getDescriptionTimeFromTimestamp(now - 2 * 24 * 60 * minute - 1000));
		// Ten days back expects the plain date, produced by the same formatter so the zone agrees.
		long old = now - 10 * 24 * 60 * minute;
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(old)),
				TimeTools.getDescriptionTimeFromTimestamp(old));
	}
}
