/*
 * Flattens sections into one list in which each section starts with a header row followed by its
 * items. Each flat position is mapped back to a section and index by walking the sections from the
 * start, asking the subclass for each count again. Lookups therefore take time in proportion to
 * the section count. Header rows have their own view type, are disabled, and have a null item and
 * id -1.
 */
package com.bralazo.here.customview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表适配器：每组先是一行组头，后面是该组的条目。
 * 子类按(组, 组内位置)提供数据和行，这里换算成列表的平铺位置。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Each section adds one row for its header, even when it has no items; sections of 2
			// and 3 items give 7 rows.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * 组头行返回null，条目行返回getItem(section, position)
	 */
	@Override
	public final Object getItem(int position) {
		if (isSectionHeader(position))
			return null;
		// With sections of 2 and 3 items: position 0 is the header of section 0 and 1 and 2 are
		// its items 0 and 1; position 3 is the header of section 1 and 4 to 6 are its items 0 to
		// 2.
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		if (isSectionHeader(position))
			return -1;
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isEnabled(int position) {
		return !isSectionHeader(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * 平铺位置所在的组
	 */
	public final int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				return i;
			}
			start = end;
		}
		// A position past the end falls back to section 0 rather than failing.
		return 0;
	}

	/**
	 * 平铺位置在组内的位置（组头为-1）
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position >= start && position < end) {
				// Subtracting the header row gives -1 for a header; position 3 in the example
				// gives 3 - 3 - 1 = -1.
				return position - start - 1;
			}
			start = end;
		}
		return 0;
	}

	public final boolean isSectionHeader(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			if (position == start) {
				return true;
			} else if (position < start) {
				return false;
			}
			start += getCountForSection(i) + 1;
		}
		return false;
	}

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
}
