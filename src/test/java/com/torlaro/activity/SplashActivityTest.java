/*
 * Tests of startup through the splash screen against the test backend. next() launches the splash
 * screen and returns the first intent it starts, failing if none starts within 10 s. On a first
 * launch the app fetches the config and applies its URLs, caches the rank and channel lists in
 * preferences, registers the device and opens the gender picker. The other tests point single
 * endpoints at paths the backend does not serve and check that startup still reaches a screen.
 * Constant paths are statics, so each test restores them in finally.
 */
package com.torlaro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.torlaro.MainActivity;
import com.torlaro.config.QReaderConfig;
import com.torlaro.config.QReaderPrefHelper;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.httputils.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends BackendTestBase {

    /** Starts the splash screen and returns the screen it opens next. */
    private static Intent next() {
        Activity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        Intent next = Host.nextStarted(splash, 10000);
        assertNotNull("splash opened nothing", next);
        return next;
    }

    @Test
    public void firstLaunchConfiguresRegistersAndOpensTheGenderPicker() {
        Intent next = next();
        assertEquals(ReadFavoriteGenderActivity.class.getName(), next.getComponent().getClassName());
        // Type "0" marks the picker as opened by startup.
        assertEquals("0", next.getStringExtra("type"));

        assertFalse(QReaderConfig.getPeiZhiwenjian().isEmpty());
        // Applying the config points BASE_URL_DEBUG at the test server and builds the exchange
        // page URL from it.
        assertEquals(server.baseUrl(), Constant.BASE_URL_DEBUG);
        assertEquals(server.baseUrl() + "web/gold_exchange.html", Constant.webViewexchange);
        assertTrue(QReaderPrefHelper.getString("rank_name_list", "").contains("\"code\":200"));
        assertTrue(QReaderPrefHelper.getString("channel_name_list", "").contains("\"code\":200"));
        assertTrue(device().registered);
    }

    @Test
    public void cachedListsAndGenderOpenMainAtOnce() {
        // The first run fills the list caches; with a stored gender as well, the second run skips
        // the picker and opens main.
        next();
        QReaderPrefHelper.setString("local_gender", "boy");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void configWithAnotherCodeIsNotAppliedAndStartupGoesOn() {
        String path = Constant.BASE_URL_PEI_ZHI;
        // The config request is sent to an endpoint whose reply does not carry the expected code,
        // so nothing is saved or applied. webViewexchange is blanked first so the final check
        // shows it was not rewritten.
        Constant.BASE_URL_PEI_ZHI = "api/getBookDetailInfo";
        Constant.webViewexchange = "";
        try {
            assertEquals(ReadFavoriteGenderActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            Constant.BASE_URL_PEI_ZHI = path;
        }
        assertEquals("", QReaderConfig.getPeiZhiwenjian());
        assertEquals("", Constant.webViewexchange);
    }

    @Test
    public void aFailedChannelListDoesNotStopStartup() {
        String rank = Constant.rankChannelData;
        String parent = Constant.ParentChannelData;
        try {
            Constant.rankChannelData = "api/missing";
            assertEquals(ReadFavoriteGenderActivity.class.getName(), next().getComponent().getClassName());
            // A failed rank request leaves its cache empty; the second half then breaks only the
            // parent channel list.
            assertEquals("", QReaderPrefHelper.getString("rank_name_list", ""));
            Constant.rankChannelData = rank;
            Constant.ParentChannelData = "api/missing";
            assertEquals(ReadFavoriteGenderActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            Constant.rankChannelData = rank;
            Constant.ParentChannelData = parent;
        }
    }

    @Test
    public void failedRegistrationDoesNotStopStartup() {
        String path = Constant.app_register;
        Constant.app_register = "api/missing";
        try {
            assertEquals(ReadFavoriteGenderActivity.class.getName(), next().getComponent().getClassName());
        } finally {
            Constant.app_register = path;
        }
        // Registration failed on the server side, yet the picker still opened.
        assertFalse(device().registered);
    }
}
