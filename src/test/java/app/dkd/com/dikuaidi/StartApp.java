/*
 * Follows the app's launch chain. Each activity is set up and given 1.5 s of looper time for
 * delayed starts, and the intent it starts becomes the next activity, until one starts none. The
 * last activity's window is then drawn into a bitmap and written out as a PNG.
 */
package app.dkd.com.dikuaidi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.dkd.com.dikuaidi.guideactivity.SplashActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (AppLht, then the launcher activity) with the backend stand-in running,
 * follows the screens it opens by itself, prints the one that shows and saves it as target/screen.png.
 * Not part of the test suite; run it with: mvn -B -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends TestSupport {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1500);
        Intent next;
        while ((next = shadowOf(shown).getNextStartedActivity()) != null) {
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(screen, next).setup().get();
            idleFor(1500);
        }
        System.out.println("Screen shown: " + shown.getClass().getName());

        // The class's native graphics mode is what lets this draw real pixels. The bitmap takes
        // the decor view's laid-out size.
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. try-with-resources
            // closes the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }
}
