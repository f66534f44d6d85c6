package com.velvevel.im;

import android.os.Looper;

import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.UserInfoBean;
import com.velvevel.im.network.ApiClient;
import com.velvevel.im.until.RxBus;
import com.velvevel.im.until.SharedPrefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import io.reactivex.processors.PublishProcessor;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test plumbing: the backend stand-in server in process (one per sandbox, on a free port, found
 * through the app's "server_url" setting), waiting on the main looper, and a signed-in user.
 */
public abstract class Harness {
    protected static BackendServer server;
    private static final AtomicInteger numbers = new AtomicInteger();

    @Before
    public void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        SharedPrefs.put("server_url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void leaveIm() throws InterruptedException {
        RongIMClient.getInstance().logout();
        // let background requests of this test end before the next test's app opens the database
        Thread.sleep(300);
        idle();
        try {
            // FileProvider keeps the folders of the first app it served; each test's app has its own
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // the screens a test leaves open stop hearing the bus of later tests
            java.lang.reflect.Field bus = RxBus.class.getDeclaredField("bus");
            bus.setAccessible(true);
            bus.set(RxBus.getDefault(), PublishProcessor.create().toSerialized());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.format("139%08d", numbers.incrementAndGet());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs a seeded account in as the login screens do: user info fetched, IM connected, all stored. */
    protected static BackendServer.Account signIn(BackendServer.Account account) {
        BaseBean<UserInfoBean> bean = ApiClient.getApi().getUserInfo("bearer " + account.accessToken).blockingFirst();
        final String[] userId = new String[1];
        RongIMClient.connect(bean.getToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String s) {
                userId[0] = s;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitUntil(() -> userId[0] != null);
        SharedPrefs.saveUserInfo(account.accessToken, userId[0], bean);
        return account;
    }
}
