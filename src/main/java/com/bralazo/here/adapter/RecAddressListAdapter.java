/*
 * List adapter for saved receiving addresses. Each row shows the consignee, the phone and one
 * address line, and a tap on the row's edit icon reports the row to the registered listener. Row
 * views are reused through a ViewHolder kept in the view's tag.
 */
package com.bralazo.here.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.interf.MyOnClickListener;
import com.bralazo.here.models.RecAddress;

/**
 * 收货地址列表。点编辑图标时回调MyOnClickListener，行号放在第二、三个参数。
 */
public class RecAddressListAdapter extends BaseMyAdapter<RecAddress> {

	private LayoutInflater inflater;
	private MyOnClickListener myOnClickListener;

	public RecAddressListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setMyOnClickListener(MyOnClickListener myOnClickListener) {
		this.myOnClickListener = myOnClickListener;
	}

	@Override
	protected View getExView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up only once; a reused row gets them back
		// from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cell_receivingaddress, null);
			holder.consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.edit = (ImageView) convertView.findViewById(R.id.iv_recaddr_edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecAddress addr = mList.get(position);
		holder.consignee.setText(addr.consignee);
		holder.phone.setText(addr.phone);
		// Province, city, area and street are joined with single spaces into one line.
		holder.address.setText(addr.province + " " + addr.city + " " + addr.area + " " + addr.address);
		// Set again on every bind, so a reused row reports its current position, not the one it
		// was created for.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myOnClickListener != null) {
					// The row index goes in both the second and the third argument, and the last
					// is always 0.
					myOnClickListener.onClick(v, position, position, 0);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView consignee;
		TextView phone;
		TextView address;
		ImageView edit;
	}
}
