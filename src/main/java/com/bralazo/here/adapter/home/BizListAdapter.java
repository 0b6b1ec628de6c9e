/*
 * Binds BizListModel entries to rows of cell_bizlist_item showing name, picture, distance, price
 * per person, feature tags and an optional type label. A row is inflated only when no recycled
 * view is passed in, and its child views are cached in a ViewHolder stored as the row's tag. Every
 * call rebinds those views from the inherited list at the given position.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.models.BizListModel;
import com.bralazo.here.net.ImageViewLoader;

public class BizListAdapter extends BaseMyAdapter<BizListModel> {
	private Context context;
	public LayoutInflater inflater;
	public int screenWidth;// 设备屏幕的宽
	/**
	 * Read on each bind, but setting it does not refresh anything, so rows already drawn keep
	 * their old type visibility until they are bound again.
	 */
	private boolean showType = false;

	public void setShowType(boolean showType) {
		this.showType = showType;
	}

	public BizListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// Captured once at construction, so later changes in width are not picked up.
		screenWidth = display.getWidth();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		BizListModel item = mList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_bizlist_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.text_cell_bizlist_name);
			holder.pic = (ImageView) convertView
					.findViewById(R.id.img_cell_bizlist);
			holder.distance = (TextView) convertView
					.findViewById(R.id.text_cell_bizlist_distance);
			holder.pirce = (TextView) convertView
					.findViewById(R.id.text_cell_bizlist_price);
			holder.tags = (TextView) convertView
					.findViewById(R.id.text_cell_bizlist_tags);
			holder.type = (TextView) convertView
					.findViewById(R.id.text_cell_bizlist_type);
			// A recycled row is assumed to come from this adapter, since the else branch casts its
			// tag back to ViewHolder.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageViewLoader.getinstance(context).loadImageFromUrl(holder.pic,
				item.getPic());
		holder.name.setText(item.getTitle());
		holder.distance.setText(item.getDistance());
		// The price gets a per-person suffix, so a price of 45 shows as "45元/人".
		holder.pirce.setText(item.getPrice() + "元/人");
		// Both branches set visibility because a recycled row may still carry the other state from
		// its previous position.
		if (showType) {
			holder.type.setVisibility(View.VISIBLE);
			holder.type.setText(item.getType());
		} else {
			holder.type.setVisibility(View.GONE);
		}
		holder.tags.setText(item.getFeature());
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		ImageView pic;
		TextView distance;
		TextView pirce;
		TextView tags;
		TextView type;
	}
}
