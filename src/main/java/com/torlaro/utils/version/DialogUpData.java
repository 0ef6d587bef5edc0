/*
 * Shows an app update prompt filled from a CheckVersion, with a close icon, an update button and a
 * percentage label for download progress. Clicks are forwarded to an OnDialogButtonClickListener.
 * When getForceUpdate() is 1, back and outside touches cannot cancel the dialog, and the close
 * icon reports cancel. The views exist only after onCreate, so setProgress must be called after
 * the dialog has been shown.
 */
package com.torlaro.utils.version;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torlaro.R;

import java.text.DecimalFormat;

public class DialogUpData extends AlertDialog implements BaseFunction, View.OnClickListener {
    private TextView tv_update_info, tv_update,tvProgress;
    private ImageView iv_close;
    private OnDialogButtonClickListener callBack;
    private RelativeLayout rlProgress;
    private CheckVersion version;

    public DialogUpData(@NonNull Context context, CheckVersion version, OnDialogButtonClickListener callback) {
        super(context);
        this.version = version;
        this.callBack = callback;
        // The feature must be requested before setContentView in onCreate, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // An empty BitmapDrawable draws nothing, so the default window background is replaced and
        // only the layout is visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        if (version.getData().getForceUpdate() == 1) {
            setCancelable(false);
        }
    }
    /**
     * No listener is stored, so clicks only change or close the dialog itself.
     */
    public DialogUpData(@NonNull Context context, CheckVersion version) {
        super(context);
        this.version = version;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        if (version.getData().getForceUpdate() == 1) {
            setCancelable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_app_version_update);
        initView();
        addListener();


    }

    @Override
    public void initView() {
        tv_update_info = findViewById(R.id.tv_update_info);
        tv_update_info.setText(version.getData().getUpdateDescription());
        tv_update = findViewById(R.id.tv_update);
        iv_close = findViewById(R.id.iv_close);
        tvProgress = findViewById(R.id.tvProgress);
        rlProgress = findViewById(R.id.rlProgress);
    }

    @Override
    public void addListener() {
        iv_close.setOnClickListener(this);
        tv_update.setOnClickListener(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            return;
        }
        Window window = getWindow();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        // Runs on each focus gain and sets the width to 80% of the screen; for example, a screen
        // 1080 px wide gives 864 px.
        params.width = (int) (dm.widthPixels * 0.8);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
            // Cancel is reported only for forced updates; for optional updates the dialog just
            // closes.
            if (callBack != null && version.getData().getForceUpdate() == 1) {
                callBack.cancel(this, null);
            }
        } else if (id == R.id.tv_update) {
            rlProgress.setVisibility(View.VISIBLE);
            tv_update.setText("下载中。。。");
            // Disabling the button stops repeated taps from calling sure more than once.
            tv_update.setFocusable(false);
            tv_update.setClickable(false);
            if (callBack != null) {
                callBack.sure(this, null);
            }
        }
    }

    /**
     * Turns has/total into whole-percent text by formatting with #.00 and removing the point. For
     * example, 0.456 gives ".46" and then "46"; 0.05 gives "05", whose leading zero is cut to "5";
     * 1.0 gives "100".
     */
    public void setProgress(float total,float has){
        DecimalFormat df = new DecimalFormat("#.00");
        String strnum = df.format(has / total).replace(".","");
        if (strnum.charAt(0) == '0') {
            strnum = strnum.substring(1);
        }
        setProgress(strnum);
    }

    /**
     * tvProgress is assigned in initView, so a call before onCreate throws NullPointerException.
     */
    public void setProgress(String progress){
        tvProgress.setText(progress+"%");
    }
}
