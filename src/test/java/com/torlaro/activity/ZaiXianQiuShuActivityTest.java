/*
 * Tests the in-app book request form against the test backend, from the activity through the
 * server's stored state to the message screen. The first test fills the form, submits it, checks
 * the demand the server stored for this device, then opens the message screen and finds the
 * backend's reply on its request page. The second test submits with the author field left empty
 * and checks that the form stays open and nothing reaches the server. Both start the form through
 * open(), which sets the shared hint text first.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torlaro.R;
import com.torlaro.activity.nomessage.NoqiushumessageFragment;
import com.torlaro.backend.DeviceState;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ZaiXianQiuShuActivityTest extends BackendTestBase {

    /** The request form as the search result page opens it. */
    private static ZaiXianQiuShuActivity open(String bookName) {
        // The form's hint comes from this static, split at "##"; the check below expects the
        // second part in tv2, so it is set again before every launch.
        Constant.qiushu_desc = "1.请填写准确的书名和作者或主角名##2.找到后会在消息中心通知您##3.部分版权书籍可能无法上架";
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), ZaiXianQiuShuActivity.class).putExtra("bookname", bookName));
    }

    @Test
    public void requestsABookThatTheBackendAnswers() {
        ZaiXianQiuShuActivity a = open("长安花信");
        assertEquals("长安花信", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        assertEquals("2.找到后会在消息中心通知您", ((TextView) a.findViewById(R.id.tv2)).getText().toString());
        ((EditText) a.findViewById(R.id.et_zhujiao)).setText("苏眠");
        a.findViewById(R.id.btn_tijiao).performClick();
        // The activity finishes only once the submit has been answered, so after this wait the
        // server already holds the demand read next.
        assertTrue(Host.until(a::isFinishing, 5000));

        // The first demand stored under this device is the one just sent.
        DeviceState.Demand demand = device().demands.get(0);
        assertEquals("长安花信", demand.articleName);
        assertEquals("苏眠", demand.leadOrAuthor);
        // No source was typed, so the field arrives empty rather than missing.
        assertEquals("", demand.oriSource);
        assertEquals(105, demand.articleId);

        // 求书回复出现在消息页的求书栏
        MessageNotifyActivity messages = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MessageNotifyActivity.class));
        // 栏目的标签由消息数的回复建起，之后才换栏
        assertTrue(Host.until(() -> ((TabLayout) messages.findViewById(R.id.tablayout)).getTabAt(0).getCustomView() != null, 5000));
        ((ViewPager) messages.findViewById(R.id.view_pager)).setCurrentItem(1);
        // A short run lets the pager create the request page's fragment before it is looked up.
        Host.idle(100);
        View page = null;
        // The page is found by fragment type; if none matched, page stays null and the lookup
        // below throws.
        for (Fragment f : messages.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoqiushumessageFragment) {
                page = f.getView();
            }
        }
        RecyclerView replies = page.findViewById(R.id.rv_message);
        // Exactly one row is expected: the reply to this single request.
        assertTrue(Host.until(() -> replies.getChildCount() == 1, 5000));
        assertEquals("长安花信", ((TextView) replies.getChildAt(0).findViewById(R.id.tv_3)).getText().toString());
    }

    @Test
    public void aRequestWithoutAuthorIsRefused() {
        ZaiXianQiuShuActivity a = open("长安花信");
        a.findViewById(R.id.btn_tijiao).performClick();
        assertEquals("请填写作者和主角，会更快上哦~", ShadowToast.getTextOfLatestToast());
        // The idle gives any delayed finish or network call time to happen; the open activity and
        // empty demand list show the check stopped the request before sending.
        Host.idle(300);
        assertFalse(a.isFinishing());
        assertTrue(device().demands.isEmpty());
    }
}
