/*
 * Runs a timed synonym quiz: after the start button, a shuffled word list is loaded and each word
 * is shown with its clue and type above a nine-button grid that mixes its synonyms with random
 * distractors from a choice pool. Taps go through onAnswerClicked, which counts right and wrong
 * picks in fields shared across questions and, once every synonym of the word is found, waits one
 * second before displayQuestion moves on or the results popup opens. A Handler reposts timerTask
 * to draw the elapsed time into timerText, and the popup later reads that same text back as the
 * run's time. The popup computes the percentage, compares it with stored bests in
 * SharedPreferences, logs points through ProgressAccess and offers to save missed words.
 * loadTestData must run before displayQuestion, since it fills wordList, choicePool, the counters
 * and missedWords that the question methods read.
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
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class AwlSynonymsTestFragment extends Fragment {

    Button startButton;
    Button answerButton1;
    Button answerButton2;
    Button answerButton3;
    Button answerButton4;
    Button answerButton5;
    Button answerButton6;
    Button answerButton7;
    Button answerButton8;
    Button answerButton9;
    TextView timerText;
    LinearLayout restartLayout;
    RelativeLayout testLayout;
    LinearLayout answersLayout;
    TextView wordText;
    TextView clueText;
    /**
     * Read from the "set" argument. Sets 11 and 12 take their words from the arguments, set 12
     * skips best-score saving and word saving, and set 20 shows the raw word type and hides the
     * save-words button.
     */
    int setNumber;
    String group;
    TextView questionCountText;
    TextView synonymCountText;
    TextView wordTypeText;
    Boolean instructionsShown;
    List<String> wordList;
    /**
     * Gets the current word once per wrong tap, so it can hold repeats until the popup collapses
     * them.
     */
    List<String> missedWords;
    int questionTotal;
    /**
     * 1-based: question n reads wordList entry n-1, and it equals questionTotal on the last
     * question.
     */
    int questionIndex;
    /**
     * Counts synonyms found for the current word only; displayQuestion zeroes it, while
     * correctCount and wrongCount run for the whole test.
     */
    int questionCorrect;
    int correctCount;
    int wrongCount;
    /**
     * Set by the save-words tap; true when at least one missed word was new to the "MyWords"
     * preferences.
     */
    Boolean wordsAdded;
    Boolean testEnded;
    String currentWord;
    /**
     * Copied from timerText when the popup opens, in the "m:ss:d" shape timerTask writes, which
     * saveScores splits on colons.
     */
    String elapsedTime;
    WordBank wordLoader;
    List<String> synonyms;
    List<String> choicePool;
    /**
     * Grid size, matching the nine answer buttons; buildWordGrid keeps choiceCount minus the
     * synonym count as distractors.
     */
    int choiceCount = 9;
    View rootView;

    private void setWordsAdded(Boolean added) {
        wordsAdded = added;
    }

    /**
     * Wall-clock millis the timer counts from; loadTestData sets it, and the first answer of a run
     * sets it again so the clock runs from that tap.
     */
    long startTime = 0;
    // The pause before the next word; End and Restart cancel it.
    CountDownTimer nextTimer;

    /**
     * Bound to the looper of the thread that builds the fragment, so timerTask runs there and can
     * update timerText.
     */
    Handler timerHandler = new Handler();

    Runnable timerTask = new Runnable() {

        @Override
        public void run() {

            // Tenths come from millis / 100 and seconds from millis / 1000; for 75,430 ms, mSec is
            // 754 % 10 = 4, seconds 75 gives minutes 1 and seconds 75 % 60 = 15, shown as
            // "1:15:4".
            long millis = System.currentTimeMillis() - startTime;
            int mSec = (int) (millis / 100);
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            mSec = mSec % 10;

            timerText.setText(String.format("%d:%02d:%d", minutes, seconds, mSec));

            // Reposting every 10 ms keeps the chain alive until removeCallbacks in onPause, the
            // start button, Restart or the popup; the text only changes once per tenth, so most
            // redraws write the same value.
            timerHandler.postDelayed(this, 10);
        }
    };


    /**
     * Handles a tap on any grid button; the button's text decides the answer, so each synonym must
     * appear on the grid in the same spelling as in the synonyms list.
     */
    private void onAnswerClicked(View view) {
        Log.d("AWLSynonymsTestFrag", "checkAnswer");

        // check for first question, start timer
        if (questionIndex == 1 && correctCount == 0 && wrongCount == 0) {
            timerText.setVisibility(View.VISIBLE);
            restartLayout.setVisibility(View.VISIBLE);
            startTime = System.currentTimeMillis();
            timerHandler.postDelayed(timerTask, 0);

        }


        CountDownTimer delayTimer;
        Button answerButton = (Button) view;

        // Check if answer was selected or entered and if it's correct

        if (synonyms.contains(answerButton.getText().toString())) {

            Log.d("AWLSynonymsTestFrag", "Answer Correct");
            questionCorrect++;

            String result = questionCorrect + "/" + synonyms.size();
            synonymCountText.setText(result);

            answerButton.setBackgroundResource(R.drawable.custom_button_green_no_border);
            // Disabling the found synonym stops a second tap on it from counting again toward
            // questionCorrect.
            answerButton.setEnabled(false);

            correctCount++;

            // check if all synonyms found
            if (questionCorrect != synonyms.size())
                return;

            // add delay then display next question
            delayTimer = new CountDownTimer(1000, 50) {

                public void onTick(long millisUntilFinished) {
                    // do nothing
                }

                public void onFinish() {

                    // wait before going to next question
                    if (questionIndex < questionTotal) {
                        goToNextQuestion();
                    } else {
                        showTestFeedbackPopup();
                    }
                }
            };
            // Only this correct-answer timer goes into nextTimer; the wrong-answer timer below
            // does nothing when it finishes, so it needs no cancel.
            nextTimer = delayTimer;

        } else {
            Log.d("AWLSynonymsTestFrag", "Answer Incorrect");
            // add to missedWords
            missedWords.add(currentWord);
            wrongCount++;
            view.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.wobble));
            answerButton.setBackgroundResource(R.drawable.custom_button_red_no_border);
            // Both callbacks are empty, so a wrong answer leaves the question open with no pause.
            delayTimer = new CountDownTimer(1000, 50) {

                public void onTick(long millisUntilFinished) {
                    // do nothing
                }

                public void onFinish() {
                    //do nothing
                }
            };

        }
        delayTimer.start();

    }

    /**
     * Builds the nine choices: the pool minus this word's synonyms is shuffled, cut to 9 -
     * synonyms.size() distractors, joined with all synonyms and shuffled again so the synonyms
     * land in random slots. With 3 synonyms and a large pool, 6 distractors are kept and 3
     * synonyms added, filling exactly nine buttons. The pool must leave at least that many
     * distractors and a word may have at most nine synonyms, or the subList or get calls throw.
     */
    private void buildWordGrid(String word) {
        Log.d("AWLSynonymsTestFrag", "buildWordGrid" + currentWord);

        // shuffle choices not in question
        List<String> wordListCopy = new ArrayList<>(choicePool);
        int i = 0;

        while (i < synonyms.size()) {
            wordListCopy.remove(synonyms.get(i));
            i++;
        }

        Collections.shuffle(wordListCopy);

        // cut down to max number
        int size = wordListCopy.size();
        int subgridSize = choiceCount - synonyms.size();

        if (size > subgridSize) {
              // Clearing a subList view truncates wordListCopy in place to its first subgridSize
              // entries.
              wordListCopy.subList(choiceCount - synonyms.size(), size).clear();
        }

        // add in the synonyms and shuffle
        wordListCopy.addAll(synonyms);

        Collections.shuffle(wordListCopy);

        // put word list in the buttons
        answerButton1.setText(wordListCopy.get(0));
        answerButton1.setEnabled(true);
        answerButton1.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton2.setText(wordListCopy.get(1));
        answerButton2.setEnabled(true);
        answerButton2.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton3.setText(wordListCopy.get(2));
        answerButton3.setEnabled(true);
        answerButton3.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton4.setText(wordListCopy.get(3));
        answerButton4.setEnabled(true);
        answerButton4.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton5.setText(wordListCopy.get(4));
        answerButton5.setEnabled(true);
        answerButton5.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton6.setText(wordListCopy.get(5));
        answerButton6.setEnabled(true);
        answerButton6.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton7.setText(wordListCopy.get(6));
        answerButton7.setEnabled(true);
        answerButton7.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton8.setText(wordListCopy.get(7));
        answerButton8.setEnabled(true);
        answerButton8.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        answerButton9.setText(wordListCopy.get(8));
        answerButton9.setEnabled(true);
        answerButton9.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Listeners are set again on every question; each setOnClickListener replaces the previous
        // one, so one tap still calls onAnswerClicked once.
        answerButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });
        answerButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAnswerClicked(view);
            }
        });

    }

    /**
     * Show the word, its clue and type for the given question and build the answer grid
     **/
    private void loadQuestion(int index) {

        Log.d("AWLSynonymsTestFrag", "collectTestData" + index);

        // reset views
        clueText.setVisibility(View.GONE);
        clueText.setVisibility(View.VISIBLE);
        wordText.setVisibility(View.GONE);
        wordText.setVisibility(View.VISIBLE);
        wordTypeText.setVisibility(View.GONE);
        wordTypeText.setVisibility(View.VISIBLE);
        answersLayout.setVisibility(View.GONE);
        testLayout.setVisibility(View.VISIBLE);
        answersLayout.setVisibility(View.VISIBLE);

        // get the word
        currentWord = wordList.get(index - 1);

        // The returned list is read by position: entry 0 holds the comma-separated synonyms, entry
        // 1 the clue and entry 2 the word type.
        List<String> defData = wordLoader.getWordData(getActivity(), currentWord);

        // get synonyms
        String synonymsRaw = defData.get(0);
        // The pattern splits on a comma plus any spaces after it, so "big, large,huge" gives three
        // entries; Arrays.asList returns a fixed-size list, which buildWordGrid only reads.
        synonyms = Arrays.asList(synonymsRaw.split(",[ ]*"));

        // display answer count
        String result;
        // displayQuestion zeroes questionCorrect before calling here, so a new question shows only
        // the total, such as "/3".
        if(questionCorrect > 0) {
            result = questionCorrect + "/" + synonyms.size();
        } else {
            result = "/" + synonyms.size();
        }
        synonymCountText.setText(result);

        // put the word and definition into the test layout
        wordText.setText(currentWord);

        String type = defData.get(2);

        // Set 20 shows the stored type text as it is; other sets map the five known types to
        // string resources, and any other value matches no case and leaves the previous question's
        // type on screen.
        if(setNumber != 20) {
            switch (type) {
                case "verb":
                    wordTypeText.setText(R.string.AWLSynonymsVerb);
                    break;
                case "adjective":
                    wordTypeText.setText(R.string.AWLSynonymsAdj);
                    break;
                case "noun":
                    wordTypeText.setText(R.string.AWLSynonymsNoun);
                    break;
                case "preposition":
                    wordTypeText.setText(R.string.AWLSynonymsPrep);
                    break;
                case "adverb":
                    wordTypeText.setText(R.string.AWLSynonymsAdv);
                    break;
            }
        } else {
            wordTypeText.setText(type);
        }

        // put clue in the Definition layout
        clueText.setText(defData.get(1));

        // build word grid
        buildWordGrid(currentWord);

    }

    /**
     * Sets the 1-based index, clears the per-question synonym count, shows progress as "index /
     * total" (for example "4 / 20") and loads that word.
     */
    private void displayQuestion(int i) {
        Log.d("AWLSynonymsTestFrag", "displayTest" + i);
        questionIndex = i;
        questionCorrect = 0;

        String result = questionIndex + " / " + Integer.toString(questionTotal);
        questionCountText.setText(result);
        loadQuestion(questionIndex);

    }

    /**
     * Compares this run with the best stored for setNumber + group; set 3 with group "A" gives the
     * key "3A". Whatever improved is saved. Returns "Score", "Time", or "noRecord" for a lower
     * score or an equal score that was not faster.
     */
    private String saveScores(int score) {

        // Depends on elapsedTime being set first, as showTestFeedbackPopup does before calling
        // here.
        Log.d("AWLSynonymsTestFrag", "saveScores" + score);

        Boolean timeRecord = false;
        Boolean scoreRecord = false;

        String record = "Score";

        // get the prefs
        String prefKey = setNumber + group;
        SharedPreferences testPrefTime = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
        // A missing time means nothing is stored for this key yet; then both score and time are
        // saved whatever their values, and record stays "Score".
        String bestTimeResult = testPrefTime.getString(prefKey, null);

        SharedPreferences scorePrefs = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
        // With no stored score, getInt yields 0.
        int bestScoreResult = scorePrefs.getInt(prefKey, 0);


        // get testData
        if (!TextUtils.isEmpty(bestTimeResult)) {

            String[] tempParts;
            tempParts = bestTimeResult.split(":");

            String[] tempTimeParts;
            // Both times are "m:ss:d" strings from timerTask, split into minutes, seconds and
            // tenths so they compare field by field.
            tempTimeParts = elapsedTime.split(":");

            // save to int variables
            int recMin = Integer.parseInt(tempParts[0]);
            int recSec = Integer.parseInt(tempParts[1]);
            int recMSec = Integer.parseInt(tempParts[2]);

            int curMin = Integer.parseInt(tempTimeParts[0]);
            int curSec = Integer.parseInt(tempTimeParts[1]);
            int curMSec = Integer.parseInt(tempTimeParts[2]);

            // check both time and record
            if (score == bestScoreResult) {
                // Minutes decide first, then seconds, then tenths: with an equal score, a run of
                // "1:15:2" against a stored "1:15:4" sets timeRecord, while "1:16:0" does not.
                if (curMin < recMin) {
                    timeRecord = true;
                } else if (curMin == recMin) {
                    if ((curSec < recSec)) {
                        timeRecord = true;
                    } else if ((curSec == recSec) && (curMSec < recMSec)) {
                        timeRecord = true;
                    }
                }
                // same score: only a faster time is a record
                if (timeRecord) {
                    record = "Time";
                } else {
                    record = "noRecord";
                }
            } else if (score > bestScoreResult) {
                // record by scores
                record = "Score";
                scoreRecord = true;
                timeRecord = true;
            } else {
                // A lower score writes nothing.
                record = "noRecord";
            }
        } else {
            // no record yet
            scoreRecord = true;
            timeRecord = true;
        }

        if (scoreRecord) {
            // save the score
            SharedPreferences.Editor testEditor = scorePrefs.edit();
            testEditor.putInt(prefKey, score);
            testEditor.apply();
        }

        if (timeRecord) {
            // save the time
            SharedPreferences.Editor testEditorTime = testPrefTime.edit();
            testEditorTime.putString(prefKey, elapsedTime);
            testEditorTime.apply();
        }

        return(record);
    }

    /**
     * Prepares a run: loads the word list for the set and group, shuffles it, fetches the
     * distractor pool, resets all counters and missedWords, and starts the clock; the start and
     * Restart buttons both call it just before displayQuestion(1).
     */
    private void loadTestData() {
        Log.d("AWLSynonymsTestFrag", "collectInitialTestData" + setNumber);

        wordLoader = new WordBank();

        // fetch the word list and words
        if((setNumber != 11) && (setNumber != 12)) {

            wordList = wordLoader.getWordList(getActivity(), setNumber, group, null);

        } else if (setNumber == 11) {
            String[] tempList = getArguments().getStringArray("randomWords");
            wordList = wordLoader.getWordList(getActivity(), setNumber, group, Arrays.asList(tempList));

        } else if (setNumber == 12) {
            String[] tempList = getArguments().getStringArray("myWords");
            wordList = wordLoader.getWordList(getActivity(), setNumber, group, Arrays.asList(tempList));

        }

        // shuffle words
        Collections.shuffle(wordList);

        // get choice pool
        choicePool = wordLoader.getChoicePool();

        testLayout.setVisibility(View.VISIBLE);
        answersLayout.setVisibility(View.VISIBLE);

        correctCount = 0;
        wrongCount = 0;
        questionIndex = 1;
        // One question per word; an empty list makes the first wordList.get in loadQuestion throw.
        questionTotal = wordList.size();
        missedWords = new ArrayList<>();

        // start the timer
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerTask, 0);

    }

    private Boolean getWordsAdded() {
        return (wordsAdded);
    }

    /**
     * Shows a praise toast, then advances to the next word or opens the results popup after the
     * last one.
     */
    private void goToNextQuestion() {
        // display next word
        Log.d("AWLSynonymsTestFrag", "goToNextQuestion");

        // The message alternates with the parity of correctCount: after 4 correct picks the first
        // shows, after 5 the second.
        if(correctCount % 2 == 0) {
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.VocabularyTestCorrect2), Toast.LENGTH_SHORT).show();
        }

        if (questionIndex < questionTotal) {
            questionIndex++;
            displayQuestion(questionIndex);
        } else {
            showTestFeedbackPopup();

        }
    }

    @Override
    public void onPause() {
        Log.d("AWLSynonymsTestFrag", "onPause");
        super.onPause();
        // Stops the redraw; onResume posts it again.
        timerHandler.removeCallbacks(timerTask);
    }

    @Override
    public void onResume() {
        Log.d("AWLSynonymsTestFrag", "onResume");
        super.onResume();
        // Restarts the redraw from the unchanged startTime, so time spent away from the screen
        // still counts; this also runs before a test starts, which the start button clears.
        timerHandler.postDelayed(timerTask, 0);

        getActivity().setTitle(getString(R.string.AWLSynonymsTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("AWLSynonymsTestFrag", "Inflate the layout");
        rootView = inflater.inflate(R.layout.fragment_synonyms_awl_test, container, false);
        // Only End sets this true; showTestFeedbackPopup reads it to skip best-score saving and to
        // mark the run incomplete.
        testEnded = false;

        // build layouts
        testLayout = rootView.findViewById(R.id.relativeLayoutAWLSynonymsTest);
        answersLayout = rootView.findViewById(R.id.linearLayoutAWLSynonyms);
        restartLayout = rootView.findViewById(R.id.linearLayoutAWLSynonymsTestRestart);

        // answer buttons
        answerButton1 = rootView.findViewById(R.id.buttonAnswer1);
        answerButton2 = rootView.findViewById(R.id.buttonAnswer2);
        answerButton3 = rootView.findViewById(R.id.buttonAnswer3);
        answerButton4 = rootView.findViewById(R.id.buttonAnswer4);
        answerButton5 = rootView.findViewById(R.id.buttonAnswer5);
        answerButton6 = rootView.findViewById(R.id.buttonAnswer6);
        answerButton7 = rootView.findViewById(R.id.buttonAnswer7);
        answerButton8 = rootView.findViewById(R.id.buttonAnswer8);
        answerButton9 = rootView.findViewById(R.id.buttonAnswer9);
        // get variables
        setNumber = getArguments().getInt("set");
        group = getArguments().getString("group");

        // text title
        questionCountText = rootView.findViewById(R.id.textViewAWLSynonymsTestQuestionCount);
        TextView clueTitleText = rootView.findViewById(R.id.textViewAWLSynonymsClueTitle);
        clueTitleText.setText(R.string.AWLSynonymsClueTitle);

        // Show instructions or start button
        LinearLayout studyLayout = rootView.findViewById(R.id.linearLayoutSynonymsBegin);
        final TextView textViewInstructions = rootView.findViewById(R.id.textViewAWLSynonymsInstructions);
        instructionsShown = false;

        textViewInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSynonymsTestFrag", "textViewAWLSynonymsInstructions clicked");
                // Only the first tap swaps in the full instructions; later taps change nothing.
                if(!instructionsShown) {
                    textViewInstructions.setVisibility(View.GONE);
                    textViewInstructions.setText(R.string.AWLSynonymsInstructions);
                    instructionsShown = true;
                    textViewInstructions.setVisibility(View.VISIBLE);
                }

            }
        });

        startButton = rootView.findViewById(R.id.AWLSynonymsStart);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSynonymsTestFrag", "buttonAWLSynonymsStart clicked");
                studyLayout.setVisibility(View.GONE);
                // Removes the chain onResume posted, so loadTestData's post leaves a single
                // running redraw.
                timerHandler.removeCallbacks(timerTask);
                loadTestData();
                displayQuestion(1);
            }
        });

        wordText = rootView.findViewById(R.id.textViewAWLSynonymsWord);
        clueText = rootView.findViewById(R.id.textViewAWLSynonymsClue);
        synonymCountText = rootView.findViewById(R.id.textViewSynonymCount);
        wordTypeText = rootView.findViewById(R.id.textViewAWLSynonymsWordType);

        // restart timer
        Button restartTimerButton = rootView.findViewById(R.id.buttonAWLSynonymsTestRestart);

        restartTimerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSynonymsTestFrag", "buttonAWLSynonymsTestRestart clicked");
                // Stops the clock and any pending move on, hides the timer until the new run's
                // first tap reveals it again, then reloads a freshly shuffled list from question
                // 1; the zeroed counters make the first-tap check in onAnswerClicked fire again.
                timerHandler.removeCallbacks(timerTask);
                if (nextTimer != null) {
                    nextTimer.cancel();
                }
                timerText.setVisibility(View.GONE);
                loadTestData();
                displayQuestion(1);
            }
        });

        Button endTest = rootView.findViewById(R.id.buttonAWLSynonymsTestEnd);

        endTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // testEnded makes the popup skip saveScores and score the run through scaleValue
                // by how far it got; cancelling the pending move keeps it from opening a second
                // popup.
                testEnded = true;
                if (nextTimer != null) {
                    nextTimer.cancel();
                }
                showTestFeedbackPopup();
            }
        });

        // Found after the button listeners, yet in the fragment lifecycle onResume, and with it
        // the first timerTask run, follows onCreateView, so the field is set by then.
        timerText = rootView.findViewById(R.id.textViewAWLSynonymsTestTimer);

        return rootView;
    }

    /**
     * Reached after the last question or from End. Stops the clock so elapsedTime is the final
     * reading, builds and shows the results popup, scores and stores the run, then passes the
     * missed words to MainActivity and backs out of the fragment.
     */
    public void showTestFeedbackPopup() {
        Log.d("AWLSynonymsTestFrag", "testFeedbackPopup");

        // initiate PopupWindow
        timerHandler.removeCallbacks(timerTask);

        LayoutInflater popupInflater = LayoutInflater.from(getActivity());
        View popupView = popupInflater.inflate (R.layout.awl_test_score_popup, null);
        final RelativeLayout displayLayout = rootView.findViewById(R.id.relativeLayoutAWLSynonymsTestDisplay);

        final PopupWindow popup = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setAnimationStyle(R.style.Animation);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(

                Color.TRANSPARENT));

        // go back from popup
        ImageButton backPressButton = popup.getContentView().findViewById(R.id.imageButtonAWLTestPopupBack);

        backPressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLSynonymsTestFrag", "imageButtonTestPopupBack");
                popup.dismiss();
            }
        });

        // Add all missed words to preferences
        final Button addWordsButton = popup.getContentView().findViewById(R.id.buttonAWLFeedbackPopupAddWords);

        // apply list and click actions

        if(missedWords.size() > 0 && setNumber != 12 && setNumber != 20) {

            // The save button appears only when words were missed and the set is neither 12 nor
            // 20.
            // Repeats are removed further down; one word missed twice is still one word.
            if(new LinkedHashSet<>(missedWords).size() == 1) {
                // Counts distinct words, because the list is deduplicated later in this method
                // before the label is seen.
                addWordsButton.setText(getString(R.string.AWLPopupButtonSaveWord));
            }

            addWordsButton.setVisibility(View.VISIBLE);

            // Saved words go into the "MyWords" preferences with the word as both key and value;
            // words already present are skipped.
            final SharedPreferences pref = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

            addWordsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("AWLSynonymsTestFrag", "Save To MyWords on Feedback selected");


                    // Reset on each tap so the label reflects this tap alone; by the time the
                    // button can be tapped, missedWords has been deduplicated below, so its size
                    // counts distinct words.
                    setWordsAdded(false);

                    for (String myWord : missedWords) {

                        if (!pref.contains(myWord)) {

                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString(myWord, myWord);
                                editor.apply();
                                setWordsAdded(true);

                        }
                    }

                    if (getWordsAdded()) {

                        if (missedWords.size() > 1) {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsAdded));
                        } else {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordAdded));
                        }

                    } else {
                        if (missedWords.size() > 1) {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackWordsNotAdded));
                        } else {
                            addWordsButton.setText(view.getContext().getResources().getString(R.string.AWLPopupFeedbackOneWordNotAdded));
                        }

                    }

                    // button no longer clickable
                    addWordsButton.setBackground(view.getContext().getResources().getDrawable(R.drawable.custom_button_grey_trans_no_border));
                    // Disabled after one use, so the words are offered for saving once per popup.
                    addWordsButton.setEnabled(false);

                }

            });
        } else {
            addWordsButton.setVisibility(View.GONE);
        }

        // if on device lollipop or above put shadow behind popup window

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(10f);
        }


        Log.d("AWLSynonymsTestFrag", "show popup");
        // show popup
        popup.showAtLocation(displayLayout, Gravity.CENTER, 0, 0);

        // initialize the views
        final TextView recordText = popup.getContentView().findViewById(R.id.textViewTestFeedbackRecord);
        TextView feedbackText = popup.getContentView().findViewById(R.id.textViewAWLTestPopupFeedback);
        feedbackText.setMovementMethod(new ScrollingMovementMethod());
        final TextView scoreResult = popup.getContentView().findViewById(R.id.textViewAWLTestScore);
        TextView timeResult = popup.getContentView().findViewById(R.id.textViewAWLTestPopupTimeFeedback);
        TextView scoreFeedback = popup.getContentView().findViewById(R.id.textViewAWLTestPopupScoreFeedback);

        // display score
        elapsedTime = timerText.getText().toString();

        String timeSpent = "Completed in " + elapsedTime;
        timeResult.setText(timeSpent);

        // Share of all taps that were right, truncated: 8 correct and 2 wrong give 80. With no
        // taps at all, 0.0f / 0 is NaN and the int cast gives 0.
        int scoreResultValue = (int) (correctCount * 100.0f / (correctCount + wrongCount));

        String finalScoreString = Integer.toString(scoreResultValue);

        String finalScore = getString(R.string.VocabularyTestPercentage) + " " + finalScoreString + "%";

        scoreResult.setText(finalScore);

        // save score to statistics db

        Date today = Calendar.getInstance().getTime();
        // The day key handed to ProgressAccess is formatted as year-month-day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todayText = formatter.format(today);

        ScoreCalculator scoreCalculator = new ScoreCalculator();

        final int finalScoreInt;

        // Finished runs of sets other than 12 go through saveScores, and applyFactor learns
        // whether any record was set; ended runs and set 12 use scaleValue with questionIndex and
        // questionTotal, such as 5 and 20 after ending on question 5.
        if (setNumber != 12 && !testEnded) {

            String scoreType = saveScores(scoreResultValue);

            switch (scoreType) {
                case "Time":
                    recordText.setText(R.string.AWLPopupRecordTime);
                    break;
                case "Score":
                    recordText.setText(R.string.AWLPopupRecordScore );
                    break;
                case "noRecord":
                    recordText.setText(R.string.AWLPopupRecordNoRecord);
                    break;
            }

            boolean isRecord;
            if (!scoreType.equals("noRecord")) {
                isRecord = true;
            } else {
                isRecord = false;
            }

            finalScoreInt = scoreCalculator.applyFactor(isRecord, scoreResultValue);
        } else {
            if(testEnded && setNumber != 12) {
                recordText.setText(R.string.AWLPopupRecordIncomplete);
            } else {
                recordText.setVisibility(View.GONE);
            }
            finalScoreInt = scoreCalculator.scaleValue(questionIndex, questionTotal, scoreResultValue);

        }

        // save score
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        // openUserProgress, recordProgress and closeUserProgress run in that order around the
        // single write.
        progressAccess.openUserProgress();


        progressAccess.recordProgress(todayText, finalScoreInt, elapsedTime);

        progressAccess.closeUserProgress();

        String pointsText = getString(R.string.VocabularyTestScore) + " " + finalScoreInt;

        scoreFeedback.setText(pointsText);

        // remove word duplicates

        LinkedHashSet<String> tempHash = new LinkedHashSet<>(missedWords);
        missedWords.clear();
        missedWords.addAll(tempHash);

        // print feedback
        if(scoreResultValue == 100 && !testEnded) {
            feedbackText.setText(getString(R.string.VocabularyTestFeedback100));
        } else if(missedWords.size() == 1) {

            feedbackText.setText(getString(R.string.VocabularyTestFeedbackOneWord));
        } else {
            if (missedWords.size() > 1) {

                feedbackText.setText(getString(R.string.VocabularyTestFeedback));

            } else {
                feedbackText.setVisibility(View.GONE);
                if(scoreResultValue == 0) {
                    recordText.setText(getString(R.string.AWLPopupRecordNoScore));
                }
            }
        }

        // show the missed words
        if(missedWords.size() > 0) {
            ((MainActivity) getActivity()).showWordsPopup(setNumber, scoreResult, finalScore, popup, missedWords);
        }


        Log.d("AWLSynonymsTestFrag", "going back");
        // Leaves the test screen once the results popup is shown and the missed words are handed
        // over.
        getActivity().onBackPressed();
    }
}
