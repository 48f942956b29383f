/*
 * Reads the AWL table of a SQLite database and keeps the results of the latest lookup in fields,
 * which callers then read through getters. One shared instance wraps the helper, and openAWL opens
 * that helper's connection. Each load method runs a query, walks the cursor into parallel lists,
 * may de-duplicate them, and stores them with the private setters. The load methods return
 * nothing, so a caller runs one and then reads getWords, getDefinitions and the rest. A load that
 * does not set a list leaves the earlier one in place, and openAWL must come before any load.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;

/**
 * This class contains all the necessary methods to read the database.
 * The constructor is private, and an instance is obtained via
 * a static method, so all common resources are kept in one single object.
 */
public class DictionaryAccess {

    /**
     * Built once in the constructor; each openAWL takes its connection from this helper.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Null until openAWL runs, so every query method needs that call first; closeAWL closes the
     * connection but keeps the reference.
     */
    private SQLiteDatabase database;
    /**
     * The single shared object, created by getInstance on first use.
     */
    private static DictionaryAccess instance;
    /**
     * definition, synonym and wordType are set only by loadRandomEntry and describe the one row it
     * picked.
     */
    private String definition;
    private String synonym;
    private String wordType;
    /**
     * Each list holds the result of the latest load that set it, and is null before any such load.
     * Lists from one load line up by index only when no de-duplication ran, because removeRepeats
     * shortens each list on its own.
     */
    private List<String> words;
    private List<String> wordTypes;
    private List<String> definitions;
    private List<String> examples;
    private List<String> synonyms;

    private DictionaryAccess(Context context) {
        dbHelper = new AwlDatabaseHelper(context);
    }

    /**
     * The Context of the first call is the one the helper keeps; later calls get the same object
     * and do not use their argument.
     */
    public static DictionaryAccess getInstance(Context context) {
        Log.d("DictAccess", "getInstance");
        if (instance == null) {
            instance = new DictionaryAccess(context);
        }
        return instance;
    }

    // query
    private Cursor queryAllWords() {
        Log.d("DictAccess", "searchAWLAllWords" );
        Log.d("DictAccess", "searchAWLAllWords " + "SELECT word FROM AWL WHERE sublist NOT IN (20)");
        // Every word outside sublist 20. Duplicates are kept here and removed by getAllWords.
        return database.rawQuery("SELECT word FROM AWL WHERE sublist NOT IN (20)", null);
    }

    private Cursor queryAWLFromWord(String word) {
        // The word is bound to the ?, so it is matched as exact text; a word with several matching
        // entries yields one row for each.
        String query = "SELECT wordtype, definition, example, synonym FROM AWL WHERE word = ?";
        Log.d("DictAccess", "searchAWLFromWord " + query + word);
        ignoreWord(word);
        return database.rawQuery(query, new String[]{String.valueOf(word)});
    }

    private Cursor queryAWLFromWordComplete(String word) {
        // Same lookup as queryAWLFromWord with the word column added, which loadSynonymWords needs
        // to build its word list.
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE word = ?";
        Log.d("DictAccess", "searchAWLFromWordComplete " + query + word);
        ignoreWord(word);
        return database.rawQuery(query, new String[]{String.valueOf(word)});
    }

    private Cursor queryAWLSublist(int sublistNumber) {
        // The int is written into the SQL as a quoted literal, e.g. 3 gives sublist = '3'.
        String query = "SELECT word FROM AWL WHERE sublist = '" + sublistNumber + "'";
        Log.d("DictAccess", "searchAWLSublist " + query + sublistNumber);
        return database.rawQuery(query, null);
    }

    private Cursor queryAWLSublistGroup(int sublistNumber, String sublistGroup) {
        // sublistGroup is bound to the ?, while the sublist number is spliced into the text as in
        // queryAWLSublist.
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '"
                + sublistNumber + "' AND sublistgroup = ?";
        Log.d("DictAccess", "searchAWLSublistGroup " + query);
        return database.rawQuery(query, new String[]{String.valueOf(sublistGroup)});
    }

    private Cursor queryAWLSublistGroupNoStructure(int sublistNumber, String sublistGroup) {
        // Same as queryAWLSublistGroup, but rows whose wordtype is exactly 'essay structure' are
        // dropped; loadSublistGroupWordsWithStructure uses it only for sublist 20.
        String query = "SELECT word, wordtype, definition, example, synonym FROM AWL WHERE sublist = '"
                + sublistNumber + "' AND sublistgroup = ? AND wordtype NOT IN ('essay structure')";
        Log.d("DictAccess", "searchAWLSublistGroup " + query);
        return database.rawQuery(query, new String[]{String.valueOf(sublistGroup)});
    }

