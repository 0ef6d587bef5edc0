package com.torlaro.dev;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.torlaro.backend.BackendServer;
import com.torlaro.backend.DeviceState;
import com.torlaro.config.QReaderConfig;
import com.torlaro.httputils.Constant;
import com.torlaro.utils.NoFastClickUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Tests against the backend stand-in: one server per class, on a free port, that Constant points at. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class BackendTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        server = BackendServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() {
        // the sandbox keeps the app's statics from test to test, while each test's clock starts again
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "lastClickTime", 0L);
        Constant.BASE_URL_DEBUG = server.baseUrl();
        CacheManager.getInstance().clear();
        if (QReaderConfig.getUUID().isEmpty()) {
            QReaderConfig.initUUID();
        }
    }

    /**
     * Lets the calls still on their way end within this test: their callbacks would otherwise run in
     * the next one and send their follow-up calls with that test's device id.
     */
    @After
    public void letCallsEnd() {
        okhttp3.Dispatcher calls = OkGo.getOkHttpClient().dispatcher();
        Host.idle(20);
        Host.until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0, 3000);
    }

    /** This device's state on the server. */
    protected static DeviceState device() {
        return server.device(QReaderConfig.getUUID());
    }
}
