/*
 * Binds message models from mList to talk-about rows, each showing an avatar, the message content,
 * a formatted time, an optional target picture and an optional checkbox. getExView inflates
 * cell_talkabout_item once per recycled view and keeps its child views in a ViewHolder stored as
 * the tag. setSelectEnable and setSelectedDatas jointly decide the checkbox, and each requests a
 * rebind. The box stays hidden until both selection is enabled and a non-null selection list has
 * been set.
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

public class TalkaboutAdapter extends BaseMyAdapter<CommonMessageModel> {

    private LayoutInflater inflater;
    private boolean canSelect;
    private ArrayList<String> selectDatas;

    public TalkaboutAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        CommonMessageModel model = mList.get(position);

        // Looking the holder up from the tag avoids repeating the five findViewById calls each
        // time a row is reused.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cell_talkabout_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.tv_avatar);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row is marked checked when its model id is contained in selectDatas. For example, with
        // selection enabled and the list holding this id, the checked drawable is used, and a row
        // absent from the list gets the normal one. Visibility is set in every branch so reused
        // rows do not keep a stale checkbox.
        if(canSelect&&selectDatas!=null){
            holder.iv_check.setVisibility(View.VISIBLE);
            if(selectDatas.contains(model.getId())){
                holder.iv_check.setImageResource(R.drawable.checkbox_checked);
            }else {
                holder.iv_check.setImageResource(R.drawable.checkbox_normal);
            }
        }else {
            holder.iv_check.setVisibility(View.GONE);
        }

        holder.time.setText(TimeUtils.formatTime2MMddHHmm(model.getTimestamp()));
        holder.content.setText(model.getContent());

        ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(holder.avatar,
                model.getAvatar(), ImageViewLoader.optionsRoundedCorner);
        // An empty or null target picture URL hides the image, and any other value shows it again
        // before loading, since the view may have been hidden while showing an earlier row.
        if (TextUtils.isEmpty(model.getTargetpic())) {
            holder.pic.setVisibility(View.GONE);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(holder.pic, model.getTargetpic());
        }
        return convertView;
    }


    /**
     * Turning selection on has no visible effect until setSelectedDatas has also supplied a list.
     */
    public void setSelectEnable(boolean enable){
        this.canSelect = enable;
        notifyDataSetChanged();
    }

    /**
     * Held by reference, so later changes by the caller appear on the next rebind without calling
     * this again.
     */
    public void setSelectedDatas(ArrayList<String> selectDatas){
        this.selectDatas = selectDatas;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView avatar;
        ImageView iv_check;
        TextView content;
        ImageView pic;
        TextView time;
    }

}
