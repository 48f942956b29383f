/*
 * Tests the progress screen and the cloud backup and restore started from it, using seeded
 * progress rows and best-score preferences. record and day write rows dated a number of days back
 * in the default time zone; chartScores and pieValues read back what the charts draw. Backup and
 * restore both show a confirm dialog, then start a sign-in activity whose result confirmAndSignIn
 * fakes as a given user id, after which the stored Firestore document or the restored local data
 * is checked. Every test starts with the databases forgotten, the zone set to UTC and the progress
 * rows cleared.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.firebase.ui.auth.IdpResponse;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The progress screen, cloud backup and restore, reached from MainActivity. The cloud store and
 * the signed-in user live as long as the process, so each test signs in with its own user id.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest {

    /**
     * Game prefixes for the "<game>Score" and "<game>Time" preference files. The pie's values
     * follow this order.
     */
    private static final String[] GAMES = {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms", "WordTypes"};

    @Before
    public void clearProgressRows() {
        // Resets the zone to UTC before each test, because the local-date test changes it.
        AppTestSupport.forgetDatabases();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Empties the progress rows so that each test sees only the rows it records.
        ProgressAccess progressAccess = ProgressAccess.getInstance(RuntimeEnvironment.getApplication());
        progressAccess.openUserProgress();
        progressAccess.clearProgress();
        progressAccess.closeUserProgress();
    }

    @Test
    public void drawerAndHomeButtonOpenTheProgressScreen() {
        MainActivity activity = AppTestSupport.startHome(false);
        AppTestSupport.drawer(activity, R.id.progress);
        assertTrue(top(activity) instanceof ProgressFragment);
        assertEquals("My Progress", activity.getTitle().toString());

        // After Back, the home screen's progress button opens the same screen.
        AppTestSupport.back(activity);
        assertFalse(top(activity) instanceof ProgressFragment);
        AppTestSupport.click(activity.getWindow().getDecorView(), R.id.imageButtonProgress);
        assertTrue(top(activity) instanceof ProgressFragment);
    }

    @Test
    public void progressScreenShowsTotalsPieAndTheRowsOfEachPeriod() {
        // Rows for 40, 10 and 3 days ago and for today, with 50 + 100 + 200 + 300 = 650 points.
        record(40, 50, "0:10:0");
        record(10, 100, "0:30:0");
        record(3, 200, "1:00:0");
        record(0, 300, "2:05:0");
        // Every game has 100 for groups 1A to 1E; Spelling also has 50 for 2A.
        for (String game : GAMES) {
            for (String group : new String[]{"A", "B", "C", "D", "E"}) {
                AppTestSupport.prefs(game + "Score").edit().putInt("1" + group, 100).commit();
            }
        }
        AppTestSupport.prefs("SpellingScore").edit().putInt("2A", 50).commit();
        MainActivity activity = AppTestSupport.startHome(false);
        View screen = openProgress(activity);

        assertEquals("650", AppTestSupport.text(screen, R.id.textViewProgTotalScore));
        // Reading each time as minutes and seconds, 10 + 30 + 60 + 125 = 225 seconds, shown as
        // 0:03:45.
        assertEquals("0:03:45", AppTestSupport.text(screen, R.id.textViewProgTotalTime));
        assertEquals("10%", AppTestSupport.text(screen, R.id.textViewProgTotalPercent));
        assertEquals("57", AppTestSupport.text(screen, R.id.textViewProgTotalWords));
        // Month is shown first: today, 3 and 10 days ago.
        assertEquals(Arrays.asList(100f, 200f, 300f), chartScores(screen));
        // The third entry is Spelling: (5 × 100 + 50) / 6 = 91.67, shown as 91. The other four
        // games average 100.
        assertEquals(Arrays.asList(100f, 100f, 91f, 100f, 100f), pieValues(screen));

        AppTestSupport.click(screen, R.id.buttonProgressWeek);
        // Week keeps only the rows from 3 days ago and today; All adds the 40-day-old row of 50.
        assertEquals(Arrays.asList(200f, 300f), chartScores(screen));
        AppTestSupport.click(screen, R.id.buttonProgressAll);
        assertEquals(Arrays.asList(50f, 100f, 200f, 300f), chartScores(screen));
        AppTestSupport.click(screen, R.id.buttonProgressYear);
        assertEquals(Arrays.asList(100f, 200f, 300f), chartScores(screen));
        AppTestSupport.click(screen, R.id.buttonProgressMonth);
        assertEquals(Arrays.asList(100f, 200f, 300f), chartScores(screen));
    }

    @Test
    public void todayIsTheLocalDateWhereItIsNotUtcs() {
        MainActivity activity = AppTestSupport.startHome(false);
        // Picks a zone 12 hours behind UTC before noon UTC and 14 hours ahead after it, so the
        // local date is always a different day from UTC's.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(utcHour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
        // Both rows are dated with the local zone, so they fall on the same local day and the week
        // chart shows one point of 100 + 200 = 300.
        record(0, 100, "0:10:0");
        record(0, 200, "0:20:0");
        View screen = openProgress(activity);
        AppTestSupport.click(screen, R.id.buttonProgressWeek);
        assertEquals(Arrays.asList(300f), chartScores(screen));
    }

    @Test
    public void backupStoresNameGameModeWordsRowsAndBestScoresUnderTheSignedInUser() {
        record(3, 200, "1:00:0");
        record(0, 300, "2:05:0");
        AppTestSupport.prefs("MyWords").edit().putString("analyse", "analyse").putString("benefit", "benefit").commit();
        AppTestSupport.prefs("SpellingScore").edit().putInt("3B", 80).commit();
        AppTestSupport.prefs("SpellingTime").edit().putString("3B", "1:20:4").commit();
        MainActivity activity = AppTestSupport.startHome(true);
        View screen = openProgress(activity);

        AppTestSupport.click(screen, R.id.buttonSaveDataToServer);
        // The confirm dialog leads to sign-in, faked here as user "backup-user", whose Firestore
        // document is then checked.
        confirmAndSignIn(activity, "backup-user");

        DocumentSnapshot doc = stored("backup-user");
        assertEquals("Sam", doc.get("Name"));
        assertEquals(Boolean.TRUE, doc.getBoolean("GameMode"));
        assertEquals(Arrays.asList("analyse", "benefit"), doc.get("MyWords"));
        // Rows are stored as parallel lists, oldest first, with scores stored as strings.
        assertEquals(Arrays.asList(day(3), day(0)), doc.get("Dates"));
        assertEquals(Arrays.asList("200", "300"), doc.get("Scores"));
        assertEquals(Arrays.asList("1:00:0", "2:05:0"), doc.get("Times"));
        // Best scores are stored per game as a map from group key to a string value.
        assertEquals("80", ((Map<?, ?>) doc.get("SpellingPercentage")).get("3B"));
        assertEquals("1:20:4", ((Map<?, ?>) doc.get("SpellingTime")).get("3B"));
        assertEquals("Your progress has been saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreAfterClearingBringsBackNameWordsRowsAndBestScoresAndRedraws() {
        record(3, 200, "1:00:0");
        record(0, 300, "2:05:0");
        AppTestSupport.prefs("MyWords").edit().putString("analyse", "analyse").commit();
        AppTestSupport.prefs("SynonymsScore").edit().putInt("4C", 90).commit();
        MainActivity activity = AppTestSupport.startHome(false);
        // startHome(false) stores game mode off, so the restored GameMode is false.
        AppTestSupport.click(openProgress(activity), R.id.buttonSaveDataToServer);
        confirmAndSignIn(activity, "restore-user");

        // Clear the local data, then come back to a new progress screen.
        for (String name : new String[]{"Settings", "MyWords", "SynonymsScore"}) {
            AppTestSupport.prefs(name).edit().clear().commit();
        }
        // Also forgets the databases and resets the zone, leaving no local rows.
        clearProgressRows();
        View screen = openProgress(activity);
        assertEquals("0", AppTestSupport.text(screen, R.id.textViewProgTotalScore));

        AppTestSupport.click(screen, R.id.buttonRestoreDataFromServer);
        // Signing in as the same user restores the document saved above.
        confirmAndSignIn(activity, "restore-user");

        assertEquals("Your progress has been restored.", ShadowToast.getTextOfLatestToast());
        assertEquals("Sam", AppTestSupport.prefs("Settings").getString("Name", null));
        assertFalse(AppTestSupport.prefs("Settings").getBoolean("GameMode", true));
        assertEquals("analyse", AppTestSupport.prefs("MyWords").getString("analyse", null));
        assertEquals(90, AppTestSupport.prefs("SynonymsScore").getInt("4C", 0));
        // The already-open screen is redrawn with the restored rows: 200 + 300 = 500.
        assertEquals("500", AppTestSupport.text(screen, R.id.textViewProgTotalScore));
        assertEquals(Arrays.asList(200f, 300f), chartScores(screen));
        // Only Synonyms has a best score after restore, so the pie has one entry.
        assertEquals(Arrays.asList(90f), pieValues(screen));
    }

    @Test
    public void restoreWithNothingStoredAndFailedSignInGiveTheirToastsAndKeepLocalData() {
        record(0, 300, "2:05:0");
        MainActivity activity = AppTestSupport.startHome(false);
        View screen = openProgress(activity);

        AppTestSupport.click(screen, R.id.buttonRestoreDataFromServer);
        // A user with no stored document gets the not-found toast, and local data is left as it
        // was.
        confirmAndSignIn(activity, "user-without-backup");
        assertEquals("No backup was found for this account.", ShadowToast.getTextOfLatestToast());
        assertEquals("300", AppTestSupport.text(screen, R.id.textViewProgTotalScore));
        assertEquals("Sam", AppTestSupport.prefs("Settings").getString("Name", null));

        // A new progress screen asks for sign-in again.
        AppTestSupport.click(openProgress(activity), R.id.buttonSaveDataToServer);
        clickYes();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns a cancelled result to the sign-in request, which gives the failure toast.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        assertEquals("Sign-in failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withNoBestScoresThePieGivesWayToItsTextAndNoWordsAreCounted() {
        MainActivity activity = AppTestSupport.startHome(false);
        View screen = openProgress(activity);

        assertEquals("No games played yet. Play a game to see your average result in each game here.",
                AppTestSupport.text(screen, R.id.textViewPieDesc));
        // With no best scores the pie is hidden, the word count shows "-" and the percent shows
        // 0%.
        assertEquals(View.GONE, screen.findViewById(R.id.pieChartAveragePercentages).getVisibility());
        assertEquals("-", AppTestSupport.text(screen, R.id.textViewProgTotalWords));
        assertEquals("0%", AppTestSupport.text(screen, R.id.textViewProgTotalPercent));
        // Even with no rows the chart holds one point at 0.
        assertEquals(Arrays.asList(0f), chartScores(screen));
    }

    @Test
    public void randomWordsBestScoresSurviveBackupAndRestore() {
        // Random-words games store their best results under the key "11" (set 11, no group).
        AppTestSupport.prefs("MatchDefinitionsScore").edit().putInt("11", 70).commit();
        AppTestSupport.prefs("MatchDefinitionsTime").edit().putString("11", "0:45:2").commit();
        MainActivity activity = AppTestSupport.startHome(false);
        AppTestSupport.click(openProgress(activity), R.id.buttonSaveDataToServer);
        // Backs up under a new user, then clears both local files.
        confirmAndSignIn(activity, "random-words-user");
        AppTestSupport.prefs("MatchDefinitionsScore").edit().clear().commit();
        AppTestSupport.prefs("MatchDefinitionsTime").edit().clear().commit();

        // Restore on the same screen asks only for confirmation; the user signed in for the backup
        // is still signed in, so no sign-in result is faked.
        AppTestSupport.click(top(activity).getView(), R.id.buttonRestoreDataFromServer);
        clickYes();

        // The "11" key comes back in both the score file and the time file.
        assertEquals(70, AppTestSupport.prefs("MatchDefinitionsScore").getInt("11", 0));
        assertEquals("0:45:2", AppTestSupport.prefs("MatchDefinitionsTime").getString("11", null));
    }

    private static View openProgress(MainActivity activity) {
        AppTestSupport.drawer(activity, R.id.progress);
        // Returns the view of the top fragment, which is the progress screen after the drawer
        // click.
        return top(activity).getView();
    }

    private static void clickYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after the click, so the caller's assertions come after that step.
        AppTestSupport.idle();
    }

    /** Confirms the shown dialog and answers the sign-in screen it starts as signed in with this user id. */
    private static void confirmAndSignIn(MainActivity activity, String uid) {
        clickYes();
        // The sign-in intent is the last activity started for a result, taken from the activity's
        // shadow.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with the user id extra marks the sign-in as succeeded for that id.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA_USER_ID, uid));
        AppTestSupport.idle();
    }

    private static DocumentSnapshot stored(String uid) {
        // Reads the users/<uid> document and takes the task's result directly, without a listener.
        return FirebaseFirestore.getInstance().collection("users").document(uid).get().getResult();
    }

    /** Records a test result as the games do, dated daysAgo days back (past days before today). */
    private static void record(int daysAgo, int score, String time) {
        ProgressAccess progressAccess = ProgressAccess.getInstance(RuntimeEnvironment.getApplication());
        progressAccess.openUserProgress();
        // Uses the same date format as the progress screens.
        progressAccess.recordProgress(day(daysAgo), score, time);
        progressAccess.closeUserProgress();
    }

    private static String day(int daysAgo) {
        // The long constant avoids int overflow: 40 × 86,400,000 is 3,456,000,000, beyond the int
        // range. The date uses the default zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    private static List<Float> chartScores(View screen) {
        List<Float> scores = new ArrayList<>();
        // The scores are the Y values of the chart's second data set.
        for (Entry entry : ((LineChart) screen.findViewById(R.id.lineChartProgress)).getData().getDataSets().get(1).getValues()) {
            scores.add(entry.getY());
        }
        return scores;
    }

    private static List<Float> pieValues(View screen) {
        List<Float> values = new ArrayList<>();
        // Pie values come from the chart's single data set, in entry order.
        for (PieEntry entry : ((PieChart) screen.findViewById(R.id.pieChartAveragePercentages)).getData().getDataSet().getValues()) {
            values.add(entry.getValue());
        }
        return values;
    }
}
