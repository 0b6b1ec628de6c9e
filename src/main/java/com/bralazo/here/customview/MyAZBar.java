/*
 * Draws a vertical index bar with a list of labels spaced evenly down its height: by default a
 * leading "热门" entry followed by A to Z. Each touch maps the finger's y position to a label index,
 * reports that label through onTouchChangeListener, highlights it green and shades the bar.
 * Lifting the finger clears both the highlight and the shading. Callers can also highlight a label
 * with setChoose or replace the whole list with setBarStrings.
 */
package com.bralazo.here.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralazo.here.R;

public class MyAZBar extends View {

	private String[] strings = { "热门", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	private boolean isTouch = false;
	private onTouchChangeListener onChangeListener;
	/**
	 * Index of the highlighted label, where -1 means none is highlighted.
	 */
	private int choose = -1;

	public MyAZBar(Context context) {
		super(context);
	}

	public MyAZBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyAZBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isTouch) {
			canvas.drawColor(getResources()
					.getColor(R.color.common_gray_one_color));
		}
		Paint paint = new Paint();
		int width = getWidth();
		int height = getHeight();
		// This uses integer division, and label i sits on baseline avgheight * (i + 1). With a
		// height of 540 and 27 labels, each slot is 20, so the baselines fall at 20, 40 and so on
		// up to 540.
		int avgheight = height / strings.length;
		for (int i = 0; i < strings.length; i++) {
			paint.setAntiAlias(true);
			paint.setTextSize(30);
			paint.setColor(Color.parseColor("#5a9fe0"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			if (i == choose) {
				paint.setColor(Color.GREEN);
			}
			int posX = (int) (width / 2 - paint.measureText(strings[i]) / 2);
			int posY = avgheight * (i + 1);
			canvas.drawText(strings[i], posX, posY, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float y = event.getY();
		// With a height of 540 and y = 100, the value is (100 / 540) * 27 = 5, which is "E". A y
		// above the view gives a negative index and a y at or below the height gives one of at
		// least length; the bounds checks skip both.
		int choosed = (int) ((y / getHeight()) * strings.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			// The highlight and redraw happen only when a listener is set.
			if (onChangeListener != null && choosed >= 0
					&& choosed < strings.length) {
				onChangeListener.onTouchChange(strings[choosed], choosed);
				choose = choosed;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			choose = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (onChangeListener != null && choosed >= 0
					&& choosed < strings.length) {
				onChangeListener.onTouchChange(strings[choosed], choosed);
				choose = choosed;
				invalidate();
			}
			break;
		}
		// Returning true consumes every event, so the bar keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * The match is exact. A label that isn't found leaves choose unchanged, and with duplicate
	 * labels the last match wins.
	 */
	public void setChoose(String letter) {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(letter)) {
				choose = i;
				invalidate();
			}
		}
	}

	public String[] getBarStrings() {
		return strings;
	}

	/**
	 * The new array changes both the slot height and the touch-to-index mapping, but choose is
	 * kept as it was.
	 */
	public void setBarStrings(String[] strings) {
		this.strings = strings;
		invalidate();
	}

	public void setonTouchChange(onTouchChangeListener listener) {
		onChangeListener = listener;
	}

	public interface onTouchChangeListener {
		void onTouchChange(String result, int choose);
	}
}
