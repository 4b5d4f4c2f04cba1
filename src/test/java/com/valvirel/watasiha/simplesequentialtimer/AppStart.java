/*
 * Launches the app's entry activity under the Robolectric runner with a launcher intent, then
 * keeps following each activity it starts until none is left. It prints the visible view tree of
 * that last screen and renders the screen into a PNG. main runs this class through JUnitCore so
 * that the runner builds the Android environment before start executes, and main also sets the
 * process exit code. NATIVE graphics mode makes drawing into the Bitmap produce real pixels.
 */
package com.valvirel.watasiha.simplesequentialtimer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, as the launcher would: MainActivity, then the
 * activity it goes on to. Prints the screen that shows and writes it to target/screen.png.
 * Not a test (surefire's patterns skip it): `mvn -q test-compile exec:java`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves its main thread running, so the launcher ends the process itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = AppHost.launch(MainActivity.class, launch);
        // The loop ends when follow returns null, so activity keeps the last screen reached; if
        // MainActivity starts nothing, it stays the screen.
        for (Activity next = AppHost.follow(activity); next != null; next = AppHost.follow(next)) {
            activity = next;
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(root, "  ");
        // The view tree gets its size here from a fixed 1080x1920 frame, and the bitmap uses the
        // same size, so every view has bounds before draw and nothing is clipped.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // or FileOutputStream throws; PNG is lossless and ignores the 100 quality value.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Skipping a non-visible view also skips its whole subtree; a view prints only if it has text
     * or a named id, but its children are still walked one indent deeper.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // View.NO_ID is -1, so the positive check leaves out views that were given no id.
        String id = view.getId() > 0 && view.getResources() != null ? " #" + name(view) : "";
        if (!text.isEmpty() || !id.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            // Ids with no resource entry make this throw, and the raw number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