    // set methods
    private void setWords(List<String> listOfWords){
        // The setters store the list object itself, so later changes to that list, such as the
        // shuffle in loadRandomWords, show through the getters.
        words = listOfWords;
    }

    private void setWordTypes(List<String> listOfWordTypes){
        wordTypes = listOfWordTypes;
    }

    private void setDefinitions(List<String> listOfDefinitions){
        definitions = listOfDefinitions;
    }

    private void setExamples(List<String> listOfExamples){
        examples = listOfExamples;
    }

    private void setSynonyms(List<String> listOfSynonyms){
        synonyms = listOfSynonyms;
    }

    // search for record(s)
    private void ignoreWord(String word) {
        // intentionally empty
    }

    /**
     * Works in place and returns the same list: null becomes an empty string and any other value
     * gains the display prefix. For example, ["a, b", null] becomes ["Synonyms | a, b", ""]. An
     * empty string still gets the prefix, since only null is tested.
     */
    private List<String> addSynonymsPrefix(List<String> synonyms) {
        Log.d("DictAccess", "addSynonymsPrefix");
        for (int i = 0; i < synonyms.size(); i++) {
            synonyms.set(i, synonyms.get(i) == null ? "" : "Synonyms | " +
                    synonyms.get(i));
        }
        return synonyms;
    }

    // Public Methods

    // Methods to open and close the database
    public void openAWL() {
        Log.d("DictAccess", "openAWL");
        // getWritableDatabase returns the helper's open connection, or opens it again if closeAWL
        // closed it.
        database = dbHelper.getWritableDatabase();
    }

    public void closeAWL() {
        // The null test lets closeAWL run even when openAWL never did.
        if (database != null) {
            Log.d("DictAccess", "closeAWL");
            database.close();
        }
    }

    // Methods to search for records
    public void loadSearchResults(Cursor cursor, boolean isTranslator) {
        // Fills wordTypes, definitions, examples and synonyms from any cursor that has those four
        // columns, then closes it. words is not touched, so getWords still returns the previous
        // load's list.
        Log.d("DictAccess", "searchDatabase" + isTranslator);
        List<String> wordTypes = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> examples = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor past the end, so the loop does not run
        // and the four lists stay empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // getColumnIndex finds each column by name, so the SELECT's column order does not
            // matter.
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();
        setWordTypes(wordTypes);
        // In translator mode, definitions and synonyms are de-duplicated but wordTypes and
        // examples are not. After this branch those lists can differ in length and no longer line
        // up by index.
        if (isTranslator) {
            // remove repeated definitions before setting them
            removeRepeats(definitions);
            setDefinitions(definitions);
            setExamples(examples);
            // The prefix is added before removeRepeats, so several null synonyms collapse into one
            // empty string, e.g. [null, "x", null] becomes ["", "Synonyms | x"].
            addSynonymsPrefix(synonyms);
            removeRepeats(synonyms);
        } else {
            setDefinitions(definitions);
            setExamples(examples);
            addSynonymsPrefix(synonyms);
        }
        // Both branches reach this line, so the stored synonyms always carry the prefix.
        setSynonyms(synonyms);
    }

    public void loadEntries(Context context, String word, boolean isTranslator) {
        Log.d("DictAccess", "getAWLEntries" + isTranslator + word);
        // Runs the exact-word lookup and hands the cursor to loadSearchResults, which also closes
        // it.
        Cursor cursor = queryAWLFromWord(word);
        loadSearchResults(cursor, isTranslator);
    }

    public void loadRandomEntry(String word) {
        // Keeps only rows whose synonym is neither null nor empty, then picks one of them at
        // random into definition, synonym and wordType. The list fields are left unchanged.
        Log.d("DictAccess", "getAWLIndividualSynonymsEntry" + word);
        List<String> definitions = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();
        List<String> wordTypes = new ArrayList<>();
        Cursor cursor = queryAWLFromWord(word);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();
        // remove entries without synonyms:
        // first, collect the positions of those entries
        List<Integer> positionsWithoutSynonym = new ArrayList<>();
        for (int i = 0; i < synonyms.size(); i++) {
            if (synonyms.get(i) == null || synonyms.get(i).equals("")) {
                positionsWithoutSynonym.add(i);
            }
        }
        // next, we remove all entries at those positions
        if (positionsWithoutSynonym.size() > 0) {
            int counter = 0; // number of entries removed so far
            for (int i = 0; i < positionsWithoutSynonym.size(); i++) {
                // Positions were collected in ascending order, and each removal shifts later
                // entries one place left, so the n-th stored position is reduced by n. For
                // example, positions [1, 3] remove index 1 and then index 2.
                int position = positionsWithoutSynonym.get(i) - counter;
                wordTypes.remove(position);
                definitions.remove(position);
                synonyms.remove(position);
                counter++; // adjust the position for the next iteration
            }
        }
        // next, get a random number from this list and use this as the index
        Random random = new Random();
        // nextInt needs a positive bound, so at least one row for the word must have a synonym; if
        // none does, this call throws IllegalArgumentException.
        int index = random.nextInt(definitions.size());
        // The same index works on all three lists, which still line up because each removal was
        // applied to all of them together.
        definition = definitions.get(index);
        synonym = synonyms.get(index);
        wordType = wordTypes.get(index);
    }

