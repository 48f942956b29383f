/*
 * Runs a timed spelling test: each question shows one clue and a 4-by-4 grid of letter buttons,
 * and the player taps the word's letters in order. onCreateView wires the instructions, start,
 * restart and end controls. Start and restart call initTest to load the words and reset the
 * counters, then showQuestion builds question 1. Correct taps grow the answer and advance
 * letterIndex, and after the last letter a one-second CountDownTimer moves on through
 * goToNextQuestion or, after the final word, showFeedbackPopup. The timerTick runnable on the
 * shared handler redraws the elapsed time from startTime, and showFeedbackPopup stores best
 * results, records progress and offers to save missed words.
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
import android.widget.GridLayout;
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
import java.util.Set;
import java.util.TreeSet;

/**
 * State lives in fields shared by the anonymous click handlers, timerTick and the popup code
 * rather than being passed as arguments, so each step reads whatever the previous step left there.
 */
public class SpellingTestFragment extends Fragment {

    /**
     * Gets the current word on every wrong tap, so a word missed three times appears three times
     * until showFeedbackPopup removes the repeats.
     */
    List<String> wrongWords;
    /**
     * Question order for the run; question n uses element n-1.
     */
    List<String> testWords;
    TextView clueText;
    TextView answerText;
    Button clickedButton;
    TextView timerText;
    /**
     * letterCount is computed once from rows and columns when the fragment is constructed, so 4 by
     * 4 gives 16 buttons per question and later changes to rows or columns do not change it.
     */
    int rows = 4;
    int columns = 4;
    int letterCount = rows * columns;
    WordBank wordSource;
    Button[] letterButtons;
    Button startButton;
    GridLayout lettersGrid;
    /**
     * Picks the word source in initTest: 11 uses the randomWords argument, 12 the myWords
     * argument, and any other value a stored set. Sets 12 and 20 hide the save-words button, and
     * set 12 never saves best results.
     */
    int setNumber;
    String group;
    LinearLayout restartLayout;
    TextView questionCountView;
    View rootView;
    String elapsedTime;
    Boolean instructionsClicked;
    /**
     * Set by the end button; makes the popup treat the run as unfinished.
     */
    Boolean quizEnded;
    /**
     * Milliseconds since the epoch when timing began; initTest sets it and the first tap of
     * question 1 sets it again.
     */
    long startTime = 0;
    // The pause before the next word; End and Restart cancel it.
    CountDownTimer nextTimer;

    /**
     * 1-based number of the question on screen.
     */
    int questionNumber;
    int questionCount;
    String currentWord;
    /**
     * The letter the player must tap next, read from currentWord at letterIndex.
     */
    String currentLetter;
    List<String> clues;
    List<String> shuffledLetters;
    /**
     * Counts correct letter taps, not correct words; together with wrongCount it gives the
     * percentage.
     */
    int correctCount;
    int wrongCount;
    /**
     * Position in currentWord of the next expected letter; reset to 0 for each new question.
     */
    int letterIndex;
    /**
     * Turns true in the save-words handler only when at least one word was new to MyWords.
     */
    Boolean wordsSaved;

    // timer handler
    Handler handler = new Handler();

    /**
     * Scales by the screen density and rounds to the nearest pixel, e.g. 40 dp at density 2.0
     * gives 80 px and 4 dp at density 1.5 gives 6 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    private void setWordsSaved(Boolean saved) {
        wordsSaved = saved;
    }

    private Boolean getWordsSaved () {
        return wordsSaved;
    }

    /**
     * Reads startTime on every run, so changing startTime restarts the count without reposting. It
     * keeps itself going by reposting, so only handler.removeCallbacks stops it.
     */
    Runnable timerTick = new Runnable() {
        @Override
        public void run() {

            // get elapsed time
            long millis = System.currentTimeMillis() - startTime;
            // Shows minutes, seconds and tenths, e.g. 83,456 ms gives 834 tenths in all, tenths 4, 83
            // seconds, which becomes 1 minute 23 seconds and prints "1:23:4".
            int totalTenths = (int) (millis / 100);
            int tenths = totalTenths % 10;
            int seconds = (int) (millis / 1000);
            final int minutes = seconds / 60;
            seconds = seconds % 60;

            // %02d pads the seconds to two digits, giving the m:ss:t text that saveScore later
            // splits on ':' into minutes, seconds and tenths.
            timerText.setText(String.format("%d:%02d:%d", minutes, seconds, tenths));

            // schedule the next runnable timerTick
            handler.postDelayed(this, 10);
        }
    };

