/*
 * Binds CommonItemMode entries to scenery rows showing a picture, title, distance, five counters
 * and a row of tag chips built from a comma-separated tag string. The height of the image
 * container follows the screen width read at construction, and child views are cached in a
 * ViewHolder kept as the row's tag. On each bind the tag group is hidden and then rebuilt by
 * addTagsView, which empties it before adding one TextView per tag, so a recycled row never keeps
 * chips from an earlier item.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.customview.WrapViewGroup;
import com.bralazo.here.models.CommonItemMode;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.SystemUtils;

public class LocalSceneryListAdapter extends BaseMyAdapter<CommonItemMode> {
	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽
	private Context context;

	public LocalSceneryListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		this.context = context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_localscenery_item,
					null);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_distance);
			holder.count_play = (TextView) convertView
					.findViewById(R.id.item_count_play);
			holder.count_collect = (TextView) convertView
					.findViewById(R.id.item_count_collect);
			holder.count_comment = (TextView) convertView
					.findViewById(R.id.item_count_comment);
			holder.count_like = (TextView) convertView
					.findViewById(R.id.item_count_like);
			holder.count_share = (TextView) convertView
					.findViewById(R.id.item_count_share);
			holder.wg = (WrapViewGroup) convertView.findViewById(R.id.item_wg_tags);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		View view_image_container = convertView.findViewById(R.id.view_image_container);
		// This uses the same 277/720 proportion as the other list adapters, so a 1440 px wide
		// screen gives 1440 * 277 / 720 = 554 px of image height.
		view_image_container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 277 / 720));

		CommonItemMode item = mList.get(position);
		ImageViewLoader.getinstance(context).loadImageFromUrl(
				holder.pic, item.getPic());
		holder.title.setText(item.getTitle());
		holder.distance.setText(item.getDistance());
		holder.count_play.setText("" + item.getCount_play());
		holder.count_collect.setText("" + item.getCount_collect());
		holder.count_comment.setText("" + item.getCount_comment());
		holder.count_like.setText("" + item.getCount_like());
		holder.count_share.setText("" + item.getCount_share());

		holder.wg.setVisibility(View.GONE);
		addTagsView(holder.wg,item.getTags());
		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView distance;
		TextView count_play;
		TextView count_collect;
		TextView count_comment;
		TextView count_like;
		TextView count_share;

		WrapViewGroup wg;
	}
	/**
	 * Shows the tags as chips inside wg, or hides wg when tags is null or empty, since
	 * TextUtils.isEmpty is true for both. Splitting "a,b,c" yields three chips. String.split drops
	 * trailing empty parts, so "a,b," gives two chips, while an empty middle part, as in "a,,b",
	 * still gets a chip with no text.
	 */
	private void addTagsView(WrapViewGroup wg, String tags) {
		if (TextUtils.isEmpty(tags)) {
			wg.setVisibility(View.GONE);
		} else {
			wg.setVisibility(View.VISIBLE);
			// The group is cleared first because it may belong to a recycled row that still holds
			// the previous item's chips.
			wg.removeAllViews();
			String[] tagArr = tags.split(",");
			for (int i = 0; i < tagArr.length; i++) {
				TextView child = new TextView(context);
				child.setText(tagArr[i]);
				child.setTextSize(12);
				child.setTextColor(context.getResources().getColor(R.color.white));
				// Padding is 10 dp left and right and 1 dp top and bottom, converted to pixels by
				// SystemUtils.dip2px.
				child.setPadding(SystemUtils.dip2px(10), SystemUtils.dip2px(1), SystemUtils.dip2px(10), SystemUtils.dip2px(1));
				child.setBackgroundResource(R.drawable.warpviewgroup_back_gray);
				child.layout(0, 0, SystemUtils.dip2px(11), 0);
				wg.addView(child);
			}
		}
	}

}
