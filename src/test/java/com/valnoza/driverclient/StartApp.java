/*
 * Starts the real app from MainActivity in Robolectric against an already running backend, clicks
 * through the privacy dialog, and logs in when an id system property is given. After a login it
 * builds whichever activity the login screen started and waits for it to load. It then prints the
 * screen's texts and draws a fixed-size view of it into a PNG file.
 */
package com.valnoza.driverclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.valnoza.driverclient.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from MainActivity against a running backend replacement (README):
 * mvn test -Dtest=StartApp -Dbackend.port=8091 [-Did=... -Dpassword=...]
 * It agrees to the privacy dialog, logs in when an id is given, then prints what the screen holds
 * and saves a PNG of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Sends the app's plain HTTP through the backend as a proxy, on port 8091 unless
        // backend.port is set.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("backend.port", "8091"));
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The privacy dialog is the most recent dialog once MainActivity is set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("Privacy dialog: " + AppTest.texts(privacy.getWindow().getDecorView()));
        AppTest.click(privacy.findViewById(R.id.tv_agree));
        String id = System.getProperty("id");
        if (id != null) {
            ((EditText) screen.findViewById(R.id.et_id)).setText(id);
            ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            AppTest.click(screen.findViewById(R.id.btn_confirm));
            // An effectively final copy, because screen is reassigned and the lambda below needs a
            // fixed value.
            Activity main = screen;
            long end = System.currentTimeMillis() + 5000;
            // Polls for up to 5 s; the time check ends the wait even when login starts no
            // activity.
            AppTest.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || System.currentTimeMillis() > end);
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                // Builds the started activity from its component's class name and intent, so it
                // runs like a launched screen.
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                long shown = System.currentTimeMillis() + 2000;
                // Waits 2 s of real time so the new screen's requests can fill it before it is
                // printed.
                AppTest.waitFor(() -> System.currentTimeMillis() > shown);
            }
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println(screen.getClass().getSimpleName() + ": " + AppTest.texts(decor));
        // Measures and lays out the decor at exactly 480x800 so it matches the bitmap it is drawn
        // into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", "screen.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen saved to " + out.getAbsolutePath());
    }
}