    public void loadSublistGroupWords(int sublistNumber, String sublistGroup, boolean isSynonym) {
        // Loads every row of one group within a sublist into all five list fields. With isSynonym,
        // each list is de-duplicated on its own, so the lists may no longer pair up by index.
        Log.d("DictAccess", "getAWLSublistGroupWords" + sublistNumber + sublistGroup + isSynonym);
        List<String> words = new ArrayList<>();
        List<String> wordTypes = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> examples = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();
        Cursor cursor = queryAWLSublistGroup(sublistNumber, sublistGroup);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();
        if (isSynonym) {
            removeRepeats(words);
            setWords(words);
            removeRepeats(wordTypes);
            setWordTypes(wordTypes);
            removeRepeats(definitions);
            setDefinitions(definitions);
            removeRepeats(examples);
            setExamples(examples);
            // As in loadSearchResults, the prefix is added before de-duplication, so null synonyms
            // collapse into a single empty string.
            addSynonymsPrefix(synonyms);
            removeRepeats(synonyms);
        } else {
            setWords(words);
            setWordTypes(wordTypes);
            setDefinitions(definitions);
            setExamples(examples);
            addSynonymsPrefix(synonyms);
        }
        setSynonyms(synonyms);
    }

    public void loadSublistGroupWordsWithStructure(int sublistNumber, String sublistGroup, boolean isSynonym) {
        // Same as loadSublistGroupWords, except that for sublist 20 rows typed 'essay structure'
        // are left out; any other sublist gets every row of the group.
        Log.d("DictAccess", "getAWLSublistGroupWords" + sublistNumber + sublistGroup + isSynonym);
        List<String> words = new ArrayList<>();
        List<String> wordTypes = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> examples = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();
        Cursor cursor;

        // Sublist 20 is also the one that queryAllWords leaves out.
        if (sublistNumber != 20) {
            cursor = queryAWLSublistGroup(sublistNumber, sublistGroup);
        } else {
            cursor = queryAWLSublistGroupNoStructure(sublistNumber, sublistGroup);
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            wordTypes.add(cursor.getString(cursor.getColumnIndex("wordtype")));
            definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
            examples.add(cursor.getString(cursor.getColumnIndex("example")));
            synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
            cursor.moveToNext();
        }
        cursor.close();
        if (isSynonym) {
            // remove repetitive items from each list
            removeRepeats(words);
            setWords(words);
            removeRepeats(wordTypes);
            setWordTypes(wordTypes);
            removeRepeats(definitions);
            setDefinitions(definitions);
            removeRepeats(examples);
            setExamples(examples);
            addSynonymsPrefix(synonyms);
            removeRepeats(synonyms);
        } else {
            setWords(words);
            setWordTypes(wordTypes);
            setDefinitions(definitions);
            setExamples(examples);
            addSynonymsPrefix(synonyms);
        }
        setSynonyms(synonyms);
    }

