/*
 * Builds the end-of-book screen from the intent extras bookstatus, bookId, bookName and chaptId.
 * It sets the headline from the status and shows the tv_cuigeng button only for status "1". Each
 * book/chapter pair acted on through tv_cuigeng is appended to a string in QReaderConfig, so the
 * button stays disabled when the screen reopens for the same pair. The recommendation list starts
 * empty and is filled by getRecommendData. Tapping a row closes this screen and hands the row's id
 * to getBookDetailInfo.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookRecomBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.ToastUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderBookFinishActivity extends QReaderBaseActivity {

    private RecyclerView recycler_view;
    /**
     * Status code from the intent; "1" and "3" get their own headline, and any other value,
     * including null, falls through to the finished text.
     */
    private String bookStatus;
    private CommonAdapter<BookListDataBean> adapter;
    private List<BookListDataBean> listBeans = new ArrayList<>();
    private String bookId;
    private String bookName;
    private TextView tv_cuigeng;
    private TextView tv_back;
    private TextView tv_ms;
    private TextView tv_name, tv_desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_finish);

        // Gives a white status bar with dark icons; fitsSystemWindows keeps content below the bar.
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(true).init();
        bookStatus = getIntent().getStringExtra("bookstatus");
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        tv_name = findViewById(R.id.tv_name);
        tv_desc = findViewById(R.id.tv_desc);
        tv_cuigeng = findViewById(R.id.tv_cuigeng);
        tv_back = findViewById(R.id.tv_back);
        tv_ms = findViewById(R.id.tv_ms);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ("1".equals(bookStatus)) {
            tv_name.setText("未完待续");
            tv_desc.setText("作者正在努力写书中，明日再来看看");
            // Only status 1 shows tv_cuigeng; the other two branches hide it.
            tv_cuigeng.setVisibility(View.VISIBLE);
        } else if ("3".equals(bookStatus)) {
            tv_name.setText("已停更");
            tv_desc.setText("本书已停更，下一本书也精彩");
            tv_cuigeng.setVisibility(View.GONE);
        } else {
            tv_name.setText("全书完");
            tv_desc.setText("本书已看完，下一本书也精彩");
            tv_cuigeng.setVisibility(View.GONE);
        }
        tv_ms.setText("看过《" + bookName + "》的人都在看");
        //所有已经催更了的 小说，都在这里保存下
        if (QReaderConfig.getCuiGengId().contains("##" + getIntent().getStringExtra("bookId") + "@" + getIntent().getStringExtra("chaptId"))) {
            tv_cuigeng.setClickable(false);
            tv_cuigeng.setFocusable(false);
            tv_cuigeng.setEnabled(false);
            tv_cuigeng.setText("已催更");
        }
        tv_cuigeng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request's response is ignored: the record is saved and the button disabled
                // at once, whatever the server returns. Turning off clickable, focusable and
                // enabled together stops later taps from sending it again.
                addBookCuiGengData();
                QReaderConfig.setCuiGengId(QReaderConfig.getCuiGengId() + "##" + getIntent().getStringExtra("bookId") + "@" + getIntent().getStringExtra("chaptId"));
                tv_cuigeng.setClickable(false);
                tv_cuigeng.setFocusable(false);
                tv_cuigeng.setEnabled(false);
                tv_cuigeng.setText("已催更");
                ToastUtils.show("催更成功,作者正努力写书中");
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity and closes this screen.
                startActivity(new Intent(ReaderBookFinishActivity.this, MainActivity.class));
                finish();
            }
        });
        recycler_view = findViewById(R.id.rv);
        // The adapter starts over the empty listBeans and receives rows once getRecommendData
        // returns.
        recycler_view.setLayoutManager(new LinearLayoutManager(ReaderBookFinishActivity.this));
        adapter = new CommonAdapter<BookListDataBean>(ReaderBookFinishActivity.this, R.layout.item_book_search_resultv2, listBeans) {
            @Override
            protected void convert(ViewHolder holder, BookListDataBean bookListDataBean, int position) {
                // Status 1 and 3 each map to their own tag text and background; every other status
                // uses the green finished style.
                holder.setText(R.id.tv_book_status, bookListDataBean.getStatus() == 1 ? "连载" : bookListDataBean.getStatus() == 3 ? "停更" : "完结");
                holder.setBackgroundRes(R.id.tv_book_status, bookListDataBean.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : bookListDataBean.getStatus() == 3 ? R.drawable.bg_btn_red_radisu_3_tg : R.drawable.bg_btn_green_radisu_3);
                ImageView ivCover = holder.getView(R.id.iv_book_cover);
                GlideUtils.loadRoundImageView5(ReaderBookFinishActivity.this, bookListDataBean.getImage(), ivCover);
                TextView textView = holder.getView(R.id.tv_book_name);
                String name = bookListDataBean.getName();
                try {
                    // Highlights the first occurrence of SearchActivity.wordSearch in the name:
                    // name "ABCD" with search "BC" colours characters 1 up to 3. A null name or
                    // search word throws, and the catch falls back to plain text.
                    if (name.indexOf(SearchActivity.wordSearch) > -1) {
                        SpannableStringBuilder style = new SpannableStringBuilder(name);
                        style.setSpan(new ForegroundColorSpan(Color.parseColor("#01BAFD")), name.indexOf(SearchActivity.wordSearch), name.indexOf(SearchActivity.wordSearch) + SearchActivity.wordSearch.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(style);
                    } else {
                        textView.setText(bookListDataBean.getName());
                    }
                } catch (Exception e) {
                    textView.setText(bookListDataBean.getName());
                }
                holder.setText(R.id.tv_book_desc, bookListDataBean.getInfo());
                FlexboxLayout fl_labels = holder.getView(R.id.fl_book_labels12);
                // Rows are recycled, so views added on an earlier bind are removed before the
                // single author, status and chapter line is added; otherwise labels would pile up.
                if (fl_labels.getChildCount() > 0) {
                    fl_labels.removeAllViews();
                }
                TextView labelsView = new TextView(ReaderBookFinishActivity.this);
                labelsView.setText(bookListDataBean.getAuthor() + " · " + (bookListDataBean.getStatus() == 1 ? "连载中" : bookListDataBean.getStatus() == 3 ? "停更" : "已完结") + " · " + bookListDataBean.getChapterNum() + "章");
                labelsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                labelsView.setTextColor(Color.parseColor("#999999"));
                fl_labels.addView(labelsView);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // finish only schedules this screen to close, so the next call still runs with the
                // clicked row's id.
                finish();
                getBookDetailInfo(adapter.getDatas().get(position).getId() + "");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler_view.setAdapter(adapter);
        getRecommendData();
    }

    //催更
    public void addBookCuiGengData() {
        // Sends bookId as articleId; both callbacks are empty, so neither outcome changes the
        // screen.
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        HttpClient.getNoLoadingDataNoMessage(ReaderBookFinishActivity.this, Constant.addBookrushArticle, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    /**
     * Fetches books recommended for bookId and passes the response's rows to adapter.setDatas; an
     * error leaves the list empty.
     */
    public void getRecommendData() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        HttpClient.getNoLoadingData(ReaderBookFinishActivity.this, Constant.getBookDetailrecommend, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                BookRecomBean bookRecommsBean = JSONUtils.parserObject(s, BookRecomBean.class);
                adapter.setDatas(bookRecommsBean.getRows());
            }

            @Override
            public void onError(String s) {
            }
        });
    }
}
