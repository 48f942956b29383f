/*
 * Builds the Academic Word List home screen: ten word sets with completion percentages, times and
 * score-based locks, plus navigation, donation status and a staged feedback prompt. onCreateView
 * inflates the layout, loads the total score through ProgressAccess, decides game mode and binds
 * the navigation, feedback and donation buttons. onResume then reloads the score and calls
 * updateDonationStatus, which refreshes the set times and stars before showPremiumSets draws
 * percentages, levels and locks. The click listeners read the score, gameMode and databaseReady
 * fields, so the gates they check use the values from the latest onResume. The host activity must
 * be MainActivity, and the Settings preferences hold game mode and the feedback flags across
 * launches.
 */
package org.dalrera.toeflwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment that shows the Academic Word List sets with their scores, times, levels,
 * the donation button and the feedback request.
 */
public class AcademicWordListFragment extends Fragment {

    /**
     * Host captured in onAttach; loadUserScore prefers it and falls back to getActivity() while it
     * is still null.
     */
    protected Activity activity;
    View rootView;
    Button donateButton;
    ImageView star1;
    ImageView star2;
    TextView purchaseMessage;
    // Feedback and donation variables
    int feedbackStage;
    /**
     * Settings preferences, assigned in onCreateView; suppressFeedback, removeFeedback and
     * onResume all use it, so none of them may run before onCreateView has run.
     */
    SharedPreferences prefs;
    // Set time views
    TextView set1Time;
    TextView set2Time;
    TextView set3Time;
    TextView set4Time;
    TextView set5Time;
    TextView set6Time;
    TextView set7Time;
    TextView set8Time;
    TextView set9Time;
    TextView set10Time;
    /**
     * The views for premium sets 3 to 10 are kept as fields because showPremiumSets reuses them on
     * every resume, while the views for sets 1 and 2 are looked up again in updateScores.
     */
    TextView set3Completion;
    TextView set4Completion;
    TextView set5Completion;
    TextView set6Completion;
    TextView set7Completion;
    TextView set8Completion;
    TextView set9Completion;
    TextView set10Completion;
    ProgressBar set3ProgressBar;
    ProgressBar set4ProgressBar;
    ProgressBar set5ProgressBar;
    ProgressBar set6ProgressBar;
    ProgressBar set7ProgressBar;
    ProgressBar set8ProgressBar;
    ProgressBar set9ProgressBar;
    ProgressBar set10ProgressBar;
    RelativeLayout set3Button;
    RelativeLayout set4Button;
    RelativeLayout set5Button;
    RelativeLayout set6Button;
    RelativeLayout set7Button;
    RelativeLayout set8Button;
    RelativeLayout set9Button;
    RelativeLayout set10Button;
    /**
     * Assigned only when the feedback prompt is shown, so removeFeedback may only run from the
     * prompt's own buttons.
     */
    RelativeLayout feedbackLayout;
    /**
     * Total score from ProgressAccess, compared against the level thresholds 9000, 21000, 33000
     * and so on up to 105000, which grow by 12000 per level; it stays 0 on first creation when no
     * score row exists.
     */
    int score;
    int selectedSet;
    /**
     * When true, sets 2 to 10 open only at their score threshold; it is forced false whenever
     * databaseReady is false, and every gate tests !gameMode first, so all sets then open.
     */
    Boolean gameMode;
    /**
     * True when ProgressAccess returned at least one score row; it is read unboxed, so
     * loadUserScore must run before any check of it.
     */
    Boolean databaseReady;
    /**
     * Tracks which of the two instruction texts is showing; reset to false on every onCreateView.
     */
    Boolean instructionsShown;

