/*
 * Shows a full-width bottom prompt that offers VIP when listening to a book needs it. One button
 * opens the VIP page and the other only closes the prompt. The constructor casts the host to
 * HReaderPageReaderActivity, so only that activity can open this dialog. The open button reads the
 * book id from that activity before leaving it.
 */
package com.torlaro.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torlaro.R;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.config.QReaderConfig;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.utils.HReaderResUtils;

/**
 * 听书需要 VIP 时的提示，去开通 VIP 或者关掉。type 0 为听书。
 */
public class HReaderTingShuJieSuoVipDialog extends Dialog {
    private HReaderPageReaderActivity mActivity;

    public HReaderTingShuJieSuoVipDialog(@NonNull Activity activity, int type) {
        // The theme style is looked up by name at runtime through HReaderResUtils, not through an
        // R.style constant.
        super(activity, HReaderResUtils.getIdByName(activity.getApplicationContext(), "style", "ReadSettingDialog"));
        mActivity = (HReaderPageReaderActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tingshu_jiesuo_vip);
        // Back and a tap outside the panel both close it, with the same effect as the cancel
        // button.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Full width, content height and BOTTOM gravity make the window sit as a sheet along the
        // lower edge of the screen.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        findViewById(R.id.tingshu_tv_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is written to QReaderConfig before OpenVipActivity starts.
                // mActivity.mBookInfo and its data must already be loaded when the button is
                // pressed.
                QReaderConfig.setBOOKID("" + mActivity.mBookInfo.getData().getId());
                mActivity.startActivity(new Intent(mActivity, OpenVipActivity.class));
                // Dismissing after startActivity leaves the reader activity under the VIP page,
                // without this prompt.
                dismiss();
            }
        });
        findViewById(R.id.tingshu_tv_jiesuo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
