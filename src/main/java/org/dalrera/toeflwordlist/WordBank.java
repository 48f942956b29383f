/*
 * Loads words, clues and choices through the DictionaryAccess singleton. Every loader opens the
 * database, loads one query, reads the loaded lists and closes it again. Three fields carry
 * results from one call to the next. getSetWords, setWordList and getWordList each replace the
 * list that getAnswerOptions draws from, and getWordList also fills the pool that getChoicePool
 * returns. getExampleSentences fills what getWordTypes returns. A getter reflects only the last
 * loader run before it, and getChoicePool and getWordTypes return null until their loader has run.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Source of words, clues and answer options for the four tests. Each load opens AWL.db through
 * DictionaryAccess and closes it again. The word list, the choice pool and the word types of the
 * last load stay here for the questions that follow.
 */
public class WordBank {

    /**
     * Null until a loader or setWordList runs; getAnswerOptions hands it to a LinkedHashSet, which
     * throws on null.
     */
    private List<String> wordList;
    private List<String> choicePool;
    /**
     * Lines up with the examples that getExampleSentences returned last, and is replaced on each
     * call.
     */
    private List<String> wordTypes;

    public WordBank() {
    }

    /**
     * Distinct words of a set and group in random order. For sublist 20 the 'essay structure'
     * terms are left out, so every word fits the spelling grid. The list is also the pool for
     * getAnswerOptions.
     */
    public List<String> getSetWords(Context context, int setNumber, String group) {
        Log.d("WordBank", "getSetWords" + setNumber + group);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadSublistGroupWordsWithStructure(setNumber, group, true);
        // Every loader keeps the same order: open, load, read the lists, then closeAWL.
        wordList = dictionaryAccess.getWords();
        dictionaryAccess.closeAWL();
        // Shuffles the list from getWords in place, so the list getAnswerOptions later draws from
        // is this same list in random order.
        Collections.shuffle(wordList);
        return wordList;
    }

    // Sets 11 and 12 bring their own words; they become the pool for getAnswerOptions.
    public void setWordList(List<String> words) {
        Log.d("WordBank", "setWordList");
        // Keeps the caller's list itself, not a copy, so later changes to it reach
        // getAnswerOptions.
        wordList = words;
    }

    /**
     * Definitions for "MatchDefinitions"; example sentences for "CompleteSentences" and
     * "Spelling", since those games blank the word in the clue and show it again after the answer.
     * One entry per row of the word.
     */
    public List<String> getClues(Context context, String word, String game) {
        Log.d("WordBank", "getClues" + word + game);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadEntries(context, word, false);
        List<String> clues;
        // Any game name other than MatchDefinitions gets example sentences.
        if (game.equals("MatchDefinitions")) {
            clues = dictionaryAccess.getDefinitions();
        } else {
            clues = dictionaryAccess.getExamples();
        }
        dictionaryAccess.closeAWL();
        return clues;
    }

    /**
     * The correct word and three other words of the current list, picked at random. The list must
     * hold at least four distinct words, or subList throws.
     */
    public List<String> getAnswerOptions(int questionIndex, String correctWord) {
        Log.d("WordBank", "getAnswerOptions" + questionIndex + correctWord);
        // Drops repeats first, keeping first-seen order, so remove takes out the only copy of the
        // correct word.
        List<String> options = new ArrayList<>(new LinkedHashSet<>(wordList));
        options.remove(correctWord);
        Collections.shuffle(options);
        // With five distinct words and area correct, four remain after remove, and the first three
        // after shuffling are kept. Fewer than three left makes subList throw. Copying detaches
        // the result from the shuffled list.
        options = new ArrayList<>(options.subList(0, 3));
        // The correct word is always last in the returned list; nothing here shuffles it in.
        options.add(correctWord);
        return options;
    }

    /**
     * Words that have a synonym, from the set and group, or from words when it is not null (sets
     * 11 and 12). Their single synonyms become the choice pool.
     */
    public List<String> getWordList(Context context, int setNumber, String group, List<String> words) {
        Log.d("WordBank", "getWordList" + setNumber + group);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadSynonymWords(setNumber, group, words);
        wordList = dictionaryAccess.getWords();
        // Read only through getChoicePool; getAnswerOptions never uses it.
        choicePool = dictionaryAccess.getSynonyms();
        dictionaryAccess.closeAWL();
        return wordList;
    }

    public List<String> getChoicePool() {
        return choicePool;
    }

    /**
     * One random row of the word that has a synonym: its synonyms as written ("a, b, c"), its
     * definition and its word type, in that order.
     */
    public List<String> getWordData(Context context, String word) {
        Log.d("WordBank", "getWordData" + word);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadRandomEntry(word);
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries. The
        // three values are read before closeAWL.
        List<String> wordData = Arrays.asList(dictionaryAccess.getSynonym(),
                dictionaryAccess.getDefinition(), dictionaryAccess.getWordType());
        dictionaryAccess.closeAWL();
        return wordData;
    }

    /**
     * Example sentences of the word, one per row. The types of the same rows, in the same order,
     * are kept for getWordTypes.
     */
    public List<String> getExampleSentences(Context context, String word, String game) {
        Log.d("WordBank", "getExampleSentences" + word + game);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadEntries(context, word, false);
        List<String> examples = dictionaryAccess.getExamples();
        wordTypes = dictionaryAccess.getWordTypes();
        dictionaryAccess.closeAWL();
        return examples;
    }

    public List<String> getWordTypes() {
        return wordTypes;
    }

    /**
     * The distinct types given, filled up to four with other types the test knows, in random
     * order.
     */
    public List<String> shuffleOptions(List<String> options) {
        Log.d("WordBank", "shuffleOptions" + options);
        // LinkedHashSet drops repeats in first-seen order: [noun, verb, noun] gives [noun, verb].
        List<String> shuffledOptions = new ArrayList<>(new LinkedHashSet<>(options));
        List<String> otherTypes = new ArrayList<>(Arrays.asList("verb", "adjective", "noun", "preposition", "adverb"));
        // For [noun, verb] this leaves adjective, preposition and adverb as fillers.
        otherTypes.removeAll(shuffledOptions);
        Collections.shuffle(otherTypes);
        // n distinct given types leave at least 5 - n fillers while only 4 - n are needed, so
        // remove(0) never runs dry. [noun, verb] takes two fillers; four or more given types take
        // none.
        while (shuffledOptions.size() < 4) {
            shuffledOptions.add(otherTypes.remove(0));
        }
        // The final shuffle mixes the given types among the fillers, so the correct one has no
        // fixed place.
        Collections.shuffle(shuffledOptions);
        return shuffledOptions;
    }
}
