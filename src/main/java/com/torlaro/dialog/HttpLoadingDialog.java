/*
 * Shows one shared full-screen loading dialog with a frame animation. It is created lazily on the
 * first showProgressDialog, shown again if hidden, and torn down by disMissDialog. The dialog and
 * its AnimationDrawable sit in static fields, so show and dismiss calls from anywhere act on the
 * same instance. The context passed at creation is held until disMissDialog clears the field.
 */
package com.torlaro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlaro.R;

public class HttpLoadingDialog {
    private static Dialog m_loadingDialog;
    private static AnimationDrawable animationDrawable;

    /**
     * 得到自定义的progressDialog
     *
     * @param context
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog_view, null);// 得到加载view
        RelativeLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView iv = v.findViewById(R.id.img);
        // The image's background must be an AnimationDrawable, or this cast fails. The animation
        // starts here and is stopped only in disMissDialog.
        animationDrawable = (AnimationDrawable) iv.getBackground();
        animationDrawable.start();
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The root found by id becomes the content at full size. With setCancelable(false),
        // disMissDialog is the only way to close it.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return loadingDialog;
    }

    public static void showProgressDialog(Context mContext) {
        if (m_loadingDialog == null) {
            synchronized (HttpLoadingDialog.class) {
                // The inner re-check under the class lock keeps two callers that both saw null
                // from each building a dialog.
                if (m_loadingDialog == null) {
                    m_loadingDialog = createLoadingDialog(mContext);
                    m_loadingDialog.show();

                }
            }
        }
        // Covers a dialog that exists but was hidden, so repeated calls show it again without
        // building another.
        if (m_loadingDialog != null && !m_loadingDialog.isShowing())
            m_loadingDialog.show();
    }

    public static void disMissDialog() {
        if (m_loadingDialog != null) {
            // Safe to stop here, because m_loadingDialog is only non-null after createLoadingDialog
            // set animationDrawable.
            animationDrawable.stop();
            m_loadingDialog.dismiss();
            m_loadingDialog = null;
        }
    }
}
