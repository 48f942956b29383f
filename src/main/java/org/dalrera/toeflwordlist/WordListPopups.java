/*
 * Builds and fills the app's popups: text popups, set word lists, test feedback lists and the
 * saved MyWords list, with a definition view and audio for each word. Each open method has a fresh
 * WordListPopups inflate the layout, then a populate method attaches item listeners that call back
 * into showWordDefinition, updatePopupTitle and playAudio. showWordDefinition stores the
 * definition list and, in feedback mode, the feedback views in package fields that
 * updatePopupTitle and the feedback back listener read later, so a definition must be shown first.
 * Saved words are the keys of the MyWords shared preferences.
 */
package org.dalrera.toeflwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class WordListPopups extends Activity {

    //Global variables
    String logTag = "PopupController";
    /**
     * Set by loadAWLSetWords to the list the dictionary returned.
     */
    List<String> wordList;
    /**
     * Back button of the last popup this instance prepared or took over; showWordDefinition hides
     * it and updatePopupTitle shows it again outside feedback mode.
     */
    private ImageButton backButton;
    /**
     * Feedback views found by showWordDefinition in feedback mode; null until then, and shown
     * again by the feedback back listener.
     */
    TextView timeFeedbackView, scoreFeedbackView, feedbackView, feedbackRecordView;
    /**
     * Definition list of the last word shown, not the word list; updatePopupTitle hides it.
     */
    ListView listView;
    /**
     * Feedback add-words button found by showWordDefinition; the feedback back listener shows it
     * again outside modes 12 and 20.
     */
    Button addWordsButton;
    ImageButton feedbackBackButton;
    /**
     * Set only by preparePopupView and read back through getPopupWindow.
     */
    private PopupWindow popupWindow;

    /**
     * Inflates the layout into a focusable popup and makes backButtonId dismiss it. backButtonId must
     * be an id inside that layout, or findViewById returns null and setting the listener throws.
     */
    public void preparePopupView(int layoutId, int backButtonId, LayoutInflater inflater){

        Log.d(logTag, "preparePopupView inflate");
        //instantiate the given layout file
        View layout = inflater.inflate(layoutId, null);
        // The last argument makes the popup focusable, so it receives key events such as the
        // system back key.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);


        //Define animation of popup
        popupWindow.setAnimationStyle(R.style.Animation);

        //close the popup window if a touch happens outside of the window
        popupWindow.setOutsideTouchable(true);

        // Clear background
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Close the window on touching of back button
        backButton = popupWindow.getContentView().findViewById(backButtonId);
        // The listener reads the popupWindow field of this instance, so each prepared popup
        // dismisses itself.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "imageButtonTextSelectionBack clicked");
                popupWindow.dismiss();
            }
        });
    }

    public ImageButton getBackButton(){
        return backButton;
    }

    public PopupWindow getPopupWindow(){
        return popupWindow;
    }

    //Prepares a popup in a fresh instance and takes over its back button
    public PopupWindow createPopupWindow(int layoutView, int backButtonId, LayoutInflater inflater){
        // A new instance keeps each popup's window and back button apart from this instance's
        // fields; only the back button is copied back.
        WordListPopups popup = new WordListPopups();
        popup.preparePopupView(layoutView, backButtonId, inflater);
        backButton = popup.getBackButton();
        return popup.getPopupWindow();
    }


    //Method for anything that is not a set of words
    public void showGenericPopup(final Context appContext, final RelativeLayout popupXmlLayout,
                                 final LayoutInflater inflater, final String message, final String title){
        Log.d(logTag, "Displaying appInfo popup");

        // The helper instance only inflates the layout; the returned window is what this method
        // fills and shows.
        final WordListPopups teacherPopup = new WordListPopups();
        final PopupWindow popupWindow = teacherPopup.createPopupWindow(R.layout.generic_popup,
                R.id.imageButtonTeacherBack, inflater);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Elevation is available only from Lollipop on, so older devices show the popup
            // without it.
            popupWindow.setElevation(10);
        }

        // Showing is posted to the anchor layout, so showAtLocation runs later on the UI thread
        // rather than during this call; the texts are set in the same step.
        popupXmlLayout.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(popupXmlLayout, Gravity.CENTER_HORIZONTAL| Gravity.CENTER, 0, 0);
                TextView infoView = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
                infoView.setMovementMethod(new ScrollingMovementMethod());
                TextView person = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);

                infoView.setText(message);
                person.setText(title);

                Log.d(logTag, "Generic Popup shown");
            }
        });
    }

    //Method for anything that is not a set of words
    public void showAppInfoPopup(final Context appContext, final int informationType, final RelativeLayout popupXmlLayout, final LayoutInflater inflater){
        Log.d(logTag, "Displaying appInfo popup");

        final WordListPopups teacherPopup = new WordListPopups();
        final PopupWindow popupWindow = teacherPopup.createPopupWindow(R.layout.teachers_popup,
                R.id.imageButtonTeacherBack, inflater);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popupWindow.setElevation(10);
        }

        popupXmlLayout.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(popupXmlLayout, Gravity.CENTER_HORIZONTAL| Gravity.CENTER, 0, 0);
                TextView infoView = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
                infoView.setMovementMethod(new ScrollingMovementMethod());
                TextView person = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);

                // Only information type 124 sets the texts; any other type shows the popup with
                // whatever the layout holds.
                if (informationType == 124){
                    String summary = appContext.getString(R.string.WhatsNew);
                    String info = appContext.getString(R.string.WhatsNewInfo);
                    infoView.setText(info);
                    person.setText(summary);
                }
                Log.d(logTag, "Popup shown");
            }
        });
    }


    //Method for showing a set of words
    public void openWordsInSetPopup(final Context appContext, final int groupSetNumber, final String
            groupName, final List<String> tempList, final RelativeLayout popupXmlLayout, LayoutInflater
                                            inflater, String popupTitle){
        Log.d(logTag, "openWordsInAWLSetPopupView" + groupSetNumber + groupName);

        //Prepare popup for AWL set words
        final WordListPopups wordListPopup = new WordListPopups();
        final PopupWindow popupWindow =  wordListPopup.createPopupWindow(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack,
                inflater);
        // Holding the helper's back button lets showWordDefinition and updatePopupTitle hide and
        // show it through this instance.
        backButton = wordListPopup.getBackButton();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popupWindow.setElevation(10);
        }

        //Populate popup with words from list and add On click listener
        TextView textViewPopupTitle;
        List<String> popUpList;
        // Sets 11 and 12 use the caller's list; every other set passes null so the words are
        // loaded from the dictionary. The title is set the same way in both branches.
        if (groupSetNumber == 11 || groupSetNumber == 12){
            textViewPopupTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
            textViewPopupTitle.setText(popupTitle);
            popUpList = tempList;
        } else {
            textViewPopupTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
            textViewPopupTitle.setText(popupTitle);
            popUpList = null;
        }
        //Populate awl set list view.
        this.populateSetListView(appContext, groupSetNumber, groupName, popupWindow, textViewPopupTitle,
                popUpList);
        //Display prepared popup window
        Log.d(logTag, "show popup");
        popupWindow.showAtLocation(popupXmlLayout, Gravity.CENTER_HORIZONTAL| Gravity.CENTER, 0, 0);
    }

    public void populateSetListView(final Context appContext, final int setNumber, final String groupName, final PopupWindow
            popupWindow, final TextView textViewPopupTitle, List<String> tempList) {
        Log.d(logTag, "populateAWLSetListView" + setNumber + groupName);

        final ListView listView = popupWindow.getContentView().findViewById(R.id.listViewAWLSet);
        List<String> wordList;
        // A non-null tempList is used as is, and the steps below change it in place.
        if (tempList != null){
            wordList = tempList;
        } else {
            wordList = this.loadAWLSetWords(setNumber, groupName, appContext);
        }
        //Remove duplicates
        HashSet<String> tempSet = new HashSet<String>(wordList);
        wordList.clear();
        wordList.addAll(tempSet);
        //Sort list
        Collections.sort(wordList);
        Log.d(logTag, "Size of list: " + Integer.toString(wordList.size()));
        listView.setVisibility(ListView.VISIBLE);
        // The item listener receives the original tempList, null or this same list, so leaving a
        // definition rebuilds the list the same way.
        listView.setOnItemClickListener(new SetWordItemClickListener(WordListPopups.this,
                appContext, wordList, listView, textViewPopupTitle, popupWindow, setNumber, groupName, tempList));

        // The adapter and the listener share wordList, so a tap position indexes the row the user
        // sees.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(appContext, R.layout.awl_set_list_layout,
                wordList);
        Log.d(logTag, "listViewAWLSet setAdapter");
        listView.setAdapter(arrayAdapter);
    }

    private List<String> loadAWLSetWords(int setNumber, String groupName, Context context){

        Log.d(logTag, "getAWLSetWords" + setNumber + groupName);
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(context);
        dictionaryAccess.openAWL();
        // Set 0 loads every word; otherwise a null or empty group name loads the whole sublist,
        // and a named group loads only that group's words.
        if (setNumber == 0)
            dictionaryAccess.getAllWords();
        else if (TextUtils.isEmpty(groupName))
            dictionaryAccess.loadSublistWords(setNumber);
        else
            dictionaryAccess.loadSublistGroupWords(setNumber, groupName, false);

        // Words are read after the load call and before closing; the result is also kept in the
        // wordList field.
        wordList = dictionaryAccess.getWords();
        dictionaryAccess.closeAWL();

        return wordList;
    }

    public void populateFeedbackListView(final Context context, final int mode, final TextView textViewPopupTitle,
                                         final String variant, final PopupWindow popupWindow, List<String> feedbackWords) {
        Log.d(logTag, "populateAWLFeedbackListView");

        final ListView listView = popupWindow.getContentView().findViewById(R.id.listViewFeedbackWords);
        // Deduplicates and sorts feedbackWords in place, so the caller's list changes too.
        HashSet<String> tempSet = new HashSet<String>(feedbackWords);
        feedbackWords.clear();
        feedbackWords.addAll(tempSet);
        Collections.sort(feedbackWords);
        Log.d(logTag, "Size of list: " + Integer.toString(feedbackWords.size()));
        listView.setVisibility(ListView.VISIBLE);
        // The same list is passed as the words to index and as the list to rebuild on return, and
        // variant becomes the group name restored as the title.
        listView.setOnItemClickListener(new FeedbackItemClickListener(WordListPopups.this,
                context, feedbackWords, listView, textViewPopupTitle, popupWindow, mode, feedbackWords, variant));

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, R.layout.awl_feedback_list_layout,
                feedbackWords);
        Log.d(logTag, "listViewAWLSet setAdapter");
        listView.setAdapter(arrayAdapter);
    }

    public void openMyWordsPopup(final Context appContext, final boolean testFeedback, final RelativeLayout
            popupXmlLayout, LayoutInflater inflater){
        Log.d(logTag, "openAWLMyWordsPopupView");

        final WordListPopups myWordsPopup = new WordListPopups();
        // Uses the same layout as set lists; populateMyWordsView decides whether its practice
        // button shows.
        final PopupWindow popupWindow = myWordsPopup.createPopupWindow(R.layout.awl_set_popup, R.id.imageButtonAWLSetBack,
                inflater);
        backButton = myWordsPopup.getBackButton();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popupWindow.setElevation(10);
        }

        String popupTitle = appContext.getString(R.string.AWLMyWords);
        TextView textViewPopupTitle = popupWindow.getContentView().findViewById(R.id.textViewAWLSetList);
        textViewPopupTitle.setText(popupTitle);

        populateMyWordsView(appContext, testFeedback, popupWindow, textViewPopupTitle);
        //Display prepared popup window
        Log.d(logTag, "show popup");
        popupWindow.showAtLocation(popupXmlLayout, Gravity.CENTER_HORIZONTAL| Gravity.CENTER, 0, 0);
    }

    void populateMyWordsView(final Context appContext, final boolean testFeedback,
                                     final PopupWindow popupWindow, final TextView textViewPopupTitle) {
        Log.d(logTag, "populateAWLMyWordsView");
        final ListView listView = popupWindow.getContentView().findViewById(R.id.listViewAWLSet);
        SharedPreferences prefs = appContext.getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList<String> wordList = new ArrayList<>();
        // With nothing saved, the list shows a single placeholder row. The list is shown again and
        // the listeners of the words shown before are cleared; the practice button is left as it is.
        if(prefs.getAll().size() == 0){
            String text = appContext.getString(R.string.AWLMyWordsEmpty);
            wordList.add(text);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(appContext, R.layout.awl_set_list_layout,
                    wordList);
            listView.setAdapter(arrayAdapter);
            listView.setVisibility(ListView.VISIBLE);
            listView.setOnItemClickListener(null);
            listView.setOnItemLongClickListener(null);
        } else {
            // Saved words are the preference keys, whatever their values.
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                wordList.add(entry.getKey());
            }
            Collections.sort(wordList);
            final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(appContext, R.layout.awl_set_list_layout,
                    wordList);
            final Button myWordsPracticeButton = popupWindow.getContentView()
                    .findViewById(R.id.buttonAWLMyWordsPractice);
            listView.setVisibility(ListView.VISIBLE);

            // Tapping a row opens its definition; a long press offers removal through a
            // confirmation dialog.
            listView.setOnItemClickListener(new MyWordsItemClickListener(WordListPopups.this,
                    appContext, wordList,  listView, textViewPopupTitle, popupWindow, myWordsPracticeButton, testFeedback));
            listView.setOnItemLongClickListener(new MyWordsLongClickListener(WordListPopups.this,
                    appContext, testFeedback, arrayAdapter, prefs, popupWindow, textViewPopupTitle));
            listView.setAdapter(arrayAdapter);

            // The practice listener captures this list, so each rebuild attaches a new listener
            // with the current words.
            final List<String> finalWordList = wordList;
            myWordsPracticeButton.setText(appContext.getString(R.string.AWLMyWordsPractice));
            if (testFeedback){
                myWordsPracticeButton.setVisibility(View.GONE);
            } else {
                myWordsPracticeButton.setVisibility(View.VISIBLE);
                myWordsPracticeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Practice needs at least five saved words: with 4 a toast explains, with
                        // 5 the popup closes and the words go to MainActivity.
                        if (finalWordList.size() < 5) {
                            Log.d(logTag, "My Words Practice! clicked - too few words");
                            Toast.makeText(appContext, appContext.getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_LONG).show();
                        } else {
                            Log.d(logTag, "My Words Practice! clicked");
                            popupWindow.dismiss();
                            String[] myWordsList = finalWordList.toArray(new String[0]);
                            // The context is cast to MainActivity, so this popup must be opened
                            // with that activity as context.
                            MainActivity main = (MainActivity) appContext;
                            main.showMyWords(myWordsList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the definitions of the word at position in place of the word list and returns that
     * word. The dictionary yields parallel lists of word types, definitions, examples and
     * synonyms, and each index becomes one row. Feedback mode uses the feedback definition list
     * and hides the time, score, feedback, record, add-words and feedback back controls, storing
     * them in fields for the back listener; other modes hide the popup's back button.
     */
    String showWordDefinition(final Context appContext, boolean feedbackMode, List<String>
            wordlist, int position, ListView wordListView, TextView wordListPopupTitle, PopupWindow popupWindow){
        String wrongSelection = wordlist.get(position);

        //Load definitions for wrong selection
        DictionaryAccess dictionaryAccess = DictionaryAccess.getInstance(appContext);
        dictionaryAccess.openAWL();
        dictionaryAccess.loadEntries(appContext, wrongSelection, false);
        // Each list is copied into a new ArrayList before closing, so the replace steps below edit
        // only these copies.
        List<String> wordTypeMeanings = new ArrayList(dictionaryAccess.getWordTypes());
        List<String> definitionMeanings = new ArrayList(dictionaryAccess.getDefinitions());
        List<String> exampleMeanings = new ArrayList(dictionaryAccess.getExamples());
        List<String> synonymMeanings = new ArrayList(dictionaryAccess.getSynonyms());
        dictionaryAccess.closeAWL();

        //Replace duplicate entries and null
        wordTypeMeanings = replaceDuplicates(wordTypeMeanings);
        definitionMeanings = replaceDuplicates(definitionMeanings);
        exampleMeanings = replaceDuplicates(exampleMeanings);
        // Nulls are replaced first because replaceSecondDuplicates calls equals on each later
        // entry, which needs a non-null value.
        synonymMeanings = replaceNulls(synonymMeanings);
        synonymMeanings = replaceSecondDuplicates(synonymMeanings);

        //Populate popup with word definition from dictionary
        listView = popupWindow.getContentView().
                findViewById(feedbackMode ? R.id.listViewAWLFeedbackWordDefinitions :
                        R.id.listViewAWLSetWordDefinitions);
        // Each key in from is shown in the text view at the same index in to.
        String[] from = {"wordtype", "definition", "example", "synonym"};
        int[] to = {R.id.textViewAWLListWordType, R.id.textViewAWLListDefinitions,
                R.id.textViewAWLListExamples, R.id.textViewAWLListSynonyms};
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // The row count follows the word types; the other three lists must be at least as long for
        // get to succeed.
        for (int i = 0; i < wordTypeMeanings.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("wordtype", wordTypeMeanings.get(i));
            map.put("definition", definitionMeanings.get(i));
            map.put("example", exampleMeanings.get(i));
            map.put("synonym", synonymMeanings.get(i));
            rows.add(map);
        }

        CustomDisplayAdapter myCustomAdapter = new CustomDisplayAdapter(appContext, rows,
                R.layout.awl_set_definitions_list_layout, from, to);

        //Populate selected listView with word and definitions
        listView.setAdapter(myCustomAdapter);
        //Toggle visibility of listviews and update of title
        wordListView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (feedbackMode){
            feedbackBackButton = popupWindow.getContentView().findViewById(R.id.imageButtonAWLFeedbackDefinitionBack);
            feedbackBackButton.setVisibility(View.GONE);
            timeFeedbackView = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
            scoreFeedbackView = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
            feedbackView = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
            feedbackRecordView = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
            addWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
            timeFeedbackView.setVisibility(View.GONE);
            scoreFeedbackView.setVisibility(View.GONE);
            feedbackView.setVisibility(View.GONE);
            feedbackRecordView.setVisibility(View.GONE);
            addWordsButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // The title shows the word itself until a back listener restores the list title.
        wordListPopupTitle.setText(wrongSelection);
        return wrongSelection;
    }

    final void playAudio(Context appContext, String wrongSelection) {
        //Play audio file

        Log.d(logTag, "imageButtonAWLSetAudio clicked" + wrongSelection);
        wrongSelection = toResourceName(wrongSelection);
        // The word is looked up as a raw resource name in this app's package; getIdentifier
        // returns 0 when none matches.
        final MediaPlayer mediaPlayer = MediaPlayer.create(appContext, appContext.getResources().
                getIdentifier(wrongSelection, "raw", appContext.getPackageName()));
        mediaPlayer.start();

        // The player is released when playback completes, so each tap creates and frees its own
        // player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaPlayer.release();
            }
        });
    }

    //Maps words whose text is not a valid raw resource name to their audio file names
    private String toResourceName(String wrongSelection) {
        // Each line tests the value left by the lines above; no mapped name matches a later test,
        // so at most one mapping applies.
        wrongSelection = wrongSelection.equals("abstract") ? "abstract1" : wrongSelection;
        wrongSelection = wrongSelection.equals("final") ? "final1" : wrongSelection;
        wrongSelection = wrongSelection.equals("so-called") ? "socalled" : wrongSelection;
        wrongSelection = wrongSelection.equals("for example") ? "forexample" : wrongSelection;
        wrongSelection = wrongSelection.equals("In conclusion") ? "inconclusion" : wrongSelection;
        wrongSelection = wrongSelection.equals("topic sentence") ? "topicsentence" : wrongSelection;
        wrongSelection = wrongSelection.equals("thesis statement") ? "thesisstatement" : wrongSelection;
        wrongSelection = wrongSelection.equals("conclusion paragraph") ? "conclusionparagraph" : wrongSelection;
        wrongSelection = wrongSelection.equals("finally") ? "finally1" : wrongSelection;
        return wrongSelection;
    }

    /**
     * Hides the definition controls and the stored definition list, shows the popup's back button
     * unless in feedback mode, and sets the title from the set number. Example: set 5 with group
     * "B" gives "Set 5 Group B", set 5 with no group gives "Set 5", and 0, 11, 12 and 20 use fixed
     * string resources.
     */
    final void updatePopupTitle(Context appContext, boolean feedbackMode, int groupSetNumber, String
            groupName, ImageButton audioButton, ImageButton definitionBack, Button addWordsButton, TextView
                                        textViewPopupTitle){

        audioButton.setVisibility(View.GONE);
        definitionBack.setVisibility(View.GONE);
        // listView is the definition list stored by showWordDefinition; it is null if no
        // definition was shown on this instance.
        listView.setVisibility(View.GONE);
        addWordsButton.setVisibility(View.GONE);
        if (!feedbackMode){
            backButton.setVisibility(View.VISIBLE);
        }

        String popupTitle;
        if (groupSetNumber == 0) {
            popupTitle = appContext.getString(R.string.AWLAllWordsTitle);
        } else if (groupSetNumber == 20) {
            popupTitle = appContext.getString(R.string.EssayTitle);
        } else if (groupSetNumber == 11) {
            popupTitle = appContext.getString(R.string.AWL20RandomWordsTitle);
        } else if (groupSetNumber == 12) {
            popupTitle = appContext.getString(R.string.AWLMyWords);
        } else if (!TextUtils.isEmpty(groupName)) {
            popupTitle = "Set " + Integer.toString(groupSetNumber) + " Group " + groupName;
        } else {
            popupTitle = "Set " + Integer.toString(groupSetNumber);
        }
        textViewPopupTitle.setText(popupTitle);
    }

    //Method to replace every later duplicate entry with "" (empty string)
    private List<String> replaceDuplicates(List<String> tempList){

        Log.d(logTag, "replaceDuplicatesFromList");
        int totalListSize = tempList.size();
        List<Integer> duplicateIndices = new ArrayList<>();

        // Remove duplicates from listMeanings
        for(int i=0; i < totalListSize-1;i++){
            for (int j=i+1; j < totalListSize; j++){
                // Entries must not be null past the first, since equals is called on the later
                // entry.
                if(tempList.get(j).equals(tempList.get(i))){
                    duplicateIndices.add(j);
                }
            }
        }
        // Example: [a, b, a, a] records indices 2, 3 and 3 (via i 0 and i 2) and becomes [a, b,
        // "", ""]; blanking waits until the scan ends, so comparisons see the original values.
        for (int d = 0; d < duplicateIndices.size(); d++){
            int index = duplicateIndices.get(d);
            tempList.set(index, "");
        }
        return tempList;
    }

    //Method to replace all null entries with "" (empty string)
    private List<String> replaceNulls(List<String> tempList){

        Log.d(logTag, "replaceNullsFromList");
        int totalListSize = tempList.size();
        List<Integer> nullIndices = new ArrayList<>();
        //Substitute nulls by "" (empty string)
        for(int i=0; i < totalListSize; i++){
            if (tempList.get(i) == null) {
                    nullIndices.add(i);
                }
            }

        // Example: [a, null, b] becomes [a, "", b]; the list is changed in place and returned.
        for (int d = 0; d < nullIndices.size(); d++){
            int index = nullIndices.get(d);
            tempList.set(index, "");
        }
        return tempList;
    }

    /**
     * Blanks every earlier copy of a repeated entry and keeps the last one, the reverse of
     * replaceDuplicates. Example: [x, y, x, x] records indices 0, 0 and 2 and becomes ["", y, "",
     * x].
     */
    private List<String> replaceSecondDuplicates(List<String> tempList){

        Log.d(logTag, "replaceSecondDuplicatesFromList");
        int totalListSize = tempList.size();
        List<Integer> duplicateIndices = new ArrayList<>();

        // Remove duplicates from synonymMeanings
        for(int i=0; i < totalListSize-1;i++){
            for (int j=i+1; j < totalListSize; j++){
                if(tempList.get(j).equals(tempList.get(i))){
                    duplicateIndices.add(i);
                }
            }
        }
        for (int d = 0; d < duplicateIndices.size(); d++){
            int index = duplicateIndices.get(d);
            tempList.set(index, "");
        }
        return tempList;
    }


    /**
     * Returns the MyWords keys sorted; an empty file gives an empty list. The MyWords listeners
     * compare its size with five to decide whether removal is offered in feedback mode.
     */
    ArrayList loadMyWords(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("MyWords", Context.MODE_PRIVATE);

        ArrayList wordsStringList = new ArrayList();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()){
            wordsStringList.add(entry.getKey());
        }

        Collections.sort(wordsStringList);
        return wordsStringList;
    }

}
