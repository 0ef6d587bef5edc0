/*
 * Runs the reading screen. onCreate parses the book from the intent and the chapter list from the
 * cache, clamps the start position, creates a NetPageLoader, wires its callbacks and then asks it
 * to load. When the loader needs chapters, requestChapter fetches each one, and chapterCached or
 * chapterLoadFail then reopens or fails the chapter being shown. Progress goes into the local
 * shelf row on every page change and is posted to the server on pause. Text-to-speech reads one
 * page per utterance. voiceState, voicePagePos, isVoiceWaitChapter and mUtteranceId coordinate
 * speech with chapter jumps and with the loader's page-count callback.
 */
package com.torlaro.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.torlaro.MyService;
import com.torlaro.R;
import com.torlaro.activity.BaocuoActivity;
import com.torlaro.activity.OpenVipActivity;
import com.torlaro.activity.ReaderBookFinishActivity;
import com.torlaro.activity.RechargeShuDouActivity;
import com.torlaro.application.QReaderApplication;
import com.torlaro.base.CommonAdapter;
import com.torlaro.base.MultiItemTypeAdapter;
import com.torlaro.base.QReaderBaseActivity;
import com.torlaro.base.base.ViewHolder;
import com.torlaro.bean.BookChapListBean;
import com.torlaro.bean.BookDetailBean;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.dialog.CommonDialog;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.DownLoadFileUtils;
import com.torlaro.httputils.HttpCallBack;
import com.torlaro.httputils.HttpClient;
import com.torlaro.httputils.HttpFileCallBack;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.bean.TxtChapter;
import com.torlaro.page.dialog.HReaderTingShuDialog;
import com.torlaro.page.page.NetPageLoader;
import com.torlaro.page.page.PageLoader;
import com.torlaro.page.page.PageStyle;
import com.torlaro.page.page.PageView;
import com.torlaro.page.settingpage.dialogview.ReadSetting1DialogView;
import com.torlaro.page.settingpage.dialogview.ReadSetting2DialogView;
import com.torlaro.page.utils.BrightnessUtils;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.page.utils.HReaderStylePf;
import com.torlaro.utils.ToastUtils;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 阅读页：翻页阅读、目录、阅读设置、夜间/护眼、付费章节、听书。
 * 由 BookDetailActivity、CapterListActivity、ReaderLoadingActivity 打开，章节目录从
 * Constant.BOOK_CACHE_PATH + mBookChapListInfo 读取，要打开的那一章它们已经缓存好了。
 */
public class HReaderPageReaderActivity extends QReaderBaseActivity {

    public DrawerLayout mDlSlide;
    public BookChapListBean mBookChapListInfo;
    public BookDetailBean mBookInfo;
    public PageLoader mPageLoader;
    // 听书状态：0 没有在读，1 正在读
    public int voiceState;
    // 正在读本章的第几页
    public int voicePagePos;

    private String mBookId;
    private PageView mPvPage;
    private View mViewProtectEyes;
    private LinearLayout mLlTopMenu;
    private FrameLayout mFlBottomMenu;
    private ImageView mIvBack;
    private TextView mTvBookName;
    private ImageView mIvListenBook;
    private ImageView mIvAddBookshelf;
    private TextView mTvNightMode;
    private TextView mTvBaocuo;
    private LinearLayout mLlCategory;
    private TextView mTvCategoryTitle;
    private RecyclerView mRvCategory;
    private CommonAdapter<BookChapListBean.RowsDTO> mCategoryAdapter;
    private int mCategoryFontColor;
    private ReadSetting1DialogView mReadSetting1;
    private ReadSetting2DialogView mReadSetting2;
    private RectProgress mSbChapterProgress;
    private BookShelfBeanDao mBookShelfBeanDao;
    // 正在下载的章节
    private Set<String> mLoadingChapterIds = new HashSet<>();
    // 已经弹过付费提示的章节
    private int mPayShowChapter = -1;

