/*
 * Binds SpotItem entries to picture-and-title tiles laid out two per row, sized from the screen
 * width captured at construction. Each tile gets an explicit width and height, plus side padding
 * chosen by whether its position is even or odd, so the two columns put the gap on opposite sides.
 */
package com.bralazo.here.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.models.SpotItem;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.SystemUtils;

public class LocalSpotAdapter extends BaseMyAdapter<SpotItem> {

	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽
	public int viewWidth;// view的宽

	public ImageViewLoader imageViewLoader;

	@SuppressWarnings("deprecation")
	public LocalSpotAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		// This is half the screen after an 8 dp gap, in whole pixels: with 1080 px and 24 px for 8
		// dp it comes to 1056 / 2 = 528.
		viewWidth = (screenWidth - SystemUtils.dip2px(8)) / 2;

		imageViewLoader = ImageViewLoader.getinstance(context);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_localspot_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.img_spot_item);
			holder.titleTextView = (TextView) convertView
					.findViewById(R.id.text_spot_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row was inflated without a parent, so its size comes only from these params. The
		// height is (viewWidth - 8 dp) * 9 / 16, for example (528 - 24) * 9 / 16 = 283 px.
		convertView.setLayoutParams(new AbsListView.LayoutParams(viewWidth,
				(viewWidth - SystemUtils.dip2px(8)) * 9 / 16));
		// Even positions get 8 dp of padding on the left and odd ones 8 dp on the right. Both
		// calls set all four sides, so a recycled tile loses its old padding.
		if (position % 2 == 0) {
			convertView
					.setPadding(SystemUtils.dip2px(8), 0, 0, 0);
		} else {
			convertView
					.setPadding(0, 0, SystemUtils.dip2px(8), 0);
		}
		imageViewLoader.loadImageFromUrl(holder.imageView, getList().get(
				position).getPic());
		holder.titleTextView.setText(getList().get(position).getTitle());

		return convertView;
	}

	private static class ViewHolder {
		private ImageView imageView;
		private TextView titleTextView;
	}

}
