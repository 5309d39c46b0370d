/*
 * Starts the app the way the launcher would, under Robolectric with native graphics, and records
 * what the first screen shows. `launch` first writes the `isFirstStartApp` flag into the
 * "location" preferences, then resolves and starts the launcher activity through `start`. It then
 * keeps draining the activities each start asks for, so `shown` ends as the last in-package
 * screen. `printTexts` walks that screen's view tree, and the decor view is drawn into a PNG under
 * the output directory.
 */
package vip.sharewell.ipark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android would (the README's start command; not a test of its own): resolves
 * the manifest's MAIN/LAUNCHER activity, starts it, follows the activities it starts, then prints
 * the screen that shows with its visible texts and writes a screenshot PNG.
 * -Dipark.start=first (default) or later (prefs say the guide was seen); -Dipark.out=target.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only the exact value "later" selects a later start; a missing property or any other
        // value counts as a first start.
        boolean later = "later".equals(System.getProperty("ipark.start", "first"));
        // `commit()` writes synchronously, so the flag is stored before the launcher activity is
        // built and reads it.
        app.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
                .putString("isFirstStartApp", later ? "false" : "true").commit();

        // `setPackage` limits resolution to this app's own launcher entry from the manifest.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        // An explicit component is set because `start` loads the activity class by its name.
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity shown = start(intent);
        // Each `start` may queue further intents, so the loop runs until the queue is empty;
        // `shown` holds the last activity actually built.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Robolectric can only build classes on the test classpath, so implicit intents and
            // other apps' intents (a dial request, for example) are only reported.
            if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("(the system is asked: " + next.getAction() + ")");
                continue;
            }
            shown = start(next);
        }

        View decor = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName() + (later ? " (later start)" : " (first start)"));
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, so the PNG matches the screen as
        // Robolectric sized it.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // For example, `-Dipark.start=later` with no `ipark.out` writes `target/launch-later.png`.
        File file = new File(System.getProperty("ipark.out", "target"), "launch-" + (later ? "later" : "first") + ".png");
        // Creates the output directory when missing; the return value is ignored, so an existing
        // directory is fine.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 has no effect.
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /**
     * Builds the named class reflectively; `asSubclass` throws `ClassCastException` for a
     * non-activity. `setup()` runs create through resume, and idling the main looper then runs
     * posted work, so an activity that finishes or starts another does so before returning.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started " + cls.getSimpleName() + (activity.isFinishing() ? " (it finished itself)" : ""));
        return activity;
    }

    /**
     * Depth-first and pre-order, so texts print in view-tree order, parents before children.
     */
    private static void printTexts(View view) {
        // Checked before the visibility-rect cut-off, so a shown WebView still reports its URL
        // even with an empty on-screen rect.
        if (view instanceof WebView && view.isShown()) {
            // the page itself runs no JavaScript here and draws nothing
            System.out.println("  web page: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // `isShown` is false when the view or any ancestor is not visible, and
        // `getGlobalVisibleRect` is false when it is clipped off screen; either way the whole
        // subtree is skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, so only visible, non-empty labels are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
