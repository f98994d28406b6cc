/*
 * Renders a bar chart on a Canvas with axes, five grid bands, six Y labels, X labels and one blue
 * bar per value from updateThisData, placing its plot 90 px from the left. Its labels start as
 * copies of ToadyListenActivity.title and dateList taken during construction. ToadyListenActivity
 * then fetches the label arrays through the getters and rewrites them in place. After that it
 * passes the seven daily values, and each update stores its array and posts a redraw.
 */
package com.jalrodex.tpo.ui.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalrodex.tpo.tool.log.Logger;

import java.util.ArrayList;

public class StatscsView extends View {

	private static final String TAG = "StatscsView";

	private Paint axisLinePaint;
	private Paint hLinePaint;
	private Paint titlePaint;
	private Paint recPaint;

	private String[] yTitlesStrings = { "1000", "800", "600", "400", "200",
			"0" };

	private String[] xTitles = { "1", "2", "3", "4", "5", "6", "7" };

	private float startX = 90;
	private float startY = 420;

	/**
	 * Band count between Y labels, which is the label count minus one (5 here).
	 */
	private int levelNum = 0;

	private float maxNum = 0;

	private float[] lastYear;
	private float[] thisYear;

	public StatscsView(Context context) {
		super(context);
		init(context, null);
	}

	public StatscsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		axisLinePaint = new Paint();
		hLinePaint = new Paint();
		titlePaint = new Paint();
		recPaint = new Paint();

		axisLinePaint.setColor(Color.BLACK);
		hLinePaint.setColor(Color.LTGRAY);
		titlePaint.setColor(Color.BLACK);

		// This runs while the layout is inflated, before the activity rebuilds dateList, so the
		// copy may still hold the previous contents or nothing.
		copyStrArray();
		xTitles = copyStr(ToadyListenActivity.dateList);

		levelNum = yTitlesStrings.length - 1;

	}

	public void updateThisData(float[] data) {
		thisYear = data;
		postInvalidate();
	}

	public void updateLastData(float[] data) {
		lastYear = data;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int viewWidth = getWidth();
		getHeight();

		// Bars are scaled against the first Y label, so that label must be the largest value and
		// an integer string.
		maxNum = Integer.parseInt(yTitlesStrings[0]);// 柱状图中Y轴的最大刻度

		// 绘制坐标线
		canvas.drawLine(startX, 10, startX, startY, axisLinePaint);

		canvas.drawLine(startX, startY, viewWidth - 10, startY, axisLinePaint);

		float realH = (int) (startY - 20);
		// realH is 400 and levelNum is 5, so each band is 80 px and labels sit at y 20 + 80 * i,
		// from 20 down to 420.
		int hInterval = (int) (realH / levelNum);
		int lableBaseLine = 0;
		hLinePaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < levelNum; i++) {
			canvas.drawLine(startX, hInterval * i + 20, viewWidth - 20, hInterval
					* i + 20, hLinePaint);
		}
		Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
		lableBaseLine = (int) fontMetrics.descent;
		Log.v(TAG, "descent = " + lableBaseLine);
		// The descent above was measured at the paint's previous size, so the very first draw uses
		// the default size.
		titlePaint.setTextSize(22f);
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		// 绘y的title
		for (int i = 0; i < yTitlesStrings.length; i++) {
			canvas.drawText(yTitlesStrings[i], startX - 10, hInterval * i + 20
					+ lableBaseLine, titlePaint);
		}

		int w = viewWidth - 110;
		int columCout = xTitles.length + 1;
		// For a 910 px view, xInterval is (910 - 110) / 8 = 100, so bar 0 spans x 180 to 200 and
		// its label is right-aligned at 215.
		int xInterval = w / columCout;

		// 绘x的title
		for (int i = 0; i < columCout - 1; i++) {
			canvas.drawText(xTitles[i], startX + xInterval * (i + 1) + 25, startY
					+ 30, titlePaint);
		}

		// Axes and labels are drawn even with no data; only the bars are skipped.
		if (null == thisYear || thisYear.length <= 0) {
			return;
		}

		int dataCout = thisYear.length;
		for (int i = 0; i < dataCout; i++) {
			float thisY = thisYear[i];
			recPaint.setColor(0xff1078cf);
			Rect rect1 = new Rect();
			rect1.left = (int) (startX + xInterval * (i + 1) - 10);
			rect1.right = (int) (startX + xInterval * (i + 1) + 10);

			// y轴以像素为单位，y轴绘制像素从下至上以startY为基准作减法
			float rh = startY - (realH / maxNum) * thisY;
			Log.v(TAG, "rh = " + rh);
			rect1.top = (int) rh;
			rect1.bottom = (int) startY;

			canvas.drawRect(rect1, recPaint);
		}
	}

	// 复制Y轴刻度
	private String[] copyStrArray() {
		for (int i = 0; i < yTitlesStrings.length; i++) {
			yTitlesStrings[i] = ToadyListenActivity.title[i] + "";
			Logger.v(TAG, "yTitlesStrings[index] = " + yTitlesStrings[i]);
		}
		return yTitlesStrings;
	}

	// 复制X轴刻度
	private String[] copyStr(ArrayList<String> list) {
		Logger.v(TAG, "list size = " + list.size());
		// The loop runs over the list's size, so a list longer than xTitles would overrun the
		// array.
		for (int i = 0; i < list.size(); i++) {
			xTitles[i] = list.get(i);
			Logger.v(TAG, "xTitles[index] = " + xTitles[i]);
		}
		return xTitles;
	}

	// 获取Y轴刻度值
	public String[] getYTitlesStr() {
		return yTitlesStrings;
	}

	// 获取X轴刻度
	public String[] getXTitleStr() {
		return xTitles;
	}
}
