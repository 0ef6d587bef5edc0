/*
 * Opens the nickname editor with a current name. A whitespace-only entry must be refused with a
 * toast and leave the screen open. A padded name must be trimmed, saved to the backend, and close
 * the screen.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class EditNickNameActivityTest extends BackendTestBase {

    @Test
    public void savesTheNicknameAndRefusesABlankOne() {
        Activity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), EditNickNameActivity.class)
                .putExtra("member_nick_name", "书友1"));
        EditText name = a.findViewById(R.id.et_nick_name);
        name.setText("  ");
        a.findViewById(R.id.tv_enter_1).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        name.setText(" 夜读人 ");
        a.findViewById(R.id.tv_enter_1).performClick();
        // Saving goes through the backend, so the close is polled for instead of checked at once.
        assertTrue(Host.until(a::isFinishing, 5000));
        assertEquals("夜读人", device().nickName);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }
}
