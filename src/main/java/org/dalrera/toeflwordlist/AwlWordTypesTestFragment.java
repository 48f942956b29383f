/*
 * Runs a timed word-type quiz: for each word in a chosen set it shows up to two example sentences
 * with the word blanked out, and the user picks the word's type from four buttons. The start
 * button calls collectInitialTestData to load the word list and reset the counters, then
 * displayTest and collectTestData prepare each question. Each option click goes to revealAnswer,
 * which scores the answer, shows the full sentence and feedback, and after a one-second pause
 * moves to the next clue, shows the next-question button or opens the results popup. A
 * Handler-driven runnable redraws the elapsed time every 10 ms. The popup saves best score and
 * time to SharedPreferences, records progress and then leaves the screen.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;

public class AwlWordTypesTestFragment extends Fragment {

    View rootView;
    Button nextButton, startButton, optionButtonOne, optionButtonTwo, optionButtonThree, optionButtonFour;
    /**
     * questionIndex is 1-based and indexes words; clueStep is 1 or 2 within a question and
     * clueCount is how many clues that question has. answerCount counts every clue answered, not
     * every question, and is the divisor for the percentage.
     */
    int testSet, questionIndex, totalQuestions, correctCount, answerCount, clueStep, clueCount;
    String group, prefKeyPrefix;
    TextView clueTextOne, clueTextTwo, feedbackTextOne, feedbackTextTwo, questionCountText, timerText;
    LinearLayout clueFeedbackLayoutOne, clueFeedbackLayoutTwo, optionsLayout, optionsLayout13, optionsLayout24, restartLayout;
    /**
     * exampleSentences and wordTypes are parallel lists for the current word. shuffledOptions
     * holds the button labels, and wrongAnswers collects missed words, possibly with repeats until
     * the popup removes them.
     */
    List<String> exampleSentences, wordTypes, words, shuffledOptions, wrongAnswers;
    WordBank wordProvider;
    String currentWord, elapsedTime;
    /**
     * Shuffled indices into exampleSentences; order[0] is the first clue shown and order[1] the
     * second.
     */
    List<Integer> order;
    /**
     * endedEarly is set only by the End button and switches off record saving in the popup.
     */
    Boolean instructionsShown, savedFlag, endedEarly;
    /**
     * Wall-clock start of the run; the tick runnable measures from here.
     */
    long startTime = 0;
    // The one-second pause after an answer; End and Restart cancel it.
    CountDownTimer timer;

    Handler handler = new Handler();
    /**
     * Redraws the elapsed time as minutes, two-digit seconds and tenths. For example, 83,456 ms
     * gives deciSeconds 834 and seconds 83, so minutes 1, seconds 23 and tenths 4, shown as
     * "1:23:4".
     */
    Runnable tickRunnable = new Runnable() {
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            int deciSeconds = (int) (millis / 100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            deciSeconds = deciSeconds % 10;

            timerText.setText(String.format("%d:%02d:%d", minutes, seconds, deciSeconds));

            // Reposts itself every 10 ms, finer than the tenths shown, and keeps running until
            // handler.removeCallbacks removes it.
            handler.postDelayed(this, 10);
        }
    };

    /**
     * Scores one clue answer. It fills in the answered clue row with the full sentence and type
     * feedback, colours the buttons, and starts a one-second CountDownTimer whose onFinish either
     * advances clueStep or ends the question.
     */
    private void revealAnswer(Button chosenOption) {
        Log.d("AWLWordTypesFrag", "revealAnswer");
        // On the first answer of question 1 the clock restarts, so the recorded time runs from the
        // first answer rather than from the start tap. Restart resets questionIndex and
        // answerCount, so it comes here again.
        if ((questionIndex == 1) && (answerCount == 0)) {
            timerText.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            handler.postDelayed(tickRunnable, 0);
        }

        answerCount += 1;
        feedbackTextTwo.setVisibility(View.VISIBLE);

        feedbackTextOne.setVisibility(View.INVISIBLE);
        feedbackTextOne.setVisibility(View.VISIBLE);
        feedbackTextOne.setBackgroundResource(R.color.colorTransparent);
        feedbackTextTwo.setText(R.string.AWLWordTypeFeedback2);

        int flag;
        int flag13;
        String clue;
        // wordTypes runs parallel to exampleSentences, and order maps a clue step to its shuffled
        // index. The answer for step n is wordTypes at order[n-1], the same index as the clue
        // shown in that row.
        String answer = wordTypes.get(order.get(clueStep - 1));
        Log.d("AWLWordTypesFrag", answer + " " + clueStep);

        // Clue 1 goes in the first row: the full sentence with the word bolded replaces the
        // blanked one. The answer string maps to a feedback text. An answer outside the five known
        // types gets flag -1 and leaves the feedback text as it was.
        if (clueStep == 1) {
            StringModifier stringModifier = new StringModifier();
            clue = exampleSentences.get(order.get(clueStep - 1));
            clue = stringModifier.boldKeyWord(clue, currentWord);
            clueTextOne.setText(Html.fromHtml(clue));
            switch(answer) {
                case "verb":
                    flag = 0;
                    break;
                case "adjective":
                    flag = 1;
                    break;
                case "noun":
                    flag = 2;
                    break;
                case "preposition":
                    flag = 3;
                    break;
                case "adverb":
                    flag = 4;
                    break;
                default:
                    flag = -1;
            }

            switch(flag) {
                case 0:
                    feedbackTextOne.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case 1:
                    feedbackTextOne.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case 2:
                    feedbackTextOne.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case 3:
                    feedbackTextOne.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case 4:
                    feedbackTextOne.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
            }
        }

        // Clue 2 does the same for the second row and clears that row's pale background, which
        // collectTestData set.
        if (clueStep == 2){
            clue = exampleSentences.get(order.get(clueStep - 1));
            StringModifier stringModifier = new StringModifier();
            clue = stringModifier.boldKeyWord(clue, currentWord);
            feedbackTextTwo.setBackgroundResource(R.color.colorTransparent);
            clueTextTwo.setText(Html.fromHtml(clue));
            switch(answer) {
                case "verb":
                    flag13 = 0;
                    break;
                case "adjective":
                    flag13 = 1;
                    break;
                case "noun":
                    flag13 = 2;
                    break;
                case "preposition":
                    flag13 = 3;
                    break;
                case "adverb":
                    flag13 = 4;
                    break;
                default:
                    flag13 = -1;
            }

            switch(flag13) {
                case 0:
                    feedbackTextTwo.setText(R.string.AWLWordTypeFeedbackVerb);
                    break;
                case 1:
                    feedbackTextTwo.setText(R.string.AWLWordTypeFeedbackAdj);
                    break;
                case 2:
                    feedbackTextTwo.setText(R.string.AWLWordTypeFeedbackNoun);
                    break;
                case 3:
                    feedbackTextTwo.setText(R.string.AWLWordTypeFeedbackPrep);
                    break;
                case 4:
                    feedbackTextTwo.setText(R.string.AWLWordTypeFeedbackAdv);
                    break;
            }
        }

        // Correctness is an exact text match between the button label and the answer, so the
        // labels must be the same strings held in wordTypes.
        if (chosenOption.getText().equals(answer)) {
            Log.d("AWLWordTypesFrag", "correct Answer");
            correctCount = correctCount + 1;
            chosenOption.setBackgroundResource(R.drawable.custom_button_green_no_border);

            // The parity of correctCount alternates between two praise messages on successive
            // correct answers.
            if ((correctCount % 2) == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
            }

            // All four options stay disabled for the pause, so a second tap can't score the same
            // clue twice; onFinish enables them again.
            optionButtonOne.setEnabled(false);
            optionButtonTwo.setEnabled(false);
            optionButtonThree.setEnabled(false);
            optionButtonFour.setEnabled(false);

            timer = new CountDownTimer(1000, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    optionButtonOne.setBackgroundResource(R.color.colorTransparent);
                    optionButtonTwo.setBackgroundResource(R.color.colorTransparent);
                    optionButtonThree.setBackgroundResource(R.color.colorTransparent);
                    optionButtonFour.setBackgroundResource(R.color.colorTransparent);
                    // With two clues, the first answer finds clueStep 1 ≠ clueCount 2 and only
                    // moves to clueStep 2. The second answer then matches clueCount and leads to
                    // the next-question button, or to the popup on the last question.
                    if ((questionIndex < totalQuestions) && (clueStep == clueCount)) {
                        showNextQuestionButton();
                    }

                    else if ((questionIndex == totalQuestions) && (clueStep == clueCount)) {
                        showTestFeedbackPopup();
                    }

                    else {
                        clueStep++;
                    }

                    optionButtonOne.setEnabled(true);
                    optionButtonTwo.setEnabled(true);
                    optionButtonThree.setEnabled(true);
                    optionButtonFour.setEnabled(true);
                }
            };
        }

        else {
            Log.d("AWLWordTypesFrag", "wrong Answer " + currentWord);
            // If both clues of a word are missed, the word is added twice; showTestFeedbackPopup
            // removes the repeats before it counts or saves them.
            wrongAnswers.add(currentWord);

            Animation rattle = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
            chosenOption.startAnimation(rattle);
            chosenOption.setBackgroundResource(R.drawable.custom_button_red_no_border);

            // The message alternates on the parity of the running wrong count, which includes
            // repeats.
            if ((wrongAnswers.size() % 2) == 0) {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), getString(R.string.VocabularyTestIncorrect2), Toast.LENGTH_SHORT).show();
            }

            // Each button whose label equals the answer turns green, so the user sees the right
            // type beside the red wrong pick.
            if (optionButtonOne.getText().equals(answer)) {
                optionButtonOne.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (optionButtonTwo.getText().equals(answer)) {
                optionButtonTwo.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (optionButtonThree.getText().equals(answer)) {
                optionButtonThree.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            if (optionButtonFour.getText().equals(answer)) {
                optionButtonFour.setBackgroundResource(R.drawable.custom_button_green_no_border);
            }

            optionButtonOne.setEnabled(false);
            optionButtonTwo.setEnabled(false);
            optionButtonThree.setEnabled(false);
            optionButtonFour.setEnabled(false);

            timer = new CountDownTimer(1000, 50) {

                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    optionButtonOne.setBackgroundResource(R.color.colorTransparent);
                    optionButtonTwo.setBackgroundResource(R.color.colorTransparent);
                    optionButtonThree.setBackgroundResource(R.color.colorTransparent);
                    optionButtonFour.setBackgroundResource(R.color.colorTransparent);

                    if ((questionIndex < totalQuestions) && (clueStep == clueCount)) {
                        showNextQuestionButton();
                    }

                    else if ((questionIndex == totalQuestions) && (clueStep == clueCount)) {
                        showTestFeedbackPopup();
                    }

                    else {
                        clueStep++;
                    }

                    optionButtonOne.setEnabled(true);
                    optionButtonTwo.setEnabled(true);
                    optionButtonThree.setEnabled(true);
                    optionButtonFour.setEnabled(true);
                }
            };
        }

        // Both branches assign timer before this point, so the freshly built pause is the one
        // started and the one that End and Restart can cancel.
        timer.start();
    }

    private void setSavedFlag(Boolean flag) {
        savedFlag = flag;
    }

    /**
     * Loads the data for a 1-based question number and resets the clue and feedback views to their
     * unanswered state.
     */
    private void collectTestData(int question) {
        Log.d("AWLWordTypesFrag", "collectTestData" + question);
        currentWord = words.get(question - 1);
        // wordTypes is read from the provider after this call, and its entries line up index by
        // index with the returned sentences.
        exampleSentences = wordProvider.getExampleSentences(getActivity(), currentWord, prefKeyPrefix);
        wordTypes = wordProvider.getWordTypes();
        // Options are built from a copy, so shuffling them does not change the order of wordTypes
        // that answers are looked up in.
        List<String> options = new ArrayList<>(wordTypes);

        // At most two clues are used per question even when more sentences come back; a single
        // sentence leaves clueCount at 1.
        if (exampleSentences.size() > 1) {
            clueCount = 2;
        }

        else {
            clueCount = 1;
        }

        nextButton.setVisibility(View.GONE);
        optionsLayout13.setVisibility(View.VISIBLE);
        optionsLayout24.setVisibility(View.VISIBLE);
        shuffledOptions = wordProvider.shuffleOptions(options);
        feedbackTextTwo.setVisibility(View.INVISIBLE);
        feedbackTextOne.setText(R.string.AWLWordTypeFeedback1);
        feedbackTextOne.setBackgroundResource(R.drawable.custom_popup_green_pale);
        feedbackTextTwo.setBackgroundResource(R.drawable.custom_popup_green_pale);
        feedbackTextTwo.setText(R.string.AWLWordTypeFeedback2);
        clueFeedbackLayoutOne.setVisibility(View.VISIBLE);
        clueFeedbackLayoutTwo.setVisibility(View.VISIBLE);
    }

    /**
     * Shows question n of totalQuestions. It needs at least one example sentence, because
     * order.get(0) is read, and at least four options for the four buttons.
     */
    private void displayTest(int question){
        Log.d("AWLWordTypesFrag", "displayTest" + question);
        // clueStep has to be 1 before collectTestData and before any answer, since revealAnswer
        // reads the clue index from it.
        clueStep = 1;
        RelativeLayout layout = rootView.findViewById(R.id.relativeLayoutAWLWordTypesTest);
        layout.setVisibility(View.VISIBLE);

        int questionCount = question;
        String questionInfo = Integer.toString(questionCount) + " / " + Integer.toString(totalQuestions);
        questionCountText.setText(questionInfo);

        collectTestData(question);
        // order starts as 0..n-1 and is shuffled, so clue rows show sentences in random order
        // while still pointing into the unshuffled exampleSentences and wordTypes.
        order = new ArrayList<>(exampleSentences.size());

        for (int i = 0; i < exampleSentences.size(); i++) {
            order.add(i);
        }

        Collections.shuffle(order);
        // The blanking works on a copy, so exampleSentences keeps the full sentences that
        // revealAnswer shows once the clue is answered.
        List<String> clues = new ArrayList<>(exampleSentences);
        StringModifier stringModifier = new StringModifier();
        // The key word is blanked only in clues, so the shown sentences hide the word being
        // tested.
        stringModifier.replaceKeyWordBlankInList(clues, currentWord);

        clueTextOne.setText(clues.get(order.get(0)));
        clueFeedbackLayoutOne.setVisibility(View.GONE);
        clueFeedbackLayoutTwo.setVisibility(View.GONE);
        clueFeedbackLayoutOne.setVisibility(View.VISIBLE);

        // The second row appears only when a second sentence exists, which matches clueCount being
        // 2.
        if (1 < clues.size()) {
            clueFeedbackLayoutTwo.setVisibility(View.VISIBLE);
            clueTextTwo.setText(clues.get(order.get(1)));
        }

        else {
            clueFeedbackLayoutTwo.setVisibility(View.GONE);
        }

        // flashedOptions is the same list object as shuffledOptions, so this shuffle reorders
        // shuffledOptions in place.
        List<String> flashedOptions = shuffledOptions;
        Collections.shuffle(flashedOptions);
        // The four buttons read indices 0 to 3; a list shorter than four entries throws here.
        optionButtonOne.setText(flashedOptions.get(0));
        optionButtonTwo.setText(flashedOptions.get(1));
        optionButtonThree.setText(flashedOptions.get(2));
        optionButtonFour.setText(flashedOptions.get(3));
    }

    /**
     * Compares this run with the stored best for this set and group under key testSet + group, for
     * example set 3 and group "A" give "3A". It returns "Score" for a first or higher score,
     * "Time" for an equal score in less time, and "noRecord" for a lower score or an equal score
     * that is not faster.
     */
    private String saveScores(int percentage) {
        Log.d("AWLWordTypesFrag", "saveScores" + percentage);
        String testTimeKey = testSet + group;
        String timePrefsName = prefKeyPrefix + "Time";
        String scorePrefsName = prefKeyPrefix + "Score";
        // Times and scores live in two preference files, "WordTypesTime" and "WordTypesScore",
        // both keyed by testTimeKey.
        SharedPreferences prefsTime = getActivity().getSharedPreferences(timePrefsName, Context.MODE_PRIVATE);
        String savedRecordedTime = prefsTime.getString(testTimeKey, null);
        SharedPreferences prefsScore = getActivity().getSharedPreferences(scorePrefsName, Context.MODE_PRIVATE);
        // A missing score reads as 0; it is compared only when a saved time also exists.
        int savedRecordedScore = prefsScore.getInt(testTimeKey, 0);

        String savedMinutes, savedSeconds, savedTenths, newMinutes, newSeconds, newTenths;
        int savedMinutesInt, savedSecondsInt, savedTenthsInt, newMinutesInt, newSecondsInt, newTenthsInt;

        // TextUtils.isEmpty treats null as empty, so a key never saved takes the first-run branch,
        // which stores both values and reports "Score".
        if (!TextUtils.isEmpty(savedRecordedTime)) {
            // The saved time must have three colon-separated fields, or the indexing below throws.
            // The fields hold the timer's minutes, seconds and tenths.
            String[] savedTimeArray = savedRecordedTime.split(":");
            String[] newTimeArray = elapsedTime.split(":");

            savedMinutes = savedTimeArray[0];
            savedSeconds = savedTimeArray[1];
            savedTenths = savedTimeArray[2];

            newMinutes = newTimeArray[0];
            newSeconds = newTimeArray[1];
            newTenths = newTimeArray[2];

            savedMinutesInt = Integer.parseInt(savedMinutes);
            savedSecondsInt = Integer.parseInt(savedSeconds);
            savedTenthsInt = Integer.parseInt(savedTenths);

            newMinutesInt = Integer.parseInt(newMinutes);
            newSecondsInt = Integer.parseInt(newSeconds);
            newTenthsInt = Integer.parseInt(newTenths);

            // Equal scores compare times field by field. For example, saved "1:05:3" against new
            // "1:04:9": the minutes are equal and 4 < 5, so the new time is stored and "Time"
            // returned.
            if (percentage == savedRecordedScore) {
                if ((newMinutesInt < savedMinutesInt) || (newMinutesInt == savedMinutesInt && newSecondsInt < savedSecondsInt) || (newMinutesInt == savedMinutesInt && newSecondsInt == savedSecondsInt && newTenthsInt < savedTenthsInt)) {
                    SharedPreferences.Editor editor4 = prefsTime.edit();
                    editor4.putString(testTimeKey, elapsedTime);
                    editor4.apply();

                    return "Time";
                }

                else {
                    return "noRecord";
                }
            }

            else if (percentage > savedRecordedScore){
                SharedPreferences.Editor editor2 = prefsScore.edit();
                editor2.putInt(testTimeKey, percentage);
                editor2.apply();

                SharedPreferences.Editor editor3 = prefsTime.edit();
                editor3.putString(testTimeKey, elapsedTime);
                editor3.apply();

                return "Score";
            }

            else {
                return "noRecord";
            }
        }

        else {
            SharedPreferences.Editor editor = prefsTime.edit();
            editor.putString(testTimeKey, elapsedTime);
            editor.apply();

            SharedPreferences.Editor editor2 = prefsScore.edit();
            editor2.putInt(testTimeKey, percentage);
            editor2.apply();

            return "Score";
        }
    }

    /**
     * Picks the word list and resets the per-run counters. It runs again on Restart, so everything
     * a run accumulates must be reset here.
     */
    private void collectInitialTestData() {
        Log.d("AWLWordTypesFrag", "collectInitialTestData" + testSet);
        wordProvider = new WordBank();
        ArrayList<String> savedWords;
        String[] setWords;

        // Set 11 uses the "randomWords" argument and set 12 the "myWords" argument. Both hand the
        // same words to the provider as its word list; other sets ask the provider for testSet and
        // group.
        if (testSet == 11) {
            setWords = getArguments().getStringArray("randomWords");
            // Arrays.asList writes through to setWords, so the shuffle also reorders the array,
            // and savedWords receives the words in the shuffled order.
            words = Arrays.asList(setWords);
            Collections.shuffle(words);
            savedWords = new ArrayList<>();
            Collections.addAll(savedWords, setWords);
            wordProvider.setWordList(savedWords);
        }

        else if (testSet == 12) {
            setWords = getArguments().getStringArray("myWords");
            words = Arrays.asList(setWords);
            Collections.shuffle(words);
            savedWords = new ArrayList<>();
            Collections.addAll(savedWords, setWords);
            wordProvider.setWordList(savedWords);
        }

        else {
            words = wordProvider.getSetWords(getActivity(), testSet, group);
        }

        correctCount = 0;
        answerCount = 0;
        questionIndex = 1;
        // totalQuestions equals the word count; an empty list makes displayTest(1) throw at
        // words.get(0).
        totalQuestions = words.size();
        wrongAnswers = new ArrayList<>();
        optionsLayout.setVisibility(View.VISIBLE);
        // The clock starts here, but revealAnswer restarts it at the first answer.
        startTime = System.currentTimeMillis();
        handler.postDelayed(tickRunnable, 0);
    }

    private Boolean getSavedFlag() {
        return savedFlag;
    }

    /**
     * Hides the options and shows the next button; its click moves questionIndex on and calls
     * displayTest.
     */
    private void showNextQuestionButton() {
        Log.d("AWLWordTypesFrag", "showNextQuestionButton");
        optionsLayout13.setVisibility(View.GONE);
        optionsLayout24.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        Log.d("AWLWordTypesFrag", "onPause");
        super.onPause();
        // Stops the clock redraws while the screen is paused; startTime is kept.
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public void onResume() {
        Log.d("AWLWordTypesFrag", "onResume");
        super.onResume();
        // Redraws start again from the same startTime, so time spent paused counts toward the
        // elapsed time, because it is measured by wall clock.
        handler.postDelayed(tickRunnable, 0);

        getActivity().setTitle(getString(R.string.AWLWordTypesTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AWLWordTypesFrag", "Inflate the layout");
        rootView = inflater.inflate(R.layout.fragment_wordtypes_awl_test, container, false);
        testSet = getArguments().getInt("set");
        group = getArguments().getString("group");
        // This prefix forms the score preference file names and is passed to the provider when
        // sentences are fetched.
        prefKeyPrefix = "WordTypes";

        questionCountText = rootView.findViewById(R.id.textViewAWLWordTypesTestQuestionCount);
        TextView clueTitleText = rootView.findViewById(R.id.textViewAWLWordTypesClueTitle);
        endedEarly = false;
        clueTitleText.setText(getText(R.string.AWLWordTypesClueTitle));
        clueTextOne = rootView.findViewById(R.id.textViewAWLWordTypesClue1);
        clueTextTwo = rootView.findViewById(R.id.textViewAWLWordTypesClue2);
        feedbackTextOne = rootView.findViewById(R.id.textViewClueFeedback1);
        feedbackTextTwo = rootView.findViewById(R.id.textViewClueFeedback2);
        clueFeedbackLayoutOne = rootView.findViewById(R.id.linearLayoutClueFeedback1);
        clueFeedbackLayoutTwo = rootView.findViewById(R.id.linearLayoutClueFeedback2);
        nextButton = rootView.findViewById(R.id.buttonGoToNextQuestion);
        optionsLayout = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions);
        optionsLayout13 = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions13);
        optionsLayout24 = rootView.findViewById(R.id.linearLayoutAWLWordTypesOptions24);
        restartLayout = rootView.findViewById(R.id.linearLayoutAWLWordTypesRestart);
        final LinearLayout layout = rootView.findViewById(R.id.linearLayoutWordTypesBegin);
        final TextView instructionsText = rootView.findViewById(R.id.textViewAWLWordTypesInstructions);
        instructionsShown = false;
        instructionsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLWordTypesFrag", "textViewAWLWordTypesInstructions clicked");
                // The instructions text loads on the first tap only and then becomes scrollable;
                // later taps do nothing.
                if (!instructionsShown) {
                    instructionsText.setVisibility(View.GONE);
                    instructionsText.setText(R.string.AWLWordTypesInstructions);
                    instructionsText.setMovementMethod(new ScrollingMovementMethod());
                    instructionsShown = true;
                    instructionsText.setVisibility(View.VISIBLE);
                }
            }
        });

        startButton = rootView.findViewById(R.id.buttonAWLWordTypesTestStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLWordTypesFrag", "buttonAWLWordTypesStart clicked");
                layout.setVisibility(View.GONE);
                // onResume has already posted the tick runnable, so it is removed before
                // collectInitialTestData posts it again, leaving one redraw chain.
                handler.removeCallbacks(tickRunnable);
                collectInitialTestData();
                displayTest(1);
            }
        });

        Button restartButton = rootView.findViewById(R.id.buttonAWLWordTypesRestart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLWordTypesFrag", "buttonAWLWordTypesRestart clicked");
                // The clock is stopped and hidden until the first answer of the new run shows it
                // again.
                handler.removeCallbacks(tickRunnable);
                timerText.setVisibility(View.GONE);
                // A pause still running would move the new run on; the options it holds are
                // freed here instead.
                if (timer != null) {
                    timer.cancel();
                    optionButtonOne.setBackgroundResource(R.color.colorTransparent);
                    optionButtonTwo.setBackgroundResource(R.color.colorTransparent);
                    optionButtonThree.setBackgroundResource(R.color.colorTransparent);
                    optionButtonFour.setBackgroundResource(R.color.colorTransparent);
                    optionButtonOne.setEnabled(true);
                    optionButtonTwo.setEnabled(true);
                    optionButtonThree.setEnabled(true);
                    optionButtonFour.setEnabled(true);
                }
                // Reloads the word list, reshuffled for sets 11 and 12, and shows question 1 with
                // counters back at zero.
                collectInitialTestData();
                displayTest(1);
            }
        });

        Button endButton = rootView.findViewById(R.id.buttonAWLWordTypesEnd);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the popup, which then skips record saving and marks the run
                // incomplete (set 12 hides the record line instead).
                endedEarly = true;
                if (timer != null) {
                    timer.cancel();
                }
                showTestFeedbackPopup();
            }
        });

        optionButtonOne = rootView.findViewById(R.id.buttonAWLWordTypesOption1);
        optionButtonOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(optionButtonOne);
            }
        });

        optionButtonTwo = rootView.findViewById(R.id.buttonAWLWordTypesOption2);
        optionButtonTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(optionButtonTwo);
            }
        });

        optionButtonThree = rootView.findViewById(R.id.buttonAWLWordTypesOption3);
        optionButtonThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(optionButtonThree);
            }
        });

        optionButtonFour = rootView.findViewById(R.id.buttonAWLWordTypesOption4);
        optionButtonFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                revealAnswer(optionButtonFour);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLWordTypesFrag", "buttonGoToNextQuestion clicked");
                // questionIndex moves on before displayTest, which reads it as the 1-based
                // question to show.
                questionIndex++;
                displayTest(questionIndex);
            }
        });

        // timerText is assigned after the listeners are created, but only their later callbacks
        // and the tick runnable read it.
        timerText = rootView.findViewById(R.id.textViewAWLWordTypesTimer);
        return rootView;
    }

    /**
     * Ends the run: it stops the clock, removes repeated wrong words, builds the results popup
     * with percentage, record and final score, records progress, hands the wrong words to
     * MainActivity and then navigates back.
     */
    public void showTestFeedbackPopup() {
        Log.d("AWLWordTypesFrag", "testFeedbackPopup");
        handler.removeCallbacks(tickRunnable);

        // LinkedHashSet removes repeats and keeps the order in which words were first missed, so
        // the counts below are per word, not per missed clue.
        LinkedHashSet<String> set = new LinkedHashSet<>(wrongAnswers);
        wrongAnswers.clear();
        wrongAnswers.addAll(set);

        RelativeLayout layout = rootView.findViewById(R.id.relativeLayoutAWLWordTypesTestDisplay);
        int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        boolean focusable = true;
        Log.d("AWLWordTypesFrag", "inflate popup");
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View popupView = layoutInflater.inflate(R.layout.awl_test_score_popup, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageButton closeButton = popupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLWordTypesFrag", "imageButtonTestPopupBack clicked");
                popupWindow.dismiss();
            }
        });

        final Button addWordsButton = popupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

        // The save button appears only when there are missed words and the set isn't 12, whose
        // words come from the "myWords" argument.
        if ((wrongAnswers.size() > 0) && (testSet != 12)) {

            if (wrongAnswers.size() == 1) {
                addWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
            }

            addWordsButton.setVisibility(View.VISIBLE);
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
            addWordsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AWLWordTypesFrag", "Save To MyWords on Feedback selected");
                    setSavedFlag(false);

                    // Each word is stored under itself as key and value; words already present are
                    // skipped, and savedFlag becomes true when at least one is new.
                    for (String key : wrongAnswers) {

                        if (!sharedPreferences.contains(key)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(key, key);
                            editor.apply();
                            setSavedFlag(true);
                        }
                    }

                    if (getSavedFlag()) {
                        if (wrongAnswers.size() > 1) {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        }
                        else {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    }

                    else {
                        if (wrongAnswers.size() > 1) {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        }
                        else {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }

                    // The button is greyed and disabled after one use, so the same words are not
                    // saved again from this popup.
                    addWordsButton.setBackground(view.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    addWordsButton.setEnabled(false);
                }
            });
        }

        else {
            addWordsButton.setVisibility(View.GONE);
        }

        // setElevation exists only from API 21, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            popupWindow.setElevation(10.0f);
        }

        Log.d("AWLWordTypesFrag", "show popup");
        popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);
        TextView recordText = popupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView textView = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        textView.setMovementMethod(new ScrollingMovementMethod());
        TextView scoreText = popupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView timeFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView scoreFeedback = popupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);
        // The time is read back from the displayed text, so it has the "m:ss:d" form that
        // saveScores splits on colons.
        elapsedTime = timerText.getText().toString();
        timeFeedback.setText("Completed in" + " " + elapsedTime);
        // Float division truncated to int: 7 correct out of 9 clue answers gives 77.7…, stored as
        // 77. With no answers, 0f/0 is NaN, which casts to 0.
        int percentage = (int) ((correctCount * 100f) / answerCount);
        String percentageString = Integer.toString(percentage);
        String scoreValue = getString(R.string.VocabularyTestPercentage) + " " + percentageString + "%";
        scoreText.setText(scoreValue);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = dateFormat.format(date);

        ScoreCalculator scoreCalculator = new ScoreCalculator();
        int finalScore;

        // Set 12 and early-ended runs save no record and use scaleValue with progress through the
        // questions; other runs go through saveScores and applyFactor with whether a record was
        // set.
        if ((testSet == 12) || endedEarly) {
            if ((endedEarly) && (testSet != 12)) {
                recordText.setText(R.string.AWLPopupRecordIncomplete);
            }

            else {
                recordText.setVisibility(View.GONE);
            }

            finalScore = scoreCalculator.scaleValue(questionIndex, totalQuestions, percentage);
        }

        else {
            String savedRecorded = saveScores(percentage);

            switch (savedRecorded) {
                case "Time":
                    recordText.setText(R.string.AWLPopupRecordTime);
                    break;
                case "Score":
                    recordText.setText(R.string.AWLPopupRecordScore);
                    break;
                case "noRecord":
                    recordText.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }

            finalScore = scoreCalculator.applyFactor(!savedRecorded.equals("noRecord"), percentage);
        }

        // The progress store is opened, written once with the date, final score and time, and
        // closed again.
        ProgressAccess dataAccess = ProgressAccess.getInstance(getActivity());
        dataAccess.openUserProgress();
        dataAccess.recordProgress(formattedDate, finalScore, elapsedTime);
        dataAccess.closeUserProgress();

        scoreFeedback.setText(getString(R.string.VocabularyTestScore)  + " " + finalScore);

        // A perfect score counts only for a completed run. After that, the message depends on how
        // many distinct words were missed.
        if ((percentage == 100) && !endedEarly) {
            textView.setText(getString(R.string.VocabularyTestFeedback100));
        }

        else if (wrongAnswers.size() == 1) {
            textView.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        }

        else if (wrongAnswers.size() <= 1) {
            textView.setVisibility(View.GONE);
            if (percentage == 0) {
                recordText.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        else {
            textView.setText(getString(R.string.VocabularyTestFeedback));
        }

        // MainActivity gets the popup, score text and the deduplicated wrong words only when there
        // are some to show.
        if (wrongAnswers.size() > 0) {
            MainActivity activity = (MainActivity) getActivity();
            activity.showWordsPopup(testSet, scoreText, scoreValue, popupWindow, wrongAnswers);
        }

        Log.d("AWLWordTypesFrag", "going back");
        // The popup is already showing when the fragment is popped off the back stack.
        getActivity().onBackPressed();
    }
}
