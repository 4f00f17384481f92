/*
 * Finds every launcher activity of the app, opens each through the test Host, prints its title and
 * list rows, and draws its window into a PNG. Rows are cast to AudioItem, so a list holding other
 * row types would stop the run with a ClassCastException.
 */
package com.dalvirel.studio.mp3.dangdut.koplo.terbaru;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start, run by the README's start command: launches each launcher activity of the
 * manifest in Robolectric, prints its list rows and writes a picture of it to
 * target/screens/&lt;activity&gt;.png. It is left out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setPackage keeps the query to this app's own launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        // mkdirs creates target/screens when missing; an existing folder is kept and its pictures
        // are overwritten by name.
        dir.mkdirs();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = new Host().open(screen);
            System.out.println(screen.getSimpleName() + ": " + activity.getTitle());
            ListAdapter rows = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
            // rows != null is checked on each pass, so a list without an adapter prints only the
            // title line.
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                AudioItem item = (AudioItem) rows.getItem(i);
                System.out.println("  " + (i + 1) + ". " + item.getTitle() + " - " + item.getDescription());
            }
            View root = activity.getWindow().getDecorView().getRootView();
            // The decor view must already be laid out, because createBitmap throws when the width
            // or height is 0.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            try (OutputStream out = new FileOutputStream(new File(dir, screen.getSimpleName() + ".png"))) {
                // PNG is lossless, so the quality value 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            activity.finish();
        }
    }
}
