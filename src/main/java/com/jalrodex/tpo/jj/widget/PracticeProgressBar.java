/*
 * Draws a three-stage horizontal progress indicator: a line split at the centre, three circles at
 * the left edge, centre and right edge, a text label above each circle, and an arrow bitmap at the
 * middle of each half. setLevel stores the stage and invalidates the view. onDraw then paints
 * everything up to and including that stage with the yellow paint and the rest with the gray
 * paint. onMeasure has to run before onDraw, because it fills fontMetrics, which onDraw uses to
 * place both the labels and the line.
 */
package com.jalrodex.tpo.jj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.util.AttributeSet;
import android.view.View;

import com.jalrodex.tpo.jj.R;

public class PracticeProgressBar extends View{

	private Paint yellowPaint;
	private Paint grayPaint;
	
	/**
	 * Density multiplier applied to the dp values below, so density 2 gives a 16 px circle radius
	 * and a 24 px gap.
	 */
	final float scale = getResources().getDisplayMetrics().density;
	private static final float RADIUS = 8;
	private float circleRadius = RADIUS * scale;
	private float divider = 12 * scale;
	
	/**
	 * Stays 0 until setLevel is called, and 0 falls through to the last branch of onDraw, which
	 * paints every stage yellow.
	 */
	private int curLevel;
	
	private Paint textPaint;
	/**
	 * Text size in px, rounded up: density 2 gives ceil(30.5) = 31.
	 */
	private int textSize = (int) Math.ceil(15*scale+0.5);
	private FontMetrics fontMetrics;
	private Bitmap grayArrow;
	private Bitmap yellowArrow;
	
	public PracticeProgressBar(Context context) {
		this(context, null);
	}

