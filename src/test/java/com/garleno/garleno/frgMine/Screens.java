package com.garleno.garleno.frgMine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garleno.garleno.R;
import com.garleno.garleno.TestSupport;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** What the tests of the Mine screens do over and over: open a screen as its caller does, find rows, answer the picker. */
public final class Screens {
    private Screens() {
    }

    /** Starts a screen with the caller's Intent (or a bare one) and runs it to the front. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen this one starts, checked to be the given one. */
    public static Intent next(Activity from, Class<? extends Activity> screen) {
        TestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Waits for a list to hold n rows (laid out at phone size, as lists in pop-ups are not). */
    public static void rows(RecyclerView list, int n) {
        TestSupport.waitUntil(() -> {
            lay(list);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == n && list.getChildCount() == n;
        });
    }

    /** The row of a list whose text view shows the text, once the answer that fills it has arrived. */
    public static View row(RecyclerView list, int textId, String text) {
        View[] found = new View[1];
        TestSupport.waitUntil(() -> {
            lay(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && t.getText().toString().contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    public static String text(View root, int id) {
        return root.<TextView>findViewById(id).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return screen.<TextView>findViewById(id).getText().toString();
    }

    public static void type(Activity screen, int id, String text) {
        screen.<EditText>findViewById(id).setText(text);
    }

    /** Waits for a toast with this text. */
    public static void toast(String text) {
        TestSupport.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's AlertDialog now showing: taps its blue (true) or white (false) button. */
    public static void answer(boolean blue) {
        int id = blue ? R.id.dia_alert_tv_blue : R.id.dia_alert_tv_white;
        dialogWith(id).findViewById(id).performClick();
    }

    /** The dialog now showing that holds the view with this id. */
    public static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        TestSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets the photo picker open. */
    public static void allowPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // PictureSelector ignores a picker opened within 800 ms (real time) of the last one, as a person's taps never are
        long start = System.currentTimeMillis();
        TestSupport.waitUntil(() -> System.currentTimeMillis() - start >= 800);
    }

    /** The picker's part: hands back one picture and waits for the upload's answer. */
    public static void pick(Activity screen) throws Exception {
        TestSupport.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        File file = File.createTempFile("pick", ".jpg");
        Files.write(file.toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        LocalMedia media = new LocalMedia();
        media.setCompressPath(file.getPath());
        int toasts = ShadowToast.shownToastCount();
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        TestSupport.waitUntil(() -> ShadowDialog.getShownDialogs().size() > dialogs && !ShadowDialog.getLatestDialog().isShowing()
                || ShadowToast.shownToastCount() > toasts);
        Thread.sleep(850); // PictureSelector ignores a second request within 800 ms
    }
}
