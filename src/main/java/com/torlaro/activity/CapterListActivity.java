/*
 * Lists a book's chapters and opens the reader at the tapped one, downloading the chapter file
 * first when it is not already cached. onCreate builds the list and requests every chapter in one
 * page; the reply fills bookChapListBean and listBeans and only then wires up the sort toggle. A
 * tap maps the displayed position back to an index into bookChapListBean's rows. downLoadBook then
 * uses the cached .nb file, fetches it, or stores the text of a failed request, writes the chapter
 * list to the cache and starts HReaderPageReaderActivity with a 1-based chapter number.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookChapListBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dialog.HttpLoadingDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.DownLoadFileUtils;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.HttpFileCallBack;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.utils.ActivityManagerUtils;
import com.torlaro.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class CapterListActivity extends QReaderBaseActivity {
    private RecyclerView recycler_view;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_gengduoshuju;
    private TextView tv_book_chapter_count;
    private TextView tv_chapter_sort;
    /**
     * Display copy of the chapters; the sort toggle reverses the adapter's data while
     * bookChapListBean's rows keep server order, which is why taps need index mapping.
     */
    private List<BookChapListBean.RowsDTO> listBeans = new ArrayList<>();
    private CommonAdapter<BookChapListBean.RowsDTO> listDTOCommonAdapter;
    /**
     * Null until the chapter request succeeds; downLoadBook returns early while it is null.
     */
    public BookChapListBean bookChapListBean;
    private String bookId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true).init();
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        tv_gengduoshuju = findViewById(R.id.tv_gengduoshuju);
        tv_book_chapter_count = findViewById(R.id.tv_book_chapter_count);
        tv_chapter_sort = findViewById(R.id.tv_chapter_sort);
        tv_gengduoshuju.setVisibility(View.GONE);
        bookId = getIntent().getStringExtra("book_id");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Falls back to the fixed "目录" heading when no title extra is given or it is empty.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            tv_title.setText(getIntent().getStringExtra("title"));
        } else {
            tv_title.setText("目录");
        }

        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        listDTOCommonAdapter = new CommonAdapter<BookChapListBean.RowsDTO>(this, R.layout.item_category, listBeans) {
            @Override
            protected void convert(ViewHolder holder, BookChapListBean.RowsDTO chapter, int position) {
                holder.setText(R.id.category_tv_chapter, chapter.getTitle());
                // The pay icon shows for any non-zero charge flag and is hidden only for 0.
                holder.setVisible(R.id.iv_pay, chapter.getChargeFlag() == 0 ? false : true);
            }
        };
        listDTOCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The toggle does not reorder bookChapListBean's rows, so while the label reads
                // "升序" the tapped position is used as is; otherwise the display is reversed and
                // the index is mirrored, e.g. with 10 chapters a tap on position 0 opens index 9
                // and position 9 opens index 0.
                if ("升序".equals(tv_chapter_sort.getText().toString().trim())) {
                    downLoadBook(position, bookId);
                } else {
                    downLoadBook(listBeans.size() - 1 - position, bookId);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler_view.setAdapter(listDTOCommonAdapter);
        getChapterListData();
    }


    /**
     * pageSize 9999999 asks for every chapter in a single page, so there is no paging. Each
     * success appends to listBeans, so a second call would list the chapters twice.
     */
    public void getChapterListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        map.put("pageNum", 1);
        map.put("pageSize", 9999999);
        HttpClient.postNoLoadingData(this, Constant.getBookchapterlist, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                bookChapListBean = JSONUtils.parserObject(result, BookChapListBean.class);
                listBeans.addAll(bookChapListBean.getRows());
                listDTOCommonAdapter.setDatas(listBeans);
                tv_book_chapter_count.setText("共" + listBeans.size() + "章");

                // The sort listener is attached only after data has arrived, so tapping the label
                // earlier does nothing here.
                tv_chapter_sort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reverses the adapter's own list in place and hands it back so the view
                        // refreshes, then scrolls to the top so the first item of the new order is
                        // visible.
                        List<BookChapListBean.RowsDTO> reversedItems = listDTOCommonAdapter.getDatas();
                        Collections.reverse(reversedItems);
                        listDTOCommonAdapter.setDatas(reversedItems);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler_view.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        // onItemClick reads this label to choose the index mapping, so it must
                        // flip on every reversal to stay in step with the display order.
                        if ("升序".equals(tv_chapter_sort.getText().toString().trim())) {
                            tv_chapter_sort.setText("降序");
                            tv_chapter_sort.setTextColor(Color.parseColor("#2F3F58"));
                            tv_chapter_sort.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CapterListActivity.this, R.mipmap.ic_chapter_desc_light1), null, null, null);
                        } else {
                            tv_chapter_sort.setText("升序");
                            tv_chapter_sort.setTextColor(Color.parseColor("#2F3F58"));
                            tv_chapter_sort.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(CapterListActivity.this, R.mipmap.ic_chapter_desc_light2), null, null, null);
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                // On failure only a toast is shown; the list stays empty and the sort toggle is
                // never wired up.
                HttpLoadingDialog.disMissDialog();
                ToastUtils.show("加载失败");
            }
        });
    }

    /**
     * finalChartIndex indexes bookChapListBean's rows in server order. The cache name joins
     * bookId, the chapter title and its gmtModified value, e.g. book "7", title "A" and
     * gmtModified "B" give BOOK_CACHE_PATH + "7/AB.nb", so a chapter whose modification value
     * changes gets a new name and is fetched again.
     */
    public void downLoadBook(int finalChartIndex, String bookId) {
        if (bookChapListBean == null) {
            return;
        }
        String chapterFilePath = Constant.BOOK_CACHE_PATH + bookId + File.separator + bookChapListBean.getRows().get(finalChartIndex).getTitle() + bookChapListBean.getRows().get(finalChartIndex).getGmtModified() + ".nb";
        File readBookFile = new File(chapterFilePath);
        // A cached file skips the network and the reader opens straight away.
        if (readBookFile.exists()) {
            ActivityManagerUtils.stopOneActivity();
            // The full chapter list is saved under bookId/bookChapterlist and only that relative
            // path goes into the intent as mBookChapListInfo; each of the three launch paths
            // writes it right before starting the reader.
            String chapterListFile = bookId + File.separator + "bookChapterlist";
            FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + chapterListFile);
            // readeBookChapterNumber is 1-based, hence finalChartIndex + 1, and the position
            // inside the chapter always starts at "0".
            startActivity(new Intent(CapterListActivity.this, HReaderPageReaderActivity.class)
                    .putExtra("bookinfo", getIntent().getStringExtra("bookinfo"))
                    .putExtra("mBookChapListInfo", chapterListFile)
                    .putExtra("booself", "1")
                    .putExtra("readeBookChapterNumber", finalChartIndex + 1)
                    .putExtra("readeBookChapterNumberIndex", "0"));
        } else {
            String chapterFileName = bookId + File.separator + bookChapListBean.getRows().get(finalChartIndex).getTitle() + bookChapListBean.getRows().get(finalChartIndex).getGmtModified() + ".nb";
            Map<String, Object> map = new HashMap<>();
            map.put("chapterId", bookChapListBean.getRows().get(finalChartIndex).getId());
            // The auto-buy choice comes from preferences and is "0" when never stored.
            map.put("autoBuy", QReaderPrefHelper.getString("auto_buy_chapter_content", "0"));
            // chapterFileName goes along as the last argument; on success the returned result and
            // path are handed to DownLoadFileUtils.downloadFile with BOOK_CACHE_PATH, and the
            // reader opens only when that download reports success.
            HttpClient.postDownLoadCountHttp(this, Constant.getBookchapterinfo, map, new HttpFileCallBack() {
                @Override
                public void onFileSuccess(String result, String path) throws JSONException {
                    DownLoadFileUtils.downloadFile(CapterListActivity.this, result, Constant.BOOK_CACHE_PATH, path, new DownLoadFileUtils.OnFileDownLoadSuccessListener() {
                        @Override
                        public void onFileDownLoadSuccess() {
                            HttpLoadingDialog.disMissDialog();
                            ActivityManagerUtils.stopOneActivity();
                            String chapterListFile = bookId + File.separator + "bookChapterlist";
                            FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + chapterListFile);
                            startActivity(new Intent(CapterListActivity.this, HReaderPageReaderActivity.class)
                                    .putExtra("bookinfo", getIntent().getStringExtra("bookinfo"))
                                    .putExtra("mBookChapListInfo", chapterListFile)
                                    .putExtra("readeBookChapterNumber", finalChartIndex + 1)
                                    .putExtra("booself", "1")
                                    .putExtra("readeBookChapterNumberIndex", "0"));
                        }

                        @Override
                        public void onFileDownLoadFail() {
                            HttpLoadingDialog.disMissDialog();
                            ToastUtils.show("加载失败");
                        }
                    });
                }

                @Override
                public void onError(String errorMessage) {
                    // A non-empty error message is written as the chapter's content under
                    // BOOK_CACHE_PATH_NOPAY with the same relative name, and the reader still
                    // opens on it; an empty one ends with the failure toast and no launch.
                    if (!TextUtils.isEmpty(errorMessage)) {
                        FileUtils.writeTxtToFile(errorMessage, Constant.BOOK_CACHE_PATH_NOPAY + chapterFileName);
                        ActivityManagerUtils.stopOneActivity();
                        String chapterListFile = bookId + File.separator + "bookChapterlist";
                        FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + chapterListFile);
                        startActivity(new Intent(CapterListActivity.this, HReaderPageReaderActivity.class)
                                .putExtra("bookinfo", getIntent().getStringExtra("bookinfo"))
                                .putExtra("mBookChapListInfo", chapterListFile)
                                .putExtra("readeBookChapterNumber", finalChartIndex + 1)
                                .putExtra("booself", "1")
                                .putExtra("readeBookChapterNumberIndex", "0"));
                    } else {
                        HttpLoadingDialog.disMissDialog();
                        ToastUtils.show("加载失败");
                    }
                }
            }, chapterFileName);
        }

    }

}
