/*
 * Starts the app from its manifest launcher at a fixed 360x640 dp xhdpi screen and checks that the
 * welcome screen shows both of its buttons and that login leads to the login screen. A screenshot
 * of the welcome screen is saved along the way.
 */
package com.welritor.health.pharmacy.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welritor.health.pharmacy.client.app.ClientApplication;
import com.welritor.health.pharmacy.client.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app as a user starts it: the manifest's launcher, the permissions allowed, the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsOnWelcomeAndLoginOpensLoginScreen() throws Exception {
        // launch grants the normal permissions, starts the launcher activity and answers any
        // runtime permission request with allow.
        Activity welcome = ClientRun.launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ClientApplication);
        View login = welcome.findViewById(R.id.btn_login);
        View switchAccount = welcome.findViewById(R.id.btn_switch_account);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, switchAccount.getVisibility());
        screenshot(welcome, "welcome.png");

        login.performClick();
        // Idling runs any work the click posted, so the activity start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Draws the window's decor view into an ARGB_8888 bitmap of its measured size and saves it as
     * target/screenshots/<name>. This needs native graphics so that the drawing is real. At xhdpi
     * each dp is 2 px.
     */
    public static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // mkdirs simply returns false when the folder already exists, and the file is then written
        // into it.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
