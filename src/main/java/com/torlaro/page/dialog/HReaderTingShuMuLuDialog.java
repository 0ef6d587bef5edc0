/*
 * Lists a book's chapters for listening in a bottom panel three fifths of the screen high. The
 * current chapter is highlighted and charged chapters show a pay icon. The current chapter index
 * is read once from the activity's page loader when the views are built. That one value drives the
 * highlight, the first scroll position and the direction flag passed when a chapter is chosen. A
 * tap resets the activity's voice page to 0, skips to the chapter, and starts reading only when
 * voiceState is 0. It then closes the panel.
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
import com.torlaro.bean.BookChapListBean;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.utils.HReaderResUtils;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;

import java.util.List;

/**
 * 听书的目录：当前章节标红，点一章就跳过去从头读。
 */
public class HReaderTingShuMuLuDialog extends Dialog {
    private HReaderPageReaderActivity mActivity;
    /**
     * Adapter positions in this list are passed to the activity as chapter positions. They are
     * also compared with getChapterPos, so the list must be in chapter order.
     */
    private List<BookChapListBean.RowsDTO> mRows;
    private RecyclerView rv;
    private CommonAdapter<BookChapListBean.RowsDTO> adapter;

    public HReaderTingShuMuLuDialog(@NonNull Activity activity, List<BookChapListBean.RowsDTO> rows) {
        super(activity, HReaderResUtils.getIdByName(activity.getApplicationContext(), "style", "ReadSettingDialog"));
        mActivity = (HReaderPageReaderActivity) activity;
        mRows = rows;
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
        // ImmersionBar is bound to both the host activity and this dialog, so the status bar stays
        // hidden while the panel is up.
        ImmersionBar.with(mActivity, this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 章节多，固定占屏幕的五分之三
        wlp.height = mActivity.getResources().getDisplayMetrics().heightPixels * 3 / 5;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tingshu_tv_list_title)).setText("目录");
        findViewById(R.id.tingshu_tv_list_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This avoids dismissing a dialog whose host is already finishing or which is no
                // longer on screen.
                if (!mActivity.isFinishing() && isShowing()) {
                    dismiss();
                }
            }
        });
        // This is a final snapshot that the anonymous adapter and listener can capture. It does
        // not follow chapter changes made while the panel is open.
        final int curChapter = mActivity.mPageLoader.getChapterPos();
        rv = findViewById(R.id.tingshu_rv_list);
        rv.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new CommonAdapter<BookChapListBean.RowsDTO>(mActivity, R.layout.item_category, mRows) {
            @Override
            protected void convert(ViewHolder holder, BookChapListBean.RowsDTO row, int position) {
                holder.setText(R.id.category_tv_chapter, row.getTitle());
                // Only the row whose position equals the snapshot index gets the highlight colour;
                // every other row uses the dark text colour.
                holder.setTextColor(R.id.category_tv_chapter, Color.parseColor(position == curChapter ? "#FF2742" : "#333333"));
                // Any nonzero chargeFlag shows the pay icon, and 0 hides it.
                holder.setVisible(R.id.iv_pay, row.getChargeFlag() != 0);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Resetting the voice page first makes listening resume at the start of the chosen
                // chapter.
                mActivity.voicePagePos = 0;
                // The flag is "0" for a chapter before the current one and "1" for the same or a
                // later one. With current chapter 5, tapping 3 passes "0" and tapping 5 or 8
                // passes "1".
                mActivity.skipToChapter(position, position < curChapter ? "0" : "1");
                // 没在读时，跳过去就开始读
                if (mActivity.voiceState == 0) {
                    mActivity.setVoiceData();
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        rv.setAdapter(adapter);
        // This brings the current chapter into view when the list first appears.
        rv.scrollToPosition(curChapter);
    }
}
