/*
 * Plays each of the four tests end to end under Robolectric. openGroupA or startHome launch the
 * app and open a picker, start taps the Start button, and answer gives one right or wrong answer
 * found by querying AWL.db. pause moves the clock past the one-second wait so the next question
 * appears. playToEnd repeats answer and pause until the test leaves, then returns the result popup
 * for assertResult to check. controller and activity come from the launch, wrongLeft counts down
 * the wrong answers still due, and answer fills grids and others on each new synonyms word.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.click;
import static org.dalrera.toeflwordlist.AppTestSupport.popup;
import static org.dalrera.toeflwordlist.AppTestSupport.prefs;
import static org.dalrera.toeflwordlist.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The four tests and their result popup, played from MainActivity through the game pickers with right
 * and wrong answers found from the shipped AWL.db, then checked in the popup, the preferences and UserProgress.db.
 * Set 1 group A holds analyse, approach (noun and verb rows), area and assess.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Clues show this in place of the word; blank builds the same text, so a clue can be matched
     * to its AWL.db row.
     */
    private static final String BLANK = "______";
    /**
     * Set by openGroupA so a test can pause and resume the activity; the test started through
     * startHome leaves it unset.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set by playToEnd and decremented per answer; while it is above zero, the next answer is a
     * wrong one.
     */
    private int wrongLeft;
    /** The nine choices of each synonyms grid played, and those of them that are not the word's synonyms. */
    private final List<List<String>> grids = new ArrayList<>();
    private final List<List<String>> others = new ArrayList<>();

    /**
     * Clears the singletons before each test, so nothing opened by an earlier test carries over.
     */
    @Before
    public void forgetDatabases() {
        AppTestSupport.forgetDatabases();
    }

    @Test
    public void completeSentencesMarksAnswersRestartsAndRecordsEightTimesOnARecord() {
        openGroupA();
        click(top(), R.id.buttonAWLCompleteSentences);
        View test = start();
        // After the restart the question count is back at 1 and the options can be tapped again.
        restartInThePause(R.id.buttonAWLQuizRestart, R.id.textViewAWLVocabularyTestQuestionCount);
        assertEquals("1 / 4", text(test, R.id.textViewAWLVocabularyTestQuestionCount));
        String clue = text(test, R.id.textViewAWLVocabularyClue1);
        Button right = vocabOption(test, true);
        Button wrong = vocabOption(test, false);
        // The clue holds the blank and does not show the answer word.
        assertTrue(clue.contains(BLANK) && !clue.contains(right.getText()));
        tap(wrong);
        // A wrong tap colours the tapped option red and also marks the right one green.
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        assertEquals(R.drawable.custom_button_green_no_border, background(right));
        assertEquals("Wrong answer. Keep going!", ShadowToast.getTextOfLatestToast());
        // The one-second pause moves on to question 2, with the timer still shown.
        pause();
        assertEquals("2 / 4", text(test, R.id.textViewAWLVocabularyTestQuestionCount));
        assertTrue(test.findViewById(R.id.textViewAWLTestTimer).isShown());

        // Restart tapped during question 2 returns the run to 1 / 4.
        tap(test.findViewById(R.id.buttonAWLQuizRestart));
        assertEquals("1 / 4", text(test, R.id.textViewAWLVocabularyTestQuestionCount));
        // One wrong of four questions gives 3/4 = 75%, and a record run adds 8 x 75 = 600.
        View result = playToEnd(1);
        assertResult(result, 75, 600, "New record: your best score!");
        // The score is stored under key 1A, for set 1 and group A.
        assertEquals(75, prefs("CompleteSentencesScore").getInt("1A", 0));
        assertEquals(text(result, R.id.textViewAWLTestPopupTimeFeedback),
                "Completed in " + prefs("CompleteSentencesTime").getString("1A", null));
        // Today's sum is this run's 600 alone, so the restarted runs before it added no points.
        assertEquals(600, todayPoints());
        // The test has gone back to the picker, which shows the new best result.
        assertEquals("75%", text(top(), R.id.textViewAWLCompleteSentencesCompletion));
    }

    @Test
    public void synonymsShowsTheWordTypeClueAndNineChoicesAndCountsFinds() {
        openGroupA();
        click(top(), R.id.buttonAWLSynonyms);
        View test = start();
        restartInThePause(R.id.buttonAWLSynonymsTestRestart, R.id.textViewAWLSynonymsTestQuestionCount);
        String word = text(test, R.id.textViewAWLSynonymsWord);
        // The row whose definition equals the clue gives the expected word type and synonyms;
        // sublist and sublistgroup keep it within set 1 group A.
        String[] row = awl("SELECT wordtype, synonym FROM AWL WHERE word = ? AND definition = ? AND sublist = ?"
                + " AND sublistgroup = ?", word, text(test, R.id.textViewAWLSynonymsClue), "1", "A").get(0);
        assertEquals("(" + row[0] + ")", text(test, R.id.textViewAWLSynonymsWordType));
        // Splits "a, b, c" on commas and any following spaces into [a, b, c].
        List<String> synonyms = Arrays.asList(row[1].split(",\\s*"));
        // "/3" means none of the three synonyms has been found yet; one find turns it into "1/3".
        assertEquals("/3", text(test, R.id.textViewSynonymCount));
        List<String> choices = labels(test, R.id.linearLayoutAWLSynonyms);
        // Nine choices, with all of the word's synonyms among them.
        assertEquals(9, choices.size());
        assertTrue(choices.containsAll(synonyms));

        Button wrong = choice(test, synonyms, false);
        tap(wrong);
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        // A wrong tap turns red but leaves the count unchanged.
        assertEquals("/3", text(test, R.id.textViewSynonymCount));
        Button found = choice(test, synonyms, true);
        tap(found);
        assertEquals("1/3", text(test, R.id.textViewSynonymCount));
        // A found synonym is disabled, so it cannot count twice.
        assertFalse(found.isEnabled());
        // The clock stops redrawing while the app is paused, and starts again when it resumes.
        AwlSynonymsTestFragment fragment = (AwlSynonymsTestFragment) AppTestSupport.top(activity);
        controller.pause();
        // timerHandler and timerTask are read directly from the fragment; pausing leaves no redraw
        // posted.
        assertFalse(fragment.timerHandler.hasCallbacks(fragment.timerTask));
        controller.resume();
        assertTrue(fragment.timerHandler.hasCallbacks(fragment.timerTask));
        // 12 synonyms found and one wrong tap: 92%.
        View result = playToEnd(0);
        // A record run adds 8 x 92 = 736.
        assertResult(result, 92, 736, "New record: your best score!");
        assertEquals(92, prefs("SynonymsScore").getInt("1A", 0));
        assertEquals(736, todayPoints());
    }

    @Test
    public void wordTypesExplainsEachClueAndKeepsItsOptionsAfterNext() {
        openGroupA();
        click(top(), R.id.buttonAWLWordTypes);
        View test = start();
        restartInThePause(R.id.buttonAWLWordTypesRestart, R.id.textViewAWLWordTypesTestQuestionCount);
        assertEquals("1 / 4", text(test, R.id.textViewAWLWordTypesTestQuestionCount));
        // typeOf finds the type from the row whose blanked example equals the clue.
        String type = typeOf(text(test, R.id.textViewAWLWordTypesClue1));
        assertTrue(text(test, R.id.textViewAWLWordTypesClue1).contains(BLANK));
        assertTrue(labels(test, R.id.linearLayoutAWLWordTypesOptions).contains(type));
        answer(true);
        // Once answered, the clue shows the word instead of the blank.
        assertFalse(text(test, R.id.textViewAWLWordTypesClue1).contains(BLANK));
        // The feedback starts with the type capitalised and a colon: noun gives "Noun:".
        assertEquals(type.substring(0, 1).toUpperCase() + type.substring(1) + ":",
                text(test, R.id.textViewClueFeedback1).split(" ")[0]);
        pause();
        // A question may hold two clues (approach has a noun row and a verb row); Next shows only
        // once every clue of it is answered.
        while (!test.findViewById(R.id.buttonGoToNextQuestion).isShown()) {
            answer(true);
            pause();
        }
        tap(test.findViewById(R.id.buttonGoToNextQuestion));
        assertEquals("2 / 4", text(test, R.id.textViewAWLWordTypesTestQuestionCount));
        // The second question again offers four types.
        assertEquals(4, labels(test, R.id.linearLayoutAWLWordTypesOptions).size());
        // Five clues (approach has two rows), one answered wrong: 80%.
        View result = playToEnd(1);
        // A record run adds 8 x 80 = 640.
        assertResult(result, 80, 640, "New record: your best score!");
        assertEquals(80, prefs("WordTypesScore").getInt("1A", 0));
    }

    @Test
    public void spellingTakesRightLettersAndMarksWrongOnes() {
        openGroupA();
        click(top(), R.id.buttonAWLSpelling);
        View test = start();
        restartInThePause(R.id.buttonAWLSpellingTestRestart, R.id.textViewAWLSpellingTestQuestionCount);
        String clue = text(test, R.id.textViewAWLSpellingClue);
        String word = spellingWord(clue);
        // The clue is an example sentence with the word blanked.
        assertTrue(clue.contains(BLANK) && !clue.contains(word));
        List<String> letters = new ArrayList<>(labels(test, R.id.gridLayoutAWLSpellingLetters));
        assertEquals(16, letters.size());
        // Each letter needs its own tile: remove takes out one tile per letter, so a letter used
        // twice needs two tiles.
        for (String letter : word.split("")) {
            assertTrue(letters.remove(letter));
        }
        Button wrong = letter(test, word, null);
        tap(wrong);
        assertEquals(R.drawable.custom_button_red_no_border, background(wrong));
        // A wrong tile turns red and stays on the board, while a right tile disappears and adds
        // its letter to the answer.
        assertTrue(wrong.isShown());
        Button first = letter(test, word, word.substring(0, 1));
        tap(first);
        assertFalse(first.isShown());
        assertEquals(word.substring(0, 1), text(test, R.id.textViewAWLSpellingAnswer));
        // 25 letters taken and one wrong tap: 96%.
        View result = playToEnd(0);
        // A record run adds 8 x 96 = 768.
        assertResult(result, 96, 768, "New record: your best score!");
        assertEquals(96, prefs("SpellingScore").getInt("1A", 0));

        // The same score in no less time is no record and adds 5x.
        prefs("SpellingTime").edit().putString("1A", "0:00:0").commit();
        click(top(), R.id.buttonAWLSpelling);
        start();
        // Against the stored time 0:00:0, 96% again earns 5 x 96 = 480.
        assertResult(playToEnd(1), 96, 480, "No new record this time.");
    }

    @Test
    public void resultPopupShowsMissedWordsTheirDefinitionsAndSavesThem() {
        openGroupA();
        click(top(), R.id.buttonAWLMatchDefinitions);
        start();
        // One wrong of four gives 75%, and as a record it adds 8 x 75 = 600.
        View result = playToEnd(1);
        assertResult(result, 75, 600, "New record: your best score!");
        assertEquals("Very good! You missed one word. Tap it below to study it.",
                text(result, R.id.textViewAWLTestPopupFeedback));
        // The popup lists the missed words; this run missed exactly one.
        String word = missed(result);
        ((ListView) result.findViewById(R.id.listViewFeedbackWords)).performItemClick(null, 0, 0);
        ListView definitions = result.findViewById(R.id.listViewAWLFeedbackWordDefinitions);
        assertTrue(definitions.isShown());
        assertEquals(awl("SELECT definition FROM AWL WHERE word = ?", word).size(), definitions.getAdapter().getCount());
        assertEquals(word, text(result, R.id.textViewAWLTestScore));
        // Back restores the score line and the record line.
        click(result, R.id.imageButtonAWLTestPopupBack);
        assertEquals("Your result: 75%", text(result, R.id.textViewAWLTestScore));
        assertTrue(result.findViewById(R.id.textViewTestFeedbackRecord).isShown());

        click(result, R.id.buttonAWLFeedbackPopupAddWords);
        // My Words stores each saved word with itself as the key.
        assertEquals(word, prefs("MyWords").getString(word, null));
        assertEquals("Word saved to My Words", text(result, R.id.buttonAWLFeedbackPopupAddWords));

        // A lower score keeps the record and adds 5x its percentage.
        click(top(), R.id.buttonAWLMatchDefinitions);
        start();
        // Two wrong of four gives 50%, below the 75% record, so the run adds 5 x 50 = 250.
        assertResult(playToEnd(2), 50, 250, "No new record this time.");
        assertEquals(75, prefs("MatchDefinitionsScore").getInt("1A", 0));
        // The same score in no less time is no record either.
        prefs("MatchDefinitionsTime").edit().putString("1A", "0:00:0").commit();
        click(top(), R.id.buttonAWLMatchDefinitions);
        start();
        // 75% again against the time 0:00:0 adds 5 x 75 = 375.
        assertResult(playToEnd(1), 75, 375, "No new record this time.");
        // The day's points are 600 + 250 + 375 = 1225.
        assertEquals(1225, todayPoints());
    }

    @Test
    public void everyTestPlaysTheRandomWordsAndMyWordsAndOnlyRandomWordsKeepRecords() {
        // Starts at home with game mode off, then opens the Random Words picker.
        activity = AppTestSupport.startHome(false);
        click(activity.getWindow().getDecorView(), R.id.buttonAWLRandomisedGames);
        View picker = top();
        assertEquals("Random Words", text(picker, R.id.textViewAWLGameSelectTitle));
        // The random words are read from preferences once, before playing, to check each missed
        // word against.
        Set<String> randomWords = prefs("RandomWords").getStringSet("20RandomWords", null);
        String[] games = {"CompleteSentences", "Spelling", "Synonyms", "WordTypes"};
        int[] buttons = {R.id.buttonAWLCompleteSentences, R.id.buttonAWLSpelling, R.id.buttonAWLSynonyms,
                R.id.buttonAWLWordTypes};
        // Each game, played with one wrong answer, stores a record under key 11 and adds 8 times
        // its percentage.
        for (int i = 0; i < games.length; i++) {
            click(picker, buttons[i]);
            start();
            View result = playToEnd(1);
            int percent = percent(result);
            assertResult(result, percent, 8 * percent, "New record: your best score!");
            assertEquals(games[i], percent, prefs(games[i] + "Score").getInt("11", 0));
            assertTrue(randomWords.contains(missed(result)));
        }
        // The synonyms grids draw their other choices from the whole pool, not only from the grid before.
        boolean newChoices = false;
        // others.get(i) holds grid i minus its synonyms; at least one such set must include a
        // choice absent from grid i - 1.
        for (int i = 1; i < grids.size(); i++) {
            newChoices |= !grids.get(i - 1).containsAll(others.get(i));
        }
        assertTrue(newChoices);

        // Saved as MyWords entries with the word as both key and value, the same form the popup's
        // Add button writes.
        List<String> mine = Arrays.asList("analyse", "benefit", "concept", "define", "identify");
        SharedPreferences.Editor saved = prefs("MyWords").edit();
        for (String word : mine) {
            saved.putString(word, word);
        }
        saved.commit();
        AppTestSupport.drawer(activity, R.id.my_words);
        // The My Words drawer item opens a popup whose Practice button opens the My Words picker.
        click(popup(), R.id.buttonAWLMyWordsPractice);
        View myWords = top();
        // Baseline before the four My Words runs, each of which adds 5 times its percentage.
        int points = todayPoints();
        for (int id : new int[] {R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsSpelling,
                R.id.buttonMyWordsSynonyms, R.id.buttonMyWordsWordTypes}) {
            click(myWords, id);
            start();
            View result = playToEnd(1);
            int percent = percent(result);
            // null skips the record text; instead, its view must be hidden.
            assertResult(result, percent, 5 * percent, null);
            assertFalse(result.findViewById(R.id.textViewTestFeedbackRecord).isShown());
            assertTrue(mine.contains(missed(result)));
            // Back from the missed word's definitions keeps the record line hidden.
            ((ListView) result.findViewById(R.id.listViewFeedbackWords)).performItemClick(null, 0, 0);
            click(result, R.id.imageButtonAWLTestPopupBack);
            assertFalse(result.findViewById(R.id.textViewTestFeedbackRecord).isShown());
            points += 5 * percent;
        }
        assertEquals(points, todayPoints());
        for (String game : new String[] {"MatchDefinitions", "Spelling", "Synonyms", "WordTypes"}) {
            assertFalse(prefs(game + "Score").contains("12myWords"));
        }
    }

    @Test
    public void endingEarlyKeepsNoRecordExceptInTheVocabularyTest() {
        openGroupA();
        click(top(), R.id.buttonAWLSynonyms);
        View test = start();
        // One synonym found, then End, before the word is done.
        tap(choice(test, synonyms(test), true));
        tap(test.findViewById(R.id.buttonAWLSynonymsTestEnd));
        pause();
        // One of four words done with no miss: 100% scaled to 5 * 100 * 1 / 4.
        assertResult(popup(), 100, 125, "The game ended early, so no record was kept.");
        assertFalse(prefs("SynonymsScore").contains("1A"));

        // The vocabulary test scores an ended run against all its questions, and keeps it as a record.
        click(top(), R.id.buttonAWLMatchDefinitions);
        test = start();
        // One right answer, then End: 1 of 4 questions gives 25%, a record worth 8 x 25 = 200.
        answer(true);
        pause();
        tap(test.findViewById(R.id.buttonAWLQuizEnd));
        pause();
        assertResult(popup(), 25, 200, "New record: your best score!");
        assertEquals(25, prefs("MatchDefinitionsScore").getInt("1A", 0));
        // 125 from the synonyms run plus 200 gives 325.
        assertEquals(325, todayPoints());
    }

    // --- playing ---

    private void openGroupA() {
        // Opens set 1, then group A, so the test picker of that group is on top.
        controller = AppTestSupport.startHome(false, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        activity = controller.get();
        click(activity.getWindow().getDecorView(), R.id.buttonAWLSet1);
        click(top(), R.id.buttonAWLGroupA);
    }

    private View top() {
        return AppTestSupport.top(activity).getView();
    }

    /** Taps the Start button of the test on top and returns its view. */
    private View start() {
        // Taps every one of these start buttons present in the view, and returns the view for
        // later lookups.
        View test = top();
        for (int id : new int[] {R.id.buttonAWLTestStart, R.id.AWLSynonymsStart, R.id.buttonAWLWordTypesTestStart,
                R.id.AWLSpellingStart}) {
            if (test.findViewById(id) != null) {
                tap(test.findViewById(id));
            }
        }
        return test;
    }

    /** Answers, then taps Restart in the pause after it: the new run stays at question 1 with its answers free. */
    private void restartInThePause(int restart, int count) {
        View test = top();
        // One right answer, then Restart before the one-second pause has run; pause then runs what
        // is left, and the count must read 1 again.
        answer(true);
        tap(test.findViewById(restart));
        pause();
        assertTrue(text(test, count).startsWith("1 / "));
    }

    /** Plays the test on top to its result popup; the next `wrong` answers are wrong ones. */
    private View playToEnd(int wrong) {
        wrongLeft = wrong;
        // The loop ends once the back stack is empty or the top fragment shows no test controls.
        while (activity.getSupportFragmentManager().getBackStackEntryCount() > 0 && isTest(top())) {
            // wrongLeft-- <= 0 is false while wrongLeft is positive. With 1, the first answer is
            // wrong and every later one right.
            answer(wrongLeft-- <= 0);
            pause();
        }
        return popup();
    }

    /**
     * Each id belongs to one test's layout: the vocabulary test, synonyms, word types and
     * spelling.
     */
    private static boolean isTest(View view) {
        return view.findViewById(R.id.buttonAWLQuizOption1) != null || view.findViewById(R.id.buttonAnswer1) != null
                || view.findViewById(R.id.buttonAWLWordTypesOption1) != null
                || view.findViewById(R.id.gridLayoutAWLSpellingLetters) != null;
    }

    /** One answer in the test on top: an option, all synonyms, a type (or Next), or a whole word. */
    private void answer(boolean right) {
        View test = top();
        // The test is told apart by which control its view holds, in the same order as isTest.
        if (test.findViewById(R.id.buttonAWLQuizOption1) != null) {
            tap(vocabOption(test, right));
        } else if (test.findViewById(R.id.buttonAnswer1) != null) {
            List<String> synonyms = synonyms(test);
            // A count starting with "/" means this word's grid has no finds yet, so each word's
            // grid and its non-synonyms are recorded once.
            if (text(test, R.id.textViewSynonymCount).startsWith("/")) {
                grids.add(labels(test, R.id.linearLayoutAWLSynonyms));
                others.add(new ArrayList<>(grids.get(grids.size() - 1)));
                others.get(others.size() - 1).removeAll(synonyms);
            }
            if (!right) {
                // A wrong answer is one non-synonym tap, after which all synonyms are still found,
                // so the word is completed either way.
                tap(choice(test, synonyms, false));
            }
            for (Button button : buttonsIn(test, R.id.linearLayoutAWLSynonyms)) {
                // isEnabled skips the synonyms already found.
                if (synonyms.contains(button.getText().toString()) && button.isEnabled()) {
                    tap(button);
                }
            }
        } else if (test.findViewById(R.id.buttonAWLWordTypesOption1) != null) {
            // Next shows once all clues of a question are answered. Tapping it loads the next
            // question, so the view is read again.
            if (test.findViewById(R.id.buttonGoToNextQuestion).isShown()) {
                tap(test.findViewById(R.id.buttonGoToNextQuestion));
                test = top();
            }
            String clue = text(test, R.id.textViewAWLWordTypesClue1);
            // The unanswered clue is the one still holding the blank; once clue 1 is answered,
            // clue 2 is used.
            String type = typeOf(clue.contains(BLANK) ? clue : text(test, R.id.textViewAWLWordTypesClue2));
            for (Button option : buttonsIn(test, R.id.linearLayoutAWLWordTypesOptions)) {
                // right taps the option equal to the type; wrong taps the first option that
                // differs.
                if (option.getText().toString().equals(type) == right) {
                    tap(option);
                    return;
                }
            }
        } else {
            String word = spellingWord(text(test, R.id.textViewAWLSpellingClue));
            if (!right) {
                tap(letter(test, word, null));
            }
            // Letters already taken show in the answer view, and only the rest are tapped, in
            // order.
            String typed = test.findViewById(R.id.textViewAWLSpellingAnswer).isShown()
                    ? text(test, R.id.textViewAWLSpellingAnswer) : "";
            for (String letter : word.substring(typed.length()).split("")) {
                // A space in the word is spelled with the _ tile.
                tap(letter(test, word, letter.equals(" ") ? "_" : letter));
            }
        }
    }

    /** The one-second pause after an answer, with the timer running through it. */
    private static void pause() {
        // 1100 ms moves the clock past the one-second wait, running the timer ticks and the move
        // to the next question.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /**
     * Taps a view as a user can: only when it is shown and enabled. What the tap posts runs in the next pause, as
     * idling without moving the clock would run a wobbling tile's animation frames without end.
     */
    private static void tap(View view) {
        assertTrue("tapped a hidden or disabled view", view.isShown() && view.isEnabled());
        view.performClick();
    }

    // --- finding answers from the database ---

    /** The option whose word has a clue that, blanked, is the first clue shown (or, for right false, another). */
    private static Button vocabOption(View test, boolean right) {
        // Definitions are the clues under the "Word Meanings" title; otherwise the clues are
        // examples.
        int column = text(test, R.id.textViewAWLClueTitle).equals("Word Meanings") ? 0 : 1;
        String clue = text(test, R.id.textViewAWLVocabularyClue1);
        for (Button option : buttonsIn(test, R.id.linearLayoutAWLVocabOptions)) {
            boolean fits = false;
            String word = option.getText().toString();
            for (String[] row : awl("SELECT definition, example FROM AWL WHERE word = ?", word)) {
                // An option fits when any of its rows, blanked, gives exactly the clue shown, so a
                // word with two rows fits through either.
                fits |= blank(row[column], word).equals(clue);
            }
            // right takes the first fitting option; wrong takes the first that does not fit.
            if (fits == right) {
                return option;
            }
        }
        throw new AssertionError("no such option for " + clue);
    }

    /** The synonyms of the row whose definition is the clue shown. */
    private static List<String> synonyms(View test) {
        // Takes the first row with this word and definition.
        String[] row = awl("SELECT synonym FROM AWL WHERE word = ? AND definition = ?",
                text(test, R.id.textViewAWLSynonymsWord), text(test, R.id.textViewAWLSynonymsClue)).get(0);
        return Arrays.asList(row[0].split(",\\s*"));
    }

    private static Button choice(View test, List<String> synonyms, boolean right) {
        for (Button button : buttonsIn(test, R.id.linearLayoutAWLSynonyms)) {
            // Only enabled buttons count, so a found synonym is never picked again.
            if (synonyms.contains(button.getText().toString()) == right && button.isEnabled()) {
                return button;
            }
        }
        throw new AssertionError("no such choice");
    }

    /** A shown letter tile with this text, or (for null) one whose letter is not in the word. */
    private static Button letter(View test, String word, String letter) {
        for (Button tile : buttonsIn(test, R.id.gridLayoutAWLSpellingLetters)) {
            String label = tile.getText().toString();
            // For null, a shown tile is chosen only if its label occurs nowhere in the word,
            // checked with contains.
            if (tile.isShown() && (letter == null ? !word.contains(label) : label.equals(letter))) {
                return tile;
            }
        }
        throw new AssertionError("no tile " + letter + " for " + word);
    }

    private static String typeOf(String clue) {
        // Scans every row; the first whose blanked example equals the clue decides, so rows
        // sharing an example give the earlier row's type.
        for (String[] row : awl("SELECT word, wordtype, example FROM AWL")) {
            if (blank(row[2], row[0]).equals(clue)) {
                return row[1];
            }
        }
        throw new AssertionError("no example fits " + clue);
    }

    private static String spellingWord(String clue) {
        // Matches the same way as typeOf, but returns the word.
        for (String[] row : awl("SELECT word, example FROM AWL")) {
            if (blank(row[1], row[0]).equals(clue)) {
                return row[0];
            }
        }
        throw new AssertionError("no example fits " + clue);
    }

    private static String blank(String text, String word) {
        // Replaces the word and its capitalised form: with assess, "Assess the area" becomes
        // "______ the area". A longer word containing it is blanked in part too.
        return text.replace(word, BLANK).replace(word.substring(0, 1).toUpperCase() + word.substring(1), BLANK);
    }

    // --- reading views and stores ---

    private static void assertResult(View popup, int percent, int points, String record) {
        assertEquals("Your result: " + percent + "%", text(popup, R.id.textViewAWLTestScore));
        // The time must take the form of 0:12:3: digits, a colon, two digits, a colon, one digit.
        assertTrue(text(popup, R.id.textViewAWLTestPopupTimeFeedback).matches("Completed in \\d+:\\d\\d:\\d"));
        assertEquals("Points: " + points, text(popup, R.id.textViewAWLTestPopupScoreFeedback));
        // A null record skips the check of the record line.
        if (record != null) {
            assertEquals(record, text(popup, R.id.textViewTestFeedbackRecord));
        }
    }

    private static int percent(View popup) {
        // Drops every non-digit: "Your result: 75%" gives 75.
        return Integer.parseInt(text(popup, R.id.textViewAWLTestScore).replaceAll("\\D", ""));
    }

    /** The first missed word listed in a result popup. */
    private static String missed(View popup) {
        return (String) ((ListView) popup.findViewById(R.id.listViewFeedbackWords)).getAdapter().getItem(0);
    }

    private static int background(View view) {
        // The drawable keeps the resource id it was created from, which the tests compare with a
        // drawable resource.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static List<Button> buttonsIn(View root, int id) {
        List<Button> buttons = new ArrayList<>();
        // If the id is missing, the list holds one null, which is neither Button nor ViewGroup, so
        // no buttons come back.
        List<View> views = new ArrayList<>(Arrays.asList(root.findViewById(id)));
        while (!views.isEmpty()) {
            View view = views.remove(0);
            // A Button found is not searched further, and views are visited breadth first.
            if (view instanceof Button) {
                buttons.add((Button) view);
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return buttons;
    }

    /** The labels of the shown buttons under the view with this id. */
    private static List<String> labels(View root, int id) {
        List<String> labels = new ArrayList<>();
        for (Button button : buttonsIn(root, id)) {
            // Hidden buttons, such as spelling tiles already taken, are left out.
            if (button.isShown()) {
                labels.add(button.getText().toString());
            }
        }
        return labels;
    }

    private int todayPoints() {
        // Today is formatted in the default zone, which start set to UTC.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Sums today's rows in the app's progress database. With no rows SUM gives NULL and
        // parseInt throws, so at least one scored run is needed.
        return Integer.parseInt(query(activity.getApplicationInfo().dataDir + "/databases/UserProgress.db",
                "SELECT SUM(score) FROM UserProgress WHERE date = ?", today).get(0)[0]);
    }

    private static List<String[]> awl(String sql, String... args) {
        // Reads the asset database in the source tree by a path relative to the working directory.
        return query("src/main/assets/databases/AWL.db", sql, args);
    }

    private static List<String[]> query(String path, String sql, String... args) {
        List<String[]> rows = new ArrayList<>();
        // Opened read-only and closed in finally even if the query throws; every column is read as
        // a string.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } finally {
            db.close();
        }
        return rows;
    }
}
