package com.garleno.garleno;

import android.content.Context;

import com.garleno.garleno.model.Result;
import com.garleno.garleno.model.User;
import com.garleno.garleno.utils.SecretUtils;
import com.garleno.garleno.utils.SharePreUtils;
import com.garleno.garleno.utils.http.HttpManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the server stand-in, logs a seeded shop in, and waits for the app's background calls. */
public final class TestSupport {
    public static final String SHOP = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /** A fresh server stand-in on 127.0.0.1, with the app pointed at it through its own setting. */
    public static StubServer startServer() throws Exception {
        StubServer server = new StubServer(0).start();
        HttpManager.setHost(server.url());
        return server;
    }

    /** Logs the shop in through postLogin and keeps its user and token as LoginActivity does. */
    public static User login(String phone) {
        HashMap<String, String> map = new HashMap<>();
        map.put("login_type", "1");
        map.put("username", phone);
        map.put("password", SecretUtils.byMD5Code(PASSWORD));
        map.put("shop_no", "");
        map.put("term", "android");
        map.put("login_role", "0");
        Result<User> r = HttpManager.getRetrofitInterface().postLogin(map).blockingFirst();
        User d = r.getData();
        User user = new User(d.getId(), d.getAgent_id(), d.getParent_id(), d.getToken(), "", d.getName(), phone,
                SecretUtils.byMD5Code(PASSWORD), d.getType(), d.getType_name(), d.getChannel(), d.getRkmbs(), "0",
                d.isModule_goods_cart_hide(), d.isModule_rebate_hide(), d.isIs_branch(), d.getStore_logo());
        Context context = RuntimeEnvironment.getApplication();
        SharePreUtils.setUser(context, user);
        SharePreUtils.setLogin(context, true);
        return user;
    }

    /** Runs the main looper until the condition holds: answers arrive on background threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
