/*
 * Robolectric tests that drive the main screen against the fake backend from BackendTestBase. They
 * cover the tabs and tab switching, the banner for an answered book request, the update and
 * book-recommendation dialogs, the path after storage is refused, and exit on a double back press.
 * Shared state lives in device() and server, and tests change it before launching. Tests that
 * raise server.appVersionCode put it back to 3 in finally, so later tests see no update. Waits go
 * through Host.until and Host.idle, each bounded in milliseconds.
 */
package com.torlaro;

import static com.torlaro.dev.Host.fromSplash;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.torlaro.activity.BookDetailActivity;
import com.torlaro.activity.ReaderLoadingActivity;
import com.torlaro.backend.DeviceState;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.utils.version.CheckVersion;
import com.torlaro.utils.version.DialogUpData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

public class MainActivityTest extends BackendTestBase {

    /** MainActivity as the label screen opens it. */
    private static MainActivity main() {
        MainActivity main = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "1"));
        // The short idle lets work posted during launch run before callers inspect views.
        Host.idle(300);
        return main;
    }

    /** Opens the app with storage allowed and returns the update dialog it shows. */
    private static Dialog updateDialog() {
        // Storage is granted before launch so the permission request does not come first and the
        // update dialog can appear. The dialog then gets up to 5 s to show.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main();
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() instanceof DialogUpData, 5000));
        return ShadowDialog.getLatestDialog();
    }

    /** A book request the server has answered with book 105, whose banner is not read yet. */
    private static DeviceState.Demand answeredRequest() {
        DeviceState.Demand dm = new DeviceState.Demand();
        // Bumping nextId gives each added demand its own id within the shared device state.
        dm.id = device().nextId++;
        dm.articleName = "长安花信";
        dm.articleId = 105;
        dm.replyMessage = "您求的《长安花信》已经上架啦";
        device().demands.add(dm);
        return dm;
    }

    @Test
    public void fiveTabsWithIconsOpenOnTheMall() {
        // Unlike main(), this enters through the splash screen, and the screen is expected to land
        // on index 1, the mall tab.
        MainActivity main = fromSplash();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        String[] titles = {"书架", "书城", "分类", "排行", "我的"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            assertEquals(titles[i], ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
            assertNotNull(((ImageView) tab.findViewById(R.id.img_tab)).getDrawable());
            // Only tab 1's icon starts selected; every other icon must be unselected.
            assertEquals(i == 1, tab.findViewById(R.id.img_tab).isSelected());
        }
        assertEquals(1, main.viewpager.getCurrentItem());

        ((View) tabs.getTabAt(4).getCustomView().getParent()).performClick();
        Host.idle(100);
        assertEquals(4, main.viewpager.getCurrentItem());
        assertTrue(tabs.getTabAt(4).getCustomView().findViewById(R.id.img_tab).isSelected());
        assertFalse(tabs.getTabAt(1).getCustomView().findViewById(R.id.img_tab).isSelected());
    }

    @Test
    public void answeredRequestBannerOpensTheBook() {
        DeviceState.Demand dm = answeredRequest();
        MainActivity main = main();
        View banner = main.findViewById(R.id.rlyt_message_data);
        assertTrue(Host.until(() -> banner.getVisibility() == View.VISIBLE, 5000));
        assertEquals(dm.replyMessage, ((TextView) main.findViewById(R.id.tv_bookdesc)).getText().toString());

        main.findViewById(R.id.tv_yuedu).performClick();
        // Pressing read must open the detail screen for book 105, hide the banner at once and
        // report the banner as read to the backend, which dm.bannerRead shows.
        Intent detail = Host.nextStarted(main, 3000);
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("105", detail.getStringExtra("book_id"));
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Host.until(() -> dm.bannerRead, 5000));
    }

    @Test
    public void closedBannerIsNotShownAgain() {
        DeviceState.Demand dm = answeredRequest();
        MainActivity main = main();
        View banner = main.findViewById(R.id.rlyt_message_data);
        assertTrue(Host.until(() -> banner.getVisibility() == View.VISIBLE, 5000));
        main.findViewById(R.id.tv_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(Host.until(() -> dm.bannerRead, 5000));

        // the shelf tab fetches the banner again
        main.viewpager.setCurrentItem(0);
        // The 800 ms idle gives the shelf tab's refetch time to finish; the banner staying gone
        // shows the read mark set by closing was honoured.
        Host.idle(800);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void noUpdateBringsTheRecommendedBook() {
        // With the default version code no update is offered, so the first dialog must be the
        // recommendation, not DialogUpData.
        MainActivity main = main();
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog instanceof DialogUpData);
        assertEquals("青云剑录", ((TextView) dialog.findViewById(R.id.tv_book_name)).getText().toString());
        dialog.findViewById(R.id.iv_get_award).performClick();
        assertFalse(dialog.isShowing());
        // Claiming the award closes the dialog and starts the reader on book 101 with isbookSelf
        // set to 1.
        Intent reader = Host.nextStarted(main, 3000);
        assertEquals(ReaderLoadingActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("101", reader.getStringExtra("bookId"));
        assertEquals("1", reader.getStringExtra("isbookSelf"));
        // remembered, so the same recommendation is not offered again
        assertTrue(QReaderPrefHelper.getString("HOME_MESSAGE_BOOK_RecommendArticle", "").contains("#5101#"));
    }

    @Test
    public void newerVersionShowsTheUpdateDialogAndDownloadsThePackage() {
        // Raising the served version code to 4 makes the check offer an update; finally restores 3
        // because server is shared across tests.
        server.appVersionCode = 4;
        try {
            Dialog dialog = updateDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString().contains("优化阅读体验"));

            dialog.findViewById(R.id.tv_update).performClick();
            assertEquals("下载中。。。", ((TextView) dialog.findViewById(R.id.tv_update)).getText().toString());
            ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
            // The download runs off the click, so up to 10 s is allowed for the installer intent.
            // That intent must carry a content URI from the app's file provider, and the run must
            // leave progress at 100% with the dialog closed.
            assertTrue(Host.until(() -> app.peekNextStartedActivity() != null, 10000));
            Intent installer = app.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
            assertEquals("com.suixin.reader.fileprovider", installer.getData().getAuthority());
            assertEquals("100%", ((TextView) dialog.findViewById(R.id.tvProgress)).getText().toString());
            assertFalse(dialog.isShowing());
        } finally {
            server.appVersionCode = 3;
        }
    }

    @Test
    public void failedUpdateDownloadSaysSoAndClosesTheDialog() {
        server.appVersionCode = 4;
        try {
            Dialog dialog = updateDialog();
            // the offered package cannot be reached
            ReflectionHelpers.<CheckVersion>getField(dialog, "version").getData().setUpdateFilePath("http://127.0.0.1:1/hlxs1.apk");

            // Nothing is expected to listen on loopback port 1, so the download fails. The dialog
            // must then close, show the failure toast and start no installer.
            dialog.findViewById(R.id.tv_update).performClick();
            assertTrue(Host.until(() -> !dialog.isShowing(), 10000));
            assertEquals("下载失败！", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        } finally {
            server.appVersionCode = 3;
        }
    }

    @Test
    public void refusedStorageLeadsToTheSettingsDialog() {
        MainActivity main = main();
        // Without a granted storage permission the activity asks for it at launch. The reply is
        // sent as two denials, which must bring up the settings dialog.
        assertTrue(Host.until(() -> shadowOf(main).getLastRequestedPermission() != null, 3000));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The next-step button closes the dialog and opens this app's details page in system
        // settings.
        dialog.findViewById(R.id.btn_next_step).performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.suixin.reader", settings.getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = main();
        // The first back press only shows the exit hint and keeps the activity. A second press
        // straight after it finishes the activity, well inside the two-second window.
        main.onBackPressed();
        assertEquals("再点击一次返回退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
