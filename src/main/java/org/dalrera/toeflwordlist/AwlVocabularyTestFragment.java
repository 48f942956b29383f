/*
 * Runs a timed multiple-choice vocabulary quiz: each question shows up to two fill-the-blank clues
 * for one word of a set, plus four answer buttons. onCreateView reads the "set", "group" and
 * "game" arguments and wires the buttons. Start and Restart call initTestData and then
 * showQuestion(1). Each tap goes through onOptionSelected, which grades it, pauses one second in
 * waitTimer, then shows the next question or calls showResultPopup. The clock text comes from
 * timerTask reposting itself on handler, and showResultPopup reads that text back as the run's
 * time before storing records, a progress entry and, optionally, missed words.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AwlVocabularyTestFragment extends Fragment {

    View rootView;
    /**
     * From the "set" argument. Sets 11 and 12 take their words from fragment arguments, set 12
     * skips record keeping, and sets 12 and 20 get no save-words button.
     */
    int setNumber;
    String groupName;
    /**
     * Either "MatchDefinitions" or "CompleteSentences" selects the title, clue heading and
     * instructions; it also prefixes both preference file names in recordScore. onResume and
     * onCreateView call equals on it, so the "game" argument must be present.
     */
    String gameName;
    /**
     * Correct answers in the current run, reset by initTestData. It is the numerator of the
     * percent score, and its parity picks between the two "correct" toasts.
     */
    int correctCount;
    /**
     * One question per entry, in order: question n uses words.get(n - 1).
     */
    List<String> words;
    /**
     * Clues for the current word. showQuestion shuffles this list in place, and onOptionSelected
     * depends on that order being kept.
     */
    List<String> clues;
    List<String> displayOptions;
    String correctWord;
    /**
     * The "m:ss:t" clock text copied from timerView when results are shown; recordScore splits it
     * on ':'.
     */
    String elapsedTime;
    WordBank wordBank;
    TextView clue1View;
    TextView clue2View;
    TextView questionCountView;
    TextView timerView;
    /**
     * One-based position of the current question; the value 1 in onOptionSelected marks the run's
     * first answer and starts the clock.
     */
    int questionIndex;
    int questionTotal;
    Button option1Button;
    Button option2Button;
    Button option3Button;
    Button option4Button;
    /**
     * The correctWord of each wrong answer, appended once per miss; its size picks toasts and
     * feedback text.
     */
    List<String> missedWords;
    LinearLayout optionsLayout;
    /**
     * Becomes true once a tap has swapped in the full instructions; later taps then do nothing.
     */
    Boolean instructionsShown;
    Button startButton;
    /**
     * Set by the save-words tap: true only if at least one missed word was newly written.
     */
    Boolean wordsSaved;
    /**
     * Wall-clock milliseconds at the first answer; timerTask measures elapsed time from it.
     */
    long startTime = 0;
    LinearLayout restartLayout;
    // The one-second pause after an answer; End and Restart cancel it.
    CountDownTimer waitTimer;
    /**
     * Created with the fragment, so timerTask and its reposts run on the thread that built the
     * fragment.
     */
    Handler handler = new Handler();

    //runs without a timer by reposting this handler at the end of the runnable
    Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            // Example: millis 83456 gives tenths 834 and seconds 83, so minutes 1, seconds 23,
            // tenthsLast 4, shown as "1:23:4".
            long millis = System.currentTimeMillis() - startTime;
            int tenths = (int) (millis / 100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            long tenthsLast = tenths % 10;

            timerView.setText(String.format("%d:%02d:%d", minutes, seconds, tenthsLast));

            // Reposting every 10 ms refreshes the text many times per tenth; the loop stops only
            // through removeCallbacks in onPause, Start, Restart and showResultPopup.
            handler.postDelayed(this, 10);
        }
    };

    /**
     * Grades one tap: shows the clues with the word in place, marks the tap green or red (and, on
     * a miss, the right button green), disables all four buttons and arms a one-second waitTimer.
     * Its onFinish restores the backgrounds, then advances to the next question or opens the
     * results, and finally re-enables the buttons.
     */
    private void onOptionSelected(Button selectedButton) {

        // The clock starts at the first answer, not at Start, so reading time before the first tap
        // is not counted; the timer and restart row appear at that moment too.
        if(questionIndex==1) {

            timerView.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            handler.postDelayed(timerTask, 0);

        }

        Log.d("AWLVocabTestFrag", "goToNextQuestion");
        // Once an answer is picked, the same first two clues are shown again with the keyword
        // bolded instead of blanked. clues still has the order shuffled in showQuestion, so
        // the clues match. Working on a copy keeps the modifier's changes off clues.
        List<String> showExamples = new ArrayList<>(clues);
        StringModifier gameStringModifier = new StringModifier();
        gameStringModifier.removeKeyWordBracketsInList(showExamples,correctWord);
        // showExamples.get(0) requires getClues to have returned at least one clue; only the
        // second clue is treated as optional.
        String exampleFormatted = gameStringModifier.boldKeyWord(showExamples.get(0),correctWord);
        clue1View.setText(Html.fromHtml(exampleFormatted));

        if(1 < showExamples.size()) {
            clue2View.setVisibility(View.VISIBLE);
            exampleFormatted = gameStringModifier.boldKeyWord(showExamples.get(1),correctWord);
            clue2View.setText(Html.fromHtml(exampleFormatted));
        }
        else {
            clue2View.setVisibility(View.GONE);

        }

        // The tap is judged by exact text equality between the button and correctWord.
        if(selectedButton.getText().equals(correctWord)) {
            correctCount ++;
            Log.d("AWLVocabTestFrag","correct button selected");
            selectedButton.setBackgroundResource(R.drawable.custom_button_green_no_border);
            // Alternates toasts: the first correct answer makes correctCount 1 and shows
            // VocabularyTestCorrect2, the second shows VocabularyTestCorrect.
            if(correctCount % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
            }

            //don't allow additional clicks while waiting
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            // A 1000 ms countdown with 50 ms ticks; the ticks do nothing, so only onFinish
            // matters.
            waitTimer = new CountDownTimer(1000, 50){

                //Pause on correct answer
                public void onFinish(){

                    option1Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option2Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option3Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option4Button.setBackgroundResource(R.drawable.custom_button_no_border);

                    // On the last question, for example 10 of 10, questionIndex is not below
                    // questionTotal, so the pause ends in the results popup instead.
                    if(questionIndex<questionTotal){
                        questionIndex=questionIndex+1;
                        //proceed to display next question
                        showQuestion(questionIndex);
                    }
                    else{
                        showResultPopup();
                    }

                    // Buttons are re-enabled only after the next question's texts are set, so no
                    // tap can land on the old options.
                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);

                }

                @Override
                public void onTick(long milliseconds){
                }
            };

        }
        else{
            Log.d("AWLVocabTestFrag","wrong button selected");
            // Recorded right away; the popup later offers these words for saving and hands them to
            // MainActivity.
            missedWords.add(correctWord);
            selectedButton.setBackgroundResource(R.drawable.custom_button_red_no_border);

            // Parity of the miss count alternates the two "incorrect" toasts, as correctCount does
            // for correct ones.
            if(missedWords.size() % 2 == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect2), Toast.LENGTH_SHORT).show();
            }

            // Each button is checked so the right answer is highlighted next to the red pick.
            if(option1Button.getText().equals(correctWord)){
                option1Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if(option2Button.getText().equals(correctWord)) {
                option2Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if(option3Button.getText().equals(correctWord)) {
                option3Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }
            if(option4Button.getText().equals(correctWord)) {
                option4Button.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            //don't allow additional clicks while waiting
            option1Button.setEnabled(false);
            option2Button.setEnabled(false);
            option3Button.setEnabled(false);
            option4Button.setEnabled(false);

            waitTimer = new CountDownTimer(1000, 50){

                //Pause on incorrect answer
                //proceed to the next question on timer finish
                public void onFinish(){

                    option1Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option2Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option3Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option4Button.setBackgroundResource(R.drawable.custom_button_no_border);

                    if(questionIndex<questionTotal){
                        questionIndex=questionIndex+1;
                        //proceed to display next question
                        showQuestion(questionIndex);
                    }
                    else{
                        //pass info on to popup
                        showResultPopup();
                    }

                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);

                }

                @Override
                public void onTick(long milliseconds){
                }
            };

        }

        // One start for both branches; keeping the reference in waitTimer lets End and Restart
        // cancel the pause.
        waitTimer.start();

    }


    private void setWordsSaved(Boolean saved) {
        wordsSaved = saved;
    }

    /**
     * Loads question n (one-based): the word at n - 1, its clues for this game from wordBank, and
     * the answer options from wordBank.getAnswerOptions. showQuestion shuffles both lists in place
     * and reads options 0 to 3, so they must be modifiable and hold at least four options and one
     * clue.
     */
    private void prepareQuestion(int questionIndex) {
        Log.d("AWLVocabTestFrag", "collectTestData" + questionIndex);

        //collect the correct word for this question
        correctWord = words.get(questionIndex - 1);

        //get the clues for the correct word, for this game
        clues = wordBank.getClues(getActivity(), correctWord, gameName);

        //select the subset of word options to display for this question
        displayOptions = wordBank.getAnswerOptions(questionIndex, correctWord);

        optionsLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Renders question n: shows the quiz layout, sets the legend (for question 3 of 20, "3 / 20"),
     * calls prepareQuestion, then fills the clue views and the four buttons. Start and Restart
     * call it with 1; the answer pause calls it with the next index.
     */
    private void showQuestion(int questionIndex) {
        Log.d("AWLVocabTestFrag", "collectTestData" + questionIndex);

        RelativeLayout awlTestLayout = rootView.findViewById(R.id.relativeLayoutAWLTest);
        awlTestLayout.setVisibility(View.VISIBLE);

        String questionLegend = Integer.toString(questionIndex) + " / " + Integer.toString(questionTotal);
        questionCountView.setText(questionLegend);

        prepareQuestion(questionIndex);

        // Shuffling clues in place picks a random pair of clues. onOptionSelected later
        // reuses this same order.
        Collections.shuffle(clues);
        // The blanks are applied to a copy, so clues keeps the plain text that onOptionSelected
        // bolds later.
        List<String> showExamples = new ArrayList<>(clues);
        StringModifier gameStringModifier = new StringModifier();
        gameStringModifier.replaceKeyWordBlankInList(showExamples,correctWord);

        //show fill the blank clues
        clue1View.setText(showExamples.get(0));
        clue1View.setVisibility(View.GONE);
        clue2View.setVisibility(View.GONE);
        clue1View.setVisibility(View.VISIBLE);

        // A word with a single clue hides the second clue view.
        if(1 < showExamples.size()) {
            clue2View.setVisibility(View.VISIBLE);
            clue2View.setText(showExamples.get(1));
        }
        else{
            clue2View.setVisibility(View.GONE);
        }

        // This is the same list as displayOptions, not a copy, so the shuffle reorders
        // displayOptions as well and puts the correct word on a random button; entries past the
        // fourth are never shown.
        List<String> wordAnswerOptions = this.displayOptions;
        Collections.shuffle(wordAnswerOptions);
        option1Button.setText(wordAnswerOptions.get(0));
        option2Button.setText(wordAnswerOptions.get(1));
        option3Button.setText(wordAnswerOptions.get(2));
        option4Button.setText(wordAnswerOptions.get(3));

    }

    /**
     * Keeps the best result per set and group in two preference files per game. A higher score
     * replaces both score and time, even if slower. An equal score replaces the time only if it is
     * faster. A first result is always stored. Returns "Time" when only the time improved, "Score"
     * when the score is new or higher, and "noRecord" when the score is lower, or equal and not
     * faster.
     */
    private String recordScore(int percentScore) {
        Log.d("AWLVocabTestFrag", "saveScores" + percentScore);
        //return strings of what kind of record is broken

        String returnedString="";
        // Example: set 3 with a group named "A" gives key "3A"; game "CompleteSentences" uses the
        // files "CompleteSentencesTime" and "CompleteSentencesScore".
        String levelKey = setNumber + groupName;
        String timeBoard = gameName + "Time";
        String scoreBoard = gameName + "Score";

        SharedPreferences timePreferences = getActivity().getSharedPreferences(timeBoard, Context.MODE_PRIVATE);
        // No stored time returns null, and a missing score reads as 0.
        String oldTime = timePreferences.getString(levelKey, null);

        SharedPreferences scorePreferences = getActivity().getSharedPreferences(scoreBoard, Context.MODE_PRIVATE);
        int oldScore = scorePreferences.getInt(levelKey, 0);

        // Whether a result exists is judged by the stored time alone, not by the score.
        if(!TextUtils.isEmpty(oldTime)) {

            // Both strings use the "m:ss:t" layout that timerTask writes: index 0 minutes, 1
            // seconds, 2 tenths.
            String[] oldTimeArray = oldTime.split(":");
            String[] newTimeArray = elapsedTime.split(":");

            int oldMinutes = Integer.parseInt(oldTimeArray[0]);
            int oldSeconds = Integer.parseInt(oldTimeArray[1]);
            int oldTenths = Integer.parseInt(oldTimeArray[2]);

            int newMinutes = Integer.parseInt(newTimeArray[0]);
            int newSeconds = Integer.parseInt(newTimeArray[1]);
            int newTenths = Integer.parseInt(newTimeArray[2]);

            if(percentScore == oldScore){

                // Compares minutes, then seconds, then tenths. Example: old "1:05:3" against new
                // "1:05:2" has equal minutes and seconds and 2 < 3, so it counts as faster; an
                // identical time is not a record.
                if ((newMinutes < oldMinutes) || ((newMinutes == oldMinutes) && (newSeconds < oldSeconds)) || ((newMinutes == oldMinutes) && (newSeconds == oldSeconds) && (newTenths < oldTenths))) {

                    SharedPreferences.Editor timeEditor = timePreferences.edit();
                    timeEditor.putString(levelKey, elapsedTime);
                    timeEditor.apply();
                    returnedString="Time";

                }
                else{
                    returnedString="noRecord";
                }

            }
            else if (percentScore > oldScore){

                // Score and time are written together so the stored time stays paired with the
                // stored score, even when it is slower.
                SharedPreferences.Editor scoreEditor = scorePreferences.edit();
                scoreEditor.putInt(levelKey, percentScore);
                scoreEditor.apply();

                SharedPreferences.Editor timeEditor = timePreferences.edit();
                timeEditor.putString(levelKey, elapsedTime);
                timeEditor.apply();
                returnedString="Score";

            }
            else{
                returnedString="noRecord";
            }

        }
        else {

            // First result for this key: both values are stored and reported as "Score".
            SharedPreferences.Editor timeEditor = timePreferences.edit();
            timeEditor.putString(levelKey, elapsedTime);
            timeEditor.apply();

            SharedPreferences.Editor scoreEditor = scorePreferences.edit();
            scoreEditor.putInt(levelKey, percentScore);
            scoreEditor.apply();
            returnedString="Score";

        }

        return returnedString;

    }


    /**
     * Resets a run: builds a fresh WordBank, picks this set's words, sets correctCount to 0 and
     * questionIndex to 1, sets questionTotal to the word count and empties missedWords. It must
     * run before showQuestion(1), which reads words and wordBank.
     */
    private void initTestData() {

        Log.d("AWLVocabTestFrag","collectInitialTestData"+ setNumber + gameName);

        //create an instance for the word bank
        wordBank = new WordBank();

        List<String> fullWordList;

        // Sets 11 and 12 take their words from the "randomWords" and "myWords" arguments instead
        // of the word bank. Arrays.asList is backed by the array, so shuffling also reorders
        // argWords before it is copied into fullWordList.
        if(setNumber==11){

            String[] argWords = this.getArguments().getStringArray("randomWords");
            // Arrays.asList gives a fixed-size list: shuffling works, but adding or removing words
            // would throw.
            this.words = Arrays.asList(argWords);
            Collections.shuffle(words);
            fullWordList = new ArrayList<>();
            Collections.addAll(fullWordList, argWords);
            // The word bank receives a separate ArrayList holding the argument words.
            wordBank.setWordList(fullWordList);

        }
        else if(setNumber==12){

            String[] argWords = this.getArguments().getStringArray("myWords");
            this.words = Arrays.asList(argWords);
            Collections.shuffle(words);
            fullWordList = new ArrayList<>();
            Collections.addAll(fullWordList, argWords);
            wordBank.setWordList(fullWordList);

        }
        else {
            //load the words for this set from the word bank
            this.words = wordBank.getSetWords(getActivity(), setNumber, groupName);
        }

        correctCount = 0;
        questionIndex = 1;

        //one question per word in the list
        questionTotal = this.words.size();

        //keep track of missed words to display on feedback
        missedWords = new ArrayList<>();

        optionsLayout.setVisibility(View.VISIBLE);

    }


    private Boolean getWordsSaved() {
        return wordsSaved;
    }

    @Override
    public void onPause() {
        Log.d("AWLVocabTestFrag", "onPause");
        super.onPause();
        // Ticks stop while paused; since elapsed time is measured from startTime, the clock
        // includes the paused span once it resumes.
        handler.removeCallbacks(timerTask);
    }

    @Override
    public void onResume() {
        Log.d("AWLVocabTestFrag", "onResume"+gameName);
        super.onResume();

        // Posted on every resume, whether or not a run is in progress.
        handler.postDelayed(timerTask, 0);

        // Only these two game names set a title; any other leaves the activity title unchanged.
        if(gameName.equals("CompleteSentences")) {
            getActivity().setTitle(getString(R.string.AWLCompleteSentencesTitle));
        }
        else if(gameName.equals("MatchDefinitions")) {
            getActivity().setTitle(getString(R.string.AWLMatchDefinitionsTitle));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                  ViewGroup container,
                                  Bundle savedInstanceState) {

        // Inflate the layout
        Log.d("AWLVocabTestFrag", "Inflate the layout");
        rootView = inflater.inflate(R.layout.fragment_vocabulary_awl_test,container,false);

        // Get a reference to the TextView
        questionCountView = rootView.findViewById(R.id.textViewAWLVocabularyTestQuestionCount);

        // getArguments() must be non-null and hold "set", "group" and "game", or these lines fail.
        setNumber = this.getArguments().getInt("set");
        groupName = this.getArguments().getString("group");
        gameName = this.getArguments().getString("game");

        TextView clueTitleView = rootView.findViewById(R.id.textViewAWLClueTitle);
        String clueTitle = "";

        // The clue heading depends on the game; any other name leaves it empty.
        if(gameName.equals("MatchDefinitions")) {
            clueTitle = "Word Meanings";
        }
        if(gameName.equals("CompleteSentences")) {
            clueTitle = "Example Sentences";
            ScrollView optionsScroll = rootView.findViewById(R.id.scrollViewVocabTest);
            optionsScroll.setBackground(getResources().getDrawable(R.drawable.background_darkorange));
        }

        clueTitleView.setText(clueTitle);

        clue1View = rootView.findViewById(R.id.textViewAWLVocabularyClue1);
        clue2View = rootView.findViewById(R.id.textViewAWLVocabularyClue2);

        optionsLayout = rootView.findViewById(R.id.linearLayoutAWLVocabOptions);

        restartLayout = rootView.findViewById(R.id.linearLayoutAWLTestRestart);

        final LinearLayout awlTestStartLayout = rootView.findViewById(R.id.linearLayoutVocabularyBegin);

        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLVocabularyInstructions);

        instructionsShown = false;
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "textViewAWLVocabularyInstructions clicked"+gameName);

                // The first tap replaces the shown text with the game's full instructions; the
                // flag makes later taps no-ops.
                if(!instructionsShown) {
                    instructionsView.setVisibility(View.GONE);
                    if("MatchDefinitions".equals(gameName)){
                        instructionsView.setText(R.string.AWLMatchDefinitionsInstructions);
                    }
                    else if("CompleteSentences".equals(gameName)){
                        instructionsView.setText(R.string.AWLCompleteSentencesInstructions);
                    }
                    instructionsShown = true;
                    instructionsView.setVisibility(View.VISIBLE);
                }

            }
        });

        startButton = rootView.findViewById(R.id.buttonAWLTestStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "buttonAWLTestStart clicked"+gameName);
                awlTestStartLayout.setVisibility(View.GONE);
                // Drops any tick posted by onResume; the clock restarts only at the first answer.
                handler.removeCallbacks(timerTask);
                initTestData();
                showQuestion(1);
            }
        });

        Button restartButton = rootView.findViewById(R.id.buttonAWLQuizRestart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "buttonAWLQuizRestart clicked"+gameName);
                // The timer stays hidden until the first answer of the new run resets startTime.
                timerView.setVisibility(View.GONE);
                handler.removeCallbacks(timerTask);
                // A pause still running would move the new run on; the options it holds are
                // freed here instead.
                if (waitTimer != null) {
                    waitTimer.cancel();
                    option1Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option2Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option3Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option4Button.setBackgroundResource(R.drawable.custom_button_no_border);
                    option1Button.setEnabled(true);
                    option2Button.setEnabled(true);
                    option3Button.setEnabled(true);
                    option4Button.setEnabled(true);
                }
                initTestData();
                showQuestion(1);
            }
        });

        Button endButton = rootView.findViewById(R.id.buttonAWLQuizEnd);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops a running pause from later showing a question or opening a
                // second results popup.
                if (waitTimer != null) {
                    waitTimer.cancel();
                }
                showResultPopup();
            }
        });

        // Each option button passes itself, so onOptionSelected can read its text and color it.
        option1Button = rootView.findViewById(R.id.buttonAWLQuizOption1);
        option1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option1Button);
            }
        });

        option2Button = rootView.findViewById(R.id.buttonAWLQuizOption2);
        option2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option2Button);
            }
        });

        option3Button = rootView.findViewById(R.id.buttonAWLQuizOption3);
        option3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option3Button);
            }
        });

        option4Button = rootView.findViewById(R.id.buttonAWLQuizOption4);
        option4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOptionSelected(option4Button);
            }
        });

        timerView = rootView.findViewById(R.id.textViewAWLTestTimer);

        // Return the fragment view/layout
        return rootView;
    }

    // pass words to display on new popup
    public void showResultPopup() {

        // Ends a run: freezes the clock, shows a popup with the time and percent score, updates
        // bests through recordScore (not for set 12), weights the score through
        // ScoreCalculator.applyFactor, writes a dated progress entry through ProgressAccess, picks
        // the feedback text and hands missed words to MainActivity.showWordsPopup. Last, it calls
        // the activity's onBackPressed.
        Log.d("AWLVocabTestFrag", "testFeedbackPopup");
        // Stopping the ticks first freezes timerView, so the text read below is the final time.
        handler.removeCallbacks(timerTask);

        final int percentScore;

        RelativeLayout rl = rootView.findViewById(R.id.relativeLayoutAWLTestDisplay);
        View popupView = View.inflate(getActivity(), R.layout.awl_test_score_popup, null);
        final PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.style.Animation);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageButton imageButtonBack = popup.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLVocabTestFrag", "imageButtonTestPopupBack");
                popup.dismiss();
            }
        });

        final Button addWordsButton = popup.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

        // The save button appears only when something was missed, and never for sets 12 and 20.
        if ((missedWords.size() > 0) && (setNumber != 12) && (setNumber != 20)) {

            // A single miss switches the label to its one-word form.
            if(missedWords.size()==1) {
                addWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
            }

            addWordsButton.setVisibility(View.VISIBLE);
            //on click handler
            //add missing words to the list of saved words
            final SharedPreferences sharedPref = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            addWordsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("AWLVocabTestFrag", "Save To MyWords on Feedback selected");

                    setWordsSaved(false);

                    // Each missed word is stored with itself as key and value, and words already
                    // present are skipped. Example: missed [x, y] with x already saved writes only
                    // y, so wordsSaved is true and the "added" label is shown.
                    for (String missedWord : missedWords) {

                        if(!sharedPref.contains(missedWord)) {
                            //add the string to the list of saved words to review.
                            SharedPreferences.Editor editor = sharedPref.edit();
                            editor.putString(missedWord, missedWord);
                            editor.apply();

                            setWordsSaved(true);
                        }
                    }

                    if(getWordsSaved()) {
                        if(missedWords.size()>1){
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        }
                        else {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    }
                    else {
                        if(missedWords.size()>1) {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        }
                        else {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }

                    addWordsButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    // Disabled after one tap, so the words are saved at most once per popup.
                    addWordsButton.setEnabled(false);

                }
            });

        }
        else {
            addWordsButton.setVisibility(View.GONE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10.0f);
        }

        Log.d("AWLVocabTestFrag", "show popup");
        popup.showAtLocation(rl, Gravity.CENTER, 0, 0);

        final TextView recordTextView = popup.getContentView().findViewById(R.id.textViewTestFeedbackRecord);

        //display feedback
        final TextView scoreBoardTextView= popup.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        scoreBoardTextView.setMovementMethod(new ScrollingMovementMethod());

        final TextView textViewGameScore= popup.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView textViewGameTimeFromPopup= popup.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        elapsedTime = timerView.getText().toString();
        String endTime = "Completed in " + elapsedTime;
        textViewGameTimeFromPopup.setText(endTime);

        // Example: 7 correct of 9 gives 700 / 9 = 77.7, which the cast truncates to 77.
        percentScore = (int) ((correctCount * 100.0f) / questionTotal);
        String percent = Integer.toString(percentScore);
        String scoreLegend = getString(R.string.VocabularyTestPercentage) + " " +percent+"%";
        textViewGameScore.setText(scoreLegend);

        Boolean newRecord = false;
        ScoreCalculator calculator = new ScoreCalculator();

        // Set 12 never touches the record preferences, so newRecord stays false when applyFactor
        // is called.
        if(setNumber!=12 ) {
            String brokenRecordKey = recordScore(percentScore);
            if (brokenRecordKey.equals("Time")) {
                recordTextView.setText(R.string.AWLPopupRecordTime);
            }
            else if (brokenRecordKey.equals("Score")) {
                recordTextView.setText(R.string.AWLPopupRecordScore);
            }
            else if (brokenRecordKey.equals("noRecord")) {
                recordTextView.setText(R.string.AWLPopupRecordNoRecord);
            }
            // Both "Time" and "Score" count as a new record for the weighting below.
            if (!brokenRecordKey.equals("noRecord")) {
                newRecord = true;
            }
        }
        else {
            recordTextView.setVisibility(View.GONE);
        }

        int percentScoreWithEffort = calculator.applyFactor(newRecord,percentScore);

        //Time stamp
        Date currentTime = Calendar.getInstance().getTime();
        // The date uses the default time zone and locale, as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(currentTime);

        String scoreLevel =  getString(R.string.VocabularyTestScore) + " " +Integer.toString(percentScoreWithEffort);
        TextView textViewPopupScoreFeedback= popup.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
        textViewPopupScoreFeedback.setText(scoreLevel);

        ProgressAccess dbAccess = ProgressAccess.getInstance(getActivity());
        // The progress store is opened, written and closed within this call.
        dbAccess.openUserProgress();
        dbAccess.recordProgress(dateStr,percentScoreWithEffort,elapsedTime);
        dbAccess.closeUserProgress();

        // A score under 100 with no misses means some questions were never answered, since every
        // answer either adds to correctCount or to missedWords; that happens only when End cuts
        // the run short.
        if(percentScore==100){
            scoreBoardTextView.setText(getString(R.string.VocabularyTestFeedback100));
        }
        else if (missedWords.size()==1) {
            scoreBoardTextView.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        }
        else if (missedWords.size()>1) {
            scoreBoardTextView.setText(getString(R.string.VocabularyTestFeedback));
        }
        else {
            scoreBoardTextView.setVisibility(View.GONE);
            if(percentScore==0) {
                recordTextView.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // Missed words are passed on along with the open popup and the score text.
        if (missedWords.size()>0) {

            ((MainActivity)getActivity()).showWordsPopup(setNumber, textViewGameScore, scoreLegend, popup, missedWords);

        }

        Log.d("AWLVocabTestFrag", "going back");
        // The activity's back handling runs right after the results are recorded and the popup is
        // shown.
        getActivity().onBackPressed();

    }

}
