/*
 * Binds LetsGoModel entries to list rows showing a picture, title, distance, summary and four
 * counters for collects, comments, likes and shares. The screen width, read once in the
 * constructor, fixes the height of each row's image container, so the picture area keeps the same
 * proportion to the width on any device. Child views are cached in a ViewHolder stored as the
 * row's tag and are rebound from the inherited list on every call.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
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
import com.bralazo.here.models.LetsGoModel;
import com.bralazo.here.net.ImageViewLoader;

public class GoingNowListAdapter extends BaseMyAdapter<LetsGoModel> {
	private Context context;
	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽

	public GoingNowListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		LetsGoModel item = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_goingnew_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_distance);
			holder.summary = (TextView) convertView
					.findViewById(R.id.item_summary);

			holder.count_collect = (TextView) convertView
					.findViewById(R.id.item_count_collect);
			holder.count_comment = (TextView) convertView
					.findViewById(R.id.item_count_comment);
			holder.count_like = (TextView) convertView
					.findViewById(R.id.item_count_like);
			holder.count_share = (TextView) convertView
					.findViewById(R.id.item_count_share);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is looked up on every call rather than kept in the holder, so the search runs for
		// new and recycled rows alike.
		View view_image_container = convertView
				.findViewById(R.id.view_image_container);
		// The container spans the full width and its height is screenWidth * 277 / 720 in integer
		// math: a 1080 px screen gives 299160 / 720 = 415 px, and a 720 px screen gives exactly
		// 277 px.
		view_image_container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 277 / 720));

		ImageViewLoader.getinstance(context).loadImageFromUrl(holder.pic,
				item.getPic());
		holder.title.setText(item.getTitle());
		holder.distance.setText(item.getDistance());
		holder.summary.setText(item.getSummary());
		// Concatenating with "" turns each count into a string, so setText takes the CharSequence
		// overload rather than the int one, which would treat the number as a string resource id.
		holder.count_collect.setText("" + item.getCount_collect());
		holder.count_comment.setText("" + item.getCount_comment());
		holder.count_like.setText("" + item.getCount_like());
		holder.count_share.setText("" + item.getCount_share());

		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		ImageView pic;
		TextView distance;
		TextView summary;

		TextView count_collect;
		TextView count_comment;
		TextView count_like;
		TextView count_share;
	}
}
