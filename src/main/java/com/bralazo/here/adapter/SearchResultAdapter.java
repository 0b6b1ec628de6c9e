/*
 * Renders search results as rows showing an image, title, distance, and either an address or a
 * highlighted price depending on the result type. Each row view is created once with a ViewHolder
 * and reused after that. The items come from mList, which the BaseMyAdapter base class supplies.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.models.SearchResult;
import com.bralazo.here.net.ImageViewLoader;

/**
 * 发现页搜索结果
 */
public class SearchResultAdapter extends BaseMyAdapter<SearchResult> {

	public LayoutInflater inflater;
	private Context context;

	public SearchResultAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		SearchResult item = mList.get(position);

		// A new row is inflated and its holder tagged only when there is no recycled view;
		// otherwise the tagged holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_searchresult, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The image is loaded on every bind with rounded options, so a recycled row gets the
		// current item's picture.
		ImageViewLoader.getinstance(context).loadImageFromUrl(holder.pic,  item.getPic(), ImageViewLoader.optionsRounded);
		
		holder.title.setText(item.getTitle());
		holder.distance.setText(item.getDistance());
		// Type "spot" shows the address. Any other type, including null (the literal-first equals
		// handles null), shows the price in orange. For example, a price of "30" displays as
		// "价格：30" with "30" colored.
		if("spot".equals(item.getType())){
			holder.address.setText(item.getAddress());
		}else{
			holder.address.setText(Html.fromHtml("价格："+"<font color='#fd8c00'>"+item.getPrice()+"</font>"));
		}

		return convertView;
	}
	
	private static class ViewHolder {
		TextView title;
		TextView distance;
		TextView address;
		ImageView pic;
	}

}
