/*
 * Walks the reading-preference onboarding: pick a gender on the first page, go on to the labels
 * page, then pick labels and finish, or skip. The checks cover the saved gender, the limit of five
 * labels, the refusal to finish with none picked, and the favourite type and category ids the fake
 * device records.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.torlaro.MainActivity;
import com.torlaro.R;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ReadFavoriteLabelsActivityTest extends BackendTestBase {

    /** From the gender step as Splash opens it: picks a gender, goes on and waits for the labels. */
    private static Activity labelsFor(int genderView) {
        Activity gender = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ReadFavoriteGenderActivity.class).putExtra("type", "0"));
        gender.findViewById(genderView).performClick();
        gender.findViewById(R.id.btn_next_step).performClick();
        // The gender page only starts an intent; the test checks it targets the labels page and
        // then launches that page itself.
        Intent next = Host.nextStarted(gender, 2000);
        assertEquals(ReadFavoriteLabelsActivity.class.getName(), next.getComponent().getClassName());
        Activity labels = Host.launch(next);
        RecyclerView rv = labels.findViewById(R.id.recycler_view);
        // Labels come from the backend, so the wait allows up to ten seconds for the adapter to
        // fill.
        assertTrue(Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 10000));
        return labels;
    }

    private static void tapLabel(Activity labels, int position) {
        RecyclerView rv = labels.findViewById(R.id.recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs, and the explicit 1000 by 2000 layout then binds
        // view holders for every label the tests tap, up to all six.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(20);
    }

    @Test
    public void pickedGenderAndLabelsAreSavedAndMainOpens() {
        // Choosing iv_gender1 stores "girl" in preferences before the labels load.
        Activity labels = labelsFor(R.id.iv_gender1);
        assertEquals("girl", QReaderPrefHelper.getString("local_gender", ""));
        assertEquals(6, ((RecyclerView) labels.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tapLabel(labels, 0);
        // After taps on positions 0 and 2, the button counts two selections out of at most five.
        tapLabel(labels, 2);
        assertEquals("完成(2/5)", ((Button) labels.findViewById(R.id.btn_complete)).getText().toString());
        labels.findViewById(R.id.btn_complete).performClick();

        Intent main = Host.nextStarted(labels, 10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("type"));
        // The server receives favourite type "2" and the ids of the labels at positions 0 and 2,
        // which are 21 and 23.
        assertEquals("2", device().favoriteType);
        assertEquals(Arrays.asList(21, 23), device().favoriteCategoryIds);
    }

    @Test
    public void atMostFiveLabelsAndNoneOnlyBySkipping() {
        // Finishing with nothing picked only shows a toast, and 300 ms later still no activity has
        // been started.
        Activity labels = labelsFor(R.id.iv_gender);
        labels.findViewById(R.id.btn_complete).performClick();
        assertEquals("请先选择标签", ShadowToast.getTextOfLatestToast());
        Host.idle(300);
        assertNull(shadowOf(labels).getNextStartedActivity());

        // Of six taps, the first five select labels and the sixth is refused with a toast, which
        // leaves the button at 5/5.
        for (int i = 0; i < 6; i++) {
            tapLabel(labels, i);
        }
        assertEquals("最多选择5个标签", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(5/5)", ((Button) labels.findViewById(R.id.btn_complete)).getText().toString());

        // Skipping discards the five picked labels: the server records type "1" and an empty
        // category list.
        labels.findViewById(R.id.ll_skip).performClick();
        assertNotNull(Host.nextStarted(labels, 10000));
        assertEquals("1", device().favoriteType);
        assertTrue(device().favoriteCategoryIds.isEmpty());
    }
}
