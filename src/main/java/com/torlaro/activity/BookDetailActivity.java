/*
 * Shows one book's detail screen. onCreate starts three HTTP requests at once, for the book's
 * metadata, a recommendation grid and the full chapter list, and each reply fills its own views.
 * The chapter-list reply drives downLoadBook, which picks a chapter from the shelf progress stored
 * in the local database and makes sure that chapter's file is on disk. Only then does
 * initReadNowListener arm the Read Now button and the try-read gate. Both buttons write the
 * chapter list to a cache file and start the page reader with the serialized detail, that file's
 * relative name and the saved position. Shelf state is shown from the detail reply and switched
 * locally after a successful add.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookChapListBean;
import com.torlaro.bean.BookDetailBean;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.bean.BookRecomBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookChapListDataBeanDao;
import com.torlaro.db.green.BookShelfBeanDao;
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
import com.torlaro.utils.GlideUtils;
import com.torlaro.utils.NoFastClickUtils;
import com.torlaro.utils.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class BookDetailActivity extends QReaderBaseActivity {

    /**
     * Taken from the "book_id" extra. It is the articleId for every request, the key for the shelf
     * database lookups and the first folder level of every cache path built here.
     */
    private String bookId;
    /**
     * Null until the detail request succeeds. It is then serialized into the reader and
     * chapter-catalog intents, and addToBookshelf updates its shelf flag in place.
     */
    BookDetailBean bookDetailBean;
    private TextView tv_name;
    private TextView tv_zuozhe;
    private TextView tv_leixing;
    private TextView tv_book_status;
    private TextView tv_book_number;
    private TextView tv_zhangjie;
    private TextView tv_new_chapter;
    private TextView tv_new_chapter_content;
    private TextView tv_first_chapter;
    private TextView tv_first_chapter_content;
    private TextView tv_read_now;
    private TextView tv_on_bookshelf;
    private ImageView iv_book_cover;
    private int readMoreClickCount = 0;
    private BookShelfBeanDao bookShelfBeanDao;
    private BookChapListDataBeanDao bookChapListDataBeanDao;
    /**
     * The same list instance is handed to recommendAdapter, so getRecommendData refills it in
     * place rather than replacing it.
     */
    List<BookListDataBean> bookBeanList = new ArrayList<>();
    CommonAdapter<BookListDataBean> recommendAdapter;
    RecyclerView recycler_view2;
    /**
     * Saved in-chapter position read from the shelf record in downLoadBook. It is forwarded
     * unchanged to the reader; it stays 0 when the book has no shelf record.
     */
    int readeBookChapterNumberIndex = 0;
    private String jumpType = "1";
    /**
     * Set when the chapter-list request succeeds. downLoadBook returns early while it is null, and
     * both read buttons index into its rows.
     */
    public BookChapListBean bookChapListBean;
    private TextView tv_title;
    private RelativeLayout rl_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        ImmersionBar.with(this)
                .statusBarColor(R.color.view_bg_color)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();
        bookId = getIntent().getStringExtra("book_id");
        // The DAOs are fetched before any request starts because the reply handlers and click
        // listeners query the shelf table.
        bookShelfBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
        bookChapListDataBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao();
        initView();
        // The three requests do not wait on one another, and their replies may arrive in any
        // order. Read Now stays without a listener until the chapter list has arrived and one
        // chapter file is cached.
        initData();
        getRecommendData();
        getChapterListData(bookId);

    }

    private void initView() {

        tv_name = findViewById(R.id.tv_name);
        tv_zuozhe = findViewById(R.id.tv_zuozhe);
        tv_leixing = findViewById(R.id.tv_leixing);
        tv_book_status = findViewById(R.id.tv_book_status);
        tv_book_number = findViewById(R.id.tv_book_number);
        tv_zhangjie = findViewById(R.id.tv_zhangjie);
        tv_new_chapter = findViewById(R.id.tv_new_chapter);
        tv_new_chapter_content = findViewById(R.id.tv_new_chapter_content);
        tv_first_chapter = findViewById(R.id.tv_first_chapter);
        tv_first_chapter_content = findViewById(R.id.tv_first_chapter_content);
        iv_book_cover = findViewById(R.id.iv_book_cover);
        tv_on_bookshelf = findViewById(R.id.tv_on_bookshelf);
        tv_read_now = findViewById(R.id.tv_read_now);
        recycler_view2 = findViewById(R.id.recycler_view2);
        rl_title = findViewById(R.id.rl_title);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("书籍详情");
        rl_title.setBackgroundColor(Color.parseColor("#F5f5f5"));
        findViewById(R.id.llyt_open_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current book id is recorded through QReaderConfig before the VIP screen
                // opens.
                QReaderConfig.setBOOKID(bookId);
                startActivity(new Intent(BookDetailActivity.this, OpenVipActivity.class));
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Recommendations are laid out four per row.
        recycler_view2.setLayoutManager(new GridLayoutManager(this, 4));
        recommendAdapter = new CommonAdapter<BookListDataBean>(BookDetailActivity.this, R.layout.item_book_recommend, bookBeanList) {
            @Override
            protected void convert(ViewHolder holder, BookListDataBean o, int position) {
                holder.setText(R.id.tv_book_name, o.getName());
                holder.setTextColor(R.id.tv_book_name, Color.parseColor("#000002"));
                ImageView view = holder.getView(R.id.iv_book_cover);
                // Status 1 and status 3 each get their own label and background. Any other status
                // value falls through to the third label and the green background.
                holder.setText(R.id.tv_book_status, o.getStatus() == 1 ? "连载" : o.getStatus() == 3 ? "停更" : "完结");
                holder.setBackgroundRes(R.id.tv_book_status, o.getStatus() == 1 ? R.drawable.bg_btn_red_radisu_3 : o.getStatus() == 3 ? R.drawable.bg_btn_red_radisu_3_tg : R.drawable.bg_btn_green_radisu_3);
                GlideUtils.loadRoundImageView5(BookDetailActivity.this, o.getImage(), view);

            }
        };
        recommendAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Repeated taps inside the NoFastClickUtils window are dropped, so one tap opens
                // one screen.
                if (NoFastClickUtils.isFastClick()) {
                    return;
                }
                // Opens another instance of this same screen for the tapped book. The numeric id
                // is turned into the string extra that onCreate reads.
                startActivity(new Intent(BookDetailActivity.this, BookDetailActivity.class).putExtra("book_id", "" + bookBeanList.get(position).getId()));

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recycler_view2.setAdapter(recommendAdapter);
    }


    private void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        HttpClient.getNoLoadingData(BookDetailActivity.this, Constant.getBookDetailInfo, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                bookDetailBean = JSONUtils.parserObject(s, BookDetailBean.class);
                // Views are filled straight from the parsed reply. The book count shows the word
                // count in units of ten thousand, as produced by getBookNumbers.
                tv_name.setText(bookDetailBean.getData().getTitle());
                tv_zuozhe.setText(bookDetailBean.getData().getAuthor());
                tv_leixing.setText(bookDetailBean.getData().getCategoryName());
                tv_book_status.setText(bookDetailBean.getData().getStatus() == 1 ? "连载中" : bookDetailBean.getData().getStatus() == 3 ? "停更" : "已完结");
                tv_book_number.setText(getBookNumbers(bookDetailBean.getData().getWordNum()) + "万");
                GlideUtils.loadRoundImageView5(BookDetailActivity.this, bookDetailBean.getData().getCoverImg(), iv_book_cover);

                // A shelf flag of 1 shows the joined state with a listener that only shows a
                // toast. Any other value arms addToBookshelf, which switches to the same joined
                // state on success.
                if (bookDetailBean.getData().getShelfFlag() == 1) {
                    tv_on_bookshelf.setText("已加入");
                    tv_on_bookshelf.setTextColor(Color.parseColor("#999999"));
                    Drawable drawable = ContextCompat.getDrawable(BookDetailActivity.this, R.mipmap.icon_book_detail_yzsj);
                    tv_on_bookshelf.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    tv_on_bookshelf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("已经在书架了");
                        }
                    });
                } else {
                    tv_on_bookshelf.setText("加入书架");
                    tv_on_bookshelf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addToBookshelf();
                        }
                    });
                }

                // The latest chapter name is cut after its first "章". For example, "第12章 Title"
                // becomes "第12章". A name without that character is wrapped instead, so "12"
                // becomes "第12章".
                String zhangjie = bookDetailBean.getData().getLastChapter().getName();
                if (zhangjie.contains("章")) {
                    zhangjie = zhangjie.split("章")[0] + "章";
                } else {
                    zhangjie = "第" + zhangjie + "章";
                }
                try {
                    SimpleDateFormat simpleDateFormat = null;
                    Date date = null;
                    // android.icu.text.SimpleDateFormat exists only from API 24. On older devices
                    // date stays null and date.getTime() throws. That exception, like any parse
                    // failure, is swallowed by the empty catch, leaving tv_zhangjie with its
                    // layout text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        date = simpleDateFormat.parse(bookDetailBean.getData().getLastChapter().getGmtModified());
                    }
                    long lastChapterTime = date.getTime();
                    long date1 = new Date().getTime();
                    long time = date1;
                    String zjsj = "";
                    // A modification time later than the device clock yields an empty prefix, so
                    // only the chapter label is shown.
                    if (date1 < lastChapterTime) {
                        zjsj = "";
                    } else {
                        if (bookDetailBean.getData().getStatus() == 1) {
                            // Whole days are counted with integer division. For example, a gap of
                            // 3 days 5 hours gives 3 and shows "3天前更新至", while a gap of 8 days
                            // shows "最新". A 40-minute gap gives 0 days and 0 hours and falls
                            // through to the within-one-hour text.
                            if ((time - lastChapterTime) / (1000 * 60 * 60 * 24) > 7) {
                                zjsj = "最新";
                            } else {
                                long l = (time - lastChapterTime) / (1000 * 60 * 60 * 24);
                                if (l > 0) {
                                    zjsj = l + "天前更新至";
                                } else {
                                    long l1 = (time - lastChapterTime) / (1000 * 60 * 60);
                                    if (l1 > 0) {
                                        zjsj = l1 + "小时前更新至";
                                    } else {
                                        zjsj = "1" + "小时内更新至";
                                    }
                                }
                            }
                        } else {
                            // Books that are not in status 1 show the total chapter count instead,
                            // and the chapter label is dropped.
                            zjsj = "共" + bookDetailBean.getData().getChapterNum() + "章";
                            zhangjie = "";
                        }

                    }

                    tv_zhangjie.setText(zjsj + "  " + zhangjie);
                } catch (Exception e) {

                }


                // The latest-chapter preview appears only for status 1; otherwise both of its
                // views are removed from the layout.
                if (bookDetailBean != null && bookDetailBean.getData().getStatus() == 1) {
                    tv_new_chapter.setText(bookDetailBean.getData().getLastChapter().getName());
                    String ht = bookDetailBean.getData().getLastChapter().getContent().replaceAll("\\n\\n", "").replaceAll("　　", "  ");
                    if (ht.startsWith("\n")) {
                        ht = ht.substring(1);
                    }
                    tv_new_chapter_content.setText(ht);
                } else {
                    tv_new_chapter.setVisibility(View.GONE);
                    tv_new_chapter_content.setVisibility(View.GONE);
                }

                tv_first_chapter.setText(bookDetailBean.getData().getFirstChapter().getName());
                String ht1 = bookDetailBean.getData().getFirstChapter().getContent().replaceAll("\\n\\n", "").replaceAll("　　", "  ");
                if (ht1.startsWith("\n")) {
                    ht1 = ht1.substring(1);
                }
                tv_first_chapter_content.setText(ht1);

                findViewById(R.id.tv_try_read_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This stays -1 until initReadNowListener has run, which happens only after the
                        // chapter list has arrived and the first chapter is cached. Until then a
                        // tap is ignored. Unlike Read Now, this path closes the detail screen
                        // after starting the reader.
                        if (readeBookChapterNumber != -1) {
                            BookShelfBean bookShelfBean = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(bookId)).build().unique();
                            if (bookShelfBean != null) {
                                readeBookChapterNumber = bookShelfBean.getReadeBookChapterNumber();
                            }
                            if (readeBookChapterNumber == -1) {
                                readeBookChapterNumber = 0;
                            }
                            // The chapter number is capped at the row count of the chapter list.
                            if (readeBookChapterNumber > bookChapListBean.getRows().size()) {
                                readeBookChapterNumber = bookChapListBean.getRows().size();
                            }
                            if (NoFastClickUtils.isFastClick()) {
                                return;
                            } else {
                                String bookName = bookId + File.separator + "bookChapterlist";
                                // The relative name must resolve inside the cache root, or the tap
                                // does nothing.
                                if (!isInsideFolder(Constant.BOOK_CACHE_PATH, bookName)) {
                                    return;
                                }
                                ActivityManagerUtils.stopOneActivity();
                                FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + bookName);

                                startActivity(new Intent(BookDetailActivity.this, HReaderPageReaderActivity.class).
                                        putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)).
                                        putExtra("mBookChapListInfo", bookName).
                                        putExtra("readeBookChapterNumber", readeBookChapterNumber).
                                        putExtra("booself", jumpType).putExtra("readeBookChapterNumberIndex", readeBookChapterNumberIndex));
                                finish();
                            }
                        }
                    }
                });

                // The catalog button is armed only after the detail reply, because it serializes
                // bookDetailBean into the intent.
                findViewById(R.id.llyt_mulu).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(BookDetailActivity.this, CapterListActivity.class).putExtra("book_id", bookId).
                                putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)));
                    }
                });
            }

            @Override
            public void onError(String s) {

            }

        });
    }





    public void downLoadBook(int chapterIndex, String bookId) {

        // Progress comes from the shelf record with this book id. A book with no record starts at
        // the first chapter and at in-chapter position 0.
        BookShelfBean bookShelfBean = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(bookId)).build().unique();
        int readedNumber = 0;
        if (bookShelfBean != null) {
            // Stored progress is treated as one-based, so 5 selects row 4. A stored 0 or -1 gives
            // a negative row, which is reset below to the first row.
            readedNumber = bookShelfBean.getReadeBookChapterNumber() - 1;
            readeBookChapterNumberIndex = bookShelfBean.getReadeBookChapterNumberIndex();
        } else {
            readedNumber = 0;
            readeBookChapterNumberIndex = 0;
        }
        if (readedNumber < 0) {
            readedNumber = 0;
        }
        // Without a chapter list there is no row to pick, so nothing is cached and Read Now stays
        // unarmed.
        if (bookChapListBean == null) {
            return;
        }
        // The row is capped at the last index. For example, a stored value of 5 on a three-row
        // list gives row 4, which becomes row 2.
        if (readedNumber >= bookChapListBean.getRows().size()) {
            readedNumber = bookChapListBean.getRows().size() - 1;
        }

        // Chapter cache file: <bookId>/<title><gmtModified>.nb
        String path = Constant.BOOK_CACHE_PATH + bookId + File.separator + bookChapListBean.getRows().get(readedNumber).getTitle() + bookChapListBean.getRows().get(readedNumber).getGmtModified() + ".nb";
        String chapterFile = bookId + File.separator + bookChapListBean.getRows().get(readedNumber).getTitle() + bookChapListBean.getRows().get(readedNumber).getGmtModified() + ".nb";
        // The relative chapter path must resolve inside both cache roots, the normal one and the
        // NOPAY one. If it resolves outside either, the load is reported as failed.
        if (!isInsideFolder(Constant.BOOK_CACHE_PATH, chapterFile)
                || !isInsideFolder(Constant.BOOK_CACHE_PATH_NOPAY, chapterFile)) {
            HttpLoadingDialog.disMissDialog();
            ToastUtils.show("加载失败");
            return;
        }
        File file = new File(path);
        // A cached chapter file in the normal root arms reading at once, with no network call.
        if (file.exists()) {
            initReadNowListener(readedNumber);
        } else {
            String localFilePath = bookId + File.separator + bookChapListBean.getRows().get(readedNumber).getTitle() + bookChapListBean.getRows().get(readedNumber).getGmtModified() + ".nb";
            Map<String, Object> map = new HashMap<>();
            map.put("chapterId", bookChapListBean.getRows().get(readedNumber).getId());
            // The auto-buy flag comes from preferences and defaults to "0" when it was never set.
            map.put("autoBuy", QReaderPrefHelper.getString("auto_buy_chapter_content", "0"));
            // A final copy of the chosen row is needed because the anonymous callbacks below
            // capture it.
            final int finalChartIndex = readedNumber;
            HttpClient.postDownLoadCountHttp(this, Constant.getBookchapterinfo, map, new HttpFileCallBack() {
                @Override
                public void onFileSuccess(String dowladPath, String fileName) throws JSONException {
                    // The server supplies the download location and the file name. The file is
                    // stored under the normal cache root, and reading is armed once it has been
                    // saved.
                    DownLoadFileUtils.downloadFile(BookDetailActivity.this, dowladPath, Constant.BOOK_CACHE_PATH, fileName, new DownLoadFileUtils.OnFileDownLoadSuccessListener() {
                        @Override
                        public void onFileDownLoadSuccess() {
                            initReadNowListener(finalChartIndex);
                        }

                        @Override
                        public void onFileDownLoadFail() {
                            HttpLoadingDialog.disMissDialog();
                            ToastUtils.show("加载失败");
                        }
                    });
                }

                @Override
                public void onError(String s) {
                    // A non-empty error body is itself saved as the chapter file under the NOPAY
                    // root, and reading is still armed. Only an empty body counts as a failure.
                    if (!TextUtils.isEmpty(s)) {
                        FileUtils.writeTxtToFile(s, Constant.BOOK_CACHE_PATH_NOPAY + localFilePath);
                        initReadNowListener(finalChartIndex);
                    } else {
                        HttpLoadingDialog.disMissDialog();
                        ToastUtils.show("加载失败");
                    }
                }
            }, localFilePath);
        }
    }

    public void getChapterListData(String bookId) {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        map.put("pageNum", 1);
        // The huge page size asks for the whole chapter list in a single page, so bookChapListBean
        // holds every row.
        map.put("pageSize", 9999999);

        HttpClient.postNoLoadingData(this, Constant.getBookchapterlist, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                bookChapListBean = JSONUtils.parserObject(s, BookChapListBean.class);
                // Fetching the chapter list leads directly into caching the chapter to open.
                downLoadBook(0, bookId);
            }

            @Override
            public void onError(String s) {
                HttpLoadingDialog.disMissDialog();
                ToastUtils.show("加载失败");
            }
        });
    }

    /**
     * Holds -1 until a chapter is ready. After that, each click handler first replaces it with the
     * stored shelf progress when a shelf record exists.
     */
    private int readeBookChapterNumber = -1;

    public void initReadNowListener(int chapterNumber) {
        // The row whose file was just cached becomes the starting chapter. The listener below may
        // override it with the progress from the shelf record.
        this.readeBookChapterNumber = chapterNumber;
        findViewById(R.id.tv_read_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Progress is read again on every tap, so any shelf update made after the screen
                // loaded is picked up.
                BookShelfBean bookShelfBean = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(bookId)).build().unique();
                if (bookShelfBean != null) {
                    readeBookChapterNumber = bookShelfBean.getReadeBookChapterNumber();
                }
                // A stored -1 is treated as the first chapter.
                if (readeBookChapterNumber == -1) {
                    readeBookChapterNumber = 0;
                }
                if (readeBookChapterNumber > bookChapListBean.getRows().size()) {
                    readeBookChapterNumber = bookChapListBean.getRows().size();
                }
                if (NoFastClickUtils.isFastClick()) {
                    return;
                } else {
                    // The chapter list is written to <bookId>/bookChapterlist under the cache
                    // root. The reader receives only this relative name, so the file is written
                    // before startActivity.
                    String bookName = bookId + File.separator + "bookChapterlist";
                    if (!isInsideFolder(Constant.BOOK_CACHE_PATH, bookName)) {
                        return;
                    }
                    ActivityManagerUtils.stopOneActivity();
                    FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + bookName);
                    // Unlike the try-read path, this screen stays open behind the reader.
                    startActivity(new Intent(BookDetailActivity.this, HReaderPageReaderActivity.class).
                            putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)).
                            putExtra("mBookChapListInfo", bookName).
                            putExtra("readeBookChapterNumber", readeBookChapterNumber).
                            putExtra("booself", jumpType).putExtra("readeBookChapterNumberIndex", readeBookChapterNumberIndex));
                }
            }
        });
    }


    /**
     * Both paths are canonicalized, so ".." segments and symbolic links are resolved before the
     * comparison. The relative part is appended to base as a plain string.
     */
    private static boolean isInsideFolder(String base, String relative) {
        try {
            File baseDir = new File(base).getCanonicalFile();
            File target = new File(base + relative).getCanonicalFile();
            // The target must lie strictly below the base folder, which is why the separator is
            // appended. For example, "../x" resolves beside the base and gives false, and a target
            // equal to the base also gives false.
            return target.getPath().startsWith(baseDir.getPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized counts as outside the folder.
            return false;
        }
    }

    /**
     * Converts a word count into units of ten thousand with exactly two decimals. For example,
     * 123456 gives 12.3456, which formats as "12.35", and 0 gives "0.00".
     */
    public String getBookNumbers(int wordNum) {
        double bookNums = (double) wordNum / 10000;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // HALF_UP makes an exact half round away from zero, so 12.345 formats as "12.35"
            // rather than the half-even "12.34".
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        return decimalFormat.format(bookNums);
    }

    public void getRecommendData() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", bookId);
        HttpClient.getNoLoadingData(this, Constant.getBookDetailrecommend, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                BookRecomBean bookBean = JSONUtils.parserObject(s, BookRecomBean.class);
                // The shared list is cleared and refilled in place so the adapter keeps the same
                // instance, and setDatas then refreshes the grid.
                bookBeanList.clear();
                bookBeanList.addAll(bookBean.getRows());
                recommendAdapter.setDatas(bookBeanList);
            }

            @Override
            public void onError(String s) {

            }
        });
    }

    private void addToBookshelf() {
        Map<String, Object> map = new HashMap<>();
        // This reads bookDetailBean, so it is only reachable through the listener set after the
        // detail reply has arrived.
        map.put("articleId", bookDetailBean.getData().getId());
        HttpClient.postNoLoadingData(this, Constant.bookshelfDataadd, map, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    ToastUtils.show("加入书架成功");
                    tv_on_bookshelf.setText("已加入");
                    tv_on_bookshelf.setTextColor(Color.parseColor("#999999"));
                    // The local flag is updated so that later serializations of bookDetailBean,
                    // such as the reader and catalog intents, carry the joined state.
                    bookDetailBean.getData().setShelfFlag(1);
                    Drawable drawable = ContextCompat.getDrawable(BookDetailActivity.this, R.mipmap.icon_book_detail_yzsj);
                    tv_on_bookshelf.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    tv_on_bookshelf.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.show("已经在书架了");
                        }
                    });
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(String s) {

            }
        });
    }


}
