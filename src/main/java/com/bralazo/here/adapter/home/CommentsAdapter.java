/*
 * Binds CommentListItem entries to rows of cell_comments_item showing comment text, nickname, time
 * and a circular avatar. A row is inflated only when no recycled view is passed in, and its child
 * views are cached in a ViewHolder kept as the row's tag. Every call rebinds them from the
 * inherited list at the given position. One ImageViewLoader, obtained at construction, serves all
 * the avatar loads.
 */
package com.bralazo.here.adapter.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.customview.CircleImageView;
import com.bralazo.here.models.CommentListItem;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.TimeUtils;

public class CommentsAdapter extends BaseMyAdapter<CommentListItem> {

	public Context context;
	public LayoutInflater inflater;

	private ImageViewLoader imageViewLoader;

	public CommentsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageViewLoader = ImageViewLoader.getinstance(context);
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_comments_item, null);
			holder.contentTextView = (TextView) convertView
					.findViewById(R.id.text_comments_item_comment);
			holder.nickTextView = (TextView) convertView
					.findViewById(R.id.text_comments_item_nick);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.text_comments_item_time);
			holder.imageView = (CircleImageView) convertView
					.findViewById(R.id.cirImg_comments_item);
			// Later calls that get this row back read the holder from the tag instead of searching
			// the view tree again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommentListItem commentListItem = (CommentListItem) getList().get(
				position);

		holder.contentTextView.setText(commentListItem.getTitle());
		holder.nickTextView.setText(commentListItem.getNick());
		// The raw time is passed through TimeUtils.dayToNow, and the string it returns is what
		// gets shown.
		holder.timeTextView
				.setText(TimeUtils.dayToNow(commentListItem.getTime()));
		// The rounded-corner options go in here, while the other adapters use the two-argument
		// call for plain pictures.
		imageViewLoader.loadImageFromUrl(holder.imageView,
				commentListItem.getAvatar(),
				ImageViewLoader.optionsRoundedCorner);

		return convertView;
	}

	private static class ViewHolder {
		private CircleImageView imageView;
		private TextView contentTextView;
		private TextView nickTextView;
		private TextView timeTextView;
	}

}
