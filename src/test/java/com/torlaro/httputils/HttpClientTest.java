/*
 * Runs HttpClient and a few helpers against the test backend. GET and POST reply through
 * HttpCallBack. A non-success code shows a toast and calls onError, and network failures reach
 * each callback kind. It also checks a DES file round trip, that the config reply names the
 * server, and that the shelf table works through the DAO session. Reply records whichever callback
 * arrives and await blocks until one has.
 */
package com.torlaro.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torlaro.application.QReaderApplication;
import com.torlaro.bean.BookChanelBeanData;
import com.torlaro.bean.PeiZhiWenJianDataBean;
import com.torlaro.db.dbbean.BookShelfBean;
import com.torlaro.db.green.BookShelfBeanDao;
import com.torlaro.dev.BackendTestBase;
import com.torlaro.dev.Host;
import com.torlaro.utils.DESUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpClientTest extends BackendTestBase {

    /** What a callback received: the body on success, or the error text. */
    static final class Reply extends HttpCallBack {
        /**
         * Both stay null until a callback fires; await treats either one being set as done.
         */
        String success;
        String error;

        @Override
        public void onSuccess(String result) {
            success = result;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        Reply await() {
            // Allows up to ten seconds before failing with "no callback".
            assertTrue("no callback", Host.until(() -> success != null || error != null, 10000));
            return this;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getReachesTheBackendAndHandsOnTheEnvelope() {
        Reply reply = new Reply();
        HttpClient.getNoLoadingData(context, Constant.rankChannelData, new HashMap<String, Object>(), reply);
        reply.await();
        assertNull(reply.error);
        // The success string is the whole reply body, which parses into the channel bean with a
        // non-empty data list.
        BookChanelBeanData bean = JSONUtils.parserObject(reply.success, BookChanelBeanData.class);
        assertFalse(bean.getData().isEmpty());
        assertNotNull(bean.getData().get(0).getName());
    }

    @Test
    public void postCarriesItsParametersAndTheDevice() {
        Map<String, Object> params = new HashMap<>();
        params.put("articleId", "101");
        Reply reply = new Reply();
        HttpClient.postNoLoadingData(context, Constant.bookshelfDataadd, params, reply);
        reply.await();
        assertNull(reply.error);
        // The backend's shelf now holds 101, so the POST carried articleId to the server.
        assertTrue(device().shelf.containsKey(101));
    }

    @Test
    public void anotherCodeShowsItsMessageAndCallsOnError() {
        Map<String, Object> params = new HashMap<>();
        params.put("articleId", "999999");
        Reply reply = new Reply();
        HttpClient.postNoLoadingData(context, Constant.bookshelfDataadd, params, reply);
        reply.await();
        assertNull(reply.success);
        // On an error code, onError gets an empty string while the server's message goes to a
        // toast.
        assertEquals("", reply.error);
        assertEquals("书籍不存在或已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkErrorCallsOnError() {
        // The loopback port makes the connection fail before any reply.
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        Reply reply = new Reply();
        HttpClient.postNoLoadingData(context, Constant.bookshelfDataadd, new HashMap<String, Object>(), reply);
        reply.await();
        assertNull(reply.success);
    }

    @Test
    public void networkErrorReachesTheDownloadCountAndPlainGetCallbacks() {
        Constant.BASE_URL_DEBUG = "http://127.0.0.1:1/";
        String[] fileErrors = new String[2];
        // Round 0 uses the loading variant and round 1 the no-loading one. Each callback writes
        // into its own slot through the final copy at, since the loop variable cannot be captured.
        for (int i = 0; i < 2; i++) {
            final int at = i;
            HttpFileCallBack callBack = new HttpFileCallBack() {
                @Override
                public void onFileSuccess(String filename, String file) {
                }

                @Override
                public void onError(String error) {
                    fileErrors[at] = error;
                }
            };
            Map<String, Object> params = new HashMap<>();
            params.put("articleId", "101");
            if (i == 0) {
                HttpClient.postDownLoadCountHttp(context, Constant.getBookchapterinfo, params, callBack, "");
            } else {
                HttpClient.postDownLoadCountNoLoadingHttp(context, Constant.getBookchapterinfo, params, callBack, "");
            }
        }
        Reply reply = new Reply();
        HttpClient.getHttp(context, Constant.rankChannelData, new HashMap<Object, Object>(), reply);
        reply.await();
        assertNull(reply.success);
        // Both download callbacks must report an error, and they may arrive in either order.
        assertTrue(Host.until(() -> fileErrors[0] != null && fileErrors[1] != null, 10000));
    }

    @Test
    public void fileEncryptedWithAKeyDecryptsBackToItsText() throws Exception {
        File dir = context.getCacheDir();
        File plain = new File(dir, "plain.txt");
        Files.write(plain.toPath(), "第一章 青云剑录".getBytes(StandardCharsets.UTF_8));
        String sealed = new File(dir, "sealed.bin").getPath();
        String opened = new File(dir, "out/opened.txt").getPath();
        // Each call returns the output path it wrote; the decrypted text must equal the original
        // UTF-8 bytes.
        assertEquals(sealed, DESUtil.encryptFile("key12345", plain.getPath(), sealed));
        assertEquals(opened, DESUtil.decryptFile("key12345", sealed, opened));
        assertEquals("第一章 青云剑录", new String(Files.readAllBytes(new File(opened).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void configReplyPointsBackAtTheServer() {
        Reply reply = new Reply();
        HttpClient.getNoLoadingData(context, Constant.BASE_URL_PEI_ZHI, new HashMap<String, Object>(), reply);
        reply.await();
        PeiZhiWenJianDataBean bean = JSONUtils.parserObject(reply.success, PeiZhiWenJianDataBean.class);
        assertEquals(200, bean.getCode());
        // api_url comes without a trailing slash and web_url with one, so the test adds the slash
        // only to the first.
        assertEquals(server.baseUrl(), bean.getData().getApi_url() + "/");
        assertEquals(server.baseUrl() + "web/", bean.getData().getWeb_url());
    }

    @Test
    public void shelfTableThroughTheDaoSession() {
        BookShelfBeanDao dao = QReaderApplication.qReaderApplication.getDaoSession().getBookShelfBeanDao();
        BookShelfBean bean = new BookShelfBean();
        bean.setBookId("101");
        bean.setBookName("青云剑录");
        bean.setReadeBookChapterNumber(3);
        bean.setReadeBookChapterNumberIndex(2);
        dao.insert(bean);
        // detachAll clears greenDAO's identity scope, so the query below reads the row back from
        // the database instead of returning the cached object.
        dao.detachAll();

        List<BookShelfBean> rows = dao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq("101")).list();
        assertEquals(1, rows.size());
        assertEquals("青云剑录", rows.get(0).getBookName());
        assertEquals(3, rows.get(0).getReadeBookChapterNumber());
        assertEquals(2, rows.get(0).getReadeBookChapterNumberIndex());

        dao.delete(rows.get(0));
        assertEquals(0, dao.queryBuilder().where(BookShelfBeanDao.Properties.BookId.eq("101")).count());
    }
}
