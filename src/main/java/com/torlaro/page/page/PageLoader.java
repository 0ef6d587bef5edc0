/*
 * Reads the current chapter's text and breaks it into pages that fit the PageView's visible area
 * at the current font size and line spacing. It then paints the current page, its header and its
 * footer onto a bitmap from the view. Subclasses implement refreshChapterList, hasChapterData and
 * getChapterReader; this class trims the text, lays it out and keeps mStatus, mCurChapterPos and
 * mCurPage in step. PageView drives the loader: prepareDisplay runs once a size is known, next and
 * prev move a page and may cross into a neighbouring chapter, and drawPage renders the resulting
 * state. Changes are reported through OnPageChangeListener when one is set.
 */
package com.torlaro.page.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.torlaro.bean.BookChapListBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.bean.PayInfo;
import com.torlaro.page.bean.TxtChapter;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.page.utils.HReaderStylePf;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 阅读页加载器：读取章节文本，按 PageView 的大小、字号、行距分页，并把当前页画到 Bitmap 上。
 * 章节文本从哪里来由子类决定（NetPageLoader 读缓存文件，缺的章节交给 mPageChangeListener 去下载）。
 */
public abstract class PageLoader {
    // 页面状态，NetPageLoader 按 STATUS_LOADING/STATUS_FINISH 判断要不要请求章节
    public static final int STATUS_LOADING = 1;         // 章节还没有缓存，正在加载
    public static final int STATUS_FINISH = 2;          // 分页完成，可以显示
    public static final int STATUS_ERROR = 3;           // 加载失败
    public static final int STATUS_CATEGORY_EMPTY = 4;  // 目录为空

    protected String mBookId;
    protected BookChapListBean mCollBook;
    /**
     * Indexes into this list are the chapter positions held in mCurChapterPos. drawPage and
     * loadCurChapter index it directly, so the position must be valid whenever the list is
     * non-empty.
     */
    protected List<TxtChapter> mChapterList = new ArrayList<>();
    /**
     * While false, openChapter shows only the loading tip and prepareDisplay does not open a
     * chapter.
     */
    protected boolean isChapterListPrepare;
    protected OnPageChangeListener mPageChangeListener;
    /**
     * Starting in STATUS_LOADING makes any draw before a chapter is parsed show the loading tip.
     */
    protected int mStatus = STATUS_LOADING;
    protected int mCurChapterPos = 0;

    private Context mContext;
    private PageView mPageView;
    /**
     * Set to null at the start of every load and left null when the chapter is missing or fails.
     * In those cases getPageCount reports 0.
     */
    private List<TxtPage> mCurPageList;
    /**
     * Null whenever no parsed page is available; drawPage then shows a status tip instead of text.
     */
    private TxtPage mCurPage;
    // 当前章节是付费章节时，它的 PayInfo（只有试读内容）
    private PayInfo mPayInfo;
    // 打开章节时要显示的页
    private int mStartPagePos;
    /**
     * Set once openChapter gets past the view-size check. After that, prepareDisplay re-paginates
     * instead of opening the chapter again.
     */
    private boolean isChapterOpen;

    private Paint mTipPaint;
    private Paint mTitlePaint;
    private Paint mTextPaint;
    private Typeface mTypeface;
    private PageStyle mPageStyle;
    private boolean isNightMode;
    private int mTextColor;
    private int mBgColor;

    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * The visible area is the display minus the margin on both sides. For example, a 1080 px width
     * at density 3 with a 48 px margin leaves 984 px for text.
     */
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mMarginWidth;
    private int mMarginHeight;
    private int mTextSize;
    private int mTitleSize;
    // 行距，按字号的百分比算
    private int mTextInterval;

    public PageLoader(PageView pageView, BookChapListBean collBook) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mCollBook = collBook;

        // Paint.setTextSize is given this value directly, so it is treated as pixels.
        mTextSize = HReaderStylePf.getReadFontSize();
        mTextInterval = HReaderStylePf.getReadLineSize();
        mPageStyle = HReaderStylePf.getPageStyle();
        isNightMode = HReaderStylePf.getReadNightMode();
        mMarginWidth = dp(16);
        mMarginHeight = dp(28);

