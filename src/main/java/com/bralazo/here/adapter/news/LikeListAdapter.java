/*
 * Binds message models from mList to rows in a liked list, each showing an avatar, a nickname, a
 * formatted time, an optional target picture and an optional checkbox. getExView builds or reuses
 * a row through a ViewHolder kept as the view's tag. setSelectEnable and setSelectedDatas both
 * shape the checkbox and request a rebind. The checkbox appears only once selection is enabled and
 * a selection list has been given, in either order.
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

public class LikeListAdapter extends BaseMyAdapter<CommonMessageModel> {

    private LayoutInflater inflater;
    private boolean canSelect;
    private ArrayList<String> selectDatas;

    public LikeListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }


    @Override
    protected View getExView(int position, View convertView, ViewGroup parent) {
        CommonMessageModel model = mList.get(position);

        // The holder caches the five child views on first inflation, so a recycled row skips the
        // findViewById lookups.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.cell_likelist_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.tv_avatar);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets visibility because a recycled row may still carry the checkbox of the
        // row it showed before. With selection on and this model's id in the list, the box shows
        // checked, otherwise unchecked. If either condition is false, it is hidden.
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
        holder.nick.setText(model.getNick());

        ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(holder.avatar,
                model.getAvatar(), ImageViewLoader.optionsRoundedCorner);
        // A null or empty target picture URL hides the image. A non-empty one sets it visible
        // again, undoing a hide left over from a recycled row.
        if (TextUtils.isEmpty(model.getTargetpic())) {
            holder.pic.setVisibility(View.GONE);
        } else {
            holder.pic.setVisibility(View.VISIBLE);
            ImageViewLoader.getinstance(MyApplication.getInstance()).loadImageFromUrl(holder.pic, model.getTargetpic());
        }
        return convertView;
    }

    public void setSelectEnable(boolean enable){
        this.canSelect = enable;
        notifyDataSetChanged();
    }

    /**
     * The list is kept by reference, so ids the caller adds or removes later change the checkmarks
     * at the next rebind.
     */
    public void setSelectedDatas(ArrayList<String> selectDatas){
        this.selectDatas = selectDatas;
        notifyDataSetChanged();
    }


    private static class ViewHolder {
        ImageView avatar;
        ImageView iv_check;
        TextView nick;
        ImageView pic;
        TextView time;
    }

}
