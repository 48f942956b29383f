/*
 * Tests the app's data layer against the shipped AWL.db and UserProgress.db under Robolectric,
 * through DictionaryAccess, WordBank and ProgressAccess. DictionaryAccess is used in a fixed
 * order: open, one load call, read the getters, close. Each load call refills the lists the
 * getters return, so a test reads them before the next load. setUp runs before every test: it pins
 * the default time zone, calls AppTestSupport.forgetDatabases, and takes the Robolectric
 * application as the context. The last test walks all 49 offered groups and checks each against
 * the data the four tests need.
 */
package org.dalrera.toeflwordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/**
 * The shipped databases (AWL.db, UserProgress.db) read through the app's own access classes, and the rules the four
 * tests rest on, checked for every group the app offers.
 */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {

    /**
     * The only types a Word Types option may show; set 20's "essay structure" type is deliberately
     * not among them.
     */
    private static final List<String> KNOWN_TYPES = Arrays.asList("verb", "adjective", "noun", "preposition", "adverb");

    private Context context;

    @Before
    public void setUp() {
        // Progress rows carry the local date and are found by SQLite's UTC date('now').
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Runs after the time zone is pinned, so everything opened afterwards sees UTC dates.
        AppTestSupport.forgetDatabases();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void groupWordsAndAWordsRowsComeFromTheShippedDatabase() {
        // The same accessor object serves every load below; each load replaces what getWords,
        // getDefinitions and the other getters return.
        DictionaryAccess dictionary = DictionaryAccess.getInstance(context);
        dictionary.openAWL();
        // The word-list popup of set 1 group A: one entry per row, approach has two.
        dictionary.loadSublistGroupWords(1, "A", false);
        // Rows are listed, not distinct words: approach has a noun row and a verb row, so five
        // entries cover four words, and the five definitions line up with them.
        assertEquals(Arrays.asList("analyse", "approach", "approach", "area", "assess"), dictionary.getWords());
        assertEquals(5, dictionary.getDefinitions().size());
        dictionary.loadSublistWords(1);
        // A set-wide load replaces the group's five entries with the 20 rows of set 1.
        assertEquals(20, dictionary.getWords().size());
        // The word popup: every row of the word, its lists aligned row by row, synonyms labelled.
        dictionary.loadEntries(context, "approach", false);
        // The lists are indexed by row: index 0 is the noun row of approach and index 1 is its
        // verb row. So getExamples().get(1) is the verb example, and getSynonyms().get(0) carries
        // the noun row's synonyms.
        assertEquals(Arrays.asList("noun", "verb"), dictionary.getWordTypes());
        assertEquals("a way of dealing with a problem or task", dictionary.getDefinitions().get(0));
        assertEquals("Storms often approach the coast in autumn.", dictionary.getExamples().get(1));
        assertEquals("Synonyms | method, way, technique", dictionary.getSynonyms().get(0));
        // An essay term has no synonym: no dangling label.
        dictionary.loadEntries(context, "topic sentence", false);
        // The one row of an essay term has a null synonym, which comes back as an empty string
        // rather than a bare "Synonyms | " label.
        assertEquals(Collections.singletonList(""), dictionary.getSynonyms());
        // The 20 random words: distinct and none from set 20.
        dictionary.loadSublistWords(20);
        // Copied so that the following load cannot change the captured list.
        List<String> essayWords = new ArrayList<>(dictionary.getWords());
        dictionary.loadRandomWords(20);
        List<String> randomWords = new ArrayList<>(dictionary.getWords());
        dictionary.closeAWL();
        // Set 20 holds nine words. The random pick must give 20 distinct words, so its HashSet
        // keeps size 20, and none of them may be one of those nine.
        assertEquals(9, essayWords.size());
        assertEquals(20, new HashSet<>(randomWords).size());
        assertTrue(Collections.disjoint(essayWords, randomWords));
    }

    @Test
    public void synonymsQuestionGetsItsWordsPoolAndOneRowsData() {
        WordBank wordBank = new WordBank();
        // Here the list is distinct and sorted: approach appears once although it has two rows.
        // The same call fills the choice pool read next.
        assertEquals(Arrays.asList("analyse", "approach", "area", "assess"), wordBank.getWordList(context, 1, "A", null));
        List<String> pool = wordBank.getChoicePool();
        // The pool holds the synonyms of the group's words split into single choices. Approach
        // alone gives six: method, way, technique from its noun row, and near, reach, close in
        // from its verb row.
        assertEquals(15, pool.size());
        assertTrue(pool.containsAll(Arrays.asList("method", "near", "close in", "region")));
        // Sets 11 and 12 bring their words; one without a synonym adds nothing.
        assertEquals(Arrays.asList("area", "likewise"),
                wordBank.getWordList(context, 12, "", Arrays.asList("area", "topic sentence", "likewise")));
        // The pool is rebuilt rather than appended to: it drops from 15 to the 6 synonyms of area
        // and likewise. Topic sentence is left out of the word list because it has no synonym.
        assertEquals(6, wordBank.getChoicePool().size());
        // One row of the word, its synonyms, definition and type from that same row.
        List<String> data = wordBank.getWordData(context, "approach");
        // Each entry is ordered as synonyms, definition, type. Either row of approach may be
        // picked, but all three values must come from the same row.
        List<List<String>> rows = Arrays.asList(
                Arrays.asList("method, way, technique", "a way of dealing with a problem or task", "noun"),
                Arrays.asList("near, reach, close in", "to come nearer to something", "verb"));
        assertTrue(data.toString(), rows.contains(data));
    }

    @Test
    public void recordedResultsAreSummedIntoTodaysRow() {
        // Formatted in the pinned UTC zone, so it matches SQLite's date('now') used to find
        // today's row.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        ProgressAccess progress = ProgressAccess.getInstance(context);
        progress.openUserProgress();
        // Two results on the same day go into one row. The scores add up to 500 + 320 = 820. The
        // times add as minutes:seconds:tenths: 1:05.3 + 0:59.8 = 2:05.1, stored as "2:05:1".
        progress.recordProgress(today, 500, "1:05:3");
        progress.recordProgress(today, 320, "0:59:8");
        progress.loadAllProgress();
        List<String> dates = progress.getDates();
        List<Integer> scores = progress.getScores();
        List<String> times = progress.getTimes();
        progress.closeUserProgress();
        assertEquals(Collections.singletonList(today), dates);
        assertEquals(Collections.singletonList(820), scores);
        assertEquals(Collections.singletonList("2:05:1"), times);
    }

    @Test
    public void everyOfferedGroupHoldsWhatEachTestNeeds() {
        // Sets 1 to 9 offer groups A to E and set 10 offers A to C, plus the single essay group
        // 20A: 45 + 3 + 1 = 49 group ids such as "10A".
        List<String> groups = new ArrayList<>();
        for (int set = 1; set <= 10; set++) {
            for (String group : set == 10 ? Arrays.asList("A", "B", "C") : Arrays.asList("A", "B", "C", "D", "E")) {
                groups.add(set + group);
            }
        }
        groups.add("20A");
        DictionaryAccess dictionary = DictionaryAccess.getInstance(context);
        dictionary.openAWL();
        // Checks that set 20 really carries the "essay structure" type, so the exclusion asserted
        // further down is not vacuous.
        dictionary.loadSublistGroupWords(20, "A", false);
        assertTrue(dictionary.getWordTypes().contains("essay structure"));
        dictionary.closeAWL();
        WordBank wordBank = new WordBank();
        for (String setGroup : groups) {
            // The last character is the group and the rest is the set: "10A" gives set 10 and
            // group "A".
            int set = Integer.parseInt(setGroup.substring(0, setGroup.length() - 1));
            String group = setGroup.substring(setGroup.length() - 1);
            List<String> words = wordBank.getSetWords(context, set, group);
            assertTrue(setGroup, words.size() >= 4);
            // The test words must be distinct: a HashSet of them keeps the same size.
            assertEquals(setGroup, words.size(), new HashSet<>(words).size());
            for (String word : words) {
                String at = setGroup + " " + word + ": ";
                // Match Definitions / Complete Sentences: four distinct buttons, the answer once.
                List<String> options = wordBank.getAnswerOptions(1, word);
                // Four distinct option buttons, with the word itself exactly once among them.
                assertEquals(at + options, 4, new HashSet<>(options).size());
                assertEquals(at + options, 1, Collections.frequency(options, word));
                for (String game : Arrays.asList("MatchDefinitions", "CompleteSentences", "Spelling")) {
                    List<String> clues = wordBank.getClues(context, word, game);
                    // Each game must get at least one clue and no null clue for every word.
                    assertFalse(at + game, clues.isEmpty() || clues.contains(null));
                }
                // Word Types: one sentence per type, the types among four distinct options.
                List<String> sentences = wordBank.getExampleSentences(context, word, "WordTypes");
                List<String> types = wordBank.getWordTypes();
                assertFalse(at + types, types.contains("essay structure"));
                assertEquals(at, sentences.size(), types.size());
                assertFalse(at, sentences.contains(null));
                // The word's own types go in, and the test expects four distinct options back, all
                // drawn from KNOWN_TYPES. A noun-and-verb word therefore gets two padding types.
                List<String> typeOptions = wordBank.shuffleOptions(new ArrayList<>(types));
                assertEquals(at + typeOptions, 4, new HashSet<>(typeOptions).size());
                assertTrue(at + typeOptions, typeOptions.containsAll(types));
                assertTrue(at + typeOptions, KNOWN_TYPES.containsAll(typeOptions));
            }
            // Synonyms: every test word has a synonym, and the nine-button grid can be filled.
            assertEquals(setGroup, new HashSet<>(words), new HashSet<>(wordBank.getWordList(context, set, group, null)));
            assertTrue(setGroup, wordBank.getChoicePool().size() >= 9);
        }
    }
}
