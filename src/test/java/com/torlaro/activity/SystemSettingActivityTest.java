/*
 * Tests of the settings screen. The night-mode and auto-buy switches store their flags and change
 * their labels. The cache size is computed from files on disk and cleared after a confirm dialog.
 * The check-update and edit-profile rows respond. The cache test empties both cache roots and
 * writes one file of known size, so the size label is predictable.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.torlaro.R;
import com.torlaro.config.HReaderPATH;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;
import com.torlaro.page.utils.HReaderStylePf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class SystemSettingActivityTest extends BackendTestBase {

    private static Activity open() {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class));
    }

    @Test
    public void nightModeAndAutoBuySwitchesAreStored() {
        Activity a = open();
        // The label names the action a tap would take, so it flips after night mode turns on.
        assertEquals("开启夜间模式", text(a, R.id.tv_light_mode));
        a.findViewById(R.id.switch_light_mode).performClick();
        assertTrue(HReaderStylePf.getReadNightMode());
        assertEquals("关闭夜间模式", text(a, R.id.tv_light_mode));

        assertEquals("当前关闭", text(a, R.id.tv_buy_chapter_mode));
        a.findViewById(R.id.switch_buy_chapter_mode).performClick();
        // Auto-buy is stored as "1"; reading with default "0" shows it was written.
        assertEquals("1", QReaderPrefHelper.getString("auto_buy_chapter_content", "0"));
        assertEquals("当前开启", text(a, R.id.tv_buy_chapter_mode));
        // 再次打开设置时按保存的值显示
        assertEquals("当前开启", text(open(), R.id.tv_buy_chapter_mode));
    }

    /**
     * Recursive delete that removes children first, because File.delete fails on a non-empty
     * directory. listFiles returns null for plain files and missing paths, which ends the
     * recursion. Failures are ignored.
     */
    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    @Test
    public void cacheSizeIsShownAndClearedAfterConfirming() throws Exception {
        // 只留下这一个 2K 的章节缓存
        delete(new File(Constant.BOOK_CACHE_PATH));
        // Both roots are emptied so only the file written below counts toward the size.
        delete(new File(HReaderPATH.getBookDir()));
        File dir = new File(Constant.BOOK_CACHE_PATH, "7");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File chapter = new File(dir, "1.txt");
        FileOutputStream out = new FileOutputStream(chapter);
        // 2048 bytes are shown as "2.00K", since 2048 / 1024 = 2.00.
        out.write(new byte[2048]);
        out.close();

        Activity a = open();
        assertEquals("2.00K", text(a, R.id.tv_app_cache));
        a.findViewById(R.id.rl_clear_cache).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除缓存文件吗?", ((TextView) d.findViewById(R.id.tv_desc)).getText().toString());
        // btn_2 confirms. Clearing finishes asynchronously, so the test waits for the "0Kb" label,
        // then checks the file is gone and the toast text.
        d.findViewById(R.id.btn_2).performClick();
        assertTrue(Host.until(() -> "0Kb".equals(text(a, R.id.tv_app_cache)), 5000));
        assertFalse(chapter.exists());
        assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkForUpdateSaysLatestAndVersionAndProfileLinkWork() {
        Activity a = open();
        assertEquals("当前版本1.0.3", text(a, R.id.tv_app_version));
        a.findViewById(R.id.rl_check_update).performClick();
        // The backend reports no newer version, so the toast says this one is the latest.
        assertTrue(Host.until(() -> "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 5000));

        a.findViewById(R.id.rl_edit_user_info).performClick();
        Intent next = Host.nextStarted(a, 1000);
        assertEquals(PersonalInfoSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