    //won't add repetitive strings(words, definitions, synonyms)
    public void loadSynonymWords(int sublistNumber, String sublistGroup, List<String> givenWords) {
        // Collects words, definitions and single synonyms from a sublist group. When givenWords
        // is non-null, it queries each of those words instead, in the list's order. Rows with no
        // synonym are dropped before splitting.
        Log.d("DictAccess", "getAWLWordsForSynonyms" + sublistNumber + sublistGroup);
        List<String> words = new ArrayList<>();
        List<String> definitions = new ArrayList<>();
        List<String> synonyms = new ArrayList<>();
        // Without givenWords the group's rows are read. Otherwise sublistNumber and sublistGroup
        // are not used, and each given word is looked up on its own.
        if (givenWords == null) {
            Cursor cursor = queryAWLSublistGroup(sublistNumber, sublistGroup);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                words.add(cursor.getString(cursor.getColumnIndex("word")));
                definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
                synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            for (int i = 0; i < givenWords.size(); i++) {
                // A given word with no matching row adds nothing, and one with several rows adds
                // each of them.
                Cursor cursor = queryAWLFromWordComplete(givenWords.get(i));
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    words.add(cursor.getString(cursor.getColumnIndex("word")));
                    definitions.add(cursor.getString(cursor.getColumnIndex("definition")));
                    synonyms.add(cursor.getString(cursor.getColumnIndex("synonym")));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }

        // Same removal as in loadRandomEntry: positions are ascending, and each is shifted left by
        // the number already removed.
        List<Integer> positionsWithoutSynonym = new ArrayList<>();
        for (int i = 0; i < synonyms.size(); i++) {
            if (synonyms.get(i) == null || synonyms.get(i).equals("")) {
                positionsWithoutSynonym.add(i);
            }
        }

        if (positionsWithoutSynonym.size() > 0) {
            int counter = 0; // number of entries removed so far
            for (int i = 0; i < positionsWithoutSynonym.size(); i++) {
                int position = positionsWithoutSynonym.get(i) - counter;
                words.remove(position);
                definitions.remove(position);
                synonyms.remove(position);
                counter++; // adjust the position for the next iteration
            }
        }

        // split each synonym entry at commas into single synonyms
        List<String> synonymsList = new ArrayList<>();
        for (int i = 0; i < synonyms.size(); i++) {
            // The pattern splits at each comma and drops the spaces around it, so "vary ,
            // change,alter" gives [vary, change, alter]. Spaces at the very start or end of the
            // entry stay, and a trailing comma adds no empty item.
            String[] synonymsArray = synonyms.get(i).split("\\s*,\\s*");
            // Null and empty entries were removed above, so every entry reaching split is a
            // non-empty string.
            synonymsList.addAll(Arrays.asList(synonymsArray));
        }

        // Words, definitions and the split synonyms are de-duplicated separately, so their lengths
        // differ and their indexes do not pair up. wordTypes and examples are not set here and
        // keep earlier values.
        removeRepeats(words);
        setWords(words);

        removeRepeats(definitions);
        setDefinitions(definitions);

        removeRepeats(synonymsList);
        setSynonyms(synonymsList);
    }

    public void loadSublistWords(int sublistNumber) {
        // Loads the distinct words of one sublist into words only.
        Log.d("DictAccess", "getAWLSublistAllWords" + sublistNumber);
        List<String> words = new ArrayList<>();
        Cursor cursor = queryAWLSublist(sublistNumber);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToNext();
        }
        cursor.close();
        removeRepeats(words);
        removeRepeats(words);
        setWords(words);
    }

    public void loadRandomWords(int wordNumber) {
        // Picks wordNumber distinct words at random from getAllWords. wordNumber must lie between
        // 0 and the number of distinct words, or subList throws IndexOutOfBoundsException.
        Log.d("DictAccess", "getAWLRandomWords" + wordNumber);
        // getAllWords has already stored this same list in words, so the shuffle below also
        // reorders that field until setWords replaces it.
        List<String> words =  getAllWords();
        Collections.shuffle(words);
        // subList is a view backed by the shuffled full list, not a copy, so changes made through
        // either one show in the other.
        words = words.subList(0, wordNumber);
        setWords(words);
    }

    // fetch all words
    public List<String> getAllWords() {
        // Returns the distinct words outside sublist 20 in first-seen order, and also stores that
        // list in words.
        Log.d("DictAccess", "getAWLAllWords");
        List<String> words = new ArrayList<>();
        Cursor cursor = queryAllWords();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            words.add(cursor.getString(cursor.getColumnIndex("word")));
            cursor.moveToNext();
        }
        cursor.close();
        removeRepeats(words);
        setWords(words);
        return words;
    }

    public List<String> removeRepeats(List<String> items) {
        // De-duplicates in place, keeping each first occurrence in its original order, and returns
        // the same list object. For example, [b, a, b, null, null] becomes [b, a, null].
        Log.d("DictAccess", "removeRepeats");
        LinkedHashSet<String> linkedHashSet = new LinkedHashSet<String>();
        linkedHashSet.addAll(items);
        items.clear();
        items.addAll(linkedHashSet);
        return items;
    }

    // Methods to reveal words
    public List<String> getWords(){
        // The getters return the stored list objects, not copies, and return null before any load
        // has set them.
        return words;
    }

    public List<String> getWordTypes() {
        return wordTypes;
    }

    public String getWordType() {
        return wordType;
    }

    public List<String> getDefinitions() {
        return definitions;
    }

    public List<String> getExamples() {
        return examples;
    }

    public List<String> getSynonyms() {
        return synonyms;
    }

    public String getSynonym() {
        return synonym;
    }

    public String getDefinition() {
        return definition;
    }
}
