/*
 * Tests the first channel page of the book mall. A reader with a stored gender passes through
 * splash to MainActivity, and the test finds the channel fragment whose "id" argument is "1" and
 * waits for its five section rows. Each test then checks one behaviour on those rows: the layout
 * block used per row, the change and more buttons, the ranking link, banner pages, offline and
 * failed loads with retry, a reload that drops a rank tab, and pull to refresh. launchMall or
 * openMall must run first, since row and books read the fields they set.
 */
package com.torlaro.fragement.bookmall;

import static com.torlaro.dev.Host.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.cache.CacheManager;
import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.BookMallRecordActivity;
import com.torlaro.activity.BookReadWebActivity;
import com.torlaro.activity.SplashActivity;
import com.torlaro.base.CommonAdapter;
import com.torlaro.bean.BookChanelBeanData;
import com.torlaro.bean.BookListDataBean;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.fragement.BookMallFragement;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BookMallChildFragementTest extends BackendTestBase {

    /**
     * Set by launchMall (main, page) and openMall (rv); JUnit makes a new instance per test, so
     * each test starts with all three null.
     */
    private MainActivity main;
    /** The page of the first channel (精选): banner, mrjx, bd, vertical, inline-4. */
    private View page;
    private RecyclerView rv;

    /** Splash for a reader who has picked a gender: it caches the channel list and names MainActivity. */
    private static Intent splashToMain() {
        QReaderPrefHelper.setString("local_gender", "boy");
        Activity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // Splash may wait before moving on, so this allows up to ten seconds for it to start the
        // next screen.
        Intent next = Host.nextStarted(splash, 10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** MainActivity on its opening tab, the book mall, once the first channel's sections are shown. */
    private void openMall(Intent intent) {
        launchMall(intent);
        rv = page.findViewById(R.id.rv);
        // Five rows are banner, daily picks, ranking, new books and finished books. The short idle
        // then lets queued work run before rows are measured.
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 5, 5000));
        Host.idle(100);
    }

    private void launchMall(Intent intent) {
        main = Host.launch(intent);
        // The page is a child fragment of BookMallFragement, picked by its "id" argument. If no
        // child has id "1", page keeps its earlier value, which is null in a fresh test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookMallFragement) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if ("1".equals(child.getArguments().getString("id"))) {
                        page = child.getView();
                    }
                }
            }
        }
    }

    /** Section row {@code position}, laid out with everything in it. */
    private View row(int position) {
        // The tall 6000-pixel layout binds every one of the five rows. At a normal screen height,
        // findViewHolderForAdapterPosition would return null for rows still off screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 6000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @SuppressWarnings("unchecked")
    private static List<BookChanelBeanData.DataDTO.ItemsDTO> books(View row) {
        // Copies the row's inner book list into a new list, so later changes to the adapter's own
        // list leave the returned snapshot as it was.
        return new ArrayList<>(((CommonAdapter<BookChanelBeanData.DataDTO.ItemsDTO>) ((RecyclerView) row.findViewById(R.id.rv3)).getAdapter()).getDatas());
    }

    private static void tapItem(RecyclerView list, int position) {
        Host.idle(1100); // taps less than a second apart are dropped
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void sectionsShowByStyleAndOpenTheirBooks() {
        openMall(splashToMain());
        // One entry per section row, in adapter order. A null title means that row's title is not
        // checked, because the banner and ranking rows are identified only by their blocks.
        int[] blocks = {R.id.llyt_banner, R.id.llyt_book_shop_3, R.id.llyt_book_shop_4, R.id.llyt_book_shop_3, R.id.llyt_book_shop_3};
        String[] titles = {null, "每日精选", null, "新书速递", "完本佳作"};
        for (int i = 0; i < 5; i++) {
            assertEquals(View.VISIBLE, row(i).findViewById(blocks[i]).getVisibility());
            if (titles[i] != null) {
                assertEquals(titles[i], ((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
            }
        }
        // Row 1 shows four books; the ranking row (row 2) shows three rank tabs above its books.
        assertEquals(4, books(row(1)).size());
        assertEquals(3, ((RecyclerView) row(2).findViewById(R.id.rv_title_show_bd)).getAdapter().getItemCount());

        // The id is turned into a String because the detail intent carries book_id as a String
        // extra.
        String first = books(row(1)).get(0).getId() + "";
        tapItem(row(1).findViewById(R.id.rv3), 0);
        Intent detail = Host.nextStarted(main, 2000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("book_id"));
    }

    @Test
    public void changeButtonReplacesOnlyItsOwnSection() {
        openMall(splashToMain());
        List<BookChanelBeanData.DataDTO.ItemsDTO> before = books(row(1));
        List<BookChanelBeanData.DataDTO.ItemsDTO> otherBefore = books(row(4));
        assertEquals("换一换", ((TextView) row(1).findViewById(R.id.tv_right)).getText().toString());
        // In row 1 this view is the change button whose label was just checked.
        row(1).findViewById(R.id.ll_refresh_book_shop_item_4).performClick();

        // The new batch is detected by a different first book id; the test waits because the
        // change is a network round trip.
        assertTrue(Host.until(() -> books(row(1)).get(0).getId() != before.get(0).getId(), 5000));
        // The backend's device state now holds offset 4 for section 1002, one batch of four books
        // past the start, which ties the button to that section alone.
        assertEquals(Integer.valueOf(4), device().sectionOffsets.get(1002));
        List<BookChanelBeanData.DataDTO.ItemsDTO> otherAfter = books(row(4));
        assertEquals(otherBefore.size(), otherAfter.size());
        for (int i = 0; i < otherBefore.size(); i++) {
            assertEquals(otherBefore.get(i).getId(), otherAfter.get(i).getId());
        }
        // No offset was ever stored for section 1005, so the server was never asked to change it.
        assertTrue(device().sectionOffsets.get(1005) == null);
    }

    @Test
    public void moreOpensTheWholeSection() {
        openMall(splashToMain());
        // In the new-books row the same view id is the "more" link, so it starts the record list
        // instead of reloading the section.
        row(3).findViewById(R.id.ll_refresh_book_shop_item_4).performClick();
        Intent more = Host.nextStarted(main, 2000);
        assertEquals(BookMallRecordActivity.class.getName(), more.getComponent().getClassName());
        // The section id, a type of "1" and the section title are all passed as String extras.
        assertEquals("1004", more.getStringExtra("category_id"));
        assertEquals("1", more.getStringExtra("type"));
        assertEquals("新书速递", more.getStringExtra("title"));

        Activity record = Host.launch(more);
        RecyclerView list = record.findViewById(R.id.recycler_view);
        // The record screen loads the section's seven books on its own, as the wait shows.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 7, 5000));
        assertEquals("新书速递", ((TextView) record.findViewById(R.id.tv_title)).getText().toString());
        // Lays out the list tall enough that the seventh row, position 6, is bound and can be
        // clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        @SuppressWarnings("unchecked")
        BookListDataBean last = ((CommonAdapter<BookListDataBean>) list.getAdapter()).getDatas().get(6);
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent detail = Host.nextStarted(record, 2000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(last.getId() + "", detail.getStringExtra("book_id"));
    }

    @Test
    public void scrollingRightAfterAFailingRefreshOfTheWholeSectionShowsTheEmptiedList() {
        // Opened directly with no "type" extra, unlike the intent the more link builds.
        Activity record = Host.launch(new Intent(RuntimeEnvironment.getApplication(), BookMallRecordActivity.class)
                .putExtra("category_id", "1004").putExtra("title", "新书速递"));
        RecyclerView list = record.findViewById(R.id.recycler_view);
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 7, 5000));
        // Only 300 pixels tall, so just the first few rows are bound before the scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 300);
        // Points requests at a loopback port so the refresh fails.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        pullDown(record.findViewById(R.id.refreshLayout));
        list.scrollBy(0, 3000);
        // The scroll runs right after the failing pull. The test expects no rows laid out at all,
        // meaning the list was emptied rather than keeping the seven stale books.
        assertTrue(Host.until(() -> list.getChildCount() == 0, 5000));
    }

    @Test
    public void rankingSectionLeadsToTheRankingTab() {
        openMall(splashToMain());
        assertEquals("完整榜单", ((TextView) row(2).findViewById(R.id.tv_right3)).getText().toString());
        // The ranking row's right-hand link moves the main pager to page 3, the ranking tab,
        // instead of starting a screen.
        row(2).findViewById(R.id.ll_refresh_book_shop_item_43).performClick();
        Host.idle(100);
        assertEquals(3, main.viewpager.getCurrentItem());
    }

    @Test
    public void bannerPagesOpenWhatTheyPointAt() {
        openMall(splashToMain());
        ViewGroup banner = row(0).findViewById(R.id.banner);
        // The banner's first child is its ViewPager, with three pages from the backend.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());

        // Before any paging, child 0 is the first banner page, which points at book 101.
        pager.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent book = Host.nextStarted(main, 2000);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("101", book.getStringExtra("book_id"));

        // Jumps to the last page without animation. ViewPager child order need not match page
        // order, so the loop picks the child laid out furthest right, which is page 2.
        pager.setCurrentItem(2, false);
        Host.idle(100);
        View third = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() > third.getLeft()) {
                third = pager.getChildAt(i);
            }
        }
        third.findViewById(R.id.iv_photo).performClick();
        Intent web = Host.nextStarted(main, 2000);
        assertEquals(BookReadWebActivity.class.getName(), web.getComponent().getClassName());
        // The web link is built from the test server's base URL, so the expected value follows the
        // server wherever it runs.
        assertEquals(server.baseUrl() + "web/invite_friend.html", web.getStringExtra("web_url"));
    }

    @Test
    public void offlinePageRetriesWhenTheNetworkIsBack() {
        Intent intent = splashToMain();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        String base = Constant.BASE_URL_DEBUG;
        // The device is reported offline and the base URL is pointed at another loopback port, so
        // nothing can load. The finally block puts both back even if an assertion fails, so later
        // steps and tests see a working network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:9/";
        try {
            launchMall(intent);
            View offline = page.findViewById(R.id.llyt_nowork);
            assertEquals(View.VISIBLE, offline.getVisibility());
            // The offline view is still up a second later, so the page does not retry on its own
            // in that time.
            Host.idle(1000);
            assertEquals(View.VISIBLE, offline.getVisibility());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
            Constant.BASE_URL_DEBUG = base;
        }
        // Retry runs after the network and URL are restored, so this tap alone brings the five
        // sections back.
        page.findViewById(R.id.tv_try).performClick();
        rv = page.findViewById(R.id.rv);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 5, 5000));
        assertEquals(View.GONE, page.findViewById(R.id.llyt_nowork).getVisibility());
    }

    @Test
    public void aFailedLoadCanBeRetried() {
        Intent intent = splashToMain();
        // Here the network is still reported as present, so the offline view comes only from the
        // failed request.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        launchMall(intent);
        View offline = page.findViewById(R.id.llyt_nowork);
        assertTrue(Host.until(() -> offline.getVisibility() == View.VISIBLE, 5000));
        // The base URL is pointed back at the test server before the retry so that the second load
        // can succeed.
        Constant.BASE_URL_DEBUG = server.baseUrl();
        page.findViewById(R.id.tv_try).performClick();
        rv = page.findViewById(R.id.rv);
        assertTrue(Host.until(() -> rv.getAdapter().getItemCount() == 5, 5000));
        assertEquals(View.GONE, offline.getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRankingTabThatAReloadDropsFallsBackToTheFirst() throws ReflectiveOperationException {
        openMall(splashToMain());
        // Selects the third rank tab of the ranking row first, so the reload below removes the tab
        // that is showing.
        Host.item(row(2).findViewById(R.id.rv_title_show_bd), 2).performClick();
        // the server now ranks this section (1003) by one list only
        List<Integer> ranks = null;
        // Uses reflection to reach into the test server's catalog.store.sections, finds section
        // 1003 and keeps everything but its first rank list. The finally block restores the full
        // list so the server state does not leak into other tests.
        for (Object section : (List<Object>) field(field(field(server, "catalog"), "store"), "sections")) {
            if ((int) field(section, "id") == 1003) {
                ranks = (List<Integer>) field(section, "ranks");
            }
        }
        List<Integer> all = new ArrayList<>(ranks);
        ranks.subList(1, ranks.size()).clear();
        try {
            // Clearing the HTTP cache makes the pull fetch from the server instead of replaying
            // the earlier reply.
            CacheManager.getInstance().clear();
            pullDown(page.findViewById(R.id.refreshLayout));
            assertTrue(Host.until(() -> ((RecyclerView) row(2).findViewById(R.id.rv_title_show_bd)).getAdapter().getItemCount() == 1, 5000));
            // After the reload only one rank tab is left, and the row still shows books from it
            // rather than an empty list.
            assertTrue(((RecyclerView) row(2).findViewById(R.id.rv334)).getAdapter().getItemCount() > 0);
        } finally {
            ranks.clear();
            ranks.addAll(all);
        }
    }

    /**
     * getDeclaredField looks only at the object's own runtime class, so a field declared in a
     * superclass raises NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void pullingDownLoadsTheChannelAgain() {
        openMall(splashToMain());
        String first = books(row(1)).get(0).getId() + "";
        // the page is kept for five minutes; past that, a pull brings the server's current books
        device().sectionOffsets.put(1002, 2);
        CacheManager.getInstance().clear();
        pullDown(page.findViewById(R.id.refreshLayout));
        assertTrue(Host.until(() -> !first.equals(books(row(1)).get(0).getId() + ""), 5000));
    }

}
