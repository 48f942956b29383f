package org.dalrera.toeflwordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.TimeZone;

/**
 * The app's start: MainActivity launched and resumed under Robolectric, its host here. Each test prints the texts of
 * the first screen and writes a screenshot to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static MainActivity start() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void freshInstallShowsTheFirstLoadScreen() throws Exception {
        MainActivity activity = start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FirstLoadFragment"));
        assertTrue(activity.findViewById(R.id.buttonBegin).isShown());
        show(activity, "start-first-load");
    }

    @Test
    public void savedNameShowsTheHomeDashboard() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                .putBoolean("firstLoad", false).putString("Name", "Sam").putInt("VERSION_CODE", 124).commit();
        MainActivity activity = start();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("AWLFragment"));
        assertTrue(activity.findViewById(R.id.buttonAWLSet1).isShown());
        assertEquals(3, activity.<androidx.appcompat.widget.Toolbar>findViewById(R.id.toolbar).getMenu().size());
        show(activity, "start-home");
    }

    /** Prints the visible texts of the screen and saves a screenshot of it. */
    private static void show(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen " + name + ":" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
