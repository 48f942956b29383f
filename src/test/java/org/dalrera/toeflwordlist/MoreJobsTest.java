/*
 * Drives MainActivity's Settings, About, vocabulary lessons and Support us screens under
 * Robolectric and checks what each action writes to shared preferences and the progress store, and
 * what it shows. Each test starts the home screen through AppTestSupport, reaches a screen through
 * the drawer or a button, clicks views, then asserts on toasts, titles, dialogs and stored values.
 * The total score is set and read through ProgressAccess, which is opened before and closed after
 * every use. Confirm dialogs are answered through answer, which reads the dialog's message before
 * pressing a button. Owned billing products are reset after every test.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.top;
import static org.dalrera.toeflwordlist.AppTestSupport.drawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;

import org.dalrera.toeflwordlist.dialogs.PurchaseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Settings, About, the vocabulary lessons with their web view, and Support us, each started from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Runs after every test so that an owned product set up in one test, such as the donation,
     * does not carry into the next.
     */
    @After
    public void clearOwnedProducts() {
        // Called with no products, which leaves nothing owned for the following test.
        BillingClient.setOwnedForTest();
    }

    // ---- Settings ----

    @Test
    public void gameModeSwitchStoresTheModeBothWays() {
        // startHome(true) stores game mode as on, so the switch starts checked.
        View settings = openSettings(AppTestSupport.startHome(true));
        Switch gameMode = settings.findViewById(R.id.switchGameMode);
        assertTrue(gameMode.isChecked());

        // Each click flips the stored flag. The default passed to getBoolean is the opposite of
        // the expected value, so each assertion passes only if the key was really written.
        AppTestSupport.click(settings, R.id.switchGameMode);
        assertFalse(AppTestSupport.prefs("Settings").getBoolean("GameMode", true));
        AppTestSupport.click(settings, R.id.switchGameMode);
        assertTrue(AppTestSupport.prefs("Settings").getBoolean("GameMode", false));
    }

    @Test
    public void changeNameSavesOnConfirmAndNotOnCancel() {
        // The name field stays hidden until the change-name button is pressed.
        View settings = openSettings(AppTestSupport.startHome(true));
        EditText name = settings.findViewById(R.id.editTextSettingsName);
        assertFalse(name.isShown());

        AppTestSupport.click(settings, R.id.buttonChangeName);
        // The field is prefilled from the stored name.
        assertEquals("Sam", name.getText().toString());
        name.setText("Kim");
        // Cancel hides the field and drops the typed text, so the stored name is unchanged.
        AppTestSupport.click(settings, R.id.buttonCancel);
        assertFalse(name.isShown());
        assertEquals("Sam", AppTestSupport.prefs("Settings").getString("Name", ""));

        AppTestSupport.click(settings, R.id.buttonChangeName);
        // When the field opens again it shows the stored name, not the text that was cancelled.
        assertEquals("Sam", name.getText().toString());
        name.setText("Kim");
        // Only confirm writes the typed text to the Name key in Settings, then shows a toast and
        // hides the field.
        AppTestSupport.click(settings, R.id.buttonConfirm);
        assertEquals("Kim", AppTestSupport.prefs("Settings").getString("Name", ""));
        assertEquals("Your name has been saved.", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isShown());
    }

    @Test
    public void emptyMyWordsAsksFirstAndClearsOnlyTheWords() {
        // Seeds one saved word so that both the kept and the cleared states can be checked.
        AppTestSupport.prefs("MyWords").edit().putString("analyse", "analyse").commit();
        View settings = openSettings(AppTestSupport.startHome(true));

        AppTestSupport.click(settings, R.id.buttonEmptyVocabularyBook);
        // The negative button leaves My Words untouched; the message read from the dialog is
        // checked here as well.
        assertEquals("Remove all your saved words from My Words?", answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(AppTestSupport.prefs("MyWords").contains("analyse"));

        AppTestSupport.click(settings, R.id.buttonEmptyVocabularyBook);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The positive button empties the MyWords file, while the Name key in Settings survives,
        // so only the word list is cleared.
        assertTrue(AppTestSupport.prefs("MyWords").getAll().isEmpty());
        assertEquals("Sam", AppTestSupport.prefs("Settings").getString("Name", ""));
        assertEquals("My Words is now empty.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetEverythingWipesProgressAndPreferencesAndTheNextStartIsAFirstLoad() {
        MainActivity activity = AppTestSupport.startHome(true);
        // Gives the progress store a nonzero total, so the cancelled reset can be told apart from
        // a real one.
        setTotalScore(5000);
        AppTestSupport.prefs("MyWords").edit().putString("analyse", "analyse").commit();
        AppTestSupport.prefs("SpellingScore").edit().putInt("1A", 80).commit();
        AppTestSupport.prefs("VocabularyPreferences").edit().putBoolean("VocabularySuffixes1Complete", true).commit();
        // RandomWords is seeded to show that a full reset leaves this file alone.
        AppTestSupport.prefs("RandomWords").edit().putString("kept", "yes").commit();
        View settings = openSettings(activity);

        AppTestSupport.click(settings, R.id.buttonResetEverything);
        // Cancelling leaves the total at 5000.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(5000, totalScore());

        AppTestSupport.click(settings, R.id.buttonResetEverything);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Everything has been reset.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, totalScore());
        // After the confirmed reset these four preference files are empty, as is the progress
        // total.
        for (String file : new String[]{"Settings", "MyWords", "SpellingScore", "VocabularyPreferences"}) {
            assertTrue(file, AppTestSupport.prefs(file).getAll().isEmpty());
        }
        assertTrue(AppTestSupport.prefs("RandomWords").contains("kept"));

        // A fresh start after the reset lands on the first-load fragment.
        MainActivity next = AppTestSupport.start();
        assertNotNull(next.getSupportFragmentManager().findFragmentByTag("FirstLoadFragment"));
    }

    @Test
    public void resetPercentagesClearsTheGameRecordsAndKeepsThePoints() {
        MainActivity activity = AppTestSupport.startHome(true);
        setTotalScore(3000);
        // Seeds a best score and a best time, the two kinds of game records this reset clears.
        AppTestSupport.prefs("SynonymsScore").edit().putInt("2B", 70).commit();
        AppTestSupport.prefs("WordTypesTime").edit().putString("2B", "0:45:2").commit();
        View settings = openSettings(activity);

        // The ResetAWL button clears best scores and times; the 3000 points and the stored name
        // stay.
        AppTestSupport.click(settings, R.id.buttonResetAWL);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Best scores and times cleared.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.prefs("SynonymsScore").getAll().isEmpty());
        assertTrue(AppTestSupport.prefs("WordTypesTime").getAll().isEmpty());
        assertEquals(3000, totalScore());
        assertEquals("Sam", AppTestSupport.prefs("Settings").getString("Name", ""));
    }

    @Test
    public void resetScoresClearsThePointsAndKeepsTheGameRecords() {
        MainActivity activity = AppTestSupport.startHome(true);
        setTotalScore(3000);
        AppTestSupport.prefs("SynonymsScore").edit().putInt("2B", 70).commit();
        View settings = openSettings(activity);

        // The ResetAWLScores button does the opposite: the total drops to 0 while SynonymsScore
        // keeps 2B at 70.
        AppTestSupport.click(settings, R.id.buttonResetAWLScores);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Points and levels have been reset.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, totalScore());
        assertEquals(70, AppTestSupport.prefs("SynonymsScore").getInt("2B", 0));
    }

    @Test
    public void cheatOptionsShowTheChangeScoreButtonThatAdds2000PointsToToday() {
        MainActivity activity = AppTestSupport.startHome(true);
        setTotalScore(100);
        View settings = openSettings(activity);
        View cheatBlock = settings.findViewById(R.id.linearLayoutCheatMode);
        // The cheat block starts hidden, and the cheat-mode button toggles it.
        assertFalse(cheatBlock.isShown());

        AppTestSupport.click(settings, R.id.buttonCheatMode);
        assertTrue(cheatBlock.isShown());
        // Adds 2000 to the seeded 100, giving 2100.
        AppTestSupport.click(settings, R.id.buttonChangeScore);
        assertEquals("2000 points added.", ShadowToast.getTextOfLatestToast());
        assertEquals(2100, totalScore());

        // A second press hides the block again.
        AppTestSupport.click(settings, R.id.buttonCheatMode);
        assertFalse(cheatBlock.isShown());
    }

    // ---- About ----

    @Test
    public void aboutShowsItsTitleOpensTheWebsiteAndTheThreeCreditPopups() {
        MainActivity activity = AppTestSupport.startHome(true);
        // The About button is found on the activity's decor view and replaces the top fragment,
        // which sets the title.
        AppTestSupport.click(activity.getWindow().getDecorView(), R.id.buttonAboutUs);
        assertEquals("About", activity.getTitle().toString());
        View about = top(activity).requireView();

        AppTestSupport.click(about, R.id.buttonAboutUsWebsite);
        // The website button starts a browsable VIEW intent, read back from the activity's shadow.
        Intent website = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertTrue(website.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://www.wordlist-app.example/", website.getDataString());

        // Parallel arrays: for index i, button i opens a popup whose title equals names[i] and
        // whose body starts with starts[i].
        int[] buttons = {R.id.buttonSam, R.id.buttonThanksDictionary, R.id.buttonThanksTom};
        String[] names = {"Alex, our teacher", "About the definitions", "Thanks to Robin"};
        String[] starts = {"Alex has taught", "The definitions, example", "Robin tested"};
        for (int i = 0; i < buttons.length; i++) {
            AppTestSupport.click(about, buttons[i]);
            // Reads the popup shown most recently, so each check sees the popup its own click
            // opened.
            View popup = AppTestSupport.popup();
            assertEquals(names[i], AppTestSupport.text(popup, R.id.textViewTeacherName));
            assertTrue(AppTestSupport.text(popup, R.id.textViewTeacherInfo).startsWith(starts[i]));
        }
    }

    // ---- Vocabulary lessons ----

    @Test
    public void lessonOpensItsAssetPageWithItsTitle() {
        MainActivity activity = AppTestSupport.startHome(true);
        View lessons = openLessons(activity);
        assertEquals("Vocabulary Lessons", activity.getTitle().toString());

        // Opening a lesson pushes a WebViewFragment, sets its title and loads the lesson's HTML
        // file from the app assets.
        AppTestSupport.click(lessons, R.id.buttonVocabularyForTheIELTSTest);
        Fragment page = top(activity);
        assertTrue(page instanceof WebViewFragment);
        assertEquals("Vocabulary for English Exams", activity.getTitle().toString());
        WebView webView = page.requireView().findViewById(R.id.AppWebView);
        // The URL is read back from the WebView's shadow, which records the last loaded address.
        assertEquals("file:///android_asset/VocabularyForTheIELTSTest.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void longPressMarksALessonCompleteAndAgainUnmarksIt() {
        MainActivity activity = AppTestSupport.startHome(true);
        View lessons = openLessons(activity);
        // Tapping the section header expands it, making its lesson buttons visible.
        AppTestSupport.click(lessons, R.id.textViewVocabularyInContextExpandable);
        Button lesson = lessons.findViewById(R.id.buttonVocabularyInContext3);
        assertTrue(lesson.isShown());

        // A long press stores the lesson as complete and swaps the background for the green
        // drawable; performLongClick returns true because the click is handled.
        assertTrue(lesson.performLongClick());
        assertTrue(AppTestSupport.prefs("VocabularyPreferences").getBoolean("VocabularyInContext3Complete", false));
        assertEquals(R.drawable.custom_button_green_trans_no_border,
                shadowOf(lesson.getBackground()).getCreatedFromResId());

        // A second long press clears the flag and restores the plain background.
        assertTrue(lesson.performLongClick());
        assertFalse(AppTestSupport.prefs("VocabularyPreferences").getBoolean("VocabularyInContext3Complete", true));
        assertEquals(R.drawable.custom_button_no_border, shadowOf(lesson.getBackground()).getCreatedFromResId());
    }

    @Test
    public void gameModeGatesLessonsByTheLevelOfTheTotalScore() {
        MainActivity activity = AppTestSupport.startHome(true);
        // A total of 9000 points makes the lessons header read Level 2.
        setTotalScore(9000);
        View lessons = openLessons(activity);
        assertEquals("Level 2", AppTestSupport.text(lessons, R.id.textViewVocabTotalScore));
        AppTestSupport.click(lessons, R.id.textViewVocabularyInContextExpandable);

        // Lesson 3 is locked at level 2: a toast appears and the lessons fragment stays on top,
        // while lesson 2 opens a web page.
        AppTestSupport.click(lessons, R.id.buttonVocabularyInContext3);
        assertEquals("Reach level 3 to open this lesson.", ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof VocabularyLessonsFragment);
        AppTestSupport.click(lessons, R.id.buttonVocabularyInContext2);
        assertTrue(top(activity) instanceof WebViewFragment);

        // With game mode off and the lessons screen reopened, the quiz is visible and opens with
        // no level check.
        AppTestSupport.prefs("Settings").edit().putBoolean("GameMode", false).commit();
        // Pops the web page pushed for lesson 2 before the lessons screen is opened again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        lessons = openLessons(activity);
        AppTestSupport.click(lessons, R.id.textViewVocabularyCollocationsExpandable);
        assertTrue(lessons.findViewById(R.id.buttonVocabularyCollocationsQuiz7).isShown());
        AppTestSupport.click(lessons, R.id.buttonVocabularyCollocationsQuiz7);
        assertEquals("Collocations Quiz 7", activity.getTitle().toString());
    }

    // ---- Support us ----

    @Test
    public void supportUsOpensThePurchaseDialogAndAnUnpaidPurchaseChangesNothing() {
        MainActivity activity = AppTestSupport.startHome(true);
        // The drawer's Support us item shows the PurchaseDialog under the tag "dialog"; the
        // dialog's list has three products.
        drawer(activity, R.id.supportus);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof PurchaseDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView products = ((AlertDialog) dialog).getListView();
        assertEquals(3, products.getCount());

        // Clicking the first product starts a purchase that does not complete, which only logs
        // under the BillingHelper tag.
        shadowOf(products).performItemClick(0);
        AppTestSupport.idle();
        assertEquals("Purchase not completed: 1", ShadowLog.getLogsForTag("BillingHelper").get(0).msg);
        // With no completed purchase, the donate button stays enabled with its normal text.
        assertFalse(activity.isDonated());
        Button donate = activity.findViewById(R.id.buttonTopDonate);
        assertTrue(donate.isEnabled());
        assertEquals("Support us", donate.getText().toString());

        // After dismissing the dialog, the top donate button opens the dialog again.
        dialog.dismiss();
        AppTestSupport.idle();
        AppTestSupport.click(activity.getWindow().getDecorView(), R.id.buttonTopDonate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anOwnedDonationShowsTheStarAndThanksAndDisablesTheButton() {
        // Must run before the activity starts so that the owned-product state is already in place
        // when the activity sets up its donate button.
        BillingClient.setOwnedForTest("task2.donation");
        MainActivity activity = AppTestSupport.startHome(true);

        Button donate = activity.findViewById(R.id.buttonTopDonate);
        // An owned donation shows the thank-you text, disables the button, fills the first star
        // only and sets neverShowFeedback.
        assertEquals("Thank you for your support!", donate.getText().toString());
        assertFalse(donate.isEnabled());
        ImageView star1 = activity.findViewById(R.id.star1);
        ImageView star2 = activity.findViewById(R.id.star2);
        assertEquals(R.drawable.ic_star, shadowOf(star1.getDrawable()).getCreatedFromResId());
        assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star2.getDrawable()).getCreatedFromResId());
        assertTrue(AppTestSupport.prefs("Settings").getBoolean("neverShowFeedback", false));
    }

    // ---- helpers ----

    private static View openSettings(MainActivity activity) {
        // Opens Settings from the drawer and checks its title before returning the top fragment's
        // view.
        drawer(activity, R.id.settings);
        assertEquals("Settings", activity.getTitle().toString());
        return top(activity).requireView();
    }

    private static View openLessons(MainActivity activity) {
        drawer(activity, R.id.vocab_lessons);
        // Finds the lessons fragment by its tag, not as the top fragment.
        return activity.getSupportFragmentManager().findFragmentByTag("VocabFragment").requireView();
    }

    /** Presses a button of the confirm dialog shown last and returns its message. */
    private static String answer(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is read before the click, while the dialog is still on screen.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(button).performClick();
        // Idles after the click, so the caller's assertions come after that step.
        AppTestSupport.idle();
        return message;
    }

    /** Replaces the progress rows with one row for today holding this score. */
    private static void setTotalScore(int score) {
        // Each call opens the progress store, works on it and closes it again.
        ProgressAccess access = ProgressAccess.getInstance(RuntimeEnvironment.getApplication());
        access.openUserProgress();
        access.clearProgress();
        // The date uses the default time zone, the same format as the rows the screens read.
        access.recordProgress(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), score, "0:00:0");
        access.closeUserProgress();
    }

    private static int totalScore() {
        // Opens the store only to read the summed total, then closes it.
        ProgressAccess access = ProgressAccess.getInstance(RuntimeEnvironment.getApplication());
        access.openUserProgress();
        int total = access.getTotalScore();
        access.closeUserProgress();
        return total;
    }
}
