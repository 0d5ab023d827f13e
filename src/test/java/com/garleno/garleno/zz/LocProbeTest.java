package com.garleno.garleno.zz;

import android.Manifest;
import android.content.Intent;

import com.garleno.garleno.GuideSupport;
import com.garleno.garleno.TestSupport;
import com.garleno.garleno.frgMine.Screens;
import com.garleno.garleno.guideCheck.GuideCheckFaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocProbeTest {
    @Test
    public void probe() throws Exception {
        ShadowLog.stream = System.out;
        stubserver.StubServer server = TestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GuideCheckFaceActivity face = Screens.open(GuideCheckFaceActivity.class, new Intent().putExtra("type", "1"));
        try {
            GuideSupport.locate(face);
            System.out.println("PROBE located");
        } catch (AssertionError e) {
            System.out.println("PROBE not located; toasts=" + ShadowToast.shownToastCount() + " last=" + ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }
}
