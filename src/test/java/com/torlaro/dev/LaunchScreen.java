/*
 * Drives the app from its manifest launcher activity to the screen where it comes to rest, then
 * reports that screen. Host.follow launches each started activity in turn and stops once none is
 * started within the quiet window. The resting activity's decor view is printed as an indented
 * tree of visible views, then drawn into a bitmap and written as a PNG. The native graphics mode
 * set on the class is what lets the draw produce real pixels.
 */
package com.torlaro.dev;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not a test (surefire does not pick it: the name does not end in Test): started by {@link Launch}.
 * Plays the host's part: launches the manifest's launcher activity, then each activity the app starts,
 * until the app stops moving on; prints the screen it reached and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This returns null when no activity in the manifest is marked as the launcher, hence the
        // check below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) throw new IllegalStateException("no launcher activity in the manifest");
        System.out.println("launcher activity: " + intent.getComponent().getClassName()
                + " (application " + app.getClass().getName() + ")");

        // Following ends after 8 s with no new activity started, or after ten hops.
        Activity activity = Host.follow(intent, 8000);
        System.out.println("screen reached: " + activity.getClass().getName());
        // Under the class qualifiers the window is 360dp wide at xhdpi's factor of 2, so the width
        // printed next is expected to be 720 px.
        View root = activity.getWindow().getDecorView();
        System.out.println("screen " + root.getWidth() + "x" + root.getHeight() + " px:");
        dump(root, 1);

        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path can be changed with -Dlaunch.screenshot; the default is relative to the working
        // directory, and its folder must already exist or the stream throws.
        File png = new File(System.getProperty("launch.screenshot", "target/launch-screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Prints one line per visible view, indented two spaces per level; a view that is invisible or
     * gone is skipped together with its whole subtree.
     */
    private static void dump(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws for ids that do not belong to the app's resources;
                // the catch leaves the name off the line.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // framework or generated id
            }
        }
        // Left and top are relative to the parent view, not to the screen.
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof TabLayout) {
            TabLayout t = (TabLayout) v;
            line.append(" tabs=");
            for (int i = 0; i < t.getTabCount(); i++) {
                // The selected tab is marked "[*" instead of "[".
                line.append(i == t.getSelectedTabPosition() ? "[*" : "[").append(t.getTabAt(i).getText()).append(']');
            }
        }
        if (v instanceof RecyclerView) {
            RecyclerView r = (RecyclerView) v;
            // items is the adapter's count and shown is the number of laid-out children, which can
            // be fewer.
            line.append(" items=").append(r.getAdapter() == null ? 0 : r.getAdapter().getItemCount())
                    .append(" shown=").append(r.getChildCount());
        }
        System.out.println(line);
        // A TabLayout's children are not walked, since its tabs were already listed on its own
        // line.
        if (v instanceof ViewGroup && !(v instanceof TabLayout)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
