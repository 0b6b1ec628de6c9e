/*
 * Shows a caller-supplied view in a separate dialog that is as wide as the screen, anchored to the
 * bottom and uses the mystyle window animation; closeDialog dismisses that dialog and drops it.
 * Tapping outside also cancels it.
 */
package com.bralazo.here.customview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bralazo.here.R;

@SuppressLint("Override")
public class SelectCityDialog extends Dialog {

    private Context context;
    private Dialog customDialog;
    public SelectCityDialog(Context context) {
        super(context, true, (DialogInterface.OnCancelListener) null);
        this.context = context;
    }
    /**
     * Each call builds and shows a new inner dialog, and closeDialog can reach only the most
     * recent one.
     */
    public  void create(View view) {
        // 布局的宽度
        DisplayMetrics dm = new DisplayMetrics();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        customDialog = new Dialog(context, R.style.Dialog);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
        		widthPixels, LinearLayout.LayoutParams.WRAP_CONTENT); // 高度自定义
        customDialog.setContentView(view, layoutParams);
        customDialog.setCanceledOnTouchOutside(true);

        // 获取Dialog的window对象，通过它去设置Dialog的位置属性
        Window win = customDialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();

        // The attributes are written back unchanged here, unlike the list dialog, which sets an
        // alpha.
        win.setAttributes(params);
        // 设置Dialog在底部
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.mystyle);
        customDialog.show();
    }
    /**
     * Clearing the field after dismissing makes repeated calls harmless no-ops.
     */
    public void closeDialog() {
        if (customDialog != null) {
        	customDialog.dismiss();
        	customDialog = null;
        }
    }
    
}
