/*
 * Shows a list of junctions in a dialog, each row with a direction icon and a road name. Tapping a
 * row dismisses the dialog and passes that junction's station id to OnSelectListener. The row
 * adapter reads the junctionList field on each call, so setList must run before the list is drawn.
 */
package com.qualelin.truevision;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelin.R;
import com.qualelin.TV.Junction.Junction;

import java.util.List;

public class JonintsResultDialog extends Dialog {

	private Context mContext;
	private ListView mJointList;
	private Button mCancelButton;
	private OnSelectListener mOnSelectListener;
	private List<Junction> junctionList;
	private Handler mHandler;

	public JonintsResultDialog(Context context) {
		// Without a theme, the dialog uses the qualelin_streetview_dialog style.
		super(context, R.style.qualelin_streetview_dialog);
		mContext = context;
	}

	/**
	 * Uses the given theme instead of the default dialog style.
	 */
	public JonintsResultDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.mOnSelectListener = listener;
	}

	public void setList(List<Junction> junctionList) {
		this.junctionList = junctionList;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qualelin_streetview_ld_joints);
		mJointList = (ListView) findViewById(R.id.lv_joint);
		mJointList.setAdapter(new MyListAdapter(mContext));
		mJointList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before reporting, so the dialog is closed whether or not a listener is
				// set.
				JonintsResultDialog.this.dismiss();
				// The clicked position indexes junctionList directly, matching the adapter's item
				// order.
				Junction station = junctionList.get(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.select(station.getStationId());
				}
			}
		});

	}

	private class MyListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;

		public MyListAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return junctionList == null ? 0 : junctionList.size();
		}

		public Object getItem(int position) {
			if (position < getCount() && position >= 0) {
				if (junctionList != null && junctionList.size() >= 1) {
					return junctionList.get(position);
				}
			}
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when needed and filled on every call, so a recycled
			// convertView shows the row at this position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.qualelin_streetview_item_joints, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.item_road_name);
			ImageView ivDirection = (ImageView) convertView.findViewById(R.id.iv_direction);
			// Direction strings are matched exactly: "forward", "back", "left" and "right" each
			// choose an icon, any other value clears it with resource 0, and a null direction
			// throws.
			if (junctionList.get(position).getDirection().equals("forward")) {
				ivDirection.setBackgroundResource(R.drawable.qualelin_streetview_icon_list_forward);
			} else if (junctionList.get(position).getDirection().equals("back")) {
				ivDirection.setBackgroundResource(R.drawable.qualelin_streetview_icon_list_getoff);
			} else if (junctionList.get(position).getDirection().equals("left")) {
				ivDirection.setBackgroundResource(R.drawable.qualelin_streetview_icon_list_left);
			} else if (junctionList.get(position).getDirection().equals("right")) {
				ivDirection.setBackgroundResource(R.drawable.qualelin_streetview_icon_list_right);
			} else {
				ivDirection.setBackgroundResource(0);
			}
			tvName.setText(junctionList.get(position).getRoadName());
			return convertView;
		}

	}

	/**
	 * Receives the station id of the junction the user picked.
	 */
	interface OnSelectListener {
		public void select(String stationId);
	}

}
