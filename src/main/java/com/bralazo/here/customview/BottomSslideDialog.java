/*
 * Builds and shows a separate, bottom-anchored dialog that lists the entries of a string array:
 * entry 0 is a title and every later entry becomes a tappable row. create() inflates the layout,
 * makes it as wide as the screen, tags each row with its index and then shows the inner
 * customDialog rather than this dialog. onClick later reads those tags and passes a row's position
 * to the DialogOnitem callback, so create() must run before any click can arrive.
 */
package com.bralazo.here.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralazo.here.R;

@SuppressLint("Override")
public class BottomSslideDialog extends Dialog implements View.OnClickListener {

    private Context context;

    public BottomSslideDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener, String[] content,
            DialogOnitem OnItemClickListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        this.OnItemClickListener = OnItemClickListener;
        this.content = content;

    }

    private DialogOnitem OnItemClickListener;

    private String[] content;

    private Dialog customDialog;

    @Override
    public void create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.bottom_dialog, null);
        // 布局的宽度
        DisplayMetrics dm = new DisplayMetrics();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

        // A new inner Dialog is built on each call, and the field then points only at the newest
        // one.
        customDialog = new Dialog(context, R.style.Dialog);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT); // 高度自定义

        customDialog.setContentView(layout, layoutParams);
        customDialog.setCanceledOnTouchOutside(true);

        // 获取Dialog的window对象，通过它去设置Dialog的位置属性
        Window win = customDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();

        // The 0.85 alpha makes the whole window slightly translucent.
        params.alpha = 0.85f;
        win.setAttributes(params);
        // 设置Dialog在底部
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);

        LinearLayout parentView = (LinearLayout) win.findViewById(R.id.parentView);
        win.findViewById(R.id.cancel_textview).findViewById(100);
        // The cancel view gets no tag, so onClick reads null for it and treats it as the cancel
        // action.
        win.findViewById(R.id.cancel_textview).setOnClickListener(this);
        // Any exception while filling rows is swallowed, for example from a null or empty content
        // array, and the dialog is still shown with whatever rows were added before it.
        try {
            TextView title_textview = (TextView) win.findViewById(R.id.title_textview);
            title_textview.setTextColor(Color.parseColor("#c2c0c0"));
            title_textview.setText(content[0]);
            // An empty title hides both the title text and its divider line.
            if (content[0].equals("")) {
                win.findViewById(R.id.dialog_line).setVisibility(View.GONE);
                title_textview.setVisibility(View.GONE);
            }
            int countcontent = content.length;
            // Rows start at content index 1 and are tagged i - 1, so positions are zero-based over
            // the items after the title. For {"Pick", "A", "B"}, A is tagged 0 and B is tagged 1.
            for (int i = 1; i < countcontent; i++) {
                View dialog_text_item = inflater.inflate(R.layout.dialog_text_item, null);
                TextView dialog_textview = (TextView) dialog_text_item.findViewById(R.id.dialog_textview);
                dialog_textview.setText(content[i]);
                parentView.addView(dialog_text_item);
                // Every row except the last gets the button background, and only the last row has
                // its divider hidden.
                if (i != countcontent - 1) {
                    dialog_textview
                            .setBackgroundResource(R.drawable.alertdialog_okbt_circle_bg_n);
                }
                if (i == countcontent - 1) {
                    dialog_text_item.findViewById(R.id.dialog_line).setVisibility(View.GONE);

                }
                dialog_text_item.setTag(i - 1);
                dialog_text_item.setOnClickListener(this);
            }
        } catch (Exception e) {
        }

        customDialog.show();

    }

    @Override
    public void onClick(View v) {

        // An untagged view maps to the sentinel 100, which is the cancel case.
        int which = (int) (((Integer) (v.getTag()) == null ? 100
                : (Integer) (v.getTag())));

        if (which == 100) { // 取消按钮被点击

            customDialog.dismiss();
        } else {
            // The listener is optional, and the dialog is dismissed whether or not it is set.
            if (OnItemClickListener != null) {
                OnItemClickListener.onItemClickListener((Integer) v.getTag());
            }
            customDialog.dismiss();

        }
    }

}