    // collect the word and clues for the given question
    private void prepareQuestion (int index) {
        // index is 1-based, so question 1 reads testWords element 0.
        Log.d("AWLSpellingTestFrag", "collectTestData" + index);
        answerText.setText("");

        // get testWord
        currentWord = testWords.get(index-1);

        // get clue
        clues = wordSource.getClues(getActivity(), currentWord, "Spelling");

    }

    /**
     * Builds the screen for one question: updates the counter, loads the word and clues through
     * prepareQuestion, shows one clue and fills the grid with new letter buttons and their
     * handlers. Callers set letterIndex to 0 first, since currentLetter and the green highlight
     * are read from it.
     */
    private void showQuestion(int index) {
        Log.d("AWLSpellingTestFrag", "displayTest" + index);

        // get testLayout
        RelativeLayout testLayout = rootView.findViewById(R.id.relativeLayoutAWLSpellingTest);
        testLayout.setVisibility(View.VISIBLE);

        // get grid for letters
        lettersGrid.removeAllViews();
        lettersGrid.setVisibility(View.GONE);
        lettersGrid.setVisibility(View.VISIBLE);

        // Looked up here because the first-tap handler shows it.
        restartLayout = rootView.findViewById(R.id.linearLayoutAWLSpellingTestRestart);

        // question count
        questionNumber = index;
        String questionNumberS = Integer.toString(questionNumber);
        String questionCountS = Integer.toString(questionCount);
        String questionCountText = questionNumberS + " / " + questionCountS;
        questionCountView.setText(questionCountText);

        // Must run before the clue code below, which reads the currentWord and clues set here.
        prepareQuestion(questionNumber);

        //get clue
        Collections.shuffle(clues);
        // The shuffle above reorders clues itself before the copy is made, so element 0 here and
        // element 0 of the copy made after the last letter are the same clue. clues must hold at
        // least one entry for get(0) below.
        List<String> clueTexts = new ArrayList<>(clues);
        StringModifier stringModifier = new StringModifier();
        stringModifier.replaceKeyWordBlankInList(clueTexts, currentWord);
        String clue = clueTexts.get(0);

        // set clue layout
        clueText.setText(clue);
        clueText.setVisibility(View.GONE);
        clueText.setVisibility(View.VISIBLE);
        answerText.setVisibility(View.GONE);

        Log.d("AWLSpellingTestFrag", "create buttons");

        // setup the letter buttons layout
        letterButtons = new Button[letterCount];

        // make a copy of the current word string as an array
        String[] wordLetters = currentWord.split("(?!^)");
        // Distractors are the 26 lowercase letters minus every letter in the word, so no
        // distractor repeats a letter of the word. Capitals, spaces or other characters in the
        // word remove nothing from this set.
        String[] lowercaseLetters = new String[] {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
        Set<String> unusedLetters = new TreeSet<>(Arrays.asList(lowercaseLetters));
        unusedLetters.removeAll(Arrays.asList(wordLetters));
        String[] wrongLetters = unusedLetters.toArray(new String[0]);

        // shuffle the letters that are not in the word
        Collections.shuffle(Arrays.asList(wrongLetters));

        // create a new array according to the number of letters to be added
        int wrongLetterCount = letterCount - wordLetters.length;
        // Distractors fill the grid up to letterCount, e.g. a 7-letter word gets 16 - 7 = 9. The
        // word must have at most letterCount characters, or this size is negative. At least 26
        // minus the word's length letters remain unused, so there are always enough to copy.
        // Arrays.asList above is backed by wrongLetters, so that shuffle reorders the array itself
        // and the copy takes a random pick.
        String[] wrongLetters1 = new String[wrongLetterCount];

        // copy the specified number of wrong letters from the shuffled letters to "wrongLetters1"
        System.arraycopy(wrongLetters, 0, wrongLetters1, 0, wrongLetterCount);

        // add the wrong letters to wordLetters
        // create a new list with the combined number of elements
        shuffledLetters = new ArrayList<>(wordLetters.length + wrongLetters1.length);

        // add all elements of both arrays to the new list
        Collections.addAll(shuffledLetters, wordLetters);
        Collections.addAll(shuffledLetters, wrongLetters1);

        // shuffle the letters
        Collections.shuffle(shuffledLetters);

        // The regex splits before every character except the first, giving one string per
        // character, e.g. "cat" gives c, a, t. Repeated letters stay separate, so "tree" puts two
        // e buttons in the grid.
        currentLetter = currentWord.split("(?!^)")[letterIndex];

        // Keeps the highlight to one button when the expected letter appears on several buttons.
        Boolean firstLetter = true;

        Log.d("AWLSpellingTestFrag", "add buttons");
        for (int i = 0; i < letterCount; i++) {

            // create buttons
            letterButtons[i] = new Button(rootView.getContext());
            letterButtons[i].setId(i + 1);

            // add to grid
            lettersGrid.addView(letterButtons[i]);
            // GridLayout supplies these params when the button is added, so they are read after
            // addView.
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) letterButtons[i].getLayoutParams();

            // set attributes
            lp.height = dpToPx(40, getActivity());
            lp.width = dpToPx(40, getActivity());
            lp.setMargins(dpToPx(4, getActivity()),dpToPx(4, getActivity()),dpToPx(4, getActivity()),dpToPx(4, getActivity()));
            lettersGrid.setColumnCount(columns);
            lettersGrid.setRowCount(rows);

            // set the letter
            if (shuffledLetters.get(i).equals(" ")) {
                // A space in the word is shown as "_"; the click handler maps it back to " "
                // before comparing.
                letterButtons[i].setText("_");
            } else {
                letterButtons[i].setText(shuffledLetters.get(i));
            }

            // draw each button
            letterButtons[i].setBackgroundColor(Color.TRANSPARENT);
            letterButtons[i].setTextColor(getResources().getColor(R.color.colorWhite));
            // All caps changes only what is drawn; getText still returns the lowercase letter,
            // which the comparisons below rely on.
            letterButtons[i].setAllCaps(true);

            // Colours one button holding the letter expected when the grid is built, which is the
            // word's first letter since callers reset letterIndex. Later letters get no highlight.
            if (letterButtons[i].getText().equals(currentLetter) && (firstLetter)) {
                letterButtons[i].setBackgroundResource(R.drawable.custom_button_green_no_border);
                firstLetter = false;
            }

            letterButtons[i].setLayoutParams(lp);
            letterButtons[i].setMinHeight(5);
            letterButtons[i].setMinWidth(5);

            // Every handler compares its own button text with the shared currentLetter field, so
            // the same code serves any position in the word.
            letterButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // get the clicked button
                    clickedButton = (Button) v;

                    // start the timer on the first click of the test
                    if (questionNumber == 1 && letterIndex == 0) {
                        // Runs for every tap on question 1 while letterIndex is 0, wrong taps
                        // included, so the clock counts from the last such tap and the timer and
                        // restart controls appear.
                        timerText.setVisibility(View.VISIBLE);
                        restartLayout.setVisibility(View.VISIBLE);
                        startTime = System.currentTimeMillis();
                        handler.postDelayed(timerTick, 0);
                    }

                    String tappedLetter = clickedButton.getText().toString();
                    // Undoes the space-to-underscore mapping used for display.
                    if (tappedLetter.equals("_")) {
                        tappedLetter = " ";
                    }

                    if (tappedLetter.equals(currentLetter)) {

                        Log.d("AWLSpellingTestFrag", "button equals current letter" + currentLetter + currentWord);
                        // INVISIBLE keeps the button's grid cell, so the remaining buttons do not
                        // move.
                        v.setVisibility(View.INVISIBLE);

                        // get answer
                        if (letterIndex == 0) {
                            // The answer line stays hidden until the first correct letter.
                            answerText.setVisibility(View.VISIBLE);
                        }

                        // Any letter but the last: append it, then read the next expected letter
                        // before advancing letterIndex.
                        if (letterIndex < currentWord.length() - 1) {
                            String currentAnswer = answerText.getText().toString();
                            String newAnswer = currentAnswer + currentLetter;
                            answerText.setText(newAnswer);

                            // on to next letter
                            currentLetter = currentWord.split("(?!^)")[letterIndex+1];
                            letterIndex++;
                            correctCount++;

                        } else {
                            // Last letter: the word is complete, so the masked clue is replaced by
                            // its full form with the word bolded.
                            String currentAnswer = answerText.getText().toString();
                            String newAnswer = currentAnswer + currentLetter;
                            answerText.setText(newAnswer);
                            correctCount++;

                            // list feedback
                            List<String> clueTexts = new ArrayList<>(clues);
                            StringModifier stringModifier = new StringModifier();
                            // Works on a copy of the unmasked hints, so clues stays
                            // unchanged.
                            stringModifier.removeKeyWordBracketsInList(clueTexts, currentWord);
                            String boldedClue = stringModifier.boldKeyWord(clueTexts.get(0), currentWord);

                            // The string from boldKeyWord is read as HTML so its markup shows as
                            // bold text.
                            clueText.setText(Html.fromHtml(boldedClue));

                            // pause for 1 second to show answer and then go to next question
                            nextTimer = new CountDownTimer(1000, 50) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }

                                @Override
                                public void onFinish() {
                                    // Checked again when the timer fires; after the last question
                                    // the test ends here instead of going through
                                    // goToNextQuestion.
                                    if (questionNumber < questionCount) {
                                        goToNextQuestion();
                                    } else {
                                        showFeedbackPopup();
                                    }
                                }
                            }.start();
                        }

                        // if clicked button is not correct
                    } else {

                        Log.d("AWLSpellingTestFrag", "button wrong letter" + currentLetter + currentWord);
                        // Added on every wrong tap, not once per word.
                        wrongWords.add(currentWord);
                        wrongCount++;


                        // shaking button animation
                        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.wobble);
                        clickedButton.startAnimation(shake);
                        // The red background stays on this button for the rest of the question.
                        clickedButton.setBackgroundResource(R.drawable.custom_button_red_no_border);

