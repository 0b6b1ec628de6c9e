/*
 * Draws a vertical picker by asking the adapter for item views and painting them straight onto its
 * own canvas, never adding them as children. currentItem sits centred among its neighbours, and
 * scrollingOffset shifts them all during a drag; doScroll turns the drag into item changes, and
 * setCurrentItem clamps the index and tells the listeners. Changing the adapter or its data resets
 * to the first item.
 */
package com.bralazo.here.customview.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralazo.here.R;
import com.bralazo.here.customview.wheel.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * NumberPicker verticale: mostra le view dell'adapter intorno all'elemento corrente, che si cambia
 * trascinando o toccando un elemento. Quando i dati dell'adapter cambiano, torna al primo elemento.
 */
public class WheelView extends View {

	/** Elementi visibili */
	private static final int VISIBLE_ITEMS = 5;
	/** Altezza di un elemento se l'adapter non la fornisce (dp) */
	private static final int DEF_ITEM_HEIGHT = 40;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int itemHeight = 0;
	/** Spostamento del trascinamento in corso, in pixel (positivo verso il basso) */
	private int scrollingOffset = 0;

	private float lastTouchY, downY;
	private boolean moved;
	/**
	 * Moves shorter than the system touch slop leave the gesture a tap.
	 */
	private int touchSlop;

	private Drawable bgDrawable, centerDrawable;
	private LinearLayout itemsParent;
	/**
	 * One reusable view per drawn slot: seven slots, from three below to three above the current
	 * item, indexed k + 3 in onDraw.
	 */
	private View[] cachedViews = new View[VISIBLE_ITEMS + 2];

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A data change drops back to item 0 without notifying the changing listeners.
			currentItem = 0;
			scrollingOffset = 0;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		bgDrawable = context.getResources().getDrawable(R.drawable.wheel_bg);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregistering first keeps the old adapter from resetting this wheel after it is
		// replaced.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		currentItem = 0;
		scrollingOffset = 0;
		// Views cached from the old adapter, and its item height, would not fit the new one.
		cachedViews = new View[VISIBLE_ITEMS + 2];
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		// Out-of-range indices clamp to the ends: with 10 items, 12 becomes 9 and -1 becomes 0;
		// listeners hear only real changes.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight > 0)
			return itemHeight;
		if (getItemsCount() > 0) {
			View view = viewAdapter.getItem(0, null, itemsParent);
			if (view != null) {
				view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = view.getMeasuredHeight();
			}
		}
		// The 40 dp fallback is not stored, so item 0 is measured again on the next call until it
		// gives a real height.
		if (itemHeight <= 0) {
			return (int) (DEF_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		bgDrawable.setBounds(0, 0, width, getHeight());
		bgDrawable.draw(canvas);

		int count = getItemsCount();
		int h = getItemHeight();
		// With height 200 and item height 40 the centre slot starts at 80, and slots k = -3..3
		// land from -40 to 200 plus the drag offset; the outer ones fill the gap a drag of up to
		// half an item opens.
		int centerTop = getHeight() / 2 - h / 2;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int k = -half; k <= half; k++) {
			int index = currentItem + k;
			if (index < 0 || index >= count)
				continue;
			View view = viewAdapter.getItem(index, cachedViews[k + half], itemsParent);
			cachedViews[k + half] = view;
			if (view == null)
				continue;
			// Each view is measured and laid out at the slot's exact size at the origin, then
			// moved into place by translating the canvas.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, h);
			preDraw(view);
			canvas.save();
			canvas.translate(0, centerTop + k * h + scrollingOffset);
			view.draw(canvas);
			canvas.restore();
		}

		// The centre highlight is drawn after the items so it lies over the selected one.
		centerDrawable.setBounds(0, centerTop, width, centerTop + h);
		centerDrawable.draw(canvas);
	}

	/**
	 * Le view degli elementi non sono attaccate alla finestra: si esegue qui il pre-draw che la
	 * finestra farebbe (es. un TextView singleLine centrato si posiziona sul testo).
	 */
	private static void preDraw(View view) {
		view.getViewTreeObserver().dispatchOnPreDraw();
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				preDraw(group.getChildAt(i));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are still consumed when disabled or empty, so nothing underneath reacts.
		if (!isEnabled() || getItemsCount() == 0)
			return true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = downY = event.getY();
			moved = false;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop)
				moved = true;
			if (moved) {
				doScroll((int) (event.getY() - lastTouchY));
				lastTouchY = event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// tocco su un elemento: diventa quello corrente
				int steps = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
				setCurrentItem(currentItem + steps);
			}
			scrollingOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	private void doScroll(int delta) {
		int h = getItemHeight();
		scrollingOffset += delta;
		// Rounds the offset to the nearest whole item, biased by half an item because int division
		// truncates toward zero: offset 25 with height 40 gives (25 + 20) / 40 = 1 step, and -25
		// gives -1.
		int steps = (scrollingOffset + (scrollingOffset > 0 ? h / 2 : -h / 2)) / h;
		if (steps != 0) {
			int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem - steps));
			// Keeps the picture still: after stepping back one item an offset of 25 becomes 25 -
			// 40 = -15.
			scrollingOffset -= (currentItem - target) * h;
			setCurrentItem(target);
		}
		// At either end the target cannot move, so this caps the drag at half an item past the
		// last position.
		scrollingOffset = Math.max(-h / 2, Math.min(h / 2, scrollingOffset));
		invalidate();
	}
}