    private HReaderTingShuDialog mTingShuDialog;
    private TextToSpeech mTts;
    private boolean isTtsReady;
    // 要读的章节还没加载好，加载好后接着读
    private boolean isVoiceWaitChapter;
    /**
     * Has the form "<chapterPos>_<pagePos>", for example "4_2". onPageSpoken ignores completions
     * that don't match it, so an utterance that was stopped or replaced never advances the
     * reading.
     */
    private String mUtteranceId;
    /**
     * Sleep timer of the listening panel. It is cancelled when replaced and in onDestroy.
     */
    private CountDownTimer mDingShiTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_reader);
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();

        // If the "bookinfo" extra is missing or can't be parsed, the lines below fail, because
        // they read getData() right away.
        mBookInfo = JSONUtils.parserObject(getIntent().getStringExtra("bookinfo"), BookDetailBean.class);
        mBookId = "" + mBookInfo.getData().getId();
        // The extra holds a file name relative to BOOK_CACHE_PATH. The caller must have written
        // the chapter list there before starting this screen.
        mBookChapListInfo = JSONUtils.parserObject(FileUtils.readFile(Constant.BOOK_CACHE_PATH + getIntent().getStringExtra("mBookChapListInfo")), BookChapListBean.class);
        mBookShelfBeanDao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();

        // readeBookChapterNumber 从 1 开始；BookDetailActivity 对不在书架上的书传 0，也是第一章
        int chapterPos = getIntent().getIntExtra("readeBookChapterNumber", 1) - 1;
        // Clamps into [0, size-1]. An extra of 250 with 200 rows gives 199, and an extra of 0
        // gives -1, which the next check turns into 0. An empty list also ends at 0.
        if (chapterPos >= mBookChapListInfo.getRows().size()) {
            chapterPos = mBookChapListInfo.getRows().size() - 1;
        }
        if (chapterPos < 0) {
            chapterPos = 0;
        }
        // 章内页码：BookDetailActivity、ReaderLoadingActivity 传 int，CapterListActivity 传字符串 "0"
        Object pageIndex = getIntent().getExtras().get("readeBookChapterNumberIndex");
        // Going through toString accepts both an Integer and the string "0". A missing extra means
        // page 0.
        int pagePos = pageIndex == null ? 0 : Integer.parseInt(pageIndex.toString());

        // The views must exist before the loader is built on mPvPage. initMenu comes after the
        // loader because the setting panels take mPageLoader.
        initView();
        mPageLoader = new NetPageLoader(mPvPage, mBookChapListInfo);
        mPageLoader.setBookId(mBookId);
        mPageLoader.setOnPageChangeListener(new PageLoader.OnPageChangeListener() {
            @Override
            public void onChapterChange(int pos) {
                // Redraws the table of contents so the highlight moves to the new chapter.
                mCategoryAdapter.notifyDataSetChanged();
                if (mTingShuDialog != null && mTingShuDialog.isShowing()) {
                    mTingShuDialog.setBookData();
                }
            }

            @Override
            public void requestChapters(List<TxtChapter> requestChapters) {
                for (TxtChapter chapter : requestChapters) {
                    // Prefetched chapters are only requested, never bought. A paid chapter falls
                    // back to its pay info through onError.
                    requestChapter(chapter, false);
                }
            }

            @Override
            public void onCategoryFinish(List<TxtChapter> chapters) {
                mCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageCountChange(int count) {
                updateChapterProgress();
                // Page counts reported while a chapter is still loading or has failed don't
                // trigger the pay prompt or speech.
                if (mPageLoader.getPageStatus() != PageLoader.STATUS_FINISH) {
                    return;
                }
                // 付费章节打开时提示一次
                if (mPageLoader.getPayInfo() != null && mPayShowChapter != mPageLoader.getChapterPos()) {
                    mPayShowChapter = mPageLoader.getChapterPos();
                    showPayDialog();
                }
                // The voiceState check means a pause between the chapter jump and the end of
                // loading cancels the resume.
                if (isVoiceWaitChapter && voiceState != 0) {
                    isVoiceWaitChapter = false;
                    speakPage();
                }
            }

            @Override
            public void onPageChange(int pos) {
                // Writes the local shelf row on every page turn. Books not on the shelf are
                // skipped inside saveRecord.
                saveRecord();
            }
        });
        mPvPage.setTouchListener(new PageView.TouchListener() {
            @Override
            public boolean onTouch() {
                // While the menus are visible, a touch only closes them and reports false.
                // Otherwise it reports true.
                if (mLlTopMenu.getVisibility() == View.VISIBLE) {
                    hideReadMenu();
                    return false;
                }
                return true;
            }

            @Override
            public void center() {
                // 付费章节试读的最后一页，点中间是解锁
                if (mPageLoader.getPayInfo() != null && mPageLoader.getPagePos() == mPageLoader.getPageCount() - 1) {
                    showPayDialog();
                } else {
                    showReadMenu();
                }
            }

            @Override
            public void noPrePage() {
                ToastUtils.show("已经是第一页了");
            }

            @Override
            public void noNextPage() {
                // A reader who reaches the end of the last page of a fully loaded chapter goes to
                // the finish screen. While the chapter is still loading, nothing happens.
                if (mPageLoader.getPageStatus() == PageLoader.STATUS_FINISH) {
                    startActivity(new Intent(HReaderPageReaderActivity.this, ReaderBookFinishActivity.class)
                            .putExtra("bookstatus", "" + mBookInfo.getData().getStatus())
                            .putExtra("bookId", mBookId)
                            .putExtra("bookName", mBookInfo.getData().getTitle())
                            .putExtra("chaptId", getCurChapter().chapterId));
                }
            }
        });
        initMenu();
        // The start position has to be set before refreshChapterList so that the first chapter
        // opened is the requested one.
        mPageLoader.setStartPos(chapterPos, pagePos);
        mPageLoader.refreshChapterList();
    }

    private void initView() {
        mDlSlide = findViewById(R.id.reader_dl_slide);
        mPvPage = findViewById(R.id.reader_pv_page);
        mViewProtectEyes = findViewById(R.id.reader_view_protect_eyes);
        mLlTopMenu = findViewById(R.id.reader_ll_top_menu);
        mFlBottomMenu = findViewById(R.id.reader_fl_bottom_menu);
        mIvBack = findViewById(R.id.reader_iv_back);
        mTvBookName = findViewById(R.id.reader_tv_book_name);
        mIvListenBook = findViewById(R.id.reader_iv_listen_book);
        mIvAddBookshelf = findViewById(R.id.reader_iv_add_bookshelf);
        mTvNightMode = findViewById(R.id.reader_tv_night_mode);
        mTvBaocuo = findViewById(R.id.reader_tv_baocuo);
        mLlCategory = findViewById(R.id.reader_ll_category);
        mTvCategoryTitle = findViewById(R.id.reader_tv_category_title);
        mRvCategory = findViewById(R.id.reader_rv_category);

        mTvBookName.setText(mBookInfo.getData().getTitle());
        // The add-to-shelf button is shown only while shelfFlag isn't 1, and addToBookshelf hides
        // it after a successful add.
        mIvAddBookshelf.setVisibility(mBookInfo.getData().getShelfFlag() == 1 ? View.GONE : View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvListenBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listenBook();
            }
        });
        mIvAddBookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToBookshelf();
            }
        });
        mTvNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the mode read from HReaderStylePf. The loader gets the new mode first,
                // then the menus recolor with the saved day style as their base.
                boolean isNight = !HReaderStylePf.getReadNightMode();
                mPageLoader.setNightMode(isNight);
                applyReaderStyle(HReaderStylePf.getPageStyle(), isNight);
            }
        });
        mTvBaocuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HReaderPageReaderActivity.this, BaocuoActivity.class)
                        .putExtra("bookId", mBookId)
                        .putExtra("mChapId", getCurChapter().chapterId));
            }
        });

        // 目录只从菜单打开，不跟翻页的滑动抢手势
        mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDlSlide.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so a swipe can close it, and locked again in onDrawerClosed.
                mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                ((LinearLayoutManager) mRvCategory.getLayoutManager()).scrollToPositionWithOffset(mPageLoader.getChapterPos(), 0);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDlSlide.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });
        mRvCategory.setLayoutManager(new LinearLayoutManager(this));
        mCategoryAdapter = new CommonAdapter<BookChapListBean.RowsDTO>(this, R.layout.item_category, mBookChapListInfo.getRows()) {
            @Override
            protected void convert(ViewHolder holder, BookChapListBean.RowsDTO row, int position) {
                holder.setText(R.id.category_tv_chapter, row.getTitle());
                // The current chapter gets a fixed highlight color, and all other rows use
                // mCategoryFontColor, which applyReaderStyle sets.
                holder.setTextColor(R.id.category_tv_chapter, position == mPageLoader.getChapterPos() ? 0xFFFF2742 : mCategoryFontColor);
                // The pay icon shows for any chargeFlag other than 0.
                holder.setVisible(R.id.iv_pay, row.getChargeFlag() != 0);
            }
        };
        mCategoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                mDlSlide.closeDrawers();
                hideReadMenu();
                // The direction only picks the wording of skipToChapter's out-of-range toast: "0"
                // when jumping back, "1" otherwise.
                skipToChapter(position, position < mPageLoader.getChapterPos() ? "0" : "1");
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRvCategory.setAdapter(mCategoryAdapter);
    }

    /**
     * 底部菜单：先显示设置面板 1，点其中的“设置”换成面板 2
     */
    private void initMenu() {
        mReadSetting1 = new ReadSetting1DialogView(this, this, mPageLoader);
        mReadSetting2 = new ReadSetting2DialogView(this, this, mPageLoader);
        mFlBottomMenu.addView(mReadSetting1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mFlBottomMenu.addView(mReadSetting2, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Panel 2 starts hidden, and showReadMenu switches back to panel 1 every time the menu
        // opens.
        mReadSetting2.setVisibility(View.GONE);
        mReadSetting1.findViewById(R.id.read_tv_setting12322).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReadSetting1.setVisibility(View.GONE);
                mReadSetting2.setVisibility(View.VISIBLE);
            }
        });
        mSbChapterProgress = mReadSetting1.findViewById(R.id.read_sb_chapter_progress);

        // 亮度：勾选“自动”跟随系统，否则用保存的亮度
        RectProgress brightnessProgress = mReadSetting1.findViewById(R.id.rectProgress_main);
        brightnessProgress.setProgress(HReaderStylePf.getReadBrightness());
        mReadSetting1.mCbBrightnessAuto.setChecked(HReaderStylePf.isReadBrightFollowSystem());
        // The saved brightness is applied at start only when it isn't following the system.
        // Otherwise the window keeps its default.
        if (!HReaderStylePf.isReadBrightFollowSystem()) {
            BrightnessUtils.setBrightness(this, HReaderStylePf.getReadBrightness());
        }
        mReadSetting1.mCbBrightnessAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HReaderStylePf.setReadBrightFollowSystem(isChecked);
                if (isChecked) {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // BRIGHTNESS_OVERRIDE_NONE drops the window's own brightness, so the system
                    // setting applies again.
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    getWindow().setAttributes(lp);
                } else {
                    BrightnessUtils.setBrightness(HReaderPageReaderActivity.this, HReaderStylePf.getReadBrightness());
                }
                mReadSetting1.setBrightnessAutoStyle(HReaderStylePf.getReadNightMode());
            }
        });
        // Runs last because applyReaderStyle touches both panels and the category adapter, which
        // must already exist.
        applyReaderStyle(HReaderStylePf.getPageStyle(), HReaderStylePf.getReadNightMode());
    }

    private void applyReaderStyle(PageStyle dayStyle, boolean isNight) {
        // In night mode the night style drives the colors, but the panels still receive dayStyle
        // so their day-style choice stays in place.
        PageStyle style = isNight ? PageStyle.NIGHT : dayStyle;
        int fontColor = ContextCompat.getColor(this, style.getFontColor());
        mReadSetting1.setPageStyle(dayStyle);
        mReadSetting1.toggleNightMode(isNight);
        mReadSetting2.setPageStyle(dayStyle);
        mReadSetting2.toggleNightMode(isNight);

        mLlTopMenu.setBackgroundResource(style.getReaderBottomRes());
        mIvBack.setColorFilter(fontColor);
        mTvBookName.setTextColor(fontColor);
        mTvNightMode.setTextColor(fontColor);
        mTvNightMode.setText(isNight ? "日间" : "夜间");
        mTvBaocuo.setTextColor(fontColor);
        mIvListenBook.setImageResource(style.getListenBookImg());
        mIvAddBookshelf.setImageResource(style.getAddToBookshelfImg());

        mLlCategory.setBackgroundColor(ContextCompat.getColor(this, style.getReadViewBgColor()));
        mTvCategoryTitle.setTextColor(fontColor);
        // Stored for convert() to use, and notifyDataSetChanged then repaints the list rows with
        // the new color.
        mCategoryFontColor = fontColor;
        mCategoryAdapter.notifyDataSetChanged();
    }

    private void showReadMenu() {
        mLlTopMenu.setVisibility(View.VISIBLE);
        mFlBottomMenu.setVisibility(View.VISIBLE);
        mReadSetting1.setVisibility(View.VISIBLE);
        mReadSetting2.setVisibility(View.GONE);
        updateChapterProgress();
    }

    private void hideReadMenu() {
        mLlTopMenu.setVisibility(View.GONE);
        mFlBottomMenu.setVisibility(View.GONE);
    }

    private void updateChapterProgress() {
        // The progress bar's range is the chapter count, and its value is the 0-based chapter
        // index. At chapter 3 of 10, for example, it shows 2 out of 10.
        mReadSetting1.onPageCountChange(mPageLoader.getChapterCategory().size());
        mSbChapterProgress.setProgress(mPageLoader.getChapterPos());
        mReadSetting1.setCurrentChapterText(mPageLoader.getChapterPos());
    }

    private TxtChapter getCurChapter() {
        // Indexes the loader's chapter list at chapterPos, so the list must not be empty when this
        // is called.
        return mPageLoader.getChapterCategory().get(mPageLoader.getChapterPos());
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the menus, and only then leaves the screen.
        if (mDlSlide.isDrawerOpen(GravityCompat.START)) {
            mDlSlide.closeDrawers();
            return;
        }
        if (mLlTopMenu.getVisibility() == View.VISIBLE) {
            hideReadMenu();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posting progress on every pause also covers leaving by Home or opening another screen,
        // not only finish().
        uploadRecord();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that onTick stops updating a dismissed dialog. The service is
        // stopped only if speech was ever set up.
        if (mDingShiTimer != null) {
            mDingShiTimer.cancel();
        }
        if (mTingShuDialog != null) {
            mTingShuDialog.dismiss();
        }
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
            stopService(new Intent(this, MyService.class));
        }
        super.onDestroy();
    }

    /****************************** 设置面板回调 ******************************/

    public void skipPreChapter() {
        skipToChapter(mPageLoader.getChapterPos() - 1, "0");
    }

    public void skipNextChapter() {
        skipToChapter(mPageLoader.getChapterPos() + 1, "1");
    }

    public void bgColorCheckedListener(PageStyle pageStyle) {
        // Picking a background always renders in day mode with that style.
        applyReaderStyle(pageStyle, false);
    }

    public void openProtectEyes() {
        mViewProtectEyes.setVisibility(View.VISIBLE);
        mReadSetting1.setProtectEyesStyle(HReaderStylePf.getReadNightMode());
    }

    public void closeProtectEyes() {
        mViewProtectEyes.setVisibility(View.GONE);
        mReadSetting1.setProtectEyesStyle(HReaderStylePf.getReadNightMode());
    }

    /**
     * 跳到某一章，type "0" 往前、"1" 往后。正在听书时从新章节第一页接着读。
     */
    public void skipToChapter(int chapterPos, String type) {
        // Positions outside the loader's chapter list only show the toast for the first or last
        // chapter, chosen by type.
        if (chapterPos < 0 || chapterPos >= mPageLoader.getChapterCategory().size()) {
            ToastUtils.show("0".equals(type) ? "已经是第一章了" : "已经是最后一章了");
            return;
        }
        voicePagePos = 0;
        if (voiceState != 0) {
            // Stopping speech and clearing the id makes the flushed utterance's onDone a no-op,
            // and the wait flag resumes reading once the new chapter is ready.
            mTts.stop();
            mUtteranceId = null;
            isVoiceWaitChapter = true;
        }
        mPageLoader.skipToChapter(chapterPos);
    }

    /****************************** 章节下载、付费 ******************************/

    /**
     * 下载一章：有 contentUrl 的下载到 BOOK_CACHE_PATH，付费章节把 PayInfo 存到 BOOK_CACHE_PATH_NOPAY。
     * isBuy 为 true 时带 autoBuy=1 购买当前章节。
     */
    private void requestChapter(final TxtChapter chapter, final boolean isBuy) {
        if (mLoadingChapterIds.contains(chapter.chapterId)) {
            return;
        }
        // Example: book 12, title "Chapter 1", time "5" gives "12/Chapter 15.nb". The same name is
        // used under both cache directories.
        final String fileName = chapter.getBookId() + File.separator + chapter.getTitle() + chapter.getTime() + ".nb";
        // The file can end up in either directory, so the name must resolve inside both. A title
        // such as "../x" fails, and the chapter is treated as failed.
        if (!isInCacheDir(Constant.BOOK_CACHE_PATH, fileName) || !isInCacheDir(Constant.BOOK_CACHE_PATH_NOPAY, fileName)) {
            chapterLoadFail(chapter);
            return;
        }
        // Marked before the request so that a second call during the round trip returns at the
        // first check.
        mLoadingChapterIds.add(chapter.chapterId);
        Map<String, Object> map = new HashMap<>();
        map.put("chapterId", chapter.chapterId);
        // A purchase always sends "1". Other requests send the saved auto_buy_chapter_content
        // preference, "0" when it is unset.
        map.put("autoBuy", isBuy ? "1" : QReaderPrefHelper.getString("auto_buy_chapter_content", "0"));
        HttpClient.postDownLoadCountHttp(this, Constant.getBookchapterinfo, map, new HttpFileCallBack() {
            @Override
            public void onFileSuccess(String url, String path) throws JSONException {
                // The file is saved under the path the server returns, joined to BOOK_CACHE_PATH.
                DownLoadFileUtils.downloadFile(HReaderPageReaderActivity.this, url, Constant.BOOK_CACHE_PATH, path, new DownLoadFileUtils.OnFileDownLoadSuccessListener() {
                    @Override
                    public void onFileDownLoadSuccess() {
                        mLoadingChapterIds.remove(chapter.chapterId);
                        // 买下的章节不再是付费章节
                        new File(Constant.BOOK_CACHE_PATH_NOPAY + fileName).delete();
                        chapterCached(chapter);
                    }

                    @Override
                    public void onFileDownLoadFail() {
                        mLoadingChapterIds.remove(chapter.chapterId);
                        chapterLoadFail(chapter);
                    }
                });
            }

            @Override
            public void onError(String payInfo) {
                mLoadingChapterIds.remove(chapter.chapterId);
                // A failed purchase leaves the trial content as it is. A toast and the recharge
                // screen follow only when pay info came back again.
                if (isBuy) {
                    // 还是只给了试读内容：书豆不够
                    if (!TextUtils.isEmpty(payInfo)) {
                        ToastUtils.show("书豆余额不足，请先充值");
                        startActivity(new Intent(HReaderPageReaderActivity.this, RechargeShuDouActivity.class));
                    }
                    return;
                }
                // With no pay info the chapter fails. Otherwise the pay-info JSON is cached in the
                // no-pay directory and the chapter is opened in its trial form.
                if (TextUtils.isEmpty(payInfo)) {
                    chapterLoadFail(chapter);
                } else {
                    FileUtils.writeTxtToFile(payInfo, Constant.BOOK_CACHE_PATH_NOPAY + fileName);
                    chapterCached(chapter);
                }
            }
        }, fileName);
    }

    private void chapterCached(TxtChapter chapter) {
        // Matches by object identity against the chapter being shown. It reopens while still
        // loading or while showing trial content, so a finished purchase replaces the trial with
        // the full text.
        if (getCurChapter() == chapter && (mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING || mPageLoader.getPayInfo() != null)) {
            mPageLoader.openChapter();
        }
    }

    private void chapterLoadFail(TxtChapter chapter) {
        // Failures of prefetched chapters, or of a chapter that has already loaded, are not
        // reported.
        if (getCurChapter() == chapter && mPageLoader.getPageStatus() == PageLoader.STATUS_LOADING) {
            ToastUtils.show("加载失败");
            mPageLoader.chapterError();
        }
    }

    /**
     * 文件名来自服务端的章节名，要确认它落在缓存目录里面
     */
    private static boolean isInCacheDir(String baseDir, String relativePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir + relativePath).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            // A path that can't be resolved counts as outside the directory.
            return false;
        }
    }

    private void showPayDialog() {
        // Stops a second pay dialog from stacking on top of one already showing.
        if (CommonDialog.isShowpay()) {
            return;
        }
        CommonDialog.showWenXinTiShiZhiFuDialog(this, new CommonDialog.OnShowFXClickListener() {
            @Override
            public void onSureClick1() {
                // Records which book is being read before the VIP screen opens.
                QReaderConfig.setBOOKID(mBookId);
                startActivity(new Intent(HReaderPageReaderActivity.this, OpenVipActivity.class));
            }

            @Override
            public void onSureClick2() {
                // Buys the chapter being shown. If that chapter is already downloading, the dedupe
                // check in requestChapter drops this call.
                requestChapter(getCurChapter(), true);
            }
        }, "温馨提示", "本章为付费章节，解锁本章需" + mPageLoader.getPayInfo().getPrice() + "书豆", "1", "开通VIP", "购买本章");
    }

    /****************************** 书架、阅读进度 ******************************/

    private void addToBookshelf() {
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", mBookInfo.getData().getId());
        HttpClient.postNoLoadingData(this, Constant.bookshelfDataadd, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.show("加入书架成功");
                // The local flag and button are updated only after the server confirms the add.
                mBookInfo.getData().setShelfFlag(1);
                mIvAddBookshelf.setVisibility(View.GONE);
                // 本地书架也记一条，阅读进度从现在开始保存
                if (mBookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(mBookId)).build().unique() == null) {
                    BookShelfBean bookShelfBean = new BookShelfBean();
                    bookShelfBean.setBookId(mBookId);
                    bookShelfBean.setBookName(mBookInfo.getData().getTitle());
                    bookShelfBean.setReadeBookChapterNumber(mPageLoader.getChapterPos() + 1);
                    bookShelfBean.setReadeBookChapterNumberIndex(mPageLoader.getPagePos());
                    bookShelfBean.setChapterNumber(mBookChapListInfo.getRows().size());
                    bookShelfBean.setBookSate("" + mBookInfo.getData().getStatus());
                    bookShelfBean.setBookImageUrl(mBookInfo.getData().getCoverImg());
                    bookShelfBean.setBeizhu1("1");
                    mBookShelfBeanDao.insert(bookShelfBean);
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * 书架上的书记下读到的章节（从 1 开始）和章内页码
     */
    private void saveRecord() {
        // Only a book that already has a shelf row is updated. Reading a book that isn't on the
        // shelf writes nothing.
        BookShelfBean bookShelfBean = mBookShelfBeanDao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq(mBookId)).build().unique();
        if (bookShelfBean != null) {
            bookShelfBean.setReadeBookChapterNumber(mPageLoader.getChapterPos() + 1);
            bookShelfBean.setReadeBookChapterNumberIndex(mPageLoader.getPagePos());
            mBookShelfBeanDao.update(bookShelfBean);
        }
    }

    /**
     * 离开阅读页时把读到的章节（从 1 开始）和页码报给服务端，书架刷新后从这里接着读
     */
    private void uploadRecord() {
        // No progress is posted while no chapters are loaded.
        if (mPageLoader.getChapterCategory().isEmpty()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("articleId", mBookId);
        // chapterNo is 1-based and pageNo 0-based. Chapter index 0, page 3 is sent as chapterNo 1,
        // pageNo 3.
        map.put("chapterNo", mPageLoader.getChapterPos() + 1);
        map.put("pageNo", mPageLoader.getPagePos());
        HttpClient.postData(this, Constant.bookshelupdate, map, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /****************************** 听书 ******************************/

    public void listenBook() {
        hideReadMenu();
        // The engine and the dialog are each created once and reused each time listening is
        // opened.
        if (mTts == null) {
            initTts();
        }
        if (mTingShuDialog == null) {
            mTingShuDialog = new HReaderTingShuDialog(this);
        }
        mTingShuDialog.show();
        mTingShuDialog.showNotifyPermissionTip();
        mTingShuDialog.setJieSuoVipData();
    }

    private void initTts() {
        // Setup is asynchronous, and isTtsReady stays false until onInit succeeds, which makes
        // speakPage return without speaking.
        mTts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    ToastUtils.show("语音朗读不可用");
                    // On failure listening is paused, so voiceState returns to 0 and the panel
                    // refreshes.
                    setVoicePause();
                    return;
                }
                isTtsReady = true;
                mTts.setLanguage(Locale.CHINA);
                // 会接着读初始化之前就点了播放的那一页
                setVoiceParams();
            }
        });
        mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(final String utteranceId) {
                // Completion arrives off the main thread, so the work is moved to the UI thread
                // before touching the loader and views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPageSpoken(utteranceId);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    /**
     * 开始（或继续）读：从当前显示的页开始
     */
    public void setVoiceData() {
        voiceState = 1;
        // Reading always starts from the page on screen, not from any earlier voice position.
        voicePagePos = mPageLoader.getPagePos();
        startService(new Intent(this, MyService.class));
        speakPage();
        refreshTingShuDialog();
    }

    /**
     * 暂停，位置留在当前页
     */
    public void setVoicePause() {
        voiceState = 0;
        isVoiceWaitChapter = false;
        mTts.stop();
        mUtteranceId = null;
        stopService(new Intent(this, MyService.class));
        refreshTingShuDialog();
    }

    /**
     * 应用语速和发音人，正在读时从当前页重新读
     */
    public void setVoiceParams() {
        float rate = 1.0f;
        // Speech-rate codes: "3" gives 0.5, "7" 1.5, "10" 2.0, "12" 2.5 and "15" 3.0. Any other
        // value, including an unset one, keeps 1.0.
        if ("3".equals(QReaderConfig.getTingshuYUsU())) {
            rate = 0.5f;
        } else if ("7".equals(QReaderConfig.getTingshuYUsU())) {
            rate = 1.5f;
        } else if ("10".equals(QReaderConfig.getTingshuYUsU())) {
            rate = 2.0f;
        } else if ("12".equals(QReaderConfig.getTingshuYUsU())) {
            rate = 2.5f;
        } else if ("15".equals(QReaderConfig.getTingshuYUsU())) {
            rate = 3.0f;
        }
        mTts.setSpeechRate(rate);
        // 发音人 "0"~"4"：标准女声、标准男声、特别男生、情感男生、情感儿童声，以音调区分
        float[] pitches = {1.4f, 0.8f, 0.6f, 1.0f, 1.8f};
        // The stored string picks an index, so "1" gives pitch 0.8.
        mTts.setPitch(pitches[Integer.parseInt(QReaderConfig.getTingshuFaYin())]);
        // Speaking the page again with QUEUE_FLUSH makes the new rate and pitch take effect at
        // once.
        if (voiceState != 0) {
            speakPage();
        }
        if (mTingShuDialog != null && mTingShuDialog.isShowing()) {
            mTingShuDialog.setBookData();
        }
    }

    /**
     * 定时关闭，0 为不开启。倒计时交给听书面板，到 00:00 时它会暂停
     */
    public void setTingShuDingShi(int minutes) {
        if (mDingShiTimer != null) {
            mDingShiTimer.cancel();
        }
        // An empty stored value marks the timer as off.
        QReaderConfig.setTingshuDingshi(minutes == 0 ? "" : "" + minutes);
        if (minutes == 0) {
            return;
        }
        // The long literal keeps the product from overflowing int: 30 minutes gives 1,800,000 ms,
        // with a tick every second.
        mDingShiTimer = new CountDownTimer(minutes * 60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example: 125000 ms left is 125 s, which shows as "02:05".
                long seconds = millisUntilFinished / 1000;
                mTingShuDialog.setJishiData(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
                QReaderConfig.setTingshuDingshi("");
                mTingShuDialog.setJishiData("00:00");
            }
        };
        mDingShiTimer.start();
    }

    private void speakPage() {
        // Calls made before setup finishes are dropped. onInit then calls setVoiceParams, which
        // speaks again if voiceState is 1.
        if (!isTtsReady) {
            return;
        }
        // If the page isn't ready, the flag is set and onPageCountChange resumes once the chapter
        // finishes loading.
        if (mPageLoader.getPageStatus() != PageLoader.STATUS_FINISH) {
            isVoiceWaitChapter = true;
            return;
        }
        // 付费章节只有试读内容，停下来提示解锁
        if (mPageLoader.getPayInfo() != null) {
            setVoicePause();
            showPayDialog();
            return;
        }
        mUtteranceId = mPageLoader.getChapterPos() + "_" + voicePagePos;
        // QUEUE_FLUSH drops anything still queued, so only the current page is ever pending.
        mTts.speak(mPageLoader.getPageText(voicePagePos), TextToSpeech.QUEUE_FLUSH, null, mUtteranceId);
    }

    /**
     * 一页读完：翻到下一页接着读，本章读完进入下一章
     */
    private void onPageSpoken(String utteranceId) {
        // Ignores completions that arrive after a pause or that belong to an older utterance id.
        if (voiceState == 0 || !utteranceId.equals(mUtteranceId)) {
            return;
        }
        // Continues from the page on screen, not from voicePagePos, so pages turned by hand during
        // speech move the reading along.
        int nextPage = mPageLoader.getPagePos() + 1;
        if (nextPage < mPageLoader.getPageCount()) {
            voicePagePos = nextPage;
            mPageLoader.skipToPage(nextPage);
            speakPage();
        } else if (mPageLoader.getChapterPos() + 1 < mPageLoader.getChapterCategory().size()) {
            // skipToChapter sets the wait flag, and speech continues from page 0 of the next
            // chapter once it loads.
            skipToChapter(mPageLoader.getChapterPos() + 1, "1");
        } else {
            setVoicePause();
            ToastUtils.show("本书已经听完了");
        }
    }

    private void refreshTingShuDialog() {
        // The panel refreshes only while it is showing. A closed panel picks up the state the next
        // time it opens.
        if (mTingShuDialog != null && mTingShuDialog.isShowing()) {
            mTingShuDialog.setVoiceData();
        }
    }
}
