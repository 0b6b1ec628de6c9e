/*
 * A flow layout that places children left to right and starts a new row when the next child plus
 * minXGap would pass the inner width. onMeasure counts the rows to work out the height and treats
 * every row as being as tall as the first child. onLayout applies the same wrapping test to group
 * the children into rows, then places them with minXGap between children and YGap between rows.
 * Because the two passes share the same test, their row counts agree.
 */
package com.bralazo.here.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class WrapViewGroup extends ViewGroup {
	private int minXGap = 15;
	private int YGap = 10;

	public WrapViewGroup(Context context) {
		super(context);
	}

	public WrapViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WrapViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSpace(int minXGap, int YGap) {
		this.minXGap = minXGap;
		this.YGap = YGap;
		invalidate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec)
				- getPaddingLeft() - getPaddingRight();

		int groupCount = 1;
		int groupWidth = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Measuring with 0 (an UNSPECIFIED spec) lets each child report its own natural size,
			// whatever this group's width is.
			child.measure(0, 0);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// A gap is counted after every child. With an inner width of 100, two children of 40
			// give 55 and then 110, so the second child wraps. A new row starts at the child's
			// width without a gap. The first child never wraps, however wide.
			groupWidth = groupWidth + childWidth + minXGap;
			if (groupWidth > parentWidth && i > 0) {
				groupWidth = childWidth;
				groupCount++;
			}

		}
		if(count>0){
			int groupHeight = getChildAt(0).getMeasuredHeight();
			// With 3 rows, a first child 40 tall, a YGap of 10 and no padding, the height is 3 *
			// 40 + 2 * 10 = 140.
			int tatalheight = getPaddingBottom() + getPaddingTop() + groupCount*groupHeight + (groupCount-1)*YGap;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), tatalheight);
		}else{
			// With no children, only the vertical padding remains.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		System.err.println("---------------------------------onLayout");
		int count = getChildCount();
		// Here the width comes from the actual bounds, while onMeasure takes it from the measure
		// spec.
		int parentWidth = r - l - getPaddingLeft() - getPaddingRight();
		//按行分content的view(每行为一个list表示)
		List<List<View>> contentlevelList = new ArrayList<>();
		List<View> contentleviel = new ArrayList<View>();
		//每行分的view的宽度（总）
		List<Integer> contentleviel_width = new ArrayList<Integer>();
		int groupWidth = 0;
		int contentLevelWth = 0;

		for (int i = 0; i < count; i++) {
			View childView = getChildAt(i);
			int Childwidth = childView.getMeasuredWidth();
			groupWidth = groupWidth + Childwidth + minXGap;
			if (groupWidth > parentWidth && i > 0) {
				groupWidth = Childwidth;
				contentlevelList.add(contentleviel);
				contentleviel = new ArrayList<View>();
				// contentLevelWth sums only the child widths in a row, without the gaps.
				contentleviel_width.add(contentLevelWth);
				contentLevelWth = Childwidth;
			} else {
				contentLevelWth = contentLevelWth + Childwidth;
			}
			contentleviel.add(childView);
		}
		// The last row is always added, so even with no children the list holds one empty row,
		// which the placement loop then passes over.
		contentlevelList.add(contentleviel);
		contentleviel_width.add(contentLevelWth);

		//布局显示每个view
		for (int i = 0; i < contentlevelList.size(); i++) {
			List<View> contentLevel_Item = contentlevelList.get(i);
			int levelItemTotalWth = contentleviel_width.get(i);
			// Every branch below leaves gapwidth equal to minXGap, and a row with a single child
			// needs no gap.
			int gapwidth = 0;
			if(contentLevel_Item.size() > 1){
				int totalgap = (parentWidth - levelItemTotalWth)/(contentLevel_Item.size()-1);
			    if(contentlevelList.size() == (i+1)){
			    	gapwidth = totalgap>this.minXGap?this.minXGap:this.minXGap;
			    }else{
			    	gapwidth = this.minXGap;
			    }
				
			}
			int mX = getPaddingLeft();
			
			for (int j = 0; j < contentLevel_Item.size(); j++) {
				View childView = contentLevel_Item.get(j);
				int childviewWidth = childView.getMeasuredWidth();
				int childviewHight = childView.getMeasuredHeight();
				// Row i's top uses the current child's own height. For i = 2, a height of 40 and a
				// YGap of 10, the top is the top padding plus 100.
				int mY = getPaddingTop() + i * (YGap + childviewHight);
				childView.layout(mX, mY, mX + childviewWidth, mY + childviewHight);
				mX = mX + childviewWidth + gapwidth;
			}
		}
	}
}
