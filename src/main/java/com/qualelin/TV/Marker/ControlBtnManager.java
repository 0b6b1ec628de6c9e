package com.qualelin.TV.Marker;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qualelin.TV.Listeners.ImageTouchEvent;
import com.qualelin.TV.Listeners.ImageTouchListener;
import com.qualelin.TV.TrueVision.TrueVision;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The host's control buttons over a TrueVision, each known by its tag: a bitmap, a show mode and a
 * place. A button is an image view on top of the TrueVision at (width * xScale + offsetX,
 * height * yScale + offsetY), width by height pixels, shown while its mode is SHOW_MODE_SHOW and
 * it has a bitmap. A tap on a button reaches the touch listener as imageClick, with the screen
 * point of the tap.
 */
public class ControlBtnManager {
	public static final int SHOW_MODE_HIDE = 0;
	public static final int SHOW_MODE_SHOW = 1;

	private TrueVision trueVision;

	private ImageTouchListener imageTouchListener;

	private final Map<String, ControlBtn> controlBtns = new LinkedHashMap<String, ControlBtn>();

	private static class ControlBtn {
		ImageView view;
		Bitmap bm;
		int showMode = SHOW_MODE_SHOW;
		double xScale;
		double yScale;
		int width;
		int height;
		int offsetX;
		int offsetY;
	}

	public ControlBtnManager(TrueVision trueVision) {
		this.trueVision = trueVision;
	}

	private ControlBtn getControlBtn(String tag) {
		ControlBtn btn = controlBtns.get(tag);
		if (btn == null) {
			btn = new ControlBtn();
			controlBtns.put(tag, btn);
		}
		return btn;
	}

	public void setControlBm(String tag, Bitmap bm) {
		getControlBtn(tag).bm = bm;
	}

	public void setControlShowMode(String tag, int showMode) {
		getControlBtn(tag).showMode = showMode;
	}

	/**
	 * A tag never set reads as SHOW_MODE_SHOW.
	 */
	public int getControlShowMode(String tag) {
		return getControlBtn(tag).showMode;
	}

	public void setLayOut(String tag, double xScale, double yScale, int width, int height, int offsetX, int offsetY) {
		ControlBtn btn = getControlBtn(tag);
		btn.xScale = xScale;
		btn.yScale = yScale;
		btn.width = width;
		btn.height = height;
		btn.offsetX = offsetX;
		btn.offsetY = offsetY;
	}

	public void setOnTouchViewClick(ImageTouchListener imageTouchListener) {
		this.imageTouchListener = imageTouchListener;
	}

	/**
	 * Puts every button in its place and state; called on each draw of the TrueVision.
	 */
	public void drawToCanvas() {
		for (ControlBtn btn : controlBtns.values()) {
			boolean show = btn.showMode == SHOW_MODE_SHOW && btn.bm != null;
			if (!show) {
				if (btn.view != null && btn.view.getParent() == trueVision) {
					trueVision.removeView(btn.view);
				}
				continue;
			}
			if (btn.view == null) {
				btn.view = new ImageView(trueVision.getContext());
				btn.view.setScaleType(ImageView.ScaleType.FIT_XY);
				btn.view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP && imageTouchListener != null) {
							float x = v.getLeft() + event.getX();
							float y = v.getTop() + event.getY();
							imageTouchListener.imageClick(new ImageTouchEvent(event, 0, 0, 0, 0, x, y));
						}
						return true;
					}
				});
			}
			btn.view.setImageBitmap(btn.bm);
			if (btn.view.getParent() != trueVision) {
				trueVision.addView(btn.view);
			} else if (trueVision.indexOfChild(btn.view) != trueVision.getChildCount() - 1) {
				trueVision.bringChildToFront(btn.view);
			}
			int left = (int) (trueVision.getWidth() * btn.xScale) + btn.offsetX;
			int top = (int) (trueVision.getHeight() * btn.yScale) + btn.offsetY;
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) btn.view.getLayoutParams();
			if (params.width != btn.width || params.height != btn.height || params.leftMargin != left
					|| params.topMargin != top || params.gravity != (Gravity.LEFT | Gravity.TOP)) {
				params = new FrameLayout.LayoutParams(btn.width, btn.height, Gravity.LEFT | Gravity.TOP);
				params.leftMargin = left;
				params.topMargin = top;
				btn.view.setLayoutParams(params);
			}
			btn.view.layout(left, top, left + btn.width, top + btn.height);
		}
	}

	/**
	 * Takes every button off the TrueVision and forgets them.
	 */
	public void clearControlBtn() {
		for (ControlBtn btn : controlBtns.values()) {
			if (btn.view != null && btn.view.getParent() == trueVision) {
				trueVision.removeView(btn.view);
			}
		}
		controlBtns.clear();
	}
}