    /**
     * Inflates the set selection screen and wires up its buttons.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.d("AWLFragment", "Inflate Layout");
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_academic_word_list, container, false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Must come before the game mode check below, which unboxes databaseReady; a null Boolean
        // there would throw.
        loadUserScore();

        // Instructions text
        final TextView instructionsView = rootView.findViewById(R.id.textViewAWLInstructions);

        // Only lock sets if Game mode is on
        prefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // With no score row, game mode is turned off, which leaves every set clickable, and
        // MainActivity shows the database error lesson instead.
        if (databaseReady) {
            gameMode = (prefs.getBoolean("GameMode", true));
        } else {
            gameMode = false;
            ((MainActivity) getActivity())
                    .showLesson(getActivity(), getString(R.string.database_error),
                            getString(R.string.database_error_title));
        }

        //Coding for set progress
        set3Completion = rootView.findViewById(R.id.textViewAWLSet3Completion);
        set4Completion = rootView.findViewById(R.id.textViewAWLSet4Completion);
        set5Completion = rootView.findViewById(R.id.textViewAWLSet5Completion);
        set6Completion = rootView.findViewById(R.id.textViewAWLSet6Completion);
        set7Completion = rootView.findViewById(R.id.textViewAWLSet7Completion);
        set8Completion = rootView.findViewById(R.id.textViewAWLSet8Completion);
        set9Completion = rootView.findViewById(R.id.textViewAWLSet9Completion);
        set10Completion = rootView.findViewById(R.id.textViewAWLSet10Completion);

        //Coding for set times
        set1Time = rootView.findViewById(R.id.textViewSet1Time);
        set2Time = rootView.findViewById(R.id.textViewSet2Time);
        set3Time = rootView.findViewById(R.id.textViewSet3Time);
        set4Time = rootView.findViewById(R.id.textViewSet4Time);
        set5Time = rootView.findViewById(R.id.textViewSet5Time);
        set6Time = rootView.findViewById(R.id.textViewSet6Time);
        set7Time = rootView.findViewById(R.id.textViewSet7Time);
        set8Time = rootView.findViewById(R.id.textViewSet8Time);
        set9Time = rootView.findViewById(R.id.textViewSet9Time);
        set10Time = rootView.findViewById(R.id.textViewSet10Time);

        // Coding for donations, reminders and feedback requests - do not show on first load
        int counter = ((MainActivity) getActivity()).counter;
        Boolean showFeedback = prefs.getBoolean("showFeedback", false);

        Boolean neverShowFeedback = (prefs.getBoolean("neverShowFeedback", false));
        purchaseMessage = rootView.findViewById(R.id.textViewPurchaseMessage);
        // The prompt appears only when counter is a nonzero multiple of 15, showFeedback is true
        // and neverShowFeedback is false; for example, counter 30 qualifies, while 0 and 31 do
        // not.
        if ((counter != 0) && (counter % 15 == 0) && showFeedback && !neverShowFeedback) {
            // Stage 0 is the first question; a positive answer moves to stage 1 and a negative one
            // to stage 2, and each stage relabels the same three buttons instead of opening new
            // views.
            feedbackStage = 0;
            feedbackLayout = rootView.findViewById(R.id.relativeLayoutFeedback);
            feedbackLayout.setVisibility(View.VISIBLE);
            Log.d("AWLFragment", "FeedbackLayoutShown");
            final TextView feedbackText = rootView.findViewById(R.id.textViewFeedback);
            final Button positiveButton = rootView.findViewById(R.id.buttonFeedbackPositive);
            final Button negativeButton = rootView.findViewById(R.id.buttonFeedbackNegative);
            final Button remindButton = rootView.findViewById(R.id.buttonFeedbackRemind);
            purchaseMessage.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In stage 0 the positive button only advances to stage 1 and reveals the
                    // remind button; nothing is stored yet.
                    if (feedbackStage == 0) {
                        Log.d("AWLFragment", "Positive feedback clicked Stage 0");
                        feedbackText.setText(R.string.Feedback2Text);
                        remindButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback2Negative);
                        positiveButton.setText(R.string.Feedback2Positive);
                        feedbackStage = 1;
                    } else {
                        if (feedbackStage == 1) {
                            Log.d("AWLFragment", "Positive feedback clicked Stage 1");
                            // Stage 1 opens the store page for this package, and shows a toast
                            // when no activity can handle the market URI, since startActivity
                            // would throw an ActivityNotFoundException in that case.
                            Uri uri = Uri.parse("market://details?id=" + getActivity().getApplicationContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            if (getActivity().getPackageManager().queryIntentActivities(goToMarket, 0).size() > 0) {
                                startActivity(goToMarket);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d("AWLFragment", "Positive feedback clicked Stage 2");
                            // Stage 2 composes an email to the address in R.string.Email; when no
                            // mail app resolves the intent, nothing is started and no message is
                            // shown.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:"));
                            String[] addresses = new String[1];
                            addresses[0] = getResources().getString(R.string.Email);
                            intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.EmailFeedback));
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                        // Any positive answer in stage 1 or 2 both hides the prompt and sets
                        // neverShowFeedback, so the prompt is not offered again.
                        removeFeedback();
                        suppressFeedback();
                    }
                }
            });
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In stage 0 the negative button moves to stage 2 instead of closing the
                    // prompt.
                    if (feedbackStage == 0) {
                        Log.d("AWLFragment", "Negative feedback clicked Stage 0");
                        feedbackText.setText(R.string.Feedback3Text);
                        remindButton.setVisibility(View.VISIBLE);
                        negativeButton.setText(R.string.Feedback3Negative);
                        positiveButton.setText(R.string.Feedback3Positive);
                        feedbackStage = 2;
                    } else {
                        Log.d("AWLFragment", "Negative feedback clicked Other Stages");
                        // A negative answer in stage 1 or 2 closes the prompt for good, just as a
                        // positive answer does.
                        removeFeedback();
                        suppressFeedback();
                    }

                }
            });
            remindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remind only hides the prompt and clears showFeedback; neverShowFeedback
                    // stays false, so the prompt can return once showFeedback is set to true
                    // again.
                    removeFeedback();
                }
            });
        }

        // Clear the first load flag
        if (prefs.getBoolean("firstLoad", true)) {
            // After the first creation firstLoad stays false; this class only writes the flag and
            // never reads it for its own decisions.
            prefs.edit().putBoolean("firstLoad", false).apply();
        }

        //This code chunk is for the donation button (Premium sets)
        star1 = rootView.findViewById(R.id.star1);
        star2 = rootView.findViewById(R.id.star2);
        donateButton = rootView.findViewById(R.id.buttonTopDonate);
        donateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).onPurchaseButtonClicked(rootView);
            }
        });

        //Show and hide instructions
        instructionsShown = false;
        instructionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps between the full instructions and the short prompt text; the view
                // is hidden while its text changes and shown again after either branch.
                if (!instructionsShown) {
                    instructionsView.setVisibility(View.GONE);
                    instructionsView.setText(R.string.AWLInstructions);
                    instructionsShown = true;
                } else {
                    instructionsView.setVisibility(View.GONE);
                    instructionsView.setText(R.string.AWLClickForInstructions);
                    instructionsShown = false;
                }
                instructionsView.setVisibility(View.VISIBLE);
            }
        });

        Button essayLessonButton = rootView.findViewById
                (R.id.buttonEssayLessons);
        essayLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AwlOptionsFragment receives set 20 and group "A"; because replace removes this
                // view, popping the back stack runs onCreateView again.
                Bundle bundle = new Bundle();
                bundle.putInt("set", 20);
                bundle.putString("group", "A");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new AwlOptionsFragment();
                fragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragmentTransaction.replace(R.id.containerView, fragment, "EssayFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        Button vocabLessonButton = rootView.findViewById
                (R.id.buttonVocabLessons);
        vocabLessonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same replace-and-back-stack pattern as the essay button, so
                // returning from it rebuilds this screen.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new VocabularyLessonsFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragmentTransaction.replace(R.id.containerView, fragment, "VocabFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        Button allWordsButton = rootView.findViewById
                (R.id.buttonAWLAllWords);
        allWordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLAllWords clicked");
                ((MainActivity) getActivity()).openWordList(0, "", null);
            }
        });
        Button myWordButton = rootView.findViewById
                (R.id.buttonAWLMyWords);
        myWordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLMyWords clicked");
                ((MainActivity) getActivity()).openMyWords(false);
            }
        });

        Button dashboardButton = rootView.findViewById(R.id.imageButtonProgress);
        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ProgressFragment also replaces this screen, under the tag "ProgressFragment", so
                // returning from it recreates this view as well.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new ProgressFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragmentTransaction.replace(R.id.containerView, fragment, "ProgressFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        //This code chunk is for word group selection (Free Sets)
        RelativeLayout set1Button = rootView.findViewById(R.id.buttonAWLSet1);
        // Set 1 has no gate and opens in every mode and at every score.
        set1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLFragment", "buttonAWLSet1 clicked");
                selectedSet = 1;
                loadGroupFragment(selectedSet);
            }
        });

        RelativeLayout set2Button = rootView.findViewById(R.id.buttonAWLSet2);
        set2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set 2 uses the same 9000 threshold as level 2 in updateScores; with game mode
                // off, any score passes.
                if (!gameMode || (score >= 9000)) {
                    Log.d("AWLFragment", "buttonAWLSet2 clicked");
                    selectedSet = 2;
                    loadGroupFragment(selectedSet);
                }
            }
        });

        //This code chunk is for the random question generator button
        Button randomisedButton = rootView.findViewById
                (R.id.buttonAWLRandomisedGames);
        randomisedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLFragment", "buttonAWLRandomisedGames clicked");
                // loadRandomGamesFragment adds instead of replacing, so this fragment's view stays
                // underneath it.
                loadRandomGamesFragment();
            }
        });

        // Premium set buttons and progress bars
        set3Button = rootView.findViewById(R.id.buttonAWLSet3);
        set4Button = rootView.findViewById(R.id.buttonAWLSet4);
        set5Button = rootView.findViewById(R.id.buttonAWLSet5);
        set6Button = rootView.findViewById(R.id.buttonAWLSet6);
        set7Button = rootView.findViewById(R.id.buttonAWLSet7);
        set8Button = rootView.findViewById(R.id.buttonAWLSet8);
        set9Button = rootView.findViewById(R.id.buttonAWLSet9);
        set10Button = rootView.findViewById(R.id.buttonAWLSet10);
        set3ProgressBar = rootView.findViewById(R.id.progressBarAWLSet3Total);
        set4ProgressBar = rootView.findViewById(R.id.progressBarAWLSet4Total);
        set5ProgressBar = rootView.findViewById(R.id.progressBarAWLSet5Total);
        set6ProgressBar = rootView.findViewById(R.id.progressBarAWLSet6Total);
        set7ProgressBar = rootView.findViewById(R.id.progressBarAWLSet7Total);
        set8ProgressBar = rootView.findViewById(R.id.progressBarAWLSet8Total);
        set9ProgressBar = rootView.findViewById(R.id.progressBarAWLSet9Total);
        set10ProgressBar = rootView.findViewById(R.id.progressBarAWLSet10Total);
        //This code chunk is for the settings button
        Button settingsButton = rootView.findViewById
                (R.id.buttonVocabularySettings);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLFragment", "buttonSettings clicked");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new SettingsFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                // add keeps this fragment in the container under the settings screen, unlike the
                // replace used by the lesson and progress buttons.
                fragmentTransaction.add(R.id.containerView, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        //This code chunk is for the about us button
        Button aboutButton = rootView.findViewById
                (R.id.buttonAboutUs);
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AWLFragment", "buttonAboutUs clicked");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                Fragment fragment = new AboutFragment();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragmentTransaction.add(R.id.containerView, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Let MainActivity react when the stored version code differs
        if (prefs.getInt("VERSION_CODE", 0) != 124) {
            ((MainActivity) getActivity()).showSet(124);
        }
        // Because 124 is stored right after the check, showSet(124) runs again only if some other
        // value is later written under VERSION_CODE.
        prefs.edit().putInt("VERSION_CODE", 124).apply();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("AWLFragment", "onAttach");

        // The context is kept only when it is an Activity; otherwise the field stays null and
        // getActivity() is used instead.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Refreshes all ten set times, then the donation stars and button, then the premium sets. It
     * runs from onResume with values taken from MainActivity.
     */
    public void updateDonationStatus(Boolean donated, Boolean donatedBig) {
        // The times are written first, so the lock step at the end of showPremiumSets can
        // overwrite a locked set's time text.
        AwlStatistics statistics = new AwlStatistics();
        statistics.showOverallTime(getActivity(), 1, set1Time);
        statistics.showOverallTime(getActivity(), 2, set2Time);
        statistics.showOverallTime(getActivity(), 3, set3Time);
        statistics.showOverallTime(getActivity(), 4, set4Time);
        statistics.showOverallTime(getActivity(), 5, set5Time);
        statistics.showOverallTime(getActivity(), 6, set6Time);
        statistics.showOverallTime(getActivity(), 7, set7Time);
        statistics.showOverallTime(getActivity(), 8, set8Time);
        statistics.showOverallTime(getActivity(), 9, set9Time);
        statistics.showOverallTime(getActivity(), 10, set10Time);

        // The three checks are independent and run in order, so a later match overwrites an
        // earlier one: donated alone gives one star and thank_you, while donatedBig or isPremium
        // gives two stars and thank_you_big. Each match also sets neverShowFeedback.
        if (donated) {
            star1.setImageResource(R.drawable.ic_star);
            donateButton.setText(R.string.thank_you);
            donateButton.setEnabled(false);
            suppressFeedback();
        }
        if (donatedBig) {
            star1.setImageResource(R.drawable.ic_star);
            star2.setImageResource(R.drawable.ic_star);
            donateButton.setText(R.string.thank_you_big);
            donateButton.setEnabled(false);
            suppressFeedback();
        }
        if (((MainActivity) getActivity()).isPremium()) {
            star1.setImageResource(R.drawable.ic_star);
            star2.setImageResource(R.drawable.ic_star);
            donateButton.setText(R.string.thank_you_big);
            donateButton.setEnabled(false);
            suppressFeedback();
        }

        // Runs whether or not anyone has donated; it draws scores, rings and locks for every set.
        showPremiumSets();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    // This method sets up the premium sets
    public void showPremiumSets() {
        //Show Scores
        Log.d("AWLFragment", "showPremiumSets");
        // updateScores draws the totals and sets 1 and 2 first; purchaseMessage is then hidden on
        // every run, even right after the feedback prompt showed it.
        updateScores();
        purchaseMessage.setVisibility(View.GONE);
        showSetScoreText(3, set3Completion, set3ProgressBar);
        showSetScoreText(4, set4Completion, set4ProgressBar);
        showSetScoreText(5, set5Completion, set5ProgressBar);
        showSetScoreText(6, set6Completion, set6ProgressBar);
        showSetScoreText(7, set7Completion, set7ProgressBar);
        showSetScoreText(8, set8Completion, set8ProgressBar);
        showSetScoreText(9, set9Completion, set9ProgressBar);
        showSetScoreText(10, set10Completion, set10ProgressBar);

        // Each premium gate repeats the level thresholds from updateScores: set n needs 9000 +
        // 12000 × (n − 2), so set 3 needs 21000 and set 10 needs 105000. Listeners are replaced on
        // every run, so only one is ever attached per button.
        set3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 21000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet3 clicked");
                    selectedSet = 3;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 33000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet4 clicked");
                    selectedSet = 4;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 45000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet5 clicked");
                    selectedSet = 5;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 57000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet6 clicked");
                    selectedSet = 6;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 69000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet7 clicked");
                    selectedSet = 7;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 81000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet8 clicked");
                    selectedSet = 8;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 93000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet9 clicked");
                    selectedSet = 9;
                    loadGroupFragment(selectedSet);
                }
            }
        });
        set10Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameMode || (score >= 105000)) {
                    Log.d("AWLFragment", "Premium buttonAWLSet10 clicked");
                    selectedSet = 10;
                    loadGroupFragment(selectedSet);
                }
            }
        });

        // make progressBar a circular progress ring
        rootView.findViewById(R.id.buttonAWLSet2).setBackgroundResource(R.drawable.circular_progress_background);
        showCircularProgress(getActivity(), set3Completion, set3ProgressBar, set3Button, set3Time);
        showCircularProgress(getActivity(), set4Completion, set4ProgressBar, set4Button, set4Time);
        showCircularProgress(getActivity(), set5Completion, set5ProgressBar, set5Button, set5Time);
        showCircularProgress(getActivity(), set6Completion, set6ProgressBar, set6Button, set6Time);
        showCircularProgress(getActivity(), set7Completion, set7ProgressBar, set7Button, set7Time);
        showCircularProgress(getActivity(), set8Completion, set8ProgressBar, set8Button, set8Time);
        showCircularProgress(getActivity(), set9Completion, set9ProgressBar, set9Button, set9Time);
        showCircularProgress(getActivity(), set10Completion, set10ProgressBar, set10Button, set10Time);

        if (gameMode) {
            // Lock sets 2 to 10 according to the user's score
            Boolean set2Open = true;
            Boolean set3Open = true;
            Boolean set4Open = true;
            Boolean set5Open = true;
            Boolean set6Open = true;
            Boolean set7Open = true;
            Boolean set8Open = true;
            Boolean set9Open = true;
            // Set 2 has no earlier level to depend on, so only the 9000 threshold locks it;
            // set2Open then feeds the chain for set 3.
            if (!(score >= 9000)) {
                set2Open = false;
                RelativeLayout set2Button = rootView.findViewById(R.id.buttonAWLSet2);
                TextView set2Completion = rootView.findViewById(R.id.textViewAWLSet2Completion);
                // Devices before Lollipop get the png drawable variant, and later devices get the
                // other one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    set2Button.setBackgroundResource(R.drawable.circle_view_red_unlockpng);
                } else {
                    set2Button.setBackgroundResource(R.drawable.circle_view_red_unlock);
                }
                set2Completion.setText(getString(R.string.ProgressLevel) + " 2");
                set2Time.setText(R.string.SetProgress);
            }

            // Each level's lock state depends on the score and on whether the previous level is open
            Boolean set3Open2 = updateLevelLock(21000, set3Open, set2Open, set3Button, 3, set3Completion, set3Time);
            // Example with score 25000: sets 2 and 3 stay open, set 4 gets the unlock picture and
            // the text for level 4 and returns false, so sets 5 to 10 get the closed lock with
            // empty texts.
            Boolean set4Open2 = updateLevelLock(33000, set4Open, set3Open2, set4Button, 4, set4Completion, set4Time);
            Boolean set5Open2 = updateLevelLock(45000, set5Open, set4Open2, set5Button, 5, set5Completion, set5Time);
            Boolean set6Open2 = updateLevelLock(57000, set6Open, set5Open2, set6Button, 6, set6Completion, set6Time);
            Boolean set7Open2 = updateLevelLock(69000, set7Open, set6Open2, set7Button, 7, set7Completion, set7Time);
            Boolean set8Open2 = updateLevelLock(81000, set8Open, set7Open2, set8Button, 8, set8Completion, set8Time);
            Boolean set9Open2 = updateLevelLock(93000, set9Open, set8Open2, set9Button, 9, set9Completion, set9Time);
            updateLevelLock(105000, set9Open2, set9Open2, set10Button, 10, set10Completion, set10Time);
        }
    }

    /**
     * Opens the progress store, loads today's progress, checks whether any score exists and reads
     * the total, then closes it; the open and close calls bracket every read.
     */
    private void loadUserScore() {
        Activity activity;
        if (this.activity == null) {
            activity = getActivity();
        } else {
            activity = this.activity;
        }
        ProgressAccess progressAccess = ProgressAccess.getInstance(activity);
        Log.d("AWLFragment", "Show sets Open Database");
        progressAccess.openUserProgress();
        progressAccess.loadTodayProgress();
        // An empty score list makes databaseReady false and leaves score at its previous value,
        // which is 0 on first creation.
        databaseReady = (progressAccess.getScores().size() > 0);
        if (databaseReady) {
            score = (Integer) progressAccess.getScores().get(0);
            score = progressAccess.getTotalScore();
        }
        progressAccess.closeUserProgress();
    }

    private void loadRandomGamesFragment() {
        Log.d("AWLFragment", "loadRandomGamesFragment");
        Bundle bundle = new Bundle();
        // AwlOptionsFragment receives set 11 and an empty group here, compared with 20 and "A"
        // from the essay button.
        bundle.putInt("set", 11);
        bundle.putString("group", "");
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = new AwlOptionsFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.add(R.id.containerView, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Fills the total score, the level lines and sets 1 and 2, and hides the score and level views
     * entirely when databaseReady is false.
     */
    private void updateScores() {
        Log.d("AWLFragment", "show sets 1 and 2");
        TextView percentView = rootView.findViewById(R.id.textViewAWLTotalPercText);
        TextView scoreView = rootView.findViewById(R.id.textViewAWLTotalScore);
        TextView progressCompletionSet1 = rootView.findViewById(R.id.textViewAWLSet1Completion);
        TextView progressCompletionSet2 = rootView.findViewById(R.id.textViewAWLSet2Completion);
        // Coding levels
        TextView levelText = rootView.findViewById(R.id.textViewLevel);
        TextView levelUp = rootView.findViewById(R.id.textViewLevelUp);
        TextView totalScoreText = rootView.findViewById(R.id.textViewAWLTotalScoreText);

        if (databaseReady) {
            int level;
            int nextLevel = 9000;
            totalScoreText.setVisibility(View.VISIBLE);
            levelText.setVisibility(View.VISIBLE);
            levelUp.setVisibility(View.VISIBLE);
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(Integer.toString(score));
            // Example: score 50000 fails every test up to "< 57000", which gives level 5 and
            // nextLevel 57000, so the level-up line reads the ProgressLevelUp1 text, 57000, the
            // ProgressLevelUp2 text and 6.
            if (score < 9000) {
                level = 1;
            } else if (score < 21000) {
                level = 2;
                nextLevel = 21000;
            } else if (score < 33000) {
                level = 3;
                nextLevel = 33000;
            } else if (score < 45000) {
                level = 4;
                nextLevel = 45000;
            } else if (score < 57000) {
                level = 5;
                nextLevel = 57000;
            } else if (score < 69000) {
                level = 6;
                nextLevel = 69000;
            } else if (score < 81000) {
                level = 7;
                nextLevel = 81000;
            } else if (score < 93000) {
                level = 8;
                nextLevel = 93000;
            } else if (score < 105000) {
                level = 9;
                nextLevel = 105000;
            } else {
                level = 10;
                // At level 10, nextLevel is 0, but the text below uses ProgressLevel10 for that
                // level, so the 0 is not displayed.
                nextLevel = 0;
            }
            levelText.setText(getString(R.string.ProgressLevel) + " " + Integer.toString(level));
            if (level < 10) {
                levelUp.setText(getString(R.string.ProgressLevelUp1) + " " + nextLevel + " " + getString(R.string.ProgressLevelUp2) + " " + Integer.toString((level + 1)));
            } else {
                levelUp.setText(getString(R.string.ProgressLevel10));
            }
            //If not in Game Mode hide the levels
            if (!gameMode) {
                // Outside game mode the score stays visible and only the two level lines are
                // hidden.
                levelText.setVisibility(View.GONE);
                levelUp.setVisibility(View.GONE);
            }
        } else {
            totalScoreText.setVisibility(View.GONE);
            levelText.setVisibility(View.GONE);
            levelUp.setVisibility(View.GONE);
            scoreView.setVisibility(View.GONE);
        }

        // grabbing data from DB and determining percentage to fill progress bar
        ProgressBar progressBarTotal = rootView.findViewById(R.id.progressBarAWLTotal);
        ProgressBar progressBarSet1 = rootView.findViewById(R.id.progressBarAWLSet1Total);
        ProgressBar progressBarSet2 = rootView.findViewById(R.id.progressBarAWLSet2Total);
        Log.d("AWLFragment", "updateScores - sets 1 and 2");
        // Set number 0 selects the overall percentage for the total bar; sets 1 and 2 use their
        // own averages.
        showSetScoreBar(0, progressBarTotal);
        showSetScoreText(1, progressCompletionSet1, progressBarSet1);
        showSetScoreText(2, progressCompletionSet2, progressBarSet2);

        // Display total percentage
        AwlStatistics statsObject = new AwlStatistics();
        // The overall percentage is read again here for the text and is also stored under
        // awl_score in the MainScores preferences.
        int percent = statsObject.overallPercentage(getActivity());
        percentView.setText(percent + "% " + getString(R.string.ProgressTotalPerc));

        // store the total percentage in the main scores
        SharedPreferences widgetPrefs = getActivity().getSharedPreferences("MainScores", Context.MODE_PRIVATE);
        widgetPrefs.edit().putInt("awl_score", percent).apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("AWLFragment", "onResume");
        // Settings, groups and games are added over this screen, so Back does not rebuild it:
        // reload the score and game mode as onCreateView does before redrawing.
        loadUserScore();
        // Unlike onCreateView, a false databaseReady here does not show the database error lesson
        // again; because of the && short-circuit, the preference is read only when data exists.
        gameMode = databaseReady && prefs.getBoolean("GameMode", true);
        // This call also redraws percentages, rings and locks through showPremiumSets, so a score
        // earned in another screen becomes visible here.
        updateDonationStatus(((MainActivity) getActivity()).isDonated(), ((MainActivity) getActivity()).isBigDonated());
        getActivity().setTitle(getString(R.string.app_name));
    }

    /**
     * Draws one bar with ProgressBarDrawer: set 0 takes the overall percentage, any other number
     * takes that set's average, and the label is the number followed by %.
     */
    private void showSetScoreBar(int setNumber, ProgressBar progressBar) {

        Log.d("AWLFragment", "showScores" + setNumber);
        AwlStatistics statisticsObject = new AwlStatistics();
        int percent;
        if (setNumber != 0) {
            percent = statisticsObject.averagePercentage(getActivity(), setNumber);
        } else {
            percent = statisticsObject.overallPercentage(getActivity());
        }
        String stringPercent = percent + "%";
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBarDrawable(getActivity(), stringPercent, progressBar, percent);
    }

    /**
     * Shows a set's percentage in its text view and progress bar.
     */

    private void showSetScoreText(int setNumber, TextView progressText, ProgressBar progressBar) {

        Log.d("AWLFragment", "showScores" + setNumber);
        AwlStatistics statisticsObject = new AwlStatistics();
        int percent;
        String progressTextString;
        // Unlike showSetScoreBar, the total case here appends the AWLTotalScore label after the
        // percentage.
        if (setNumber != 0) {
            percent = statisticsObject.averagePercentage(getActivity(), setNumber);
            progressTextString = percent + "%";
        } else {
            percent = statisticsObject.overallPercentage(getActivity());
            progressTextString = percent + "% " + getActivity().getResources().getString(R.string.AWLTotalScore);
        }
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBars(getActivity(), progressText, progressTextString, progressBar, percent);
    }

    /**
     * Stops the feedback request from being shown again.
     */
    private void suppressFeedback() {
        Log.d("AWLFragment", "neverShowFeedBack");
        // Once this flag is true, the condition in onCreateView keeps the prompt hidden on every
        // later creation, whatever showFeedback holds.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * Hides the prompt and its purchase message and clears showFeedback, which the prompt
     * condition also requires; feedbackLayout is set whenever the prompt's buttons exist.
     */
    private void removeFeedback() {
        Log.d("AWLFragment", "removeFeedBack");
        feedbackLayout.setVisibility(View.GONE);
        purchaseMessage.setVisibility(View.GONE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    /**
     * Undoes any lock styling: the time and bar become visible and the background returns to the
     * progress ring; showPremiumSets runs this before any lock is painted.
     */
    private void showCircularProgress(Context context, TextView progressCompletion, ProgressBar progressBar, RelativeLayout button, TextView setTime) {
        Log.d("AWLFragment", "drawCircularClearProgress");
        setTime.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        button.setBackgroundResource(R.drawable.circular_progress_background);
    }

    /**
     * determines status of levels if in gameMode
     * outcome of this becomes the input for scoreOpen
     * for the next level to be tested
     *
     * @param score             score needed to unlock this level
     * @param previousScoreOpen not used
     * @param scoreOpen         Boolean: Is previous level unlocked
     * @param button            RelativeLayout containing TextView, Completion and SetTime
     * @param levelInt          what level are we working on?
     * @param completion        percentage of current AWL set test
     * @param setTime           Set Timer of current AWL set
     * @return whether this level counts as open for the next level determination
     */
    private boolean updateLevelLock(int score, boolean previousScoreOpen, boolean scoreOpen, RelativeLayout button, int levelInt, TextView completion, TextView setTime) {
        // Previous level open but score below this threshold: paint the unlockable look, show the
        // level name and the SetProgress hint, and report closed to the next level for levels
        // below 10.
        if (!(this.score >= score) && scoreOpen) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                button.setBackgroundResource(R.drawable.circle_view_red_unlockpng);
            } else {
                button.setBackgroundResource(R.drawable.circle_view_red_unlock);
            }
            completion.setText(getString(R.string.ProgressLevel) + " " + Integer.toString(levelInt));
            setTime.setText(R.string.SetProgress);
            return levelInt >= 10;

        } else if (!scoreOpen) {
            // Previous level closed: paint the closed lock and blank both texts, whatever the
            // score is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                button.setBackgroundResource(R.drawable.circle_view_red_lockpng);
            } else {
                button.setBackgroundResource(R.drawable.circle_view_red_lock);
            }
            completion.setText("");
            setTime.setText("");
            return levelInt >= 10;
        }
        // Score reached and previous level open: keep the ring from showCircularProgress and
        // report this level as open.
        return true;
    }

    private void loadGroupFragment(int setNumber) {
        // Adds AwlGroupFragment for the chosen set on top of this screen with the shared slide
        // animations; Back pops it off the stack.
        Log.d("AWLFragment", "loadGroupFragment" + setNumber);
        Bundle bundle = new Bundle();
        bundle.putInt("set", setNumber);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = new AwlGroupFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.add(R.id.containerView, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
