/*
 * Checks the profile settings page against the fake device. The page shows nickname, user id and
 * gender, links to nickname editing and account binding, uploads a picked image as the avatar, and
 * changes gender from a list dialog. Each test opens the page through open(), which waits until
 * the nickname has been filled in.
 */
package com.torlaro.activity;

import static com.torlaro.dev.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torlaro.R;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalInfoSettingActivityTest extends BackendTestBase {

    /**
     * A non-empty nickname is taken as the sign that the profile has loaded.
     */
    private static Activity open() {
        Activity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoSettingActivity.class));
        assertTrue(Host.until(() -> text(a, R.id.tv_nick_name).length() > 0, 5000));
        return a;
    }

    @Test
    public void showsTheProfileAndLinksToNicknameAndAccounts() {
        Activity a = open();
        assertEquals(device().nickName, text(a, R.id.tv_nick_name));
        // Concatenating with "" turns the numeric user id into the text the view shows.
        assertEquals("" + device().userId, text(a, R.id.tv_user_id));
        // The fake device's default gender is displayed as 男.
        assertEquals("男", text(a, R.id.tv_gender));

        a.findViewById(R.id.rl_edit_nick_name).performClick();
        assertEquals(EditNickNameActivity.class.getName(), Host.nextStarted(a, 1000).getComponent().getClassName());
        a.findViewById(R.id.rl_bind_wechat).performClick();
        Intent bind = Host.nextStarted(a, 1000);
        assertEquals(BindCashOutAccountActivity.class.getName(), bind.getComponent().getClassName());
        // The bind row passes type "01" to the binding page.
        assertEquals("01", bind.getStringExtra("type"));
    }

    @Test
    public void pickedImageIsUploadedAndBecomesTheAvatar() throws Exception {
        Activity a = open();
        a.findViewById(R.id.rl_edit_avatar).performClick();
        // The avatar row starts a content picker for a result, and the test answers that request
        // itself.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // Writes a small file into the cache directory and returns its file Uri as the picked
        // image with RESULT_OK.
        File png = new File(a.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13});
        out.close();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        // After the upload, the server stores the avatar under its upload/ path, and a success
        // toast follows.
        assertTrue(Host.until(() -> device().avatar.startsWith(server.baseUrl() + "upload/"), 5000));
        assertTrue(Host.until(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void genderIsChangedFromTheList() {
        Activity a = open();
        a.findViewById(R.id.rl_edit_gender).performClick();
        // Item 1 of the gender list is shown as 女 and saved on the server as "2".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(Host.until(() -> "女".equals(text(a, R.id.tv_gender)), 5000));
        assertEquals("2", device().gender);
    }
}
