/*
 * Starts MainActivity under Robolectric in two states, a fresh install and a saved name, and
 * checks which fragment and button the first screen shows. Each test then hands the activity to
 * show. show lists the visible texts and renders the window to a fixed 720 by 1280 PNG named after
 * the test case.
 */
package org.dalrera.toeflwordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (the README's start command): MainActivity launched and resumed under Robolectric, its host here.
 * Each test prints the texts of the first screen and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void freshInstallShowsTheFirstLoadScreen() throws Exception {
        // No preferences are written first, so the app sees a fresh install.
        MainActivity activity = AppTestSupport.start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FirstLoadFragment"));
        assertTrue(activity.findViewById(R.id.buttonBegin).isShown());
        show(activity, "start-first-load");
    }

    @Test
    public void savedNameShowsTheHomeDashboardWithItsOptionsMenu() throws Exception {
        // startHome(true) stores a name, the seen version and game mode on before launching.
        MainActivity activity = AppTestSupport.startHome(true);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AWLFragment"));
        assertTrue(activity.findViewById(R.id.buttonAWLSet1).isShown());
        assertEquals(3, activity.<Toolbar>findViewById(R.id.toolbar).getMenu().size());
        show(activity, "start-home");
    }

    /** Prints the visible texts of the screen and saves a screenshot of it. */
    private static void show(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + name + ":\n" + AppTestSupport.texts(root));
        // Measuring with EXACTLY specs and laying out at 720 by 1280 gives the decor view the same
        // size as the bitmap it is drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws. try-with-resources
        // closes the file after compress.
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
