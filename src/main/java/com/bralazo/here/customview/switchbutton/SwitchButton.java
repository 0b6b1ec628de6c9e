/*
 * Draws a two-state switch itself: a track from a drawable or a solid-colour pill, and a thumb
 * inset by thumbMargin. Clicking toggles through CompoundButton, and setChecked redraws so the
 * thumb jumps to the matching side.
 */
package com.bralazo.here.customview.switchbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.bralazo.here.R;

/**
 * 开关按钮：点击切换选中状态。轨道用onDrawable/offDrawable（或onColor/offColor），
 * 滑块用thumbDrawable（或thumbColor），选中时滑块在右边。
 */
public class SwitchButton extends CompoundButton {

	private Drawable onDrawable, offDrawable, thumbDrawable;
	private int onColor = 0xFF4CD964;
	private int offColor = 0xFFE3E3E3;
	private int thumbColor = 0xFFFFFFFF;
	private float thumbMargin;

	/**
	 * Paint and rect are reused by every onDraw call; rect holds the track bounds first and then
	 * the thumb bounds.
	 */
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyle, 0);
		onDrawable = a.getDrawable(R.styleable.SwitchButton_onDrawable);
		offDrawable = a.getDrawable(R.styleable.SwitchButton_offDrawable);
		thumbDrawable = a.getDrawable(R.styleable.SwitchButton_thumbDrawable);
		onColor = a.getColor(R.styleable.SwitchButton_onColor, onColor);
		offColor = a.getColor(R.styleable.SwitchButton_offColor, offColor);
		thumbColor = a.getColor(R.styleable.SwitchButton_thumbColor, thumbColor);
		// Thumb inset from the track edges, 2 dp when the attribute is absent.
		thumbMargin = a.getDimension(R.styleable.SwitchButton_thumb_margin, 2 * density);
		// The TypedArray must be recycled once read; every value has already been copied out
		// above.
		a.recycle();
		setClickable(true);
		setFocusable(true);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 by 30 dp plus padding; resolveSize yields to an exact spec and caps at an
		// at-most spec. At density 3 with no padding that is 156 by 90 px.
		int width = resolveSize((int) (52 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize((int) (30 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float h = bottom - top;

		Drawable track = isChecked() ? onDrawable : offDrawable;
		rect.set(left, top, right, bottom);
		if (track != null) {
			track.setBounds((int) left, (int) top, (int) right, (int) bottom);
			track.draw(canvas);
		} else {
			paint.setColor(isChecked() ? onColor : offColor);
			// A corner radius of half the height rounds both ends into a pill.
			canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		}

		// The thumb is a square filling the height less both margins: height 90 and margin 6 give
		// side 78, placed at right - 84 when checked and at left + 6 when not.
		float side = h - 2 * thumbMargin;
		float thumbLeft = isChecked() ? right - thumbMargin - side : left + thumbMargin;
		rect.set(thumbLeft, top + thumbMargin, thumbLeft + side, top + thumbMargin + side);
		if (thumbDrawable != null) {
			thumbDrawable.setBounds((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
			thumbDrawable.draw(canvas);
		} else {
			paint.setColor(thumbColor);
			canvas.drawOval(rect, paint);
		}
	}
}
