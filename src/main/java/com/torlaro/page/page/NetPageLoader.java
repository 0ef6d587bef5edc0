/*
 * Supplies chapter text for PageLoader from a book's chapter rows and from ".nb" files in two
 * cache directories. refreshChapterList turns the rows into TxtChapter objects, marks the list
 * ready, notifies the listener, and opens a chapter if none is open. Each parse override first
 * runs the base parse and then, depending on mStatus, picks an index window around mCurChapterPos.
 * requestChapters clamps that window, drops chapters that already have a file, and passes the rest
 * to mPageChangeListener. Files are keyed by title followed by time, so getChapterReader and
 * hasChapterData must build the same name.
 */
package com.torlaro.page.page;

import com.torlaro.bean.BookChapListBean;
import com.torlaro.httputils.Constant;
import com.torlaro.httputils.JSONUtils;
import com.torlaro.page.bean.PayInfo;
import com.torlaro.page.bean.TxtChapter;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.utils.HReaderFileUtils;
import com.torlaro.utils.HReaderLOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NetPageLoader extends PageLoader {

    public NetPageLoader(PageView pageView, BookChapListBean collBook) {
        super(pageView, collBook);
    }

    /**
     * Produces one TxtChapter per row, in row order; the numeric id becomes a string and every
     * chapter gets this loader's mBookId.
     */
    private List<TxtChapter> convertTxtChapter(List<BookChapListBean.RowsDTO> bookChapters) {
        List<TxtChapter> txtChapters = new ArrayList<>(bookChapters.size());
        for (BookChapListBean.RowsDTO bean : bookChapters) {

            TxtChapter chapter = new TxtChapter();
            chapter.bookId = mBookId;
            chapter.chapterId = "" + bean.getId();
            chapter.title = bean.getTitle();
            chapter.time = bean.getGmtModified();
            txtChapters.add(chapter);
        }
        return txtChapters;
    }

    @Override
    public void refreshChapterList() {
        // With no book or no rows, nothing changes: the list stays as it was and no callback
        // fires.
        if (mCollBook == null || mCollBook.getRows() == null) return;

        // 将 RowsDTO 转换为当前可用的 TxtChapter
        mChapterList = convertTxtChapter(mCollBook.getRows());
        // The flag is set before the callback and before openChapter, so both see a prepared list.
        isChapterListPrepare = true;

        // 目录加载完成的回调
        if (mPageChangeListener != null) {
            mPageChangeListener.onCategoryFinish(mChapterList);
        }

        // 如果章节未打开
        if (!isChapterOpen()) {
            // 打开章节
            openChapter();
        }
    }

    @Override
    protected BufferedReader getChapterReader(TxtChapter chapter) throws Exception {
        // Paid cache is checked first. Example: bookId "42", title "Ch1", time "t" gives
        // BOOK_CACHE_PATH + "42/Ch1t.nb".
        String file_path=Constant.BOOK_CACHE_PATH+chapter.getBookId()+File.separator+chapter.getTitle()+chapter.getTime()+".nb";
        File file=new File(file_path);
        if (!file.exists()) {
            // If that is missing, the same name is tried under BOOK_CACHE_PATH_NOPAY; that file
            // holds JSON, and only the chapter_text of the parsed PayInfo is read.
            String file_path_no=Constant.BOOK_CACHE_PATH_NOPAY+chapter.getBookId()+File.separator+chapter.getTitle()+chapter.getTime()+".nb";
            File file_no=new File(file_path_no);
            if (!file_no.exists()) {
                // null means neither file exists.
                return null;
            }else {
                PayInfo info=JSONUtils.parserObject(FileUtils.readFile(file_no.getPath()),PayInfo.class);
                StringReader fis = new StringReader(info.getChapter_text());
                return new BufferedReader(fis);
            }
        } else {
            // A file in the paid directory is read directly as plain text.
            FileReader fis = new FileReader(file);
            return new BufferedReader(fis);
        }
    }

    @Override
    protected boolean hasChapterData(TxtChapter chapter) {
        // Passes title+time as the name so the check matches the file getChapterReader opens.
        return  isChapterCached(chapter.getBookId(),chapter.getTitle()+chapter.getTime());
    }

    public static void deleteHReaderLinSHiBookFile(String path){
        // Passes the whole directory at path to HReaderFileUtils.deleteDir.
        HReaderFileUtils.deleteDir(new File(path));
    }
    /**
     * True if the file exists in either directory; the contents are not inspected.
     */
    public boolean isChapterCached(String bookId, String chapter) {
        String file_path=Constant.BOOK_CACHE_PATH+bookId+File.separator+chapter+".nb";
        File file=new File(file_path);
        if (!file.exists()) {
            String file_path_no=Constant.BOOK_CACHE_PATH_NOPAY+bookId+File.separator+chapter+".nb";
            File file_no=new File(file_path_no);
            if (!file_no.exists()) {
                return false;
            }
        }
        return true;
    }

    @Override
    boolean parsePrevChapter() {
        HReaderLOG.E("dalongTest", "net parsePrevChapter--");
        // The base parse runs first, so mStatus below reflects its outcome.
        boolean rollback = super.parsePrevChapter();
        HReaderLOG.E("dalongTest", "net parsePrevChapter mStatus:" + mStatus);
        // STATUS_FINISH prefetches up to two chapters before the current one; STATUS_LOADING fetches
        // the window around it.
        if (mStatus == STATUS_FINISH) {
            loadPrevChapter();
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        }
        return rollback;
    }

    @Override
    boolean parseCurChapter() {
        HReaderLOG.E("dalongTest", "net parseCurChapter--");
        // Base parse first; on LOADING, the window around the current chapter is fetched, and on
        // FINISH its neighbours are prefetched.
        boolean isSuccess = super.parseCurChapter();
        HReaderLOG.E("dalongTest", "net parseCurChapter mStatus:" + mStatus);
        if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        } else if (mStatus == STATUS_FINISH) {
            loadPreAndNextChapter();
        }

        return isSuccess;
    }

    /**
     * 把当前章节的前一章和后一章同时加载
     */
    private void loadPreAndNextChapter() {
        HReaderLOG.E("dalongTest", "net loadPreAndNextChapter--");
        if (mPageChangeListener != null) {
            // Example: at chapter 0 the lower bound stays 0 instead of -1.
            int preCurrentChapter = mCurChapterPos - 1;
            preCurrentChapter = preCurrentChapter < 0 ? 0 : preCurrentChapter;

            int afterCurrentChapter = mCurChapterPos + 1;
            // Clamps only when the value is above size, so on the last chapter (pos 9 of 10) it
            // stays 10 and requestChapters trims it to 9.
            afterCurrentChapter = afterCurrentChapter > mChapterList.size() ? mChapterList.size() - 1 : afterCurrentChapter;

            requestChapters(preCurrentChapter, afterCurrentChapter);
        }
    }

    @Override
    boolean parseNextChapter() {
        HReaderLOG.E("dalongTest", "net parseNextChapter--");
        HReaderLOG.E("dalongTest", "net parseNextChapter-mStatus:" + mStatus);
        boolean rollback = super.parseNextChapter();
        // Logging happens before the base call here, unlike the other two overrides.
        if (mStatus == STATUS_FINISH) {
            loadNextChapter();
        } else if (mStatus == STATUS_LOADING) {
            loadCurrentChapter();
        }

        return rollback;
    }

    private void loadPrevChapter() {
        HReaderLOG.E("dalongTest", "net loadPrevChapter--");
        if (mPageChangeListener != null) {
            // The window covers two chapters before the current one and the current one itself.
            // Example: pos 1 gives the range 0 to 1.
            int end = mCurChapterPos;
            int begin = end - 2;
            begin = begin < 0 ? 0 : begin;
            requestChapters(begin, end);
        }
    }

    private void loadCurrentChapter() {
        HReaderLOG.E("dalongTest", "net loadCurrentChapter--");
        if (mPageChangeListener != null) {
            int begin = mCurChapterPos;
            int end = mCurChapterPos;

            // 是否当前不是最后一章
            if (end < mChapterList.size()) {
                // Example: size 5, pos 4 makes end 5, which is then pulled back to 4.
                end += 1;
                if (end >= mChapterList.size()) end = mChapterList.size() - 1;
            }

            // 是否当前不是第一章
            if (begin != 0) {
                // Steps back one chapter unless already at chapter 0.
                begin -= 1;
                if (begin < 0) begin = 0;
            }

            requestChapters(begin, end);
        }
    }

    private void loadNextChapter() {
        HReaderLOG.E("dalongTest", "net loadNextChapter--");
        if (mPageChangeListener != null) {
            // 提示加载后两章
            int begin = mCurChapterPos + 1;
            // Example: size 5, pos 3 gives begin 4 and end 5; 5 is not above 5, so requestChapters
            // trims end to 4.
            int end = begin + 1;

            // At the last chapter there is nothing ahead to fetch.
            if (begin >= mChapterList.size()) return;
            if (end > mChapterList.size()) end = mChapterList.size() - 1;

            requestChapters(begin, end);
        }

    }

    /**
     * The range is inclusive on both ends. Callers check that mPageChangeListener is non-null
     * before calling this.
     */
    private void requestChapters(int start, int end) {
        HReaderLOG.E("dalongTest", "requestChapters-start:" + start + " end:" + end);
        // 是否下一章超出目录
        if (start < 0) {
            start = 0;
        }
        // With an empty chapter list, end becomes -1, the loop never runs, and no request is sent.
        if (end >= mChapterList.size()) {
            end = mChapterList.size() - 1;
        }

        // 检验是否需要加载
        List<TxtChapter> chapters = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            TxtChapter chapter = mChapterList.get(i);
            if (!hasChapterData(chapter)) {
                chapters.add(chapter);
            }
        }

        // The listener is called only when at least one chapter in range has no cached file.
        if (!chapters.isEmpty()) {
            mPageChangeListener.requestChapters(chapters);
        }
    }

    private static byte[] jiami(byte[] a) {
        // Returns the same array it receives, with no change to its bytes.
        return a;
    }

}
