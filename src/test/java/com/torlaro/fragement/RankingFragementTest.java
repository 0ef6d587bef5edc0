/*
 * Drives the ranking tab of the main screen from a splash start. It checks that the rank list and
 * the chosen rank's books are shown, and that choosing another rank replaces the book list. It
 * also checks that tapping a book starts the book detail screen with that book's id as a string
 * extra.
 */
package com.torlaro.fragement;

import static com.torlaro.dev.Host.fromSplash;
import static com.torlaro.dev.Host.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;

public class RankingFragementTest extends BackendTestBase {

    /**
     * Reads the text of the TextView with the given id inside one list row; a view of another type
     * under that id would throw a ClassCastException.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void rankListsShowTheirBooksAndOpenThem() {
        MainActivity main = fromSplash();
        // Page 3 of the main pager is the ranking tab. The tab's view is then taken from whichever
        // fragment in the activity's manager is a RankingFragement; if none is found, tab stays
        // null and the lookups below fail.
        main.viewpager.setCurrentItem(3);
        View tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RankingFragement) {
                tab = f.getView();
            }
        }
        RecyclerView ranks = tab.findViewById(R.id.rv_rank_name);
        RecyclerView books = tab.findViewById(R.id.rv_rank_book);
        assertEquals(8, ranks.getAdapter().getItemCount());
        assertEquals("人气榜", text(item(ranks, 0), R.id.tv_rank_name));
        // The books arrive after the rank names, so the test waits, up to the given limit, for the
        // seven books of the first rank.
        assertTrue(Host.until(() -> books.getAdapter().getItemCount() == 7, 5000));
        assertEquals("青云剑录", text(item(books, 0), R.id.tv_book_name));

        // Choosing the second rank reloads the shared book list, so the test waits until its first
        // title changes rather than checking it at once.
        item(ranks, 1).performClick();
        assertTrue(Host.until(() -> "长安花信".equals(text(item(books, 0), R.id.tv_book_name)), 5000));
        Host.idle(1100); // taps less than a second apart are dropped
        item(books, 0).performClick();
        Intent detail = Host.nextStarted(main, 2000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id travels as a String extra, so the test compares against "105", not a number.
        assertEquals("105", detail.getStringExtra("book_id"));
    }
}
