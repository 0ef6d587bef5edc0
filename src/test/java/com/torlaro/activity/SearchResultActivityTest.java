/*
 * Tests of the result page opened with a "search" extra, as the search page does for keywords with
 * several hits or none. firstResult waits until the list has laid out a row and returns the first
 * holder. The tests check keyword highlighting and tags, the no-result panel, searching again from
 * this page, opening a book, and requesting a missing book, which the backend also records.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchResultActivityTest extends BackendTestBase {

    @Before
    public void searchFilterFromTheConfig() {
        Constant.search_str = "[{\"oldChar\":\" \",\"newChar\":\"\"},{\"oldChar\":\"《\",\"newChar\":\"\"},{\"oldChar\":\"》\",\"newChar\":\"\"}]";
        Host.idle(1000);
    }

    /** The result page as the search page opens it for a keyword with several or no hits. */
    private static SearchResultActivity open(String word) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("search", word));
    }

    private static RecyclerView.ViewHolder firstResult(SearchResultActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_result);
        assertTrue(Host.until(() -> list.getChildCount() > 0, 5000));
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void showsResultsWithTheKeywordHighlightedAndTags() {
        SearchResultActivity a = open("青云");
        RecyclerView.ViewHolder row = firstResult(a);
        CharSequence title = ((TextView) row.itemView.findViewById(R.id.tv_book_name)).getText();
        assertEquals("青云剑录", title.toString());
        // Highlighting is checked only by the number of color spans over the whole title, not by
        // their positions.
        ForegroundColorSpan[] marks = ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class);
        assertEquals(2, marks.length);
        RecyclerView tags = row.itemView.findViewById(R.id.rv_bq);
        assertTrue(tags.getAdapter().getItemCount() > 0);
        // When there are hits, the related-books hint stays hidden and the header shows the
        // keyword in quotes.
        assertEquals(View.GONE, a.findViewById(R.id.tv_tishi321).getVisibility());
        assertEquals("“青云”", ((TextView) a.findViewById(R.id.tv_book_name)).getText().toString());
    }

    @Test
    public void noResultShowsTheRequestPanelAndSearchingAgainShowsRelatedBooks() {
        SearchResultActivity a = open("不存在的书");
        View result = a.findViewById(R.id.llyt_result);
        // A keyword with no hits hides the result block and leaves the request panel.
        assertTrue(Host.until(() -> result.getVisibility() == View.GONE, 5000));

        Host.idle(1000);
        ((EditText) a.findViewById(R.id.et_search_key)).setText("悬疑");
        // On this page tv_cancel_search runs the new keyword. "悬疑" brings back related books,
        // shown with the hint visible.
        a.findViewById(R.id.tv_cancel_search).performClick();
        assertTrue(Host.until(() -> result.getVisibility() == View.VISIBLE, 5000));
        assertEquals("雾港疑案", ((TextView) firstResult(a).itemView.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_tishi321).getVisibility());
    }

    @Test
    public void opensAResult() {
        SearchResultActivity a = open("林");
        firstResult(a).itemView.performClick();
        Intent next = Host.nextStarted(a, 2000);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("book_id"));
    }

    @Test
    public void requestsAMissingBook() {
        SearchResultActivity a = open("不存在的书");
        assertTrue(Host.until(() -> a.findViewById(R.id.llyt_result).getVisibility() == View.GONE, 5000));
        // The request button passes the keyword as bookname, and the miss reaches the backend
        // asynchronously, hence the wait.
        a.findViewById(R.id.tv_qiushu).performClick();
        Intent next = Host.nextStarted(a, 2000);
        assertEquals(ZaiXianQiuShuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("不存在的书", next.getStringExtra("bookname"));
        assertTrue(Host.until(() -> device().searchMisses.contains("不存在的书"), 5000));
    }
}
