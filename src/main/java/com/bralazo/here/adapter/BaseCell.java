/*
 * Base class for list-cell views. Both constructors store the context and then call the subclass's
 * initView, which inflates a layout into the cell through setcontent; bindData then fills the cell
 * for each item.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseCell extends LinearLayout{

	public BaseCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// initView runs during the super-constructor call, before the subclass's field
		// initializers run. Any subclass field given an initializer would overwrite what initView
		// assigned.
		initView();
	}

	public BaseCell(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	protected Context context;

	protected abstract void initView();

	/**
	 * 通用填充数据
	 * 
	 * @param data
	 */
	public abstract void bindData(Object data);

	/**
	 * 定制的填充数据
	 * 
	 * @param data
	 */
	public void bindData(int postion, Object data) {

	}

	/**
	 * Inflates the layout with this view as the root, so the layout's children are attached
	 * directly to the cell.
	 */
	protected void setcontent(int layoutid) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (inflater != null) {
			inflater.inflate(layoutid, this);
		}
	}

}
