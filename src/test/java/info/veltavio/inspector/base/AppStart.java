/*
 * Renders two screens of the app off-device and saves each as a PNG. A launch intent chooses what
 * the container activity hosts, and the activity is taken through its full setup. Its window's
 * decor view is then drawn into a bitmap and written to a file.
 */
package info.veltavio.inspector.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import info.veltavio.inspector.base.activities.FragmentContainerActivity;
import info.veltavio.inspector.base.modules.InfractionFragment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app under Robolectric, its host here: Robolectric boots the app's own Application, and
 * this launches FragmentContainerActivity with the infraction form and with About, writing a
 * screenshot of each under target/. Not named like a test, so the suite skips it; run it with
 * mvn test -Dtest=AppStart (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // The form's own calling intent picks the infraction fragment.
        Intent form = InfractionFragment.getCallingIntent(RuntimeEnvironment.getApplication());
        // setup() runs create, start, resume and makes the window visible, so the views are laid
        // out and have a size before drawing.
        screenshot(Robolectric.buildActivity(FragmentContainerActivity.class, form).setup().get(), "target/infraction-form.png");

        // The same activity shows About when the fragment extra carries the about constant.
        Intent about = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.EXTRA_FRAGMENT, FragmentContainerActivity.FRAGMENT_ABOUT);
        screenshot(Robolectric.buildActivity(FragmentContainerActivity.class, about).setup().get(), "target/about.png");
    }

    private static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out decor view; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out only because the class runs in native graphics mode.
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }
}
