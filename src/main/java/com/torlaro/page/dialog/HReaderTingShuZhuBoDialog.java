/*
 * Shows six playback rates in a full-width dialog pinned to the bottom of the screen, and keeps
 * the highlighted row in step with the string that QReaderConfig.getTingshuYUsU returns. onCreate
 * sets the content view first and then runs setUpWindow, initViews, initData and initListener in
 * that order. initViews does the real work: it fills the labels, turns the stored string into a
 * row index, and binds an adapter that draws from that index. A tap changes selectedIndex, redraws
 * the rows, writes the paired value, asks the host activity to reapply voice settings, and closes
 * the dialog.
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

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with six speed choices. Picking a row stores a matching value through
 * QReaderConfig.setTingshuYUsU, calls setVoiceParams on the reader activity, and closes the
 * dialog.
 */
public class HReaderTingShuZhuBoDialog extends Dialog {
    /**
     * Set by casting in the constructor, so the dialog can only be built from a
     * HReaderPageReaderActivity; any other activity throws ClassCastException there.
     */
    private HReaderPageReaderActivity mActivity;
    /**
     * Row labels in display order; each index is tied to one stored value by the two mappings in
     * initViews.
     */
    List<String> list=new ArrayList<>();
    private RecyclerView rv;
    private CommonAdapter<String> adapter;
    /**
     * Index of the highlighted row; the adapter compares it with each row's position when drawing.
     */
    private int selectedIndex=0;
    public HReaderTingShuZhuBoDialog(@NonNull Activity activity) {
        // The theme id is looked up by resource name at runtime rather than taken from a
        // compile-time R constant.
        super(activity, HReaderResUtils.getIdByName(activity.getApplicationContext(),"style","ReadSettingDialog"));
        mActivity = (HReaderPageReaderActivity) activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hreader_dialog_page_read_yusu);
        setCancelable(true);    //可取消
        setCanceledOnTouchOutside(true); //点击外部可dismiss
        //设置弹窗进入和退出动画
        getWindow().setWindowAnimations(R.style.DialogAnimations);
        // This runs after setContentView, which is what lets findViewById in initViews find the
        // layout's views.
        setUpWindow();
        initViews();
        initData();
        initListener();
    }
    private void setUpWindow() {
        Window window = this.getWindow();
        // Hides the status bar while the dialog shows; ImmersionBar is given both the activity and
        // this dialog.
        ImmersionBar.with(mActivity,this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Full width, height from content, and bottom gravity together make the dialog a sheet
        // along the lower edge.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void initViews() {
        rv=findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));

        findViewById(R.id.view_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only while the host activity is still alive and the dialog is actually
                // on screen.
                if (!mActivity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        // Row order must match both the selectedIndex mapping below and the switch in the click
        // handler. Positions 0..5 pair with stored values "3", "5", "7", "10", "12", "15".
        list.add("0.5");
        list.add("1.0");
        list.add("1.5");
        list.add("2.0");
        list.add("2.5");
        list.add("3.0");

        // Comparing against the literal also covers a null stored value. Any unmatched value
        // leaves selectedIndex at 0, so "0.5" is highlighted.
        if ("3".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=0;
        }else if ("5".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=1;
        }else if ("7".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=2;
        }else if ("10".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=3;
        }else if ("12".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=4;
        } else if ("15".equals(QReaderConfig.getTingshuYUsU())){
            selectedIndex=5;
        }
        // Binds each label to an item_fayin_setting row; every row redraws from selectedIndex, so
        // changing that field and notifying updates the highlight.
        adapter = new CommonAdapter<String>(mActivity, R.layout.item_fayin_setting,list) {
            @Override
            protected void convert(ViewHolder holder, String o, int position) {
                // Example: with selectedIndex 2, the "1.5" row shows iv_close and red text, and
                // the other five rows get grey text with the marker hidden.
                holder.setText(R.id.tv_text,o).setVisible(R.id.iv_close,selectedIndex==position).setTextColor(R.id.tv_text, Color.parseColor(selectedIndex==position?"#FF2742":"#97A4B0"));

            }
        };
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                selectedIndex=position;
                // A full redraw is needed because both the old and the new highlighted rows
                // change.
                adapter.notifyDataSetChanged();
                // Example: tapping "2.0" at position 3 stores "10", and reopening the dialog then
                // maps "10" back to index 3.
                switch (selectedIndex){
                    case 0:
                        QReaderConfig.setTingshuYUsU("3");
                        // setVoiceParams is called only after the new value has been stored.
                        mActivity.setVoiceParams();
                        break;
                    case 1:
                        QReaderConfig.setTingshuYUsU("5");
                        mActivity.setVoiceParams();
                        break;
                    case 2:
                        QReaderConfig.setTingshuYUsU("7");
                        mActivity.setVoiceParams();
                        break;
                    case 3:
                        QReaderConfig.setTingshuYUsU("10");
                        mActivity.setVoiceParams();
                        break;
                    case 4:
                        QReaderConfig.setTingshuYUsU("12");
                        mActivity.setVoiceParams();
                        break;
                    case 5:
                        QReaderConfig.setTingshuYUsU("15");
                        mActivity.setVoiceParams();
                        break;
                }
                // Runs after every tap, so one choice always closes the dialog.
                dismiss();
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    private void initData() {

    }




    private void initListener() {
    }

}
