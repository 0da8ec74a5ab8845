/*
 * Boots the app under Robolectric with native graphics, so the saved image comes from real drawing
 * of the launcher's window.
 */
package no.dalvirio.guesswhat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import java.io.FileOutputStream;

import no.dalvirio.guesswhat.entity.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android does, from the manifest's launcher activity, prints the cards the grid
 * shows and saves the window to target/launcher.png. Not part of the test run: README names the
 * command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names the launcher class; asSubclass throws at once if that class is
        // not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // window is laid out and has a size to draw.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        GridView grid = activity.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            System.out.println(((Category) grid.getAdapter().getItem(i)).name);
        }
        View window = activity.getWindow().getDecorView();
        // A zero width or height would make createBitmap throw, which is why the window must be
        // visible first.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory is missing; try-with-resources closes
        // the stream even when compress fails.
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/launcher.png");
    }
}
