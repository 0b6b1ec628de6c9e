/*
 * Feeds a list of provinces to a wheel picker: the item count is the list size, and each wheel
 * slot is a cell_wheel view whose text shows that province's name.
 */
package com.bralazo.here.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralazo.here.R;
import com.bralazo.here.customview.wheel.adapters.AbstractWheelAdapter;
import com.bralazo.here.models.Province;

import java.util.ArrayList;
import java.util.List;

public class ProviceWheelAdapter extends AbstractWheelAdapter {

    
    private Context context;
    private LayoutInflater inflater;
    private List<Province> dataList = new ArrayList<Province>();

    /**
     * Holds the caller's list by reference, so provinces added to or removed from it later change
     * what the wheel counts and shows.
     */
    public ProviceWheelAdapter(Context context,List<Province> list){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.dataList = list;
    }

    @Override
    public int getItemsCount() {
        return dataList.size();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // A new cell is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_wheel, null);
        }
        TextView itemText = (TextView) convertView.findViewById(R.id.text_cell_wheel);
        itemText.setText(dataList.get(index).getName());
        return convertView;
    }

}
