/*
 * Robolectric tests of the search page opened with no extras. They check which screen a search
 * starts, what is kept as history, and how the suggestion, hot-word, hot-book and history lists
 * react to taps. Before each test the keyword replacement config is set. search() types a word,
 * taps the search icon and returns the next started intent, so one activity can run several
 * searches in a row. History is a single preference string under "history", joined by "<abc>" and
 * newest first.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.R;
import com.torlaro.base.CommonAdapter;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SearchActivityTest extends BackendTestBase {

    @Before
    public void searchFilterFromTheConfig() {
        // JSON list of oldChar/newChar pairs that strips spaces and the book-title brackets, so
        // "《青云 剑录》" is searched as "青云剑录".
        Constant.search_str = "[{\"oldChar\":\" \",\"newChar\":\"\"},{\"oldChar\":\"《\",\"newChar\":\"\"},{\"oldChar\":\"》\",\"newChar\":\"\"}]";
    }

    /** The search page as the shelf tab opens it (no extras). */
    private static SearchActivity open() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
    }

    /** Types a keyword and taps the search button; returns the screen it opened. */
    private static Intent search(SearchActivity a, String word) {
        ((EditText) a.findViewById(R.id.et_search_key)).setText(word);
        a.findViewById(R.id.iv_search).performClick();
        // Returns null if nothing starts in time, which the empty-keyword test relies on.
        return Host.nextStarted(a, 5000);
    }

    private static void click(RecyclerView list, int position) {
        // The child count must exceed the position before the holder at that position can be
        // found.
        assertTrue(Host.until(() -> list.getAdapter() != null && list.getChildCount() > position, 5000));
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void severalHitsOpenTheResultList() {
        // "林" matches several books, so the result list opens with no type extra and the keyword
        // becomes the only history entry.
        Intent next = search(open(), "林");
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("林", next.getStringExtra("search"));
        assertNull(next.getStringExtra("type"));
        assertEquals("林", QReaderPrefHelper.getString("history", ""));
    }

    @Test
    public void theReplacementPairsApplyAndOneHitGoesStraightToTheBook() {
        // After replacement the keyword matches one book, so the intent carries type "01" and
        // bookId 101. Launching that screen forwards straight to book detail.
        Intent next = search(open(), "《青云 剑录》");
        assertEquals("青云剑录", next.getStringExtra("search"));
        assertEquals("01", next.getStringExtra("type"));
        assertEquals("101", next.getStringExtra("bookId"));
        Intent detail = Host.nextStarted(Host.launch(next), 2000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("book_id"));
    }

    @Test
    public void suggestionsWhileTyping() {
        SearchActivity a = open();
        ListView suggestions = a.findViewById(R.id.lvAutoWord);
        EditText box = a.findViewById(R.id.et_search_key);
        box.setText("青云");
        assertTrue(Host.until(() -> suggestions.getVisibility() == View.VISIBLE, 5000));
        assertEquals("青云剑录", suggestions.getAdapter().getItem(0));

        // Back first hides an open suggestion list instead of finishing the page.
        a.onBackPressed();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.iv_cel).performClick();
        assertEquals("", box.getText().toString());

        box.setText("苏");
        assertTrue(Host.until(() -> suggestions.getVisibility() == View.VISIBLE, 5000));
        // Tapping suggestion 0 for "苏" searches the full word "苏眠".
        suggestions.performItemClick(null, 0, 0);
        Intent next = Host.nextStarted(a, 5000);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("苏眠", next.getStringExtra("search"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void hotWordsComeFromSearchesAndSearchWhenTapped() {
        // A prior search feeds the hot words, so a freshly opened page lists it.
        search(open(), "晚风与咖啡");
        SearchActivity a = open();
        RecyclerView hot = a.findViewById(R.id.gvHot);
        assertTrue(Host.until(() -> hot.getAdapter().getItemCount() > 0, 5000));
        List<String> words = ((CommonAdapter<String>) hot.getAdapter()).getDatas();
        assertTrue(words.contains("晚风与咖啡"));
        // The second hot word is searched exactly as listed.
        click(hot, 1);
        Intent next = Host.nextStarted(a, 5000);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(words.get(1), next.getStringExtra("search"));
    }

    @Test
    public void theHotListOpensABook() {
        SearchActivity a = open();
        click(a.findViewById(R.id.recycler_view), 0);
        Intent next = Host.nextStarted(a, 2000);
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("book_id"));
    }

    @Test
    public void historyIsReRunCappedAtEightDeDuplicatedAndCleared() {
        // Seeds eight entries, the cap.
        QReaderPrefHelper.setString("history", "林<abc>w2<abc>w3<abc>w4<abc>w5<abc>w6<abc>w7<abc>w8");
        SearchActivity a = open();
        RecyclerView history = a.findViewById(R.id.gvHistory);
        click(history, 0);
        assertEquals("林", Host.nextStarted(a, 5000).getStringExtra("search"));
        // Re-running an entry from the list leaves the stored order unchanged.
        assertEquals("林<abc>w2<abc>w3<abc>w4<abc>w5<abc>w6<abc>w7<abc>w8", QReaderPrefHelper.getString("history", ""));

        search(a, "w5");
        // Searching an existing entry moves it to the front without a duplicate, so there are
        // still eight.
        assertEquals("w5<abc>林<abc>w2<abc>w3<abc>w4<abc>w6<abc>w7<abc>w8", QReaderPrefHelper.getString("history", ""));
        search(a, "苏眠");
        // A new word goes in front and pushes the oldest entry, w8, out.
        assertEquals("苏眠<abc>w5<abc>林<abc>w2<abc>w3<abc>w4<abc>w6<abc>w7", QReaderPrefHelper.getString("history", ""));

        a.findViewById(R.id.fvDel).performClick();
        assertEquals("", QReaderPrefHelper.getString("history", ""));
        // Clearing empties the stored string and hides the whole history block.
        assertEquals(View.GONE, a.findViewById(R.id.rlHistory).getVisibility());
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        SearchActivity a = open();
        EditText box = a.findViewById(R.id.et_search_key);
        // The search icon, the cancel button and the IME search action all run on an empty box,
        // and none of them starts a screen or writes history.
        a.findViewById(R.id.iv_search).performClick();
        a.findViewById(R.id.tv_cancel_search).performClick();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(Host.nextStarted(a, 1000));
        assertEquals("", QReaderPrefHelper.getString("history", ""));
    }
}
