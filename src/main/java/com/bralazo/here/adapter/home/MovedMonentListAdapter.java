/*
 * Binds MovedMomentModel entries to image tiles showing a picture and counts of comments and
 * likes, with an optional checkbox overlay for picking items. Selection state lives outside the
 * adapter: the caller turns the mode on with setSelectEnable and supplies the chosen ids with
 * setSelectedDatas, and each of these calls refreshes the list. A tile shows as checked when the
 * string form of its did is in that list.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.models.MovedMomentModel;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.SystemUtils;

import java.util.ArrayList;

public class MovedMonentListAdapter extends BaseMyAdapter<MovedMomentModel> {
	private Context context;
	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽
	public int viewWidth;
	private boolean canSelect;
	private ArrayList<String> selectDatas;

	public MovedMonentListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		// This is evaluated left to right in integers: with 1080 px and 78 px for 26 dp, 1002 / 2
		// = 501, then 501 * 315 = 157815, and 157815 / 333 = 473 px.
		viewWidth = (screenWidth - SystemUtils.dip2px(26)) / 2 * 315 / 333;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		MovedMomentModel item = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_movedmonent_item, null);
			holder.iv_check = (ImageView) convertView
					.findViewById(R.id.iv_check);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.count_commnet = (TextView) convertView
					.findViewById(R.id.item_count_comment);
			holder.count_like = (TextView) convertView
					.findViewById(R.id.item_count_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		View view_image_container = convertView
				.findViewById(R.id.view_image_container);
		view_image_container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, viewWidth));

		// New params on every bind pin the checkbox to the bottom-right corner, 10 dp from the
		// right edge and 6 dp from the bottom.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.bottomMargin = SystemUtils.dip2px(6);
		fl.rightMargin = SystemUtils.dip2px(10);
		fl.gravity = Gravity.RIGHT|Gravity.BOTTOM;
		holder.iv_check.setLayoutParams(fl);
		ImageViewLoader.getinstance(context).loadImageFromUrl(holder.pic,
				item.getPic());
		holder.count_commnet.setText("" + item.getCount_comment());
		holder.count_like.setText("" + item.getCount_like());

		// The checkbox shows only when selection is on and a list has been supplied; otherwise it
		// stays hidden, even in selection mode.
		if (canSelect && selectDatas != null) {
			holder.iv_check.setVisibility(View.VISIBLE);
			// Ids are compared as strings, so the caller's list must hold did values converted the
			// same way, for example 42 as "42".
			if (selectDatas.contains(item.getDid() + "")) {
				holder.iv_check.setImageResource(R.drawable.checkbox_checked);
			} else {
				holder.iv_check.setImageResource(R.drawable.checkbox_normal);
			}
		} else {
			holder.iv_check.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView count_commnet;
		TextView count_like;
		ImageView iv_check;
	}

	public void setSelectEnable(boolean canSelect) {
		this.canSelect = canSelect;
		notifyDataSetChanged();
	}

	public void setSelectedDatas(ArrayList<String> selectDatas) {
		// The list is held by reference, so the caller's later changes take effect whenever rows
		// are next bound.
		this.selectDatas = selectDatas;
		notifyDataSetChanged();
	}
}
