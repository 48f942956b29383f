/*
 * Starts MainActivity the way a launch would: UTC as the default zone, the data-access singletons
 * cleared and media info faked. It then drives and reads the UI. Clicks, Back and drawer items
 * each idle the main looper afterwards, so posted work has run before the next assertion. The
 * reading helpers find the top fragment, the latest popup, the shown texts under a view, and words
 * read straight from AWL.db.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeSet;

/** What the tests share: starting the app as its host would, and reading and clicking its screens. */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts MainActivity as on a fresh install, in UTC. */
    static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    /** Starts MainActivity with this intent, as the launcher or another app would. */
    static ActivityController<MainActivity> start(Intent intent) {
        // Sets the default zone before launch, so dates the app formats match the UTC dates tests
        // compute, such as those behind today's points.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Clears the singletons before the activity creates them, so this launch opens its
        // databases afresh.
        forgetDatabases();
        // The host decodes the raw word sounds, as a device would.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // setup() creates, starts and resumes the activity and makes it visible. idle then runs
        // what those steps posted to the main looper.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Starts MainActivity with a saved name and the what's-new popup already seen: the home dashboard. */
    static MainActivity startHome(boolean gameMode) {
        return startHome(gameMode, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
    }

    static ActivityController<MainActivity> startHome(boolean gameMode, Intent intent) {
        // commit writes synchronously, so the activity reads the name, version and mode on its
        // first create.
        prefs("Settings").edit().putBoolean("firstLoad", false).putString("Name", "Sam")
                .putInt("VERSION_CODE", 124).putBoolean("GameMode", gameMode).commit();
        return start(intent);
    }

    /**
     * As in a new process: the data-access singletons would keep an earlier test's database. A test that uses the
     * databases before start() calls this first.
     */
    static void forgetDatabases() {
        try {
            for (Class<?> access : new Class<?>[] {ProgressAccess.class, DictionaryAccess.class}) {
                // Each class must have a static field named instance; a missing one ends the test
                // with an AssertionError rather than being skipped.
                Field instance = access.getDeclaredField("instance");
                instance.setAccessible(true);
                // A static field is set with null as its target object.
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so delayed work
        // stays queued.
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view with this id under root, then runs what the click posted. */
    static void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            // Names the id in the failure rather than a bare number.
            throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** Presses Back, then runs what it posted. */
    static void back(MainActivity activity) {
        activity.onBackPressed();
        idle();
    }

    /** Selects an item of the navigation drawer. */
    static void drawer(MainActivity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.navMain)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The fragment on top in the fragment container. */
    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** The content of the popup window shown last. */
    static View popup() {
        // Robolectric records popups shown in the application; only the latest one is returned.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null) {
            throw new AssertionError("no popup shown");
        }
        return popup.getContentView();
    }

    /** The distinct words of AWL.db, opened as the app's asset helper opens it, matching where with its arguments, sorted. */
    static List<String> dbWords(String where, String... args) {
        // A TreeSet both drops repeated words (one per extra row) and sorts them.
        TreeSet<String> words = new TreeSet<>();
        try (SQLiteDatabase db = new AwlDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
             Cursor cursor = db.rawQuery("SELECT word FROM AWL WHERE " + where, args)) {
            while (cursor.moveToNext()) {
                words.add(cursor.getString(0));
            }
        }
        return new ArrayList<>(words);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the shown views under view, one a line. */
    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty text views add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts come out depth-first in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