                        new CountDownTimer(1000, 50) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                            }
                        }.start();
                    }
                }
            });
        }
    }

    /**
     * Shows a praise toast, then sets letterIndex to 0 before showQuestion, which reads it for
     * currentLetter and the highlight. The toast alternates on the parity of correctCount, e.g. 7
     * correct taps so far picks the second message.
     */
    private void goToNextQuestion() {
        Log.d("AWLSpellingTestFrag", "goToNextQuestion");
        if ((correctCount % 2) == 0) {
            String toastCorrect = getString(R.string.VocabularyTestCorrect);
            Toast.makeText(getActivity(), toastCorrect, Toast.LENGTH_SHORT).show();
        } else {
            String toastCorrect = getString(R.string.VocabularyTestCorrect2);
            Toast.makeText(getActivity(), toastCorrect, Toast.LENGTH_SHORT).show();
        }

        if (questionNumber < questionCount) {
            letterIndex = 0;
            questionNumber++;
            showQuestion(questionNumber);

        } else {
            showFeedbackPopup();
        }
    }

    // populate the feedback popup
    public void showFeedbackPopup() {

        // Ends the run: stops the clock, shows the score popup, saves records and progress, passes
        // the missed words on without repeats and then calls the activity's back handling. Reached
        // from the last question's timer or from the end button.
        Log.d("AWLSpellingTestFrag", "testFeedbackPopup");
        // to ensure there is no countdown already running when the quiz ends
        handler.removeCallbacks(timerTick);

        // Initialize a new instance of LayoutInflater service
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Inflate the custom layout/view
        final View customView = inflater.inflate(R.layout.awl_test_score_popup,null);

        // get anchor view for popup
        RelativeLayout layout = rootView.findViewById(R.id.relativeLayoutAWLSpellingTestDisplay);

        // Initialize a new instance of popup window
        final PopupWindow mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // animate in and out
        mPopupWindow.setAnimationStyle(R.style.Animation);
        // Set outside touchable to true
        mPopupWindow.setOutsideTouchable(true);
        // transparent background
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The popup is focusable and touchable outside with a background set, so an outside touch
        // or this button closes it.
        ImageButton closeButton = mPopupWindow.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);

        // Set a click listener for the close button
        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Log.d("AWLSpellingTestFrag", "imageButtonTestPopupBack");
                mPopupWindow.dismiss();
            }
        });

        Button addWordsButton = mPopupWindow.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);
        if ((wrongWords.size() > 0) && (setNumber != 12) && (setNumber != 20)) {
            // Repeats are removed further down; one word missed twice is still one word.
            if (new LinkedHashSet<>(wrongWords).size() == 1) {
                addWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
            }
            addWordsButton.setVisibility(View.VISIBLE);

            // Opened once here and captured by the click handler below.
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            // when this button is selected, add the wrong words to MyWords
            addWordsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLSpellingTestFrag", "Save To MyWords on Feedback selected");
                    // Reset first so the message reflects only this click.
                    setWordsSaved(false);

                    // By the time this click runs, the code further down has already removed
                    // repeats from wrongWords, so the size checks below count distinct words.
                    for (String wrongWord : wrongWords) {
                        // Key and value are both the word, so contains() tells whether the word is
                        // already saved; words already there are left alone.
                        if (!sharedPreferences.contains(wrongWord)) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString(wrongWord, wrongWord);
                            editor.apply();
                            setWordsSaved(true);
                        }
                    }
                    if (getWordsSaved()) {
                        if (wrongWords.size() > 1) {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }
                    } else {
                        if (wrongWords.size() > 1) {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            addWordsButton.setText(v.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }
                    }
                    addWordsButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    // Disabled so the same popup cannot save the words twice.
                    addWordsButton.setEnabled(false);
                }
            });
        } else {
            addWordsButton.setVisibility(View.GONE);
        }

        // Set an elevation for the popup window
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mPopupWindow.setElevation(10.0F);
        }

        Log.d("AWLSpellingTestFrag", "showPopupAtLocation");
        // show popup window in the centre of the screen
        mPopupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

        // add message according to test completed
        TextView recordScore = mPopupWindow.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView feedback = mPopupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        feedback.setMovementMethod(new ScrollingMovementMethod());
        TextView percentageScore = mPopupWindow.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView timeScore = mPopupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView totalScore = mPopupWindow.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // Read after removeCallbacks, so this is the last m:ss:t value timerTick drew.
        elapsedTime = timerText.getText().toString();
        timeScore.setText("Completed in " + elapsedTime);

        // add percentage score
        int percentage = (int) ((float)correctCount * 100 / (correctCount + wrongCount));
        // The percentage above is the share of all letter taps that were correct, truncated: 3
        // correct and 1 wrong give 300 / 4 = 75. With no taps at all the float division is 0/0,
        // which is NaN, and the int cast gives 0.
        String percentText = Integer.toString(percentage);
        String percentScore = getString(R.string.VocabularyTestPercentage) + " " + percentText + "%";
        percentageScore.setText(percentScore);

        Calendar c = Calendar.getInstance();
        Date d = c.getTime();
        // Date for the progress record, formatted in the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(d);

        int finalScore;
        ScoreCalculator scoreCalculator = new ScoreCalculator();

        // Set 12 and runs ended early never touch the best records; an early end shows the
        // incomplete note, while set 12 hides the record line.
        if (setNumber==12 || quizEnded) {
            if (quizEnded && setNumber != 12) {
                recordScore.setText(R.string.AWLPopupRecordIncomplete);
            } else {
                recordScore.setVisibility(View.GONE);
            }
            // The scaled score gets how far the run got, questionNumber of questionCount, along
            // with the percentage.
            finalScore = scoreCalculator.scaleValue(questionNumber, questionCount, percentage);

        } else {
            // save personal best to time and score records
            String scoreSave = saveScore(percentage);
            // saveScore returns only these three strings, so every case sets a message.
            switch (scoreSave) {
                case "Time":
                    recordScore.setText(R.string.AWLPopupRecordTime);
                    break;
                case "Score":
                    recordScore.setText(R.string.AWLPopupRecordScore);
                    break;
                case "noRecord":
                    recordScore.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }

            // The flag is true for a new best score or a new best time.
            finalScore = scoreCalculator.applyFactor(!scoreSave.equals("noRecord"), percentage);

        }

        // progress data access
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());

        // The progress store is opened for this one record and closed right after it.
        progressAccess.openUserProgress();

        progressAccess.recordProgress(currentDate,finalScore, elapsedTime);

        progressAccess.closeUserProgress();
        totalScore.setText(getString(R.string.VocabularyTestScore) + " " + finalScore);

        // Drops repeats while keeping first-miss order, e.g. ocean, ocean, tree becomes ocean,
        // tree; the feedback text, the words popup and the save handler all see the shorter list.
        LinkedHashSet<String> set = new LinkedHashSet<>(wrongWords);
        wrongWords.clear();
        wrongWords.addAll(set);

        // A perfect score gets its message only when the run was not ended early.
        if ((percentage==100) && !quizEnded) {
            String feedbackText = getString(R.string.VocabularyTestFeedback100);
            feedback.setText(feedbackText);
        } else if (wrongWords.size() == 1) {
            String feedbackText = getString(R.string.VocabularyTestFeedbackOneWord);
            feedback.setText(feedbackText);

        } else if (wrongWords.size() > 1) {
            String feedbackText = getString(R.string.VocabularyTestFeedback);
            feedback.setText(feedbackText);

        } else {
            feedback.setVisibility(View.GONE);
            // No wrong words and 0% means no letters were tapped at all, so the record line shows
            // the no-score message.
            if (percentage == 0) {
                recordScore.setText(getString(R.string.AWLPopupRecordNoScore));
            }
        }

        // checking wrong words count
        if (wrongWords.size()>0) {
            // The cast requires this fragment to be hosted by MainActivity.
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.showWordsPopup(setNumber, percentageScore, percentScore, mPopupWindow, wrongWords);
        }
        Log.d("AWLSpellingTestFrag", "pressingBack");
        getActivity().onBackPressed();
    }

    /**
     * Removes the first wordLength views from the grid; showQuestion clears the whole grid with
     * removeAllViews before drawing the next question.
     */
    private void removeButtons(int wordLength) {
        Log.d("AWLSpellingTestFrag", "removeButtons" + wordLength);
        for (int i=0; i<wordLength; i++) {
            lettersGrid.removeView(letterButtons[i]);
        }
    }

    /**
     * Updates the per-set best score and time. Returns "Score" for a first result or a higher
     * percentage, "Time" for an equal percentage in a faster time, and "noRecord" for a lower
     * percentage or an equal percentage that is not faster.
     */
    private String saveScore (int percentage) {
        Log.d("AWLSpellingTestFrag", "saveScores" + percentage);
        // Records are kept per set and group, e.g. setNumber 3 and group B give the key 3B.
        String setKey = setNumber+group;
        String result;

        Context activity = getActivity();
        SharedPreferences timePrefs = activity.getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
        String bestTime = timePrefs.getString(setKey, null);

        SharedPreferences scorePrefs = activity.getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
        // 0 when no score is stored for the key.
        int bestScore = scorePrefs.getInt(setKey, 0);

        // No stored time means no record exists for this key yet, so both time and score are
        // written.
        if (TextUtils.isEmpty(bestTime)) {
            SharedPreferences.Editor editor = timePrefs.edit();
            editor.putString(setKey, elapsedTime);
            editor.apply();
            SharedPreferences.Editor scoreBestEditor = scorePrefs.edit();
            scoreBestEditor.putInt(setKey, percentage);
            scoreBestEditor.apply();
            return "Score";

        } else {
            // Both strings are in timerTick's m:ss:t form, e.g. 1:23:4 splits into 1, 23 and 4.
            String[] bestTimeParts = bestTime.split(":");
            String[] timeParts = elapsedTime.split(":");

            int bestMinutes = Integer.parseInt(bestTimeParts[0]);
            int bestSeconds = Integer.parseInt(bestTimeParts[1]);
            int bestTenths = Integer.parseInt(bestTimeParts[2]);
            int minutes = Integer.parseInt(timeParts[0]);
            int seconds = Integer.parseInt(timeParts[1]);
            int tenths = Integer.parseInt(timeParts[2]);

            if (percentage == bestScore) {
                // Compares minutes, then seconds, then tenths: against a best of 1:23:4, a time of
                // 1:20:9 wins on seconds, while 1:23:4 again is a tie and gives noRecord.
                if ((minutes < bestMinutes) || ((minutes == bestMinutes) && (seconds < bestSeconds)) || ((minutes == bestMinutes) && (seconds == bestSeconds) && (tenths < bestTenths)))  {
                    SharedPreferences.Editor editor = timePrefs.edit();
                    editor.putString(setKey, elapsedTime);
                    editor.apply();
                    result = "Time";
                } else {
                    result = "noRecord";
                }

            } else if (percentage > bestScore) {
                // A higher score also replaces the stored time, even when the run was slower.
                SharedPreferences.Editor editor = scorePrefs.edit();
                editor.putInt(setKey, percentage);
                editor.apply();

                SharedPreferences.Editor timeEditor = timePrefs.edit();
                timeEditor.putString(setKey, elapsedTime);
                timeEditor.apply();
                result = "Score";
            } else {
                result = "noRecord";
            }
        }
        return result;
    }

    /**
     * Loads the word list for setNumber and resets every per-run counter; both start and restart
     * call it right before showQuestion(1).
     */
    private void initTest() {
        Log.d("AWLSpellingTestFrag", "collectInitialTestData" + setNumber);
        wordSource = new WordBank();

        switch (setNumber) {
            case 11:
                Log.d("AWLSpellingTestFrag", "set 11");
                // get testWords as string array from the fragment arguments
                String[] randomTestWords = getArguments().getStringArray("randomWords");
                // Arrays.asList is backed by the argument array, so the shuffle reorders that
                // array too and the list handed to wordSource below is in the same shuffled order.
                testWords = Arrays.asList(randomTestWords);
                Collections.shuffle(testWords);

                List<String> words = new ArrayList<>();
                Collections.addAll(words, randomTestWords);
                wordSource.setWordList(words);
                break;
            case 12:
                Log.d("AWLSpellingTestFrag", "set 12");
                String[] myTestWords = getArguments().getStringArray("myWords");
                testWords = Arrays.asList(myTestWords);
                Collections.shuffle(testWords);
                List<String> mywords = new ArrayList<>();
                Collections.addAll(mywords, myTestWords);
                wordSource.setWordList(mywords);
                break;
            default:
                // Other sets get their words from WordBank by set number and group.
                testWords = wordSource.getSetWords(getActivity(), setNumber, group);
        }

        correctCount = 0;
        wrongCount =0;
        questionNumber = 1;
        // Each word in the list is one question.
        questionCount = testWords.size();
        wrongWords = new ArrayList<>();
        letterIndex = 0;
        // The clock starts here and starts again on the first tap of question 1.
        startTime = System.currentTimeMillis();
        handler.postDelayed(timerTick, 0);

    }

    @Override
    public void onPause() {
        // Stops the clock updates while the fragment is paused; startTime is kept, so the paused
        // time still counts once it resumes.
        Log.d("AWLSpellingTestFrag", "onPause");
        super.onPause();
        // remove the timer runnable on pause
        handler.removeCallbacks(timerTick);
    }

    @Override
    public void onResume() {
        // Posts timerTick whether or not a test is running; timerText is already assigned because
        // onCreateView runs before onResume.
        Log.d("AWLSpellingTestFrag", "onResume");
        super.onResume();
        // restart the timer runnable on resume
        handler.postDelayed(timerTick, 0);
        getActivity().setTitle(getString(R.string.AWLSpellingTitle));
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Only looks up views and attaches handlers; no test data loads until the start button is
        // pressed.
        Log.d("AWLSpellingTestFrag", "Inflate the layout");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_spelling_awl_test, container, false);

        // get grid for letters
        lettersGrid = rootView.findViewById(R.id.gridLayoutAWLSpellingLetters);

        // get the set number and group passed to the fragment
        setNumber = getArguments().getInt("set");
        // setNumber and group feed initTest and the record key in saveScore.
        group = getArguments().getString("group");

        questionCountView = rootView.findViewById(R.id.textViewAWLSpellingTestQuestionCount);

        // get clue - hint
        TextView clueTitle = rootView.findViewById(R.id.textViewAWLSpellingClueTitle);
        clueTitle.setText(R.string.AWLSpellingClueTitle);
        clueText = rootView.findViewById(R.id.textViewAWLSpellingClue);

        // get answer
        answerText = rootView.findViewById(R.id.textViewAWLSpellingAnswer);
        answerText.setVisibility(View.GONE);

        quizEnded = false;

        final LinearLayout beginLayout = rootView.findViewById(R.id.linearLayoutSpellingBegin);

        // get instructions view and set on click listener
        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLSpellingInstructions);
        // The full instructions replace the text on the first tap only; later taps do nothing.
        instructionsClicked = false;
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLSpellingTestFrag", "textViewAWLSpellingInstructions clicked");
                // if instructions are not yet shown
                if (!instructionsClicked) {
                    instructionsView.setVisibility(View.GONE);
                    instructionsView.setText(R.string.AWLSpellingInstructions);
                    instructionsClicked = true;
                    instructionsView.setVisibility(View.VISIBLE);
                }
            }
        });

        // get start button and set on click listener
        startButton = rootView.findViewById(R.id.AWLSpellingStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLSpellingTestFrag", "buttonAWLSpellingStart clicked");
                // to ensure there is no countdown already running when the quiz starts
                handler.removeCallbacks(timerTick);

                beginLayout.setVisibility(View.GONE);
                // initTest posts timerTick again, so the removeCallbacks above keeps a single
                // chain of ticks.
                initTest();
                int index = 1;
                showQuestion(index);
            }
        });

        // get restart button and set on click listener
        Button restartButton = rootView.findViewById(R.id.buttonAWLSpellingTestRestart);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLSpellingTestFrag", "buttonAWLSpellingTestRestart clicked");
                // to ensure there is no countdown already running when the quiz starts
                handler.removeCallbacks(timerTick);
                // A pending one-second advance would otherwise fire into the new run and skip its
                // first question or open the popup.
                if (nextTimer != null) {
                    nextTimer.cancel();
                }

                // Reads the word of the question on screen, so the test must have started.
                removeButtons(currentWord.length());
                // Hidden again until the first tap of the new run.
                timerText.setVisibility(View.GONE);
                initTest();
                int index = 1;
                showQuestion(index);
            }
        });

        // get done button
        Button doneButton = rootView.findViewById(R.id.buttonAWLSpellingQuizEnd);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the popup is built, so it skips record saving and shows the
                // incomplete note.
                quizEnded = true;
                if (nextTimer != null) {
                    // Cancelled so the pending advance cannot move on or open a second popup.
                    nextTimer.cancel();
                }
                showFeedbackPopup();
            }
        });

        // initialize timer text
        timerText = rootView.findViewById(R.id.textViewAWLSpellingTestTimer);

        return rootView;
    }

}
