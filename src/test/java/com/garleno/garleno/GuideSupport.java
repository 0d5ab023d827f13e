package com.garleno.garleno;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.garleno.garleno.model.User;
import com.garleno.garleno.utils.SharePreUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The shopping guide's side of the tests: a guide's session, and the device's GPS fix. */
public final class GuideSupport {
    public static final String GUIDE = "13900000001";

    private GuideSupport() {
    }

    /** A guide already past the face login (GuideLoginTest covers it): a token and the stored user, role "1". */
    public static void loginGuide(StubServer server, String phone) {
        JsonObject g = server.find("guides", "phone", phone);
        String token = server.issueToken(g);
        User user = new User(g.get("id").getAsString(), "11", "0", token, "", g.get("name").getAsString(), phone, "", "",
                "导购", "1", "0", "1", false, false, false, "");
        Context context = RuntimeEnvironment.getApplication();
        SharePreUtils.setUser(context, user);
        SharePreUtils.setLogin(context, true);
    }

    /** The location the user allowed; AMap's location SDK also wants the background one (it checks it for targetSdk >= 29). */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * The device's part: a GPS fix, then one a second of device time (the SDK takes one per 900 ms), until the screen
     * has one. Real time passes between them, as the SDK's threads need it.
     */
    public static void locate(Activity screen) {
        TestSupport.waitUntil(() -> {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30.27);
            fix.setLongitude(120.15);
            fix.setAccuracy(5);
            fix.setAltitude(12); // a fix with no altitude, bearing and speed is taken for a mock one
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 8);
            fix.setExtras(extras);
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).simulateLocation(fix);
            for (int i = 0; i < 50 && latitude(screen) == 0.0; i++) {
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return latitude(screen) != 0.0;
        });
    }

    private static double latitude(Activity screen) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField("latitude");
            f.setAccessible(true);
            return f.getDouble(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
