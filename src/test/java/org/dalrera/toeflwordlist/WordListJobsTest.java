/*
 * Drives MainActivity's word-list popups under Robolectric through AppTestSupport helpers
 * (startHome, click, drawer, popup, prefs, idle) and compares what the popup shows with direct
 * queries on AWL.db. My Words lives in the SharedPreferences file "MyWords", with each saved word
 * as both key and value. The private helpers read the popup's title, its word list and its
 * definition rows. tap and longPress find a row by its text and invoke the ListView listeners,
 * then idle so that the effects can be asserted. Back from a definition returns to the list, which
 * is re-read from its source each time.
 */
package org.dalrera.toeflwordlist;

import static org.dalrera.toeflwordlist.AppTestSupport.top;
import static org.dalrera.toeflwordlist.AppTestSupport.drawer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The word-list popups: the words of all sets, a set, a group and the essay
 * words; a word's definition, its sound and saving it; the My Words popup and its practice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WordListJobsTest {

    /**
     * Deliberately unsorted, so the assertions show that the My Words list sorts its words.
     */
    private static final String[] SAVED = {"approach", "benefit", "analyse", "area", "assess"};

    @Test
    public void allWordsFromDrawerAndHomeButtonListEachWordOnceSorted() {
        MainActivity activity = AppTestSupport.startHome(false);
        drawer(activity, R.id.all_words);
        // Some words (approach, access, ...) have two rows of different types: the distinct words are expected.
        List<String> expected = AppTestSupport.dbWords("sublist NOT IN (?)", "20");
        // The drawer entry and the home button must give the same title and list.
        assertEquals(activity.getString(R.string.AWLAllWordsTitle), title(AppTestSupport.popup()));
        assertEquals(expected, words(AppTestSupport.popup()));

        AppTestSupport.click(activity.findViewById(android.R.id.content), R.id.buttonAWLAllWords);
        assertEquals(activity.getString(R.string.AWLAllWordsTitle), title(AppTestSupport.popup()));
        assertEquals(expected, words(AppTestSupport.popup()));
    }

    @Test
    public void setAndGroupListsShowTheirWordsOnceSorted() {
        MainActivity activity = AppTestSupport.startHome(false);
        View content = activity.findViewById(android.R.id.content);
        // A set is chosen first; the set and group buttons act on that selection.
        AppTestSupport.click(content, R.id.buttonAWLSet1);

        AppTestSupport.click(content, R.id.buttonAWLAllWordsInSet);
        assertEquals("Set 1", title(AppTestSupport.popup()));
        assertEquals(AppTestSupport.dbWords("sublist = ?", "1"), words(AppTestSupport.popup()));

        AppTestSupport.click(content, R.id.buttonAWLGroupA);
        AppTestSupport.click(content, R.id.buttonAWLGroupWords);
        assertEquals("Set 1 Group A", title(AppTestSupport.popup()));
        // Four words, although approach has two rows in AWL.db.
        assertEquals(Arrays.asList("analyse", "approach", "area", "assess"), words(AppTestSupport.popup()));
    }

    @Test
    public void essayListShowsItsWordsSorted() {
        MainActivity activity = AppTestSupport.startHome(false);
        View content = activity.findViewById(android.R.id.content);
        AppTestSupport.click(content, R.id.buttonEssayLessons);
        AppTestSupport.click(content, R.id.buttonAWLGroupWords);
        assertEquals(activity.getString(R.string.EssayTitle), title(AppTestSupport.popup()));
        assertEquals(AppTestSupport.dbWords("sublist = ?", "20"), words(AppTestSupport.popup()));
    }

    @Test
    public void tappingAWordShowsItsDefinitionAndBackReturnsToTheList() {
        View popup = openGroup1A();
        // Captured before tapping, so the list shown after Back can be compared with it.
        List<String> groupWords = words(popup);

        tap(popup, "approach");
        assertEquals("approach", title(popup));
        // One definition row per database row of approach, so both its noun and verb rows are
        // shown.
        assertEquals(dbRows("approach"), rows(popup));
        // In definition mode the word list and its back button hide, and the audio button appears.
        assertFalse(popup.findViewById(R.id.listViewAWLSet).isShown());
        assertFalse(popup.findViewById(R.id.imageButtonAWLSetBack).isShown());
        assertTrue(popup.findViewById(R.id.imageButtonAWLSetAudio).isShown());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.AWLPopupButtonSaveWord),
                AppTestSupport.text(popup, R.id.buttonAWLSetPopupAddWord));

        // This is the definition's own back button, separate from imageButtonAWLSetBack. It
        // restores the list view and reverses every visibility checked above.
        AppTestSupport.click(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals("Set 1 Group A", title(popup));
        assertEquals(groupWords, words(popup));
        assertFalse(popup.findViewById(R.id.listViewAWLSetWordDefinitions).isShown());
        assertFalse(popup.findViewById(R.id.imageButtonAWLSetAudio).isShown());
        assertFalse(popup.findViewById(R.id.buttonAWLSetPopupAddWord).isShown());
        assertTrue(popup.findViewById(R.id.imageButtonAWLSetBack).isShown());
    }

    @Test
    public void audioButtonPlaysTheWordsSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer the app creates, so the test can check how many
        // were made and what each plays.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View popup = openGroup1A();
        tap(popup, "assess");

        AppTestSupport.click(popup, R.id.imageButtonAWLSetAudio);
        // One tap creates exactly one player.
        assertEquals(1, players.size());
        // The raw resource carries the word's name.
        assertEquals(R.raw.assess, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    /** Set 20 offers no saving, and its words of several words play the sound named without spaces. */
    @Test
    public void essayWordHasNoSaveButtonAndPlaysItsMappedSound() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity activity = AppTestSupport.startHome(false);
        View content = activity.findViewById(android.R.id.content);
        AppTestSupport.click(content, R.id.buttonEssayLessons);
        AppTestSupport.click(content, R.id.buttonAWLGroupWords);
        View popup = AppTestSupport.popup();
        tap(popup, "In conclusion");
        assertEquals(dbRows("In conclusion"), rows(popup));
        assertFalse(popup.findViewById(R.id.buttonAWLSetPopupAddWord).isShown());

        AppTestSupport.click(popup, R.id.imageButtonAWLSetAudio);
        // Besides the space, the capital letter is dropped as well: "In conclusion" plays
        // R.raw.inconclusion.
        assertEquals(R.raw.inconclusion, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void savingAWordDisablesTheButtonAndTheWordShowsAsSavedNextTime() {
        View popup = openGroup1A();
        tap(popup, "area");
        Button save = popup.findViewById(R.id.buttonAWLSetPopupAddWord);
        AppTestSupport.click(popup, R.id.buttonAWLSetPopupAddWord);
        // A saved word is stored with itself as both key and value.
        assertEquals("area", AppTestSupport.prefs("MyWords").getString("area", null));
        assertFalse(save.isEnabled());
        assertEquals(popup.getContext().getString(R.string.DictionaryThisWordAdded), save.getText().toString());

        // The same Button object is checked again after Back and a second tap. The popup reuses
        // its views, and the text now reports the word as already saved.
        AppTestSupport.click(popup, R.id.imageButtonAWLSetDefinitionBack);
        tap(popup, "area");
        assertFalse(save.isEnabled());
        assertEquals(popup.getContext().getString(R.string.DictionaryThisWordAlreadyAdded), save.getText().toString());
    }

    @Test
    public void myWordsFromTheDrawerListsSavedWordsAndRemovesOneByItsButton() {
        MainActivity activity = saveAndStart(SAVED);
        drawer(activity, R.id.my_words);
        View popup = AppTestSupport.popup();
        assertEquals(activity.getString(R.string.AWLMyWords), title(popup));
        // Shown in sorted order, although SAVED lists benefit before analyse.
        assertEquals(Arrays.asList("analyse", "approach", "area", "assess", "benefit"), words(popup));

        tap(popup, "benefit");
        assertEquals("benefit", title(popup));
        assertEquals(dbRows("benefit"), rows(popup));
        // In My Words the save button's id acts as the remove button.
        Button remove = popup.findViewById(R.id.buttonAWLSetPopupAddWord);
        assertEquals(activity.getString(R.string.AWLMyWordsRemoveWord), remove.getText().toString());
        AppTestSupport.click(popup, R.id.buttonAWLSetPopupAddWord);
        assertFalse(AppTestSupport.prefs("MyWords").contains("benefit"));
        assertFalse(remove.isEnabled());
        assertEquals(activity.getString(R.string.AWLMyWordsWordRemoved), remove.getText().toString());

        AppTestSupport.click(popup, R.id.imageButtonAWLSetDefinitionBack);
        assertEquals(activity.getString(R.string.AWLMyWords), title(popup));
        // After Back, the list is rebuilt without the removed word.
        assertEquals(Arrays.asList("analyse", "approach", "area", "assess"), words(popup));
    }

    @Test
    public void myWordsLongPressRemovesAWordAfterTheDialog() {
        MainActivity activity = saveAndStart(SAVED);
        drawer(activity, R.id.my_words);
        View popup = AppTestSupport.popup();

        // A long press does not remove anything by itself; it only opens a confirmation
        // AlertDialog.
        longPress(popup, "area");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button confirms. idle then lets the removal, the list refresh and the toast
        // take effect.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertFalse(AppTestSupport.prefs("MyWords").contains("area"));
        assertEquals(Arrays.asList("analyse", "approach", "assess", "benefit"), words(popup));
        // The toast quotes the removed word before the shared message.
        assertEquals("'area' " + activity.getString(R.string.AWLMyWordsRemoved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myWordsFromTheHomeButtonShowsTheEmptyTextAndPracticeNeedsFiveWords() {
        MainActivity activity = AppTestSupport.startHome(false);
        View content = activity.findViewById(android.R.id.content);
        AppTestSupport.click(content, R.id.buttonAWLMyWords);
        // An empty My Words shows a single row holding the empty text, and the practice button
        // stays hidden.
        assertEquals(Arrays.asList(activity.getString(R.string.AWLMyWordsEmpty)), words(AppTestSupport.popup()));
        assertFalse(AppTestSupport.popup().findViewById(R.id.buttonAWLMyWordsPractice).isShown());

        // Two words, fewer than the five practice needs. commit writes them synchronously before
        // the popup reopens.
        AppTestSupport.prefs("MyWords").edit().putString("area", "area").putString("assess", "assess").commit();
        AppTestSupport.click(content, R.id.buttonAWLMyWords);
        AppTestSupport.click(AppTestSupport.popup(), R.id.buttonAWLMyWordsPractice);
        assertEquals(activity.getString(R.string.AWLMyWordsNotEnoughEntries), ShadowToast.getTextOfLatestToast());
        // The refused practice pushes no My Words screen.
        assertFalse(top(activity) instanceof AwlMyWordsFragment);
    }

    @Test
    public void practiceOpensMyWordsScreenWhoseFiveButtonsOpenTheGamesOnTheSavedWords() {
        MainActivity activity = saveAndStart(SAVED);
        drawer(activity, R.id.my_words);
        AppTestSupport.click(AppTestSupport.popup(), R.id.buttonAWLMyWordsPractice);
        assertTrue(top(activity) instanceof AwlMyWordsFragment);
        assertEquals(activity.getString(R.string.AWLMyWords), activity.getTitle().toString());

        String[] sorted = {"analyse", "approach", "area", "assess", "benefit"};
        // These are parallel arrays: entry i gives the button, the fragment class it must open,
        // and the expected "game" argument. Only the two modes of AwlVocabularyTestFragment carry
        // a game name.
        int[] buttons = {R.id.buttonMyWordsMatchDefinitions, R.id.buttonMyWordsCompleteSentences,
                R.id.buttonMyWordsSpelling, R.id.buttonMyWordsSynonyms, R.id.buttonMyWordsWordTypes};
        Class<?>[] games = {AwlVocabularyTestFragment.class, AwlVocabularyTestFragment.class,
                SpellingTestFragment.class, AwlSynonymsTestFragment.class, AwlWordTypesTestFragment.class};
        String[] modes = {"MatchDefinitions", "CompleteSentences", null, null, null};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(top(activity) instanceof AwlMyWordsFragment);
            AppTestSupport.click(top(activity).getView(), buttons[i]);
            Fragment game = top(activity);
            assertEquals(games[i], game.getClass());
            assertTrue(game.getView().isShown());
            // Every game must receive the same set argument, 12, together with the saved words.
            assertEquals(12, game.getArguments().getInt("set"));
            assertEquals(modes[i], game.getArguments().getString("game"));
            // The games get the saved words sorted, not in saving order.
            assertArrayEquals(sorted, game.getArguments().getStringArray("myWords"));
            // Pops the game so that the next round starts again from the My Words screen, which
            // the check at the top of the loop confirms.
            activity.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /** The emptied list must show its text, and its row must not act for a removed word. */
    @Test
    public void emptyingMyWordsShowsTheEmptyTextWithNoActionsOfRemovedWords() {
        MainActivity activity = saveAndStart("area");
        List<String> empty = Arrays.asList(activity.getString(R.string.AWLMyWordsEmpty));
        drawer(activity, R.id.my_words);
        View popup = AppTestSupport.popup();
        tap(popup, "area");
        AppTestSupport.click(popup, R.id.buttonAWLSetPopupAddWord);
        AppTestSupport.click(popup, R.id.imageButtonAWLSetDefinitionBack);
        // Removing the only word by its button and going back must show the empty text.
        assertEquals(empty, words(popup));

        // A new word, then the popup opens afresh for the long-press path.
        AppTestSupport.prefs("MyWords").edit().putString("assess", "assess").commit();
        drawer(activity, R.id.my_words);
        popup = AppTestSupport.popup();
        longPress(popup, "assess");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Removing the last word through the dialog must also leave only the empty text.
        assertEquals(empty, words(popup));
        // The last dialog is kept, so that any dialog the empty row opens would show up as a
        // different object.
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Tapping or long-pressing the empty-text row must neither open a definition, which would
        // change the title, nor a confirmation dialog.
        tap(popup, empty.get(0));
        longPress(popup, empty.get(0));
        assertEquals(activity.getString(R.string.AWLMyWords), title(popup));
        assertSame(confirm, ShadowDialog.getLatestDialog());
    }

    /**
     * The words are committed before the home screen starts, so the My Words popup finds them
     * whenever it reads them.
     */
    private static MainActivity saveAndStart(String... words) {
        for (String word : words) {
            AppTestSupport.prefs("MyWords").edit().putString(word, word).commit();
        }
        return AppTestSupport.startHome(false);
    }

    /**
     * The order matters: Set 1, then Group A, then the group-words button.
     */
    private static View openGroup1A() {
        MainActivity activity = AppTestSupport.startHome(false);
        View content = activity.findViewById(android.R.id.content);
        AppTestSupport.click(content, R.id.buttonAWLSet1);
        AppTestSupport.click(content, R.id.buttonAWLGroupA);
        AppTestSupport.click(content, R.id.buttonAWLGroupWords);
        return AppTestSupport.popup();
    }

    private static String title(View popup) {
        return AppTestSupport.text(popup, R.id.textViewAWLSetList);
    }

    /**
     * The row is found by its shown text; a word that is not listed gives position -1. The click
     * passes no row view, so the item-click listener must not depend on one.
     */
    private static void tap(View popup, String word) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        int position = words(popup).indexOf(word);
        list.performItemClick(null, position, position);
        AppTestSupport.idle();
    }

    private static void longPress(View popup, String word) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        int position = words(popup).indexOf(word);
        // Without a long-click listener nothing happens, and the emptied My Words list relies on
        // that.
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        }
        AppTestSupport.idle();
    }

    /** The shown texts of each row of the definitions list, one line each. */
    private static List<String> rows(View popup) {
        ListView list = popup.findViewById(R.id.listViewAWLSetWordDefinitions);
        assertTrue(list.isShown());
        List<String> rows = new ArrayList<>();
        int[] ids = {R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions, R.id.textViewAWLListExamples,
                R.id.textViewAWLListSynonyms};
        // Builds each row through the adapter and keeps only the visible fields, each followed by
        // a newline, so the result matches the format of dbRows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringBuilder texts = new StringBuilder();
            for (int id : ids) {
                if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                    texts.append(AppTestSupport.text(row, id)).append('\n');
                }
            }
            rows.add(texts.toString());
        }
        return rows;
    }

    /** AWL.db as the app's asset helper opens it. */
    private static SQLiteDatabase awl() {
        // A new helper opens the database on each call; dbRows closes it through
        // try-with-resources.
        return new AwlDatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /** The rows of the word in AWL.db as the definition view shows them (a word without synonyms has no line). */
    private static List<String> dbRows(String word) {
        List<String> rows = new ArrayList<>();
        try (SQLiteDatabase db = awl();
             Cursor cursor = db.rawQuery("SELECT wordtype, definition, example, synonym FROM AWL WHERE word = ?",
                     new String[]{word})) {
            while (cursor.moveToNext()) {
                // Each row becomes type, definition and example, each followed by a newline, plus
                // "Synonyms | " and the synonyms with a newline when the synonym is not null. For
                // approach's noun row the last line is "Synonyms | method, way, technique".
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1) + "\n" + cursor.getString(2) + "\n"
                        + (cursor.isNull(3) ? "" : "Synonyms | " + cursor.getString(3) + "\n"));
            }
        }
        return rows;
    }

    /** The words the popup's list shows. */
    private static List<String> words(View popup) {
        ListView list = popup.findViewById(R.id.listViewAWLSet);
        // This fails while a definition is shown, because the list is hidden then.
        assertTrue(list.isShown());
        List<String> words = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            words.add((String) list.getAdapter().getItem(i));
        }
        return words;
    }
}