        // 上次选中的下载字体（FontSettingDialogView 保存的文件名），空串是系统字体
        String fontName = QReaderPrefHelper.getString("hreader_font_type", "");
        // With an empty fontName this path is the fonts folder itself, which is why the emptiness
        // check below comes first.
        File fontFile = new File(mContext.getFilesDir().getPath() + "/fonts/" + fontName);
        if (!TextUtils.isEmpty(fontName) && fontFile.exists()) {
            mTypeface = Typeface.createFromFile(fontFile);
        }
        initPaint();
        applyColor();

        // The loader registers with the view before layout. onSizeChanged calls prepareDisplay on
        // it, so it must be attached before the view gets its first size.
        mPageView.setPageLoader(this);
        mPageView.setPageMode(HReaderStylePf.getPageMode());
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel. For example, dp(28) at density 2.625 is 73.5 +
        // 0.5 = 74.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initPaint() {
        mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Header and footer text keep a fixed 12 dp size, whatever reading size is chosen.
        mTipPaint.setTextSize(dp(12));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setPaintSize();
    }

    private void setPaintSize() {
        // The title is 6/5 of the body size with integer division. A size of 40 gives 48, and 41
        // gives 49.
        mTitleSize = mTextSize * 6 / 5;
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(mTypeface);
        mTitlePaint.setTextSize(mTitleSize);
        // The bold title face is derived from the current typeface, so titles follow the chosen
        // font.
        mTitlePaint.setTypeface(Typeface.create(mTypeface, Typeface.BOLD));
    }

    private void applyColor() {
        // Night colours override the chosen style without replacing mPageStyle, so leaving night
        // mode brings the day style back.
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        mTextColor = ContextCompat.getColor(mContext, style.getFontColor());
        mBgColor = ContextCompat.getColor(mContext, style.getReadViewBgColor());
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTextColor);
        // The tips use the text colour at alpha 150 of 255, so they look dimmer than the body
        // text.
        mTipPaint.setAlpha(150);
        // The view paints this colour before its bitmaps exist, and drawFold uses it for the paper
        // back.
        mPageView.setBgColor(mBgColor);
    }

    /****************************** 给阅读页调用的 ******************************/

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setBookId(String bookId) {
        mBookId = bookId;
    }

    /**
     * 第一次打开章节时的位置，要在 refreshChapterList 之前设置
     */
    public void setStartPos(int chapterPos, int pagePos) {
        // Only the fields are set here. The position takes effect at the next openChapter.
        mCurChapterPos = chapterPos;
        mStartPagePos = pagePos;
    }

    public abstract void refreshChapterList();

    public boolean isChapterOpen() {
        return isChapterOpen;
    }

    /**
     * 打开当前章节（章节下载完成后阅读页也会再调一次）。PageView 还没有大小时，等 prepareDisplay 再打开。
     */
    public void openChapter() {
        // Before the view has bitmaps, this returns with isChapterOpen still false. prepareDisplay
        // then opens the chapter once the size is known.
        if (!mPageView.isPrepare()) {
            return;
        }
        isChapterOpen = true;
        // isChapterOpen is already true on this path, so a later prepareDisplay only re-paginates.
        // The chapter needs another openChapter call once the list is ready.
        if (!isChapterListPrepare) {
            mStatus = STATUS_LOADING;
            mPageView.drawCurPage();
            return;
        }
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_CATEGORY_EMPTY;
            mPageView.drawCurPage();
            return;
        }
        // On success the saved start page is taken, clamped by getPage, and then reset to 0. On
        // failure mStartPagePos is kept, so reopening after a download still lands on the saved
        // page.
        if (parseCurChapter()) {
            mCurPage = getPage(mStartPagePos);
            mStartPagePos = 0;
        } else {
            mCurPage = null;
        }
        mPageView.drawCurPage();
        // notifyChapterChange reports the page count as well, so listeners get the chapter, count
        // and page in that order.
        notifyChapterChange();
        notifyPageChange();
    }

    public void skipToChapter(int pos) {
        // Resetting the start page means the position saved by setStartPos applies only to the
        // first open.
        mCurChapterPos = pos;
        mStartPagePos = 0;
        openChapter();
    }

    public void skipToPage(int pos) {
        // This only works on a finished chapter, because getPage indexes mCurPageList, which is
        // null in every other state.
        if (mStatus != STATUS_FINISH) {
            return;
        }
        mCurPage = getPage(pos);
        mPageView.drawCurPage();
        notifyPageChange();
    }

    /**
     * 章节下载失败
     */
    public void chapterError() {
        // Only the status changes. drawPage shows the failure tip whenever the status is not
        // FINISH, even if a page object remains.
        mStatus = STATUS_ERROR;
        mPageView.drawCurPage();
        notifyPageCount();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        setPaintSize();
        reloadPages();
    }

    public void setLineHeight(int textInterval) {
        mTextInterval = textInterval;
        // The value is persisted through HReaderStylePf, so the next PageLoader constructor reads
        // it back.
        HReaderStylePf.setReadLineSize(textInterval);
        reloadPages();
    }

    public int getTextInterval() {
        return mTextInterval;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
        setPaintSize();
        reloadPages();
    }

    public void setPageMode(PageMode pageMode) {
        // Saved for later loaders, then handed to the view, which also ends any running page turn.
        HReaderStylePf.setPageMode(pageMode);
        mPageView.setPageMode(pageMode);
    }

    /**
     * 夜间模式下只记下白天的样式，退出夜间模式后生效
     */
    public void setPageStyle(PageStyle pageStyle) {
        // NIGHT is never stored as the day style. Picking it only reapplies colours for the
        // current night flag.
        if (pageStyle != PageStyle.NIGHT) {
            mPageStyle = pageStyle;
        }
        applyColor();
        // A colour change needs only a repaint; the page layout stays the same.
        mPageView.drawCurPage();
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        HReaderStylePf.setReadNightMode(nightMode);
        applyColor();
        mPageView.drawCurPage();
    }

    public List<TxtChapter> getChapterCategory() {
        return mChapterList;
    }

    public int getChapterPos() {
        return mCurChapterPos;
    }

    public int getPageStatus() {
        return mStatus;
    }

    public int getPagePos() {
        // The position is the page's index within the current chapter's page list.
        return mCurPage == null ? 0 : mCurPage.position;
    }

    public int getPageCount() {
        return mCurPageList == null ? 0 : mCurPageList.size();
    }

    /**
     * 当前章节是付费章节时返回它的 PayInfo，否则 null
     */
    public PayInfo getPayInfo() {
        return mPayInfo;
    }

    /**
     * 某一页的文字（听书用）
     */
    public String getPageText(int pagePos) {
        StringBuilder builder = new StringBuilder();
        // getPage clamps pagePos into range. Removing the paragraph markers gives one continuous
        // string. A chapter must be parsed first, because getPage reads mCurPageList.
        for (String line : getPage(pagePos).lines) {
            builder.append(line.replace("\n", ""));
        }
        return builder.toString();
    }

    /****************************** 子类实现 ******************************/

    protected abstract BufferedReader getChapterReader(TxtChapter chapter) throws Exception;

    /**
     * A false result makes loadCurChapter report STATUS_LOADING without opening any reader.
     */
    protected abstract boolean hasChapterData(TxtChapter chapter);

    boolean parseCurChapter() {
        return loadCurChapter();
    }

    boolean parseNextChapter() {
        // The index moves before loading. next checks that a following chapter exists before
        // calling this.
        mCurChapterPos += 1;
        return loadCurChapter();
    }

    boolean parsePrevChapter() {
        mCurChapterPos -= 1;
        return loadCurChapter();
    }

    /****************************** 给 PageView 调用的 ******************************/

    void prepareDisplay(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
        mVisibleWidth = width - mMarginWidth * 2;
        mVisibleHeight = height - mMarginHeight * 2;
        // On the first size the chapter opens if the list is ready, and otherwise the loading tip
        // is drawn. Later size changes re-paginate and keep the current page index.
        if (!isChapterOpen) {
            if (isChapterListPrepare) {
                openChapter();
            } else {
                mPageView.drawCurPage();
            }
        } else {
            reloadPages();
        }
    }

    /**
     * 翻到下一页，本章翻完就进入下一章。已经是全书最后一页返回 false。
     */
    boolean next() {
        // Inside a finished chapter, this steps to the next page without reading the file again.
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position + 1 < mCurPageList.size()) {
            mCurPage = mCurPageList.get(mCurPage.position + 1);
            notifyPageChange();
            return true;
        }
        // On the last chapter this returns false, and PageView then calls noNextPage.
        if (mCurChapterPos + 1 >= mChapterList.size()) {
            return false;
        }
        // The next chapter opens on its first page. If it is not cached or fails, the page is null
        // and the status tip is drawn.
        mCurPage = parseNextChapter() ? mCurPageList.get(0) : null;
        notifyChapterChange();
        notifyPageChange();
        return true;
    }

    /**
     * 翻到上一页，本章第一页再往前进入上一章的最后一页。已经是第一页返回 false。
     */
    boolean prev() {
        if (mStatus == STATUS_FINISH && mCurPage != null && mCurPage.position > 0) {
            mCurPage = mCurPageList.get(mCurPage.position - 1);
            notifyPageChange();
            return true;
        }
        // Chapter 0 has nothing before it, so the view reports noPrePage.
        if (mCurChapterPos - 1 < 0 || mChapterList.isEmpty()) {
            return false;
        }
        // The previous chapter opens on its last page, so reading backwards stays continuous.
        mCurPage = parsePrevChapter() ? mCurPageList.get(mCurPageList.size() - 1) : null;
        notifyChapterChange();
        notifyPageChange();
        return true;
    }

    /**
     * 把当前页画到 bitmap 上：顶部章节名，底部页码和时间，中间正文或加载提示
     */
    void drawPage(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(mBgColor);

        float tipSize = mTipPaint.getTextSize();
        // The chapter name in the top margin is cut by breakText to one line that fits the visible
        // width.
        if (isChapterListPrepare && !mChapterList.isEmpty()) {
            String title = mChapterList.get(mCurChapterPos).getTitle();
            int count = mTipPaint.breakText(title, true, mVisibleWidth, null);
            // The baseline sits midway between the margin and the tip size. With a 84 px margin
            // and 36 px tips, it is at (84 + 36) / 2 = 60.
            canvas.drawText(title.substring(0, count), mMarginWidth, (mMarginHeight + tipSize) / 2, mTipPaint);
        }
        // This mirrors the header baseline at the bottom. With the same numbers it lands at
        // mDisplayHeight - 24.
        float bottomY = mDisplayHeight - (mMarginHeight - tipSize) / 2;
        if (mStatus == STATUS_FINISH) {
            // The page number is shown 1-based, for example "3/12", and only for a parsed chapter.
            canvas.drawText((getPagePos() + 1) + "/" + getPageCount(), mMarginWidth, bottomY, mTipPaint);
        }
        // The clock is formatted on every draw and right-aligned by measuring its width.
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
        canvas.drawText(time, mDisplayWidth - mMarginWidth - mTipPaint.measureText(time), bottomY, mTipPaint);

        // STATUS_LOADING and any other status fall through to the default loading text.
        if (mStatus != STATUS_FINISH || mCurPage == null) {
            String tip;
            switch (mStatus) {
                case STATUS_ERROR:
                    tip = "加载失败";
                    break;
                case STATUS_CATEGORY_EMPTY:
                    tip = "目录列表为空";
                    break;
                default:
                    tip = "正在拼命加载中...";
                    break;
            }
            // The tip is centred horizontally, with its baseline at half the display height.
            canvas.drawText(tip, (mDisplayWidth - mTextPaint.measureText(tip)) / 2, mDisplayHeight / 2f, mTextPaint);
            return;
        }

        // These spacings must match loadPages, or the pages will not fit what was measured. For
        // example, size 40 and interval 50 give lineSpace 20 and paraSpace 40.
        int lineSpace = mTextSize * mTextInterval / 100;
        int paraSpace = lineSpace + mTextSize / 2;
        float top = mMarginHeight;
        List<String> lines = mCurPage.lines;
        for (int i = 0; i < mCurPage.titleLines; i++) {
            String str = lines.get(i);
            // drawText takes a baseline, so top moves down one line height before each line is
            // drawn.
            top += mTitleSize;
            canvas.drawText(str, mMarginWidth + (mVisibleWidth - mTitlePaint.measureText(str)) / 2, top, mTitlePaint);
            // Title lines are separated by lineSpace, and the last one is followed by one text
            // size, as loadPages counted.
            top += i == mCurPage.titleLines - 1 ? mTextSize : lineSpace;
        }
        for (int i = mCurPage.titleLines; i < lines.size(); i++) {
            String str = lines.get(i);
            top += mTextSize;
            if (str.endsWith("\n")) {
                // The trailing "\n" marks the end of a paragraph. It is left out of the drawn text
                // and replaced by the larger paragraph gap.
                canvas.drawText(str, 0, str.length() - 1, mMarginWidth, top, mTextPaint);
                top += paraSpace;
            } else {
                canvas.drawText(str, mMarginWidth, top, mTextPaint);
                top += lineSpace;
            }
        }
    }

    /****************************** 内部 ******************************/

    /**
     * 读当前章节并分页，不发任何请求
     */
    private boolean loadCurChapter() {
        // Both fields are cleared first, so a missing or failing chapter never keeps the previous
        // chapter's pages or pay info.
        mCurPageList = null;
        mPayInfo = null;
        TxtChapter chapter = mChapterList.get(mCurChapterPos);
        if (!hasChapterData(chapter)) {
            mStatus = STATUS_LOADING;
            return false;
        }
        try {
            // Pay info must be read before pagination, because loadPages appends the unlock notice
            // when mPayInfo is set.
            mPayInfo = readPayInfo(chapter);
            mCurPageList = loadPages(chapter, getChapterReader(chapter));
            mStatus = STATUS_FINISH;
        } catch (Exception e) {
            e.printStackTrace();
            mStatus = STATUS_ERROR;
        }
        return mStatus == STATUS_FINISH;
    }

    /**
     * 付费章节只缓存在 BOOK_CACHE_PATH_NOPAY 下（内容是 PayInfo 的 JSON）
     */
    private PayInfo readPayInfo(TxtChapter chapter) {
        // Both caches use the same relative name: the book id folder, then the title followed by
        // the time, with ".nb".
        String name = chapter.getBookId() + File.separator + chapter.getTitle() + chapter.getTime() + ".nb";
        File payFile = new File(Constant.BOOK_CACHE_PATH_NOPAY + name);
        // A chapter whose full text is in BOOK_CACHE_PATH is treated as free, even if a pay file
        // also exists.
        if (new File(Constant.BOOK_CACHE_PATH + name).exists() || !payFile.exists()) {
            return null;
        }
        return JSONUtils.parserObject(FileUtils.readFile(payFile.getPath()), PayInfo.class);
    }

    /**
     * 分页：第一页开头是居中的章节名，正文每段首行缩进两个全角空格。
     * 段落的最后一行以 "\n" 结尾，画的时候据此留出段间距。
     */
    private List<TxtPage> loadPages(TxtChapter chapter, BufferedReader br) throws IOException {
        List<String> paragraphs = new ArrayList<>();
        String line;
        while ((line = br.readLine()) != null) {
            // Leading and trailing whitespace, including U+3000 full-width spaces, is stripped,
            // and lines that end up empty are dropped.
            line = line.replaceAll("^[\\s\\u3000]+|[\\s\\u3000]+$", "");
            if (!line.isEmpty()) {
                paragraphs.add("\u3000\u3000" + line);
            }
        }
        br.close();
        if (mPayInfo != null) {
            // The unlock notice is laid out as ordinary paragraphs after the trial text.
            paragraphs.add("\u3000\u3000本章为付费章节，解锁本章需" + mPayInfo.getPrice() + "书豆。");
            paragraphs.add("\u3000\u3000点击屏幕中间解锁本章");
        }

        int lineSpace = mTextSize * mTextInterval / 100;
        int paraSpace = lineSpace + mTextSize / 2;
        List<TxtPage> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int titleLines = 0;
        // This counts the height still free on the page being filled.
        float rHeight = mVisibleHeight;

        // 章节名
        String title = chapter.getTitle();
        while (title.length() > 0) {
            // Math.max(1, ...) forces progress even when a single character is wider than the
            // line, so the loop always ends.
            int count = Math.max(1, mTitlePaint.breakText(title, true, mVisibleWidth, null));
            lines.add(title.substring(0, count));
            titleLines++;
            title = title.substring(count);
            // Each title line uses the title size plus lineSpace, and the last uses the title size
            // plus one text size, matching drawPage.
            rHeight -= mTitleSize + (title.length() > 0 ? lineSpace : mTextSize);
        }

        for (String paragraph : paragraphs) {
            while (paragraph.length() > 0) {
                // A page closes only when less than one text line is left. With 1000 px and 60 px
                // lines, 16 lines leave 40 px, so a 17th still fits, and its baseline lands
                // exactly on the bottom of the visible area.
                if (rHeight < mTextSize) {
                    pages.add(new TxtPage(pages.size(), lines, titleLines));
                    lines = new ArrayList<>();
                    titleLines = 0;
                    rHeight = mVisibleHeight;
                }
                int count = Math.max(1, mTextPaint.breakText(paragraph, true, mVisibleWidth, null));
                String str = paragraph.substring(0, count);
                paragraph = paragraph.substring(count);
                if (paragraph.length() == 0) {
                    // The "\n" marker tells drawPage and getPageText where a paragraph ends.
                    lines.add(str + "\n");
                    rHeight -= mTextSize + paraSpace;
                } else {
                    lines.add(str);
                    rHeight -= mTextSize + lineSpace;
                }
            }
        }
        // The last partial page is kept. An empty chapter still gets one page, so getPage always
        // has index 0.
        if (!lines.isEmpty() || pages.isEmpty()) {
            pages.add(new TxtPage(pages.size(), lines, titleLines));
        }
        return pages;
    }

    /**
     * 字号、行距、字体、页面大小变了，重新分页，尽量停在原来的页
     */
    private void reloadPages() {
        // Without a finished open chapter there is nothing to re-paginate; the redraw only shows
        // the new colours or tip.
        if (!isChapterOpen || mStatus != STATUS_FINISH) {
            mPageView.drawCurPage();
            return;
        }
        int pagePos = getPagePos();
        // The old index is reused and clamped. For example, page index 9 in a chapter that now has
        // 8 pages becomes index 7.
        mCurPage = loadCurChapter() ? getPage(pagePos) : null;
        mPageView.drawCurPage();
        notifyPageCount();
        notifyPageChange();
    }

    private TxtPage getPage(int pos) {
        // Positions past the end clamp to the last page, and negative ones clamp to 0 through
        // Math.max.
        if (pos >= mCurPageList.size()) {
            pos = mCurPageList.size() - 1;
        }
        return mCurPageList.get(Math.max(0, pos));
    }

    private void notifyChapterChange() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mCurChapterPos);
        }
        notifyPageCount();
    }

    private void notifyPageCount() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageCountChange(getPageCount());
        }
    }

    private void notifyPageChange() {
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageChange(getPagePos());
        }
    }

    private static class TxtPage {
        /**
         * This is always the page's index in its chapter list, because loadPages passes
         * pages.size() when creating it.
         */
        int position;
        List<String> lines;
        // 前几行是章节名
        int titleLines;

        TxtPage(int position, List<String> lines, int titleLines) {
            this.position = position;
            this.lines = lines;
            this.titleLines = titleLines;
        }
    }

    /**
     * This class calls only onChapterChange, onPageCountChange and onPageChange; the other two
     * methods are not called from it.
     */
    public interface OnPageChangeListener {
        /**
         * 章节切换
         */
        void onChapterChange(int pos);

        /**
         * 这些章节还没有缓存，需要下载
         */
        void requestChapters(List<TxtChapter> requestChapters);

        /**
         * 目录加载完成
         */
        void onCategoryFinish(List<TxtChapter> chapters);

        /**
         * 当前章节的页数变了（分页完成、加载中为 0）
         */
        void onPageCountChange(int count);

        /**
         * 当前页变了
         */
        void onPageChange(int pos);
    }
}
