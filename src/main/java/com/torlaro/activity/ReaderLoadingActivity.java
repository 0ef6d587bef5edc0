/*
 * Decides how a book is opened: requests not flagged "1" in the isbookSelf extra go to the book
 * detail screen, and the rest load a chapter and open the page reader. Online, it fetches book
 * details, reuses or refreshes the chapter list stored in the local database, and then makes sure
 * the current chapter file is on disk. Offline, it rebuilds the same state from the details JSON
 * cached in preferences and the stored chapter rows. downLoadBook is the shared final step: it
 * reads the shelf's saved position, clamps it to the chapter list, and either opens the reader or
 * downloads the chapter first. Every failure path shows the same retry panel.
 */
package com.torlaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlaro.R;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.bean.BookChapListBean;
import com.torlaro.bean.BookChapListDBBean;
import com.torlaro.bean.BookDetailBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookChapListDataBean;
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
import com.torlaro.page.page.PageStyle;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.page.utils.HReaderStylePf;
import com.torlaro.utils.ToastUtils;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ReaderLoadingActivity extends QReaderBaseActivity {

    /**
     * Book details parsed from the server or from the preference cache; passed to the reader as
     * JSON.
     */
    BookDetailBean bookDetailBean;
    /**
     * Chapter list used to pick the chapter to open; must be set before downLoadBook, which
     * returns early while it is null.
     */
    public BookChapListBean bookChapListBean;
    private BookShelfBeanDao bookShelfBeanDao;
    private BookChapListDataBeanDao bookChapListDataBeanDao;
    /**
     * Starts as the intent's isbookSelf extra, and is replaced by the shelf record's beizhu1 when
     * one exists; forwarded to the reader as "booself".
     */
    private String jumpType = "";
    /**
     * Position within the chapter, copied from the shelf record (0 without one) and passed through
     * unchanged to the reader.
     */
    int readeBookChapterNumberIndex = 0;
    private TextView tv_title;
    private RelativeLayout llyt_nowork;
    private LinearLayout llty_bg_color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.readel_loading_actiivty);
        llty_bg_color = findViewById(R.id.llty_bg_color);
        bookShelfBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
        bookChapListDataBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookChapListDataBeanDao();
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).fitsSystemWindows(true).keyboardEnable(true).init();
        // Matches the loading screen background to the reader's night mode or page style, so the
        // switch into the reader shows no colour jump.
        if(HReaderStylePf.getReadNightMode())  {
            llty_bg_color.setBackgroundResource(PageStyle.NIGHT.getReadViewBgColor());
        } else {
            llty_bg_color.setBackgroundResource(HReaderStylePf.getPageStyle().getReadViewBgColor());
        }
        jumpType = getIntent().getStringExtra("isbookSelf");
        tv_title = findViewById(R.id.tv_title);
        llyt_nowork = findViewById(R.id.llyt_nowork);
        // Heading for the failure panel, which stays hidden until a load step fails.
        tv_title.setText("网络异常");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Retry always goes through the online path, whatever the network state was when the
        // screen opened.
        findViewById(R.id.tv_try).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bookId = getIntent().getStringExtra("bookId");
                getBookDetailInfo(bookId);
            }
        });
        // Anything other than "1", including a missing extra, leaves this screen at once for the
        // detail page.
        if(!"1".equals(getIntent().getStringExtra("isbookSelf"))) {
            Intent intent = new Intent(this, BookDetailActivity.class);
            intent.putExtra("book_id", getIntent().getStringExtra("bookId"));
            startActivity(intent);
            finish();
        } else {
            // Offline branch: needs both the details JSON saved by getBookDetailInfo under the
            // book id key and chapter rows saved by getChapterListData; without either, only the
            // failure panel shows.
            if(!isNetSystemUsable(ReaderLoadingActivity.this)) {
                String bookId = getIntent().getStringExtra("bookId");
                if (!TextUtils.isEmpty(QReaderPrefHelper.getString(bookId, ""))) {
                    bookDetailBean = JSONUtils.parserObject(QReaderPrefHelper.getString(bookId, ""), BookDetailBean.class);
                    // Sorting by SortNo restores the server's chapter order, which
                    // getChapterListData records as each row's list position.
                    List<BookChapListDataBean> data = bookChapListDataBeanDao.queryBuilder()
                            .where(BookChapListDataBeanDao.Properties.BookId.eq(bookId))
                            .orderAsc(BookChapListDataBeanDao.Properties.SortNo)
                            .build().list();
                    if (data != null && !data.isEmpty()) {
                        BookChapListDBBean bookChapListDBBean = new BookChapListDBBean();
                        bookChapListDBBean.setRows(data);
                        // Serialising the database rows and parsing them back as BookChapListBean
                        // converts between the two row types; this relies on both sharing JSON
                        // field names.
                        String json = new Gson().toJson(bookChapListDBBean);
                        bookChapListBean = JSONUtils.parserObject(json, BookChapListBean.class);
                        downLoadBook(0, bookId);
                    } else {
                        // 加载失败
                        llyt_nowork.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 加载失败
                    llyt_nowork.setVisibility(View.VISIBLE);
                }
            } else {
                String bookId = getIntent().getStringExtra("bookId");
                getBookDetailInfo(bookId);
            }
        }
    }

    /**
     * Opens the reader at the shelf's saved chapter, downloading that chapter's file first when it
     * is not already cached. Example with 10 chapters and a stored chapter number of 15: the index
     * becomes 14, is clamped to 9, and the reader receives 10.
     */
    public void downLoadBook(int startIndex, String bookId) {
        // 获取当前书籍阅读进度
        BookShelfBean data = bookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(bookId)).build().unique();
        int readeBookChapterNumber;
        if(data != null) {
            // The shelf stores a 1-based chapter number, which becomes a 0-based index here. A
            // stored 5 becomes index 4 and is passed on as 5 again below. A stored 0 or -1 (no
            // position saved yet) gives a negative index, which is reset to 0 next.
            readeBookChapterNumber = data.getReadeBookChapterNumber() - 1;
            readeBookChapterNumberIndex = data.getReadeBookChapterNumberIndex();
            // The shelf record's beizhu1 overrides the jumpType taken from the intent.
            jumpType = data.getBeizhu1();
        } else {
            readeBookChapterNumber = 0;
            readeBookChapterNumberIndex = 0;
        }
        if(readeBookChapterNumber < 0){
            readeBookChapterNumber = 0;
        }
        if(bookChapListBean == null){
            return;
        }
        if(readeBookChapterNumber >= bookChapListBean.getRows().size()){
            readeBookChapterNumber = bookChapListBean.getRows().size() - 1;
        }

        // Chapter files are named book id, separator, title plus modification time, ".nb", so a
        // chapter edited on the server gets a new file name and an old cached copy is not reused.
        String chapterRelativePath = bookId + File.separator + bookChapListBean.getRows().get(readeBookChapterNumber).getTitle() + bookChapListBean.getRows().get(readeBookChapterNumber).getGmtModified() + ".nb";
        // Titles come from the server, so the name is checked to resolve inside both cache roots,
        // along with the chapter list path; a title containing ".." segments that climbs out of
        // either root stops loading here.
        if (!isInCacheDir(Constant.BOOK_CACHE_PATH, chapterRelativePath)
                || !isInCacheDir(Constant.BOOK_CACHE_PATH_NOPAY, chapterRelativePath)
                || !isInCacheDir(Constant.BOOK_CACHE_PATH, bookId + File.separator + "bookChapterlist")) {
            HttpLoadingDialog.disMissDialog();
            // 显示加载失败界面
            ToastUtils.show("加载失败");
            llyt_nowork.setVisibility(View.VISIBLE);
            return;
        }

        // 根据阅读进度计算章节文件路径
        String filePath = Constant.BOOK_CACHE_PATH + bookId + File.separator + bookChapListBean.getRows().get(readeBookChapterNumber).getTitle() + bookChapListBean.getRows().get(readeBookChapterNumber).getGmtModified() + ".nb";
        File file = new File(filePath);
        // The chapter list is written to disk and only its relative path is passed to the reader,
        // rather than the list itself; the chapter number is turned back into a 1-based number.
        if(file.exists()) { // 当前阅读章节文件存在，跳转阅读
            String redPath = bookId + File.separator + "bookChapterlist";
            FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + redPath);
            startActivity(new Intent(ReaderLoadingActivity.this, HReaderPageReaderActivity.class).putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)).putExtra("mBookChapListInfo", redPath).putExtra("readeBookChapterNumber", readeBookChapterNumber + 1).putExtra("booself", jumpType).putExtra("readeBookChapterNumberIndex", readeBookChapterNumberIndex));
            overridePendingTransition(0, 0);
            ReaderLoadingActivity.this.finish();
        } else {
            // 下载当前章节数据
            String chapterFileName = bookId + File.separator + bookChapListBean.getRows().get(readeBookChapterNumber).getTitle() + bookChapListBean.getRows().get(readeBookChapterNumber).getGmtModified() + ".nb";
            Map<String, Object> requestBody = new HashMap<>();
            requestBody.put("chapterId", bookChapListBean.getRows().get(readeBookChapterNumber).getId());
            // The auto-buy preference is sent as stored, defaulting to "0" when never set.
            requestBody.put("autoBuy", QReaderPrefHelper.getString("auto_buy_chapter_content", "0"));

            // 下载当前章节文件
            int finalReadeBookChapterNumber = readeBookChapterNumber;
            HttpClient.postDownLoadCountHttp(ReaderLoadingActivity.this, Constant.getBookchapterinfo, requestBody, new HttpFileCallBack() {
                @Override
                public void onError(String fileContent) {
                    // A non-empty body on the error callback is treated as chapter text and stored
                    // under the no-pay cache root instead of the main one, and the reader still
                    // opens.
                    if(!TextUtils.isEmpty(fileContent)) {
                        FileUtils.writeTxtToFile(fileContent, Constant.BOOK_CACHE_PATH_NOPAY + chapterFileName);
                        String redPath = bookId + File.separator + "bookChapterlist";
                        FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + redPath);
                        startActivity(new Intent(ReaderLoadingActivity.this, HReaderPageReaderActivity.class).putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)).putExtra("mBookChapListInfo", redPath).putExtra("readeBookChapterNumber", finalReadeBookChapterNumber + 1).putExtra("booself", jumpType).putExtra("readeBookChapterNumberIndex", readeBookChapterNumberIndex));
                        ReaderLoadingActivity.this.finish();
                    } else {
                        HttpLoadingDialog.disMissDialog();
                        // 显示加载失败界面
                        ToastUtils.show("加载失败");
                        llyt_nowork.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFileSuccess(String url, String fileName) throws JSONException {
                    // The file name comes from the server response, so it must resolve inside the
                    // main cache root before anything is downloaded to it.
                    if (!isInCacheDir(Constant.BOOK_CACHE_PATH, fileName)) {
                        HttpLoadingDialog.disMissDialog();
                        // 显示加载失败界面
                        ToastUtils.show("加载失败");
                        llyt_nowork.setVisibility(View.VISIBLE);
                        return;
                    }
                    DownLoadFileUtils.downloadFile(ReaderLoadingActivity.this, url, Constant.BOOK_CACHE_PATH, fileName, new DownLoadFileUtils.OnFileDownLoadSuccessListener() {
                        @Override
                        public void onFileDownLoadSuccess() {
                            HttpLoadingDialog.disMissDialog();
                            String redPath = bookId + File.separator + "bookChapterlist";
                            FileUtils.writeTxtToFile(JSONUtils.parserObjectToString(bookChapListBean), Constant.BOOK_CACHE_PATH + redPath);

                            startActivity(new Intent(ReaderLoadingActivity.this, HReaderPageReaderActivity.class).putExtra("bookinfo", JSONUtils.parserObjectToString(bookDetailBean)).putExtra("mBookChapListInfo", redPath).putExtra("readeBookChapterNumber", finalReadeBookChapterNumber + 1).putExtra("booself", jumpType).putExtra("readeBookChapterNumberIndex", readeBookChapterNumberIndex));
                            ReaderLoadingActivity.this.finish();
                        }
                        @Override
                        public void onFileDownLoadFail() {
                            HttpLoadingDialog.disMissDialog();
                            // 显示加载失败界面
                            ToastUtils.show("加载失败");
                            llyt_nowork.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }, chapterFileName);
        }
    }

    /**
     * Fetches the whole chapter list in one page (page 1, page size 9999999), replaces this book's
     * stored rows, then continues with downLoadBook.
     */
    public void getChapterListData(String bookId) {
        // 获取章节数据
        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("articleId", bookId);
        requestBody.put("pageNum", 1);
        requestBody.put("pageSize", 9999999);
        HttpClient.postNoLoadingData(ReaderLoadingActivity.this, Constant.getBookchapterlist, requestBody, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                // The same response is parsed twice: once as the list used for reading, once as
                // database entities for storage.
                bookChapListBean = JSONUtils.parserObject(data, BookChapListBean.class);
                // 章节目录存进数据库，下次（包括离线）直接用
                List<BookChapListDataBean> rows = JSONUtils.parserObject(data, BookChapListDBBean.class).getRows();
                // Each row is tagged with the numeric book id and its list position; a non-numeric
                // book id makes Integer.parseInt throw NumberFormatException.
                for (int i = 0; i < rows.size(); i++) {
                    rows.get(i).setBookId(Integer.parseInt(bookId));
                    rows.get(i).setSortNo(i);
                }
                // Deleting the book's old rows before inserting keeps one copy of each chapter, so
                // the row count compared in getBookDetailInfo stays meaningful.
                bookChapListDataBeanDao.queryBuilder().where(BookChapListDataBeanDao.Properties.BookId.eq(bookId)).buildDelete().executeDeleteWithoutDetachingEntities();
                // One transaction, so all of the rows are stored or none are.
                bookChapListDataBeanDao.insertInTx(rows);
                // 下载当前章节
                downLoadBook(0, bookId);
            }
            @Override
            public void onError(String fileContent) {
                HttpLoadingDialog.disMissDialog();
                // 显示加载失败界面
                ToastUtils.show("加载失败");
                llyt_nowork.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog when the screen leaves the foreground, including the finish
        // after the reader starts.
        HttpLoadingDialog.disMissDialog();
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." segments and follows symbolic
     * links, then checks the target lies under the base. The separator added to the prefix keeps a
     * sibling such as /cache/books2 from matching the base /cache/books. A null path or an
     * IOException from resolution counts as outside.
     */
    private static boolean isInCacheDir(String baseDir, String relativePath) {
        if (relativePath == null) {
            return false;
        }
        try {
            String base = new File(baseDir).getCanonicalPath();
            // Base and relative path are joined by plain string concatenation, as in every path
            // built in this class.
            String target = new File(baseDir + relativePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void getBookDetailInfo(String bookId) {
        HttpLoadingDialog.showProgressDialog(ReaderLoadingActivity.this);

        Map<String, Object> requestBody = new HashMap<>();
        requestBody.put("articleId", bookId);
        HttpClient.getNoLoadingData(ReaderLoadingActivity.this, Constant.getBookDetailInfo, requestBody, new HttpCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    bookDetailBean = JSONUtils.parserObject(data, BookDetailBean.class);
                    // This preference entry is what the offline branch of onCreate reads back.
                    QReaderPrefHelper.setString(bookId, data);
                    Log.e("www", bookDetailBean.getData().getChapterNum() + "");
                    List<BookChapListDataBean> chapterList = bookChapListDataBeanDao.queryBuilder()
                            .where(BookChapListDataBeanDao.Properties.BookId.eq(bookId))
                            .orderAsc(BookChapListDataBeanDao.Properties.SortNo)
                            .build().list();
                    // Stored rows are reused only when their count equals the chapter count in the
                    // details; a new chapter on the server, or no stored rows, triggers a full
                    // list fetch.
                    if (chapterList != null && chapterList.size() == bookDetailBean.getData().getChapterNum()) {
                        BookChapListDBBean bookChapListDBBean = new BookChapListDBBean();
                        bookChapListDBBean.setRows(chapterList);
                        String json = new Gson().toJson(bookChapListDBBean);
                        bookChapListBean = JSONUtils.parserObject(json, BookChapListBean.class);
                        downLoadBook(0, bookId);
                    } else {
                        getChapterListData(bookId);
                    }
                } catch (Exception e) {
                    Log.e("www", e.toString());
                    HttpLoadingDialog.disMissDialog();
                    // 显示加载失败界面
                    ToastUtils.show("加载失败");
                    llyt_nowork.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String fileContent) {
                HttpLoadingDialog.disMissDialog();
                // 显示加载失败界面
                ToastUtils.show("加载失败");
                llyt_nowork.setVisibility(View.VISIBLE);
            }
        });
    }
}
