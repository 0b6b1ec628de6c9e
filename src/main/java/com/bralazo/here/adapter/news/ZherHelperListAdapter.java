/*
 * Renders each CommonMessageModel as a row with its formatted timestamp, its content and a
 * picture, and uses a bundled image when the model has no picture URL. Rows reuse their child
 * views through a ViewHolder kept in the view's tag. A check mark appears only while selection is
 * enabled and a list of selected ids has been set. A row shows as checked when its model id is in
 * that list, and both setters redraw every row.
 */
package com.bralazo.here.adapter.news;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.here.MyApplication;
import com.bralazo.here.R;
import com.bralazo.here.base.BaseMyAdapter;
import com.bralazo.here.models.CommonMessageModel;
import com.bralazo.here.net.ImageViewLoader;
import com.bralazo.here.utils.TimeUtils;

import java.util.ArrayList;

/**
 * 这儿助手的消息列表，编辑时显示勾选框（同TalkaboutAdapter、LikeListAdapter）
 */
public class ZherHelperListAdapter extends BaseMyAdapter<CommonMessageModel> {

    private LayoutInflater inflater;
    private boolean canSelect;
    /**
     * Ids of the checked rows, held by reference: the caller's list itself is stored, so edits the
     * caller makes to it show only after the next redraw.
     */
    private ArrayList<String> selectDatas;

    public ZherHelperListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        CommonMessageModel model = mList.get(position);

        // The holder is built only for a fresh view; a recycled convertView already carries it in
        // its tag, so findViewById runs once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cell_zherhelperlist_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both conditions are needed: with selection enabled but no list set, the check mark stays
        // hidden. Every branch sets visibility explicitly because a recycled view may still show
        // another row's state.
        if (canSelect && selectDatas != null) {
            holder.iv_check.setVisibility(View.VISIBLE);
            if (selectDatas.contains(model.getId())) {
                holder.iv_check.setImageResource(R.drawable.checkbox_checked);
            } else {
                holder.iv_check.setImageResource(R.drawable.checkbox_normal);
            }
        } else {
            holder.iv_check.setVisibility(View.GONE);
        }

        holder.time.setText(TimeUtils.formatTime2MMddHHmm(model.getTimestamp()));
        holder.content.setText(model.getContent());

        // 没有配图时显示助手的默认图
        if (TextUtils.isEmpty(model.getTargetpic())) {
            holder.pic.setImageResource(R.drawable.default_zherhelper_img);
        } else {
            ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(holder.pic, model.getTargetpic());
        }
        return convertView;
    }

    public void setSelectEnable(boolean enable) {
        this.canSelect = enable;
        notifyDataSetChanged();
    }

    public void setSelectedDatas(ArrayList<String> selectDatas) {
        this.selectDatas = selectDatas;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iv_check;
        TextView content;
        ImageView pic;
        TextView time;
    }
}
