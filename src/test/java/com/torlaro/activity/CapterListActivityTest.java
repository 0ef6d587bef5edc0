/*
 * Drives the chapter list screen for book 103 against the test backend. open() wipes both chapter
 * caches, launches the screen with the extras the detail page sends, and waits for six chapters to
 * render. row() and title() then read individual rows. The first test checks the lock marks, then
 * taps chapter 2: the reader must start with the expected extras, the chapter file must be written
 * to the paid cache, and a second tap must reuse that file. The second test reverses the order and
 * opens locked chapter 6, which lands only in the no-pay cache.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;
import com.torlaro.page.HReaderPageReaderActivity;
import com.torlaro.page.utils.FileUtils;
import com.torlaro.utils.HReaderFileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class CapterListActivityTest extends BackendTestBase {

    /**
     * Passed as the bookinfo extra; the reader intent must carry this exact string back, so
     * editing it changes the assertion that compares them.
     */
    private static final String INFO = "{\"data\":{\"id\":103,\"title\":\"雾港疑案\"}}";

    /** Opens the contents of book 103 (six chapters, the last two locked) as the detail page does. */
    private static CapterListActivity open() {
        // Both cache folders are wiped first, since a chapter file left from an earlier test would
        // let a tap open without a request and skip the file writes checked later.
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH + "103"));
        HReaderFileUtils.deleteDir(new File(Constant.BOOK_CACHE_PATH_NOPAY + "103"));
        CapterListActivity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CapterListActivity.class)
                .putExtra("book_id", "103").putExtra("bookinfo", INFO));
        TextView count = a.findViewById(R.id.tv_book_chapter_count);
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Both the count label and at least one child must appear; the label can update before the
        // list has laid out any rows.
        assertTrue(Host.until(() -> "共6章".equals(count.getText().toString()) && list.getChildCount() > 0, 5000));
        return a;
    }

    private static RecyclerView.ViewHolder row(CapterListActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // A short idle lets pending layout run; without it findViewHolderForAdapterPosition can
        // return null for a row that was just bound.
        Host.idle(50);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView.ViewHolder row) {
        return ((TextView) row.itemView.findViewById(R.id.category_tv_chapter)).getText().toString();
    }

    @Test
    public void listsChaptersWithLockMarksAndOpensOneInTheReader() {
        CapterListActivity a = open();
        assertEquals("目录", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("第1章 雾中的尸体", title(row(a, 0)));
        assertNotEquals(View.VISIBLE, row(a, 0).itemView.findViewById(R.id.iv_pay).getVisibility());
        assertEquals(View.VISIBLE, row(a, 4).itemView.findViewById(R.id.iv_pay).getVisibility());

        row(a, 1).itemView.performClick();
        Intent reader = Host.nextStarted(a, 5000);
        assertEquals(HReaderPageReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Adapter position 1 maps to chapter number 2, while the index extra stays "0".
        assertEquals(2, reader.getIntExtra("readeBookChapterNumber", -1));
        assertEquals("0", reader.getStringExtra("readeBookChapterNumberIndex"));
        assertEquals("1", reader.getStringExtra("booself"));
        assertEquals(INFO, reader.getStringExtra("bookinfo"));
        assertEquals("103/bookChapterlist", reader.getStringExtra("mBookChapListInfo"));
        assertTrue(new File(Constant.BOOK_CACHE_PATH + "103/第2章 失踪的账本2024-01-13 23:10:00.nb").length() > 0);

        // 已缓存的章节直接打开，不再请求
        device().history.clear();
        row(a, 1).itemView.performClick();
        assertEquals(2, Host.nextStarted(a, 2000).getIntExtra("readeBookChapterNumber", -1));
        assertFalse(device().history.containsKey(103));
    }

    @Test
    public void reversedListOpensTheLockedLastChapterFromTheNoPayCache() {
        CapterListActivity a = open();
        TextView sort = a.findViewById(R.id.tv_chapter_sort);
        // One tap switches the order to descending, so position 0 now holds chapter 6.
        sort.performClick();
        assertEquals("降序", sort.getText().toString());
        assertEquals("第6章 师父", title(row(a, 0)));

        row(a, 0).itemView.performClick();
        Intent reader = Host.nextStarted(a, 5000);
        assertEquals(6, reader.getIntExtra("readeBookChapterNumber", -1));
        File locked = new File(Constant.BOOK_CACHE_PATH_NOPAY + "103/第6章 师父2024-01-25 23:10:00.nb");
        assertTrue(FileUtils.readFile(locked.getPath()).contains("\"charge_type\":\"1\""));
        // The locked chapter is written only to the no-pay cache; the same file name under the
        // paid cache must not exist.
        assertFalse(new File(Constant.BOOK_CACHE_PATH + "103/第6章 师父2024-01-25 23:10:00.nb").exists());
    }
}
