/*
 * Tests the feedback form. open() waits until the scene picker has a click listener, which happens
 * only after the scene list loads. pickScene() taps the picker and chooses an entry in the dialog
 * it opens. One test fills in the scene, description and contact and checks each field as the
 * backend stored it. The other checks the order of the validation messages for a missing scene,
 * description and contact, with nothing sent.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torlaro.R;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends BackendTestBase {

    private static Activity open() {
        Activity a = Host.launch(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // 场景列表加载后才能点开选择
        assertTrue(Host.until(() -> a.findViewById(R.id.tv_question_scene).hasOnClickListeners(), 5000));
        return a;
    }

    private static void pickScene(Activity a, int which) {
        a.findViewById(R.id.tv_question_scene).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The click is fired with a null view at the given position; the looper idle then runs any
        // work the selection posted.
        d.getListView().performItemClick(null, which, which);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sceneDescriptionAndContactAreSubmitted() {
        Activity a = open();
        // Scene index 1 is the recharge-problem entry.
        pickScene(a, 1);
        assertEquals("充值问题", ((TextView) a.findViewById(R.id.tv_question_scene)).getText().toString());
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("充值后书豆没有到账");
        ((EditText) a.findViewById(R.id.et_submitter_qq_wechat)).setText("12345");
        ((EditText) a.findViewById(R.id.et_submitter_phone_number)).setText("13800000000");
        a.findViewById(R.id.btn_submit_book_error).performClick();

        assertTrue(Host.until(a::isFinishing, 5000));
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
        DeviceState.Feedback f = device().feedbacks.get(0);
        assertEquals("充值问题", f.suggestionType);
        assertEquals("充值后书豆没有到账", f.content);
        assertEquals("12345", f.qqOrWx);
        assertEquals("13800000000", f.mobile);
    }

    @Test
    public void emptySceneDescriptionOrContactIsRefusedBeforeSending() {
        Activity a = open();
        a.findViewById(R.id.btn_submit_book_error).performClick();
        // Checks run in order, scene first, then description, then contact; each later message
        // appears only once the earlier field is filled.
        assertEquals("请选择问题场景", ShadowToast.getTextOfLatestToast());
        pickScene(a, 0);
        a.findViewById(R.id.btn_submit_book_error).performClick();
        assertEquals("请输入问题描述", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_feedback_content)).setText("翻页卡顿");
        a.findViewById(R.id.btn_submit_book_error).performClick();
        assertEquals("请填写QQ或微信", ShadowToast.getTextOfLatestToast());
        // A short idle gives any request that was sent time to reach the backend before the test
        // asserts that nothing arrived.
        Host.idle(300);
        assertFalse(a.isFinishing());
        assertTrue(device().feedbacks.isEmpty());
    }
}
