package com.example.jihuojie.jihuojiepro;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.jihuojie.jihuojiepro.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: as a rule ({@code @Rule public final TestShop shop = new TestShop();}) a fresh stand-in shop server
 * in-process for each test, with the app pointed at it; and waiting for the app's requests.
 */
public class TestShop extends ExternalResource {

    public ShopServer server;

    @Override
    protected void before() throws IOException {
        server = start();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Starts a fresh stand-in server on a free port and points the app at it. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        server.start(0);
        System.setProperty("shop.server", server.address());
        return server;
    }

    /**
     * Runs the main looper until no request is outstanding, no app code runs on another thread (the screens that post
     * through OkHttpClientManager do it on threads of their own) and nothing more arrives (10 s at most).
     */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 && !appThreadRunning() ? quiet + 1 : 0;
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.example.jihuojie.jihuojiepro.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Makes the endpoint wait (10 s at most) until the returned latch is counted down, then answer with reply. */
    public CountDownLatch hold(String path, String act, final JsonObject reply) {
        final CountDownLatch released = new CountDownLatch(1);
        server.route(path, act, new ShopServer.Handler() {
            @Override
            public Object handle(Map<String, String> form) throws Exception {
                released.await(10, TimeUnit.SECONDS);
                return reply;
            }
        });
        return released;
    }

    /** Waits (5 s at most, running the main looper) for the screen to start another one, and returns its Intent. */
    public static Intent nextStarted(Activity activity) {
        long end = System.currentTimeMillis() + 5000;
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next == null && System.currentTimeMillis() < end) {
            settle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /** Logs in through LoginActivity, as a user does, and returns the finished screen. */
    public static Activity login(String user, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        settle();
        return login;
    }
}
