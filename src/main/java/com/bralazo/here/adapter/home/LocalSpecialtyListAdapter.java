/*
 * Binds CommonItemMode entries to specialty rows showing a picture, title, price and counters for
 * collects, comments, likes and shares. The screen width, read once in the constructor, sets the
 * height of each row's image container. Child views are cached in a ViewHolder kept as the row's
 * tag and are rebound from the inherited list on every call.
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
import com.bralazo.here.models.CommonItemMode;
import com.bralazo.here.net.ImageViewLoader;

public class LocalSpecialtyListAdapter extends BaseMyAdapter<CommonItemMode> {
	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽
	private Context context;

	public LocalSpecialtyListAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.cell_localspeciaty_item,
					null);
			holder.pic = (ImageView) convertView.findViewById(R.id.item_pic);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.price = (TextView) convertView.findViewById(R.id.item_price);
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

		View view_image_container = convertView
				.findViewById(R.id.view_image_container);
		// The width matches the parent and the height is screenWidth * 277 / 720 in integer math,
		// so a 1080 px wide screen yields 415 px.
		view_image_container.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 277 / 720));

		CommonItemMode item = mList.get(position);
		ImageViewLoader.getinstance(context).loadImageFromUrl(
				holder.pic, item.getPic());
		holder.title.setText(item.getTitle());
		holder.price.setText("\uffe5" + item.getPrice());
		// Each count becomes a string by concatenation, so the CharSequence overload of setText is
		// used and not the int one, which treats its argument as a resource id.
		holder.count_collect.setText("" + item.getCount_collect());
		holder.count_comment.setText("" + item.getCount_comment());
		holder.count_like.setText("" + item.getCount_like());
		holder.count_share.setText("" + item.getCount_share());

		return convertView;
	}

	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView price;
		TextView count_collect;
		TextView count_comment;
		TextView count_like;
		TextView count_share;
	}
}
