/*
 * Drives MainActivity through the first-load screen, the home dashboard, the group screen and the
 * game pickers under Robolectric. Each test writes per-game score and time preferences keyed by
 * group, and may add progress rows through recordProgress. It then starts home with game mode on
 * or off, clicks views and reads texts back. screen() returns the view of the fragment on top, so
 * comparing it by identity after a click shows whether a new screen opened or the click was
 * refused. Points come from the summed progress rows, and they set the level, which decides which
 * sets open.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.click;
import static org.dalrera.toeflwordlist.AppTestSupport.popup;
import static org.dalrera.toeflwordlist.AppTestSupport.prefs;
import static org.dalrera.toeflwordlist.AppTestSupport.start;
import static org.dalrera.toeflwordlist.AppTestSupport.startHome;
import static org.dalrera.toeflwordlist.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The first-load screen, the home dashboard, the group screen and the game picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void forgetDatabases() {
        // Runs before every test so that progress rows and words written by one test cannot change
        // the totals another test reads.
        AppTestSupport.forgetDatabases();
    }

    @Test
    public void firstLoadRefusesAnEmptyNameThenSavesTheNameAndOpensHomeWithWhatsNewOnce() {
        // Turning the device restores the first-load screen, as one launch.
        ActivityController<MainActivity> controller = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Recreating before any click checks two things: a configuration change keeps a single
        // first-load fragment, and it counts as one launch, so the counter is 1 and not 2.
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, prefs("Settings").getInt("counter", 0));
        View root = activity.getWindow().getDecorView();

        // The name field is still empty here, so Begin must show the warning toast and leave the
        // first-load fragment in place.
        click(root, R.id.buttonBegin);
        assertEquals(activity.getString(R.string.Warning), ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("FirstLoadFragment"));

        // The target-info popup reuses the teacher popup layout, so its title and body are read
        // from the teacher-name and teacher-info views.
        click(root, R.id.buttonWhatTarget);
        assertEquals(activity.getString(R.string.target_info), text(popup(), R.id.textViewTeacherInfo));
        assertEquals(activity.getString(R.string.what_is_my_target), text(popup(), R.id.textViewTeacherName));

        ((EditText) root.findViewById(R.id.editTextName)).setText("Ana");
        // With a name typed, Begin swaps in the home fragment, stores the name, clears the
        // first-load flag and shows the what's-new popup.
        click(root, R.id.buttonBegin);
        assertSame(activity.getSupportFragmentManager().findFragmentByTag("AWLFragment").getView(), screen(activity));
        assertEquals(activity.getString(R.string.WhatsNew), text(popup(), R.id.textViewTeacherName));
        assertEquals("Ana", prefs("Settings").getString("Name", null));
        assertFalse(prefs("Settings").getBoolean("firstLoad", true));

        // The next start goes straight to the home dashboard, without the what's-new popup.
        PopupWindow whatsNew = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup captured above must still be the latest one after this second start, which
        // proves that no new what's-new popup was built.
        MainActivity again = start();
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("AWLFragment"));
        assertSame(whatsNew, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void homeShowsTotalScoreLevelProgressAndTimesAndLocksSetsByScore() {
        // Two rows of 4000 make 8000 points, below the 9000 that level 2 needs. Set 2 therefore
        // shows the level it needs instead of a percentage, and a click on it leaves home on
        // screen.
        recordProgress(4000, 4000);
        // Group 1A scores 100 in every game: set 1 averages 20%, the whole list 2%.
        for (String game : GAMES) {
            // Each game keeps its own preference store, named after the game plus "Score" and
            // keyed by group id such as 1A.
            prefs(game + "Score").edit().putInt("1A", 100).commit();
        }
        // Set 1's time, checked later as 0:06:1, is the sum of these two group times. The minutes
        // give 2 + 3 = 5 and the last fields give 5 + 6 = 11, which carries one into the minutes.
        prefs("MatchDefinitionsTime").edit().putString("1A", "0:02:5").commit();
        prefs("SpellingTime").edit().putString("1B", "0:03:6").commit();
        MainActivity activity = startHome(true);
        View home = screen(activity);
        assertEquals("8000", text(home, R.id.textViewAWLTotalScore));
        assertEquals("Level 2", text(home, R.id.textViewAWLSet2Completion));
        click(home, R.id.buttonAWLSet2);
        assertSame(home, screen(activity));

        // 2000 points added in Settings show on Back, on the same home view, and open set 2.
        click(home, R.id.buttonVocabularySettings);
        // The change-score button adds 2000 points, taking the total from 8000 to 10000 as
        // asserted below.
        click(screen(activity), R.id.buttonChangeScore);
        // Back must return to the same home view object, refreshed in place and not rebuilt, which
        // the assertSame proves.
        AppTestSupport.back(activity);
        assertSame(home, screen(activity));
        // An opened set's button gets the circular progress background, which is checked through
        // the shadow's resource id for the drawable.
        assertEquals(R.drawable.circular_progress_background,
                Shadows.shadowOf(home.findViewById(R.id.buttonAWLSet2).getBackground()).getCreatedFromResId());
        assertEquals("10000", text(home, R.id.textViewAWLTotalScore));
        assertEquals("Level 2", text(home, R.id.textViewLevel));
        // 10000 is past 9000, so the level is 2, and the next threshold shown is 21000.
        assertEquals("Reach 21000 points for level 3", text(home, R.id.textViewLevelUp));
        assertEquals("2% " + activity.getString(R.string.ProgressTotalPerc), text(home, R.id.textViewAWLTotalPercText));
        assertEquals("20%", text(home, R.id.textViewAWLSet1Completion));
        assertEquals("0:06:1", text(home, R.id.textViewSet1Time));
        assertEquals("0%", text(home, R.id.textViewAWLSet2Completion));
        // Set 3 is the next to open, set 4 and beyond are locked.
        assertEquals("Level 3", text(home, R.id.textViewAWLSet3Completion));
        assertEquals(activity.getString(R.string.SetProgress), text(home, R.id.textViewSet3Time));
        // A set two or more levels away shows an empty completion text.
        assertEquals("", text(home, R.id.textViewAWLSet4Completion));

        // Set 3 still needs level 3, so this click must be refused and home stays on top.
        click(home, R.id.buttonAWLSet3);
        assertSame(home, screen(activity));
        click(home, R.id.buttonAWLSet2);
        assertEquals("Set 2 | 0%", text(screen(activity), R.id.textViewSetCompletion));

        // Game mode switched off in Settings opens every set on Back.
        AppTestSupport.back(activity);
        click(home, R.id.buttonVocabularySettings);
        // Toggling the switch turns game mode off. After Back, home refreshes, and set 5, locked
        // at level 2, now opens.
        click(screen(activity), R.id.switchGameMode);
        AppTestSupport.back(activity);
        click(home, R.id.buttonAWLSet5);
        assertEquals("Set 5 | 0%", text(screen(activity), R.id.textViewSetCompletion));
    }

    @Test
    public void setOpensItsGroupsThenAGroupOpensTheGamePickerWithBestResults() {
        // Group 1A: 65% in every game, so set 1 stands at 13%: group B is open, C is the next to open.
        for (String game : GAMES) {
            // 65 in each of five games gives group 1A 65%, and set 1 averages its five groups: 65
            // / 5 = 13%.
            prefs(game + "Score").edit().putInt("1A", 65).commit();
        }
        prefs("MatchDefinitionsTime").edit().putString("1A", "0:01:2").commit();
        MainActivity activity = startHome(true);
        click(screen(activity), R.id.buttonAWLSet1);
        View groups = screen(activity);

        assertEquals("Set 1 | 13%", text(groups, R.id.textViewSetCompletion));
        assertEquals("65%", text(groups, R.id.textViewAWLGroupACompletion));
        assertEquals("0:01:2", text(groups, R.id.textViewAWLGroupATime));
        assertEquals("0%", text(groups, R.id.textViewAWLGroupBCompletion));
        assertEquals("26%", text(groups, R.id.textViewAWLGroupCCompletion));
        assertEquals("", text(groups, R.id.textViewAWLGroupDCompletion));
        // Group C is only the next to open, so clicking it keeps the group view on top.
        click(groups, R.id.buttonAWLGroupC);
        assertSame(groups, screen(activity));

        // Opening group A titles both the picker and the activity with the set and group.
        click(groups, R.id.buttonAWLGroupA);
        View picker = screen(activity);
        assertEquals("Set 1 Group A", text(picker, R.id.textViewAWLGameSelectTitle));
        assertEquals("Set 1 Group A", activity.getTitle().toString());
        assertEquals("65%", text(picker, R.id.textViewAWLMatchDefinitionsCompletion));
        assertEquals("0:01:2", text(picker, R.id.textViewAWLMatchDefinitionsTime));
        assertEquals("65%", text(picker, R.id.textViewAWLWordTypesCompletion));
        // 1A has no spelling time stored, so the placeholder best-time text is shown.
        assertEquals(activity.getString(R.string.AWLBestTime), text(picker, R.id.textViewAWLSpellingTime));
        // The total bar averages the five game scores, 65 each, so it reads 65.
        assertEquals(65, ((ProgressBar) picker.findViewById(R.id.progressBarGamesTotal)).getProgress());
    }

    @Test
    public void randomisedGamesKeepTwentyWordsUntilRandomised() {
        // Randomised games store their scores under the key "11" in each game's score store.
        prefs("SynonymsScore").edit().putInt("11", 80).commit();
        MainActivity activity = startHome(true);
        click(screen(activity), R.id.buttonAWLRandomisedGames);
        View picker = screen(activity);
        assertEquals(activity.getString(R.string.AWLRandomWordsTitle), text(picker, R.id.textViewAWLGameSelectTitle));
        assertEquals("80%", text(picker, R.id.textViewAWLSynonymsCompletion));
        // The drawn words are copied into a new set so that the later redraw cannot change the set
        // they are compared with.
        Set<String> drawn = new HashSet<>(prefs("RandomWords").getStringSet("20RandomWords", null));
        assertEquals(20, drawn.size());
        // Every drawn word must come from a sublist other than 20, checked against a database
        // query.
        assertTrue(AppTestSupport.dbWords("sublist <> ?", "20").containsAll(drawn));

        // A second visit plays the same words.
        activity.getSupportFragmentManager().popBackStackImmediate();
        click(screen(activity), R.id.buttonAWLRandomisedGames);
        click(screen(activity), R.id.buttonAWLGroupWords);
        assertEquals(activity.getString(R.string.AWL20RandomWordsTitle), text(popup(), R.id.textViewAWLSetList));
        // The word-list popup must list exactly the stored set, which shows the second visit did
        // not draw new words.
        assertEquals(drawn, listed(popup()));

        // The randomiser draws a fresh twenty, stores them under the same key and shows the result
        // toast.
        click(screen(activity), R.id.buttonAWLWordRandomiser);
        assertEquals(activity.getString(R.string.AWLWordsRandomisedResult), ShadowToast.getTextOfLatestToast());
        Set<String> redrawn = prefs("RandomWords").getStringSet("20RandomWords", null);
        assertEquals(20, redrawn.size());
        assertNotEquals(drawn, redrawn);
        click(screen(activity), R.id.buttonAWLGroupWords);
        assertEquals(redrawn, listed(popup()));
    }

    @Test
    public void essayWordsOfferFourGamesWithTheirInformation() {
        // Set 20 averages four games, the word-types game is left out.
        for (String game : GAMES) {
            // 20A gets 100 in four games and 0 in word types. A total of 100, not (4 × 100) / 5 =
            // 80, proves that word types is left out of the average.
            prefs(game + "Score").edit().putInt("20A", game.equals("WordTypes") ? 0 : 100).commit();
        }
        MainActivity activity = startHome(true);
        click(screen(activity), R.id.buttonEssayLessons);
        // The essay picker is found by its fragment tag instead of through screen().
        View picker = activity.getSupportFragmentManager().findFragmentByTag("EssayFragment").getView();
        assertEquals(activity.getString(R.string.EssayTitle), text(picker, R.id.textViewAWLGameSelectTitle));
        assertEquals(View.GONE, picker.findViewById(R.id.buttonAWLWordTypes).getVisibility());
        assertEquals("100%", text(picker, R.id.textViewAWLSynonymsCompletion));
        assertEquals(100, ((ProgressBar) picker.findViewById(R.id.progressBarGamesTotal)).getProgress());
        assertEquals(activity.getString(R.string.EssayInformation), text(picker, R.id.textViewAWLGameSelectInstructions));
        // Clicking the short instructions replaces them with the long text.
        click(picker, R.id.textViewAWLGameSelectInstructions);
        assertEquals(activity.getString(R.string.EssayInformationLong), text(picker, R.id.textViewAWLGameSelectInstructions));
    }

    @Test
    public void levelsChangeAtTheirThresholdsAndOpenTheSetsInTurn() {
        // 8999 is one point short of level 2's 9000.
        recordProgress(8999);
        View home = screen(startHome(true));
        assertEquals("Level 1", text(home, R.id.textViewLevel));
        assertEquals("Reach 9000 points for level 2", text(home, R.id.textViewLevelUp));
        assertEquals("Level 2", text(home, R.id.textViewAWLSet2Completion));
        assertEquals("", text(home, R.id.textViewAWLSet3Completion));

        // A second row of 1 brings the total to exactly 9000, so rows are summed, and reaching the
        // threshold is enough for level 2.
        recordProgress(1);
        home = screen(startHome(true));
        assertEquals("Level 2", text(home, R.id.textViewLevel));
        assertEquals("0%", text(home, R.id.textViewAWLSet2Completion));

        // 9000 + 96000 = 105000 reaches level 10, which shows its own level-up text and opens set
        // 10.
        recordProgress(96000);
        MainActivity activity = startHome(true);
        home = screen(activity);
        assertEquals("Level 10", text(home, R.id.textViewLevel));
        assertEquals(activity.getString(R.string.ProgressLevel10), text(home, R.id.textViewLevelUp));
        assertEquals("0%", text(home, R.id.textViewAWLSet10Completion));
        click(home, R.id.buttonAWLSet10);
        assertEquals("Set 10 | 0%", text(screen(activity), R.id.textViewSetCompletion));
    }

    @Test
    public void withoutGameModeEverySetAndGroupIsOpenAndSetTenHasThreeGroups() {
        // Only one game of group 10A is scored, at 100.
        prefs("MatchDefinitionsScore").edit().putInt("10A", 100).commit();
        MainActivity activity = startHome(false);
        View home = screen(activity);
        // With game mode off, the level is hidden, and the total is 0 because no progress rows
        // were written.
        assertEquals(View.GONE, home.findViewById(R.id.textViewLevel).getVisibility());
        assertEquals("0", text(home, R.id.textViewAWLTotalScore));
        // 10A averages 20% over its five games; set 10 averages its three groups.
        assertEquals("6%", text(home, R.id.textViewAWLSet10Completion));

        click(home, R.id.buttonAWLSet10);
        View groups = screen(activity);
        assertEquals("Set 10 | 6%", text(groups, R.id.textViewSetCompletion));
        assertEquals(activity.getString(R.string.AWLGroupInstructionsSet10),
                text(groups, R.id.textViewAWLGroupSelectInstructions));
        // Set 10 has only groups A to C, so buttons D and E are hidden.
        assertEquals(View.GONE, groups.findViewById(R.id.buttonAWLGroupD).getVisibility());
        assertEquals(View.GONE, groups.findViewById(R.id.buttonAWLGroupE).getVisibility());
        click(groups, R.id.buttonAWLGroupC);
        assertEquals("Set 10 Group C", text(screen(activity), R.id.textViewAWLGameSelectTitle));
    }

    /**
     * Game names that prefix each per-game store ("Score" and "Time"), five games averaged per
     * group.
     */
    private static final String[] GAMES = {"MatchDefinitions", "CompleteSentences", "Spelling", "Synonyms", "WordTypes"};

    /** The view of the screen on top of the container. */
    private static View screen(MainActivity activity) {
        // Callers compare this view by identity to tell whether a click opened a new screen.
        return AppTestSupport.top(activity).getView();
    }

    /** Adds one progress row for each score, on past days, as a restore would. */
    private static void recordProgress(Integer... scores) {
        // Opens the user progress store, saves all rows in one call, then closes the store, so
        // nothing is left open for the activity.
        ProgressAccess progress = ProgressAccess.getInstance(RuntimeEnvironment.getApplication());
        progress.openUserProgress();
        String[] dates = new String[scores.length];
        String[] times = new String[scores.length];
        // Each row gets its own day and the same time, so only the scores differ between rows.
        for (int i = 0; i < scores.length; i++) {
            dates[i] = "2024-03-0" + (i + 1);
            times[i] = "0:05:0";
        }
        // The three lists are parallel: entry i of each forms one row, and the total is the sum of
        // the scores.
        progress.saveProgressRecords(Arrays.asList(dates), Arrays.asList(times), Arrays.asList(scores));
        progress.closeUserProgress();
    }

    /** The words a word-list popup lists. */
    private static Set<String> listed(View popup) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        Set<String> words = new HashSet<>();
        // Reads the items straight from the adapter, so rows not laid out on screen are included;
        // the set ignores order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add((String) list.getAdapter().getItem(i));
        }
        return words;
    }
}
