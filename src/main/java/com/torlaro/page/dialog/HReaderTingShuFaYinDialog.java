/*
 * Bottom-sheet dialog for choosing one of five voices. Opening it parses the stored voice code as
 * the selected row index. Tapping a row saves the position as the new code, asks the reader
 * activity to apply voice parameters, then dismisses. onCreate sets the content before setUpWindow
 * and initViews, and the constructor requires the reader activity because it casts to it.
 */
package com.torlaro.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.config.QReaderConfig;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.utils.HReaderResUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Arrays;
import java.util.List;

/**
 * 发音人选择：五种发音人，顺序与听书面板 setBookData 的编码 "0"~"4" 一致，选中的编码存到
 * QReaderConfig.setTingshuFaYin，再让阅读页 setVoiceParams 生效。
 */
public class HReaderTingShuFaYinDialog extends Dialog {
    private HReaderPageReaderActivity mActivity;
    private List<String> list;
    private RecyclerView rv;
    private CommonAdapter<String> adapter;
    /**
     * The row index equals the stored code; position 0 is "标准女声".
     */
    private int selectedIndex = 0;

    public HReaderTingShuFaYinDialog(@NonNull Activity activity) {
        // The theme is looked up by name at runtime rather than through an R.style constant.
        super(activity, HReaderResUtils.getIdByName(activity.getApplicationContext(), "style", "ReadSettingDialog"));
        mActivity = (HReaderPageReaderActivity) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tingshu_list);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        setUpWindow();
        initViews();
    }

    private void setUpWindow() {
        Window window = this.getWindow();
        // Hides the status bar while this dialog is showing, for both the activity and the dialog
        // window.
        ImmersionBar.with(mActivity, this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Makes the window full width and content height, pinned to the bottom edge.
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tingshu_tv_list_title)).setText("选择发音人");
        findViewById(R.id.tingshu_tv_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips dismiss when the activity is finishing or the dialog is no longer showing.
                if (!mActivity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        // The order is the code mapping: index i is saved as "i". Reordering or inserting entries
        // therefore changes which voice an already saved code selects.
        list = Arrays.asList("标准女声", "标准男声", "特别男生", "情感男生", "情感儿童声");
        // The stored code is parsed straight into a row index; for example, "3" selects "情感男生".
        selectedIndex = Integer.parseInt(QReaderConfig.getTingshuFaYin());
        rv = findViewById(R.id.tingshu_rv_list);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CommonAdapter<String>(mActivity, R.layout.item_fayin_setting, list) {
            @Override
            protected void convert(ViewHolder holder, String o, int position) {
                // The selected row shows the iv_close marker with red text; every other row is
                // grey.
                holder.setText(R.id.tv_text, o).setVisible(R.id.iv_close, selectedIndex == position).setTextColor(R.id.tv_text, Color.parseColor(selectedIndex == position ? "#FF2742" : "#97A4B0"));
            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectedIndex = position;
                adapter.notifyDataSetChanged();
                // setVoiceParams takes no argument, so the new choice reaches it only through the
                // saved config. Keep the save before that call.
                QReaderConfig.setTingshuFaYin("" + position);
                mActivity.setVoiceParams();
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed, so they do nothing here.
                return false;
            }
        });
    }
}
