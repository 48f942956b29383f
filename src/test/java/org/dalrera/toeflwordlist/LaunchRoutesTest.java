/*
 * Tests MainActivity's entry points under Robolectric: the feedback banner driven by the launch
 * counter in the Settings store, the drawer's Review us and Contact us items, the "EXTRA"
 * launch-intent routes, and the toolbar overflow items. Each test starts the activity past first
 * load, then checks the next started intent recorded by the activity's shadow, the fragment in the
 * container, the title, or stored flags. handle() must register a fake handler before any click
 * that starts an external intent, because without one the app reports that it cannot open the
 * store, as the review test shows.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The feedback request, Review us and Contact us, the launch-intent routes ("EXTRA") and the toolbar options menu,
 * each started from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchRoutesTest {

    // ---- Feedback request, Review us, Contact us ----

    @Test
    public void the15thLaunchAsksForFeedbackAndAYesThenRateOpensTheStore() throws Exception {
        // Starting raises 14 to 15, a multiple of 15, so the banner is shown.
        AppTestSupport.prefs("Settings").edit().putInt("counter", 14).commit();
        MainActivity activity = AppTestSupport.startHome(true);
        assertEquals(15, AppTestSupport.prefs("Settings").getInt("counter", 0));
        View feedback = activity.findViewById(R.id.relativeLayoutFeedback);
        assertTrue(feedback.isShown());

        // The first yes turns the question into a rating request and shows the remind button.
        AppTestSupport.click(feedback, R.id.buttonFeedbackPositive);
        assertEquals("Great! Would you rate the app in the store?", AppTestSupport.text(feedback, R.id.textViewFeedback));
        assertTrue(feedback.findViewById(R.id.buttonFeedbackRemind).isShown());

        // With a store handler installed, the second yes starts the store intent, hides the banner
        // and sets never-show.
        handle(Intent.ACTION_VIEW, "market");
        AppTestSupport.click(feedback, R.id.buttonFeedbackPositive);
        assertEquals("market://details?id=org.dalrera.toeflwordlist",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(feedback.isShown());
        assertTrue(AppTestSupport.prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void aNoThenSendOffersAnEmailToTheFeedbackAddress() throws Exception {
        // 29 becomes 30, the second multiple of 15.
        AppTestSupport.prefs("Settings").edit().putInt("counter", 29).commit();
        MainActivity activity = AppTestSupport.startHome(true);
        View feedback = activity.findViewById(R.id.relativeLayoutFeedback);

        // A no changes the question into a request for suggestions, and the positive button then
        // sends mail.
        AppTestSupport.click(feedback, R.id.buttonFeedbackNegative);
        assertEquals("Sorry to hear that. Would you tell us how to make it better?",
                AppTestSupport.text(feedback, R.id.textViewFeedback));
        // A mailto handler must exist for the send-to intent to be started.
        handle(Intent.ACTION_SENDTO, "mailto");
        AppTestSupport.click(feedback, R.id.buttonFeedbackPositive);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("feedback@wordlist-app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertFalse(feedback.isShown());
        assertTrue(AppTestSupport.prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    @Test
    public void feedbackComesOnlyEvery15thLaunchAgainAfterRemindButNeverAfterAnAnswer() {
        // 13 becomes 14, not a multiple of 15, so no banner appears.
        AppTestSupport.prefs("Settings").edit().putInt("counter", 13).commit();
        assertFalse(AppTestSupport.startHome(true).findViewById(R.id.relativeLayoutFeedback).isShown());

        // This start raises the counter to 15, so the banner appears.
        MainActivity activity = AppTestSupport.startHome(true);
        AppTestSupport.click(activity.findViewById(R.id.relativeLayoutFeedback), R.id.buttonFeedbackPositive);
        // Remind hides the banner without setting never-show, so the banner is offered again at
        // 30.
        AppTestSupport.click(activity.findViewById(R.id.relativeLayoutFeedback), R.id.buttonFeedbackRemind);
        assertFalse(activity.findViewById(R.id.relativeLayoutFeedback).isShown());
        assertFalse(AppTestSupport.prefs("Settings").getBoolean("neverShowFeedback", false));

        AppTestSupport.prefs("Settings").edit().putInt("counter", 29).commit();
        activity = AppTestSupport.startHome(true);
        assertTrue(activity.findViewById(R.id.relativeLayoutFeedback).isShown());
        AppTestSupport.click(activity.findViewById(R.id.relativeLayoutFeedback), R.id.buttonFeedbackNegative);
        // A second no declines the mail offer and still counts as an answer, so at 45 launches (44
        // plus this start) the banner stays hidden.
        AppTestSupport.click(activity.findViewById(R.id.relativeLayoutFeedback), R.id.buttonFeedbackNegative);

        AppTestSupport.prefs("Settings").edit().putInt("counter", 44).commit();
        assertFalse(AppTestSupport.startHome(true).findViewById(R.id.relativeLayoutFeedback).isShown());
    }

    @Test
    public void reviewUsOpensTheStoreOrSaysItCannotAndStopsTheRequest() throws Exception {
        MainActivity activity = AppTestSupport.startHome(true);
        // No store handler is installed yet, so Review us shows the cannot-open toast and starts
        // nothing. It still sets never-show and clears showFeedback.
        drawer(activity, R.id.reviewus);
        assertEquals("Could not open the app store on this device.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppTestSupport.prefs("Settings").getBoolean("neverShowFeedback", false));
        assertFalse(AppTestSupport.prefs("Settings").getBoolean("showFeedback", true));

        handle(Intent.ACTION_VIEW, "market");
        drawer(activity, R.id.reviewus);
        assertEquals("market://details?id=org.dalrera.toeflwordlist",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactUsOffersAnEmailWithTheSavedName() {
        MainActivity activity = AppTestSupport.startHome(true);
        // Contact us wraps a mailto intent in a chooser, and the subject and body carry the name
        // saved for the test.
        drawer(activity, R.id.contactus);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@wordlist-app.example", email.getDataString());
        assertEquals("Help with the Academic Word List app - Sam", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("my name is Sam and"));
    }

    // ---- Launch routes ----

    @Test
    public void eachScreenRouteOpensItsScreenAndIsRemovedFromTheIntent() {
        // Each row holds the EXTRA value, the tag of the fragment it must show and the title it
        // must set.
        String[][] routes = {
                {"openHomeFragment", "AWLFragment", "Academic Word List"},
                {"openProgressFragment", "ProgressFragment", "My Progress"},
                {"openVocabLessonsFragment", "VocabFragment", "Vocabulary Lessons"},
                {"openEssayLessonsFragment", "EssayVocabFragment", "Essay Words"},
                {"openSettingsFragment", "SettingsFragment", "Settings"}};
        for (String[] route : routes) {
            MainActivity activity = launch(route[0]).get();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
            // The route is the assertion message, so a failure names the route that broke.
            assertEquals(route[0], route[1], shown.getTag());
            assertEquals(route[0], route[2], activity.getTitle().toString());
            // A route adds exactly one back-stack entry above home.
            assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
            // The extra is removed once followed, which keeps a recreated activity from following
            // it again.
            assertNull(activity.getIntent().getStringExtra("EXTRA"));
        }
    }

    @Test
    public void allWordsRouteShowsTheAllWordsPopup() {
        // This route opens a popup over home instead of a fragment.
        MainActivity activity = launch("openAllWordsFragment").get();
        View popup = AppTestSupport.popup();
        assertEquals("All Words", AppTestSupport.text(popup, R.id.textViewAWLSetList));
        assertTrue(((ListView) popup.findViewById(R.id.listViewAWLSet)).getCount() > 0);
        assertNull(activity.getIntent().getStringExtra("EXTRA"));
    }

    @Test
    public void myWordsRouteShowsTheSavedWords() {
        // The MyWords store keeps each saved word as both key and value.
        AppTestSupport.prefs("MyWords").edit().putString("analyse", "analyse").commit();
        MainActivity activity = launch("openMyWordsFragment").get();
        View popup = AppTestSupport.popup();
        assertEquals("My Words", AppTestSupport.text(popup, R.id.textViewAWLSetList));
        assertEquals("analyse", ((ListView) popup.findViewById(R.id.listViewAWLSet)).getItemAtPosition(0));
        assertNull(activity.getIntent().getStringExtra("EXTRA"));
    }

    @Test
    public void aRecreatedActivityDoesNotFollowTheRouteAgainAndAnUnknownRouteIsIgnored() {
        ActivityController<MainActivity> controller = launch("openSettingsFragment");
        // Idling after recreate lets pending fragment work run; one back-stack entry proves the
        // route was not followed twice.
        controller.recreate();
        AppTestSupport.idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());

        // An unknown route leaves home in the container with an empty back stack.
        MainActivity activity = launch("openNothing").get();
        assertEquals("AWLFragment", activity.getSupportFragmentManager().findFragmentById(R.id.containerView).getTag());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    // ---- Toolbar options menu ----

    @Test
    public void eachOptionsMenuItemOpensItsScreen() {
        // Parallel arrays: item i must open screens[i] titled titles[i].
        int[] items = {R.id.additional_menu_progress, R.id.additional_menu_about, R.id.additional_menu_settings};
        Class<?>[] screens = {ProgressFragment.class, AboutFragment.class, SettingsFragment.class};
        String[] titles = {"My Progress", "About", "Settings"};
        for (int i = 0; i < items.length; i++) {
            // A fresh activity for each item, so every item starts from home.
            MainActivity activity = AppTestSupport.startHome(true);
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // performIdentifierAction returns true only when the item was handled.
            assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
            // Lets the fragment transaction run before the container is read.
            AppTestSupport.idle();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.containerView);
            assertEquals(screens[i], shown.getClass());
            assertEquals(titles[i], activity.getTitle().toString());
        }
    }

    // ---- helpers ----

    /** Starts MainActivity past the first load with an intent carrying this EXTRA. */
    private static ActivityController<MainActivity> launch(String extra) {
        // startHome with true skips the first-load screen, as the other tests use it.
        return AppTestSupport.startHome(true,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("EXTRA", extra));
    }

    /** Installs an app that handles this action for this scheme, as a store or mail app would. */
    private static void handle(String action, String scheme) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The scheme goes into the class name so that store and mail handlers are separate
        // components.
        ComponentName handler = new ComponentName("org.example.handler", "Handler" + scheme);
        packageManager.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents passed to startActivity match only filters that declare the default
        // category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(handler, filter);
    }
}