	public PracticeProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		
		// Both arrows are decoded once per view; the one-argument constructor delegates here, so
		// it gets them too.
		grayArrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_jd_hui);
		yellowArrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_jd_yellow);
	}

	public PracticeProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		
		grayArrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_jd_hui);
		yellowArrow = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_jd_yellow);
	}
	
	/** * 设置当前所处的阶段* @param level 取值范围,1~3,对应阶段分别为:跟读、复述、背诵* */
	public void setLevel(int level){
		// Values outside 1 to 3 throw before the field changes, so a bad call leaves the previous
		// stage on screen.
		checkLevel(level);
		curLevel = level;
		invalidate();
	}

	private void checkLevel(int level) {
		if (level <= 0 || level > 3) 
			throw new IllegalArgumentException("you should set a number between 1 and 3");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		fontMetrics = textPaint.getFontMetrics();
		// Height is a fixed 32 px plus the gap plus the rounded-up text height (descent minus
		// ascent). At density 2 the gap adds 24 px. The width is passed straight through from the
		// spec argument.
		setMeasuredDimension(widthMeasureSpec, (int) (32+divider+Math.ceil(fontMetrics.descent-fontMetrics.ascent)));
	}

	private void initPaint() {
		yellowPaint = new Paint();
		yellowPaint.setStrokeWidth(2.0f);
		yellowPaint.setDither(true);
		yellowPaint.setAntiAlias(true);
		yellowPaint.setStyle(Paint.Style.FILL);
		// onDraw reloads these same two resource colours into textPaint to tint the labels.
		yellowPaint.setColor(getResources().getColor(R.color.yellow_f9));
		
		grayPaint = new Paint();
		grayPaint.setStrokeWidth(2.0f);
		grayPaint.setDither(true);
		grayPaint.setAntiAlias(true);
		grayPaint.setStyle(Paint.Style.FILL);
		grayPaint.setColor(getResources().getColor(R.color.gray_da));
		
		textPaint = new Paint();
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int startPointX = 0;
		int endPointX = getWidth(); 
		int middleX = (startPointX + endPointX)/2;
		// Labels are drawn with their baseline at -top, so their top touches y = 0. The line sits
		// one circle radius plus the gap below that baseline, raised by 10 px.
		int middlePointY = (int) (circleRadius-fontMetrics.top+divider)-10;
		// The width of the first label is reused to centre the middle label and to right-align the
		// last one.
		int textWidth = (int) textPaint.measureText("跟读");
		if (curLevel == 1) {
			canvas.drawLine(startPointX, middlePointY, middleX, middlePointY, grayPaint);
			canvas.drawLine(middleX, middlePointY, endPointX, middlePointY, grayPaint);
			// The outer circles are inset by their radius so they touch the left and right edges
			// of the view.
			canvas.drawCircle(startPointX+circleRadius, middlePointY, circleRadius, yellowPaint);
			canvas.drawCircle(middleX, middlePointY, circleRadius, grayPaint);
			canvas.drawCircle(endPointX-circleRadius, middlePointY, circleRadius, grayPaint);
			
			textPaint.setColor(getResources().getColor(R.color.yellow_f9));
			canvas.drawText("跟读",  startPointX, -fontMetrics.top, textPaint);
			textPaint.setColor(getResources().getColor(R.color.gray_da));
			canvas.drawText("复述", middleX-textWidth/2, -fontMetrics.top, textPaint);
			canvas.drawText("背诵",			  endPointX-textWidth, -fontMetrics.top, textPaint);
			// x is the arrow's left edge at the midpoint of each half. The gray arrow's height
			// centres whichever arrow is drawn on the line.
			canvas.drawBitmap(grayArrow, (startPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
			canvas.drawBitmap(grayArrow, (endPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
		} else if (curLevel == 2) {
			// Stage 2: the left half of the line, the first two circles and labels, and the left
			// arrow turn yellow.
			canvas.drawLine(startPointX, middlePointY, middleX, middlePointY, yellowPaint);
			canvas.drawLine(middleX, middlePointY, endPointX, middlePointY, grayPaint);
			canvas.drawCircle(startPointX+circleRadius, middlePointY, circleRadius, yellowPaint);
			canvas.drawCircle(middleX, middlePointY, circleRadius, yellowPaint);
			canvas.drawCircle(endPointX-circleRadius, middlePointY, circleRadius, grayPaint);
			
			textPaint.setColor(getResources().getColor(R.color.yellow_f9));
			canvas.drawText("跟读",  startPointX, -fontMetrics.top, textPaint);
			canvas.drawText("复述", middleX-textWidth/2, -fontMetrics.top, textPaint);
			textPaint.setColor(getResources().getColor(R.color.gray_da));
			canvas.drawText("背诵",			  endPointX-textWidth, -fontMetrics.top, textPaint);
			
			canvas.drawBitmap(yellowArrow, (startPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
			canvas.drawBitmap(grayArrow, (endPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
		} else {
			// Any level other than 1 or 2 (stage 3, or the initial 0) draws every element yellow.
			canvas.drawLine(startPointX, middlePointY, middleX, middlePointY, yellowPaint);
			canvas.drawLine(middleX, middlePointY, endPointX, middlePointY, yellowPaint);
			canvas.drawCircle(startPointX+circleRadius, middlePointY, circleRadius, yellowPaint);
			canvas.drawCircle(middleX, middlePointY, circleRadius, yellowPaint);
			canvas.drawCircle(endPointX-circleRadius, middlePointY, circleRadius, yellowPaint);
			
			textPaint.setColor(getResources().getColor(R.color.yellow_f9));
			canvas.drawText("跟读",  startPointX, -fontMetrics.top, textPaint);
			canvas.drawText("复述", middleX-textWidth/2, -fontMetrics.top, textPaint);
			canvas.drawText("背诵",			  endPointX-textWidth, -fontMetrics.top, textPaint);
			
			canvas.drawBitmap(yellowArrow, (startPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
			canvas.drawBitmap(yellowArrow, (endPointX+middleX)/2, middlePointY-(grayArrow.getHeight()/2), grayPaint);
		}
	}

}
