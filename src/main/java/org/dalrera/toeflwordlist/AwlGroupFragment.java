/*
 * Shows one set of the academic word list as five group buttons, A to E, each with a score, a
 * total time and a progress bar, plus a set-wide percentage and bar. onCreateView reads the set
 * number from the arguments and the GameMode flag from the Settings preferences, then wires the
 * buttons. onResume sets the title and calls updateScores, which pulls numbers from AwlStatistics
 * and, in game mode, marks later groups as locked or as the next target. The set percentage stored
 * by updateScores is what the click listeners check before opening an AwlOptionsFragment for a
 * group.
 */
package org.dalrera.toeflwordlist;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AwlGroupFragment extends Fragment {
    /**
     * Opened from the Settings preferences file in onCreateView; only the GameMode flag is read
     * from it.
     */
    private SharedPreferences settings;

    View rootView;
    /**
     * Set being shown, read from the "set" argument in onCreateView and used by every score lookup
     * and by the title.
     */
    int    setNumber;
    String selectedGroup;
    /**
     * Average score of the whole set, written by showSetScore during updateScores and read by the
     * lock checks in updateScores and in the group click listeners; it stays 0 until the first
     * onResume.
     */
    int setPercentage;
    /**
     * Boxed flag that is unboxed in the lock checks, so it must be assigned in onCreateView before
     * any of them run.
     */
    private Boolean gameMode;
    /**
     * Kept as fields so updateScores can hide groups D and E for set 10.
     */
    RelativeLayout layoutGroupD;
    RelativeLayout layoutGroupE;

    public AwlGroupFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Computes the set average through AwlStatistics, stores it in setPercentage as a side effect,
     * and passes it with its label to ProgressBarDrawer; for example, an average of 37 is passed
     * as 37 and "37%".
     */
    private void showSetScore(int set, ProgressBar progressBar) {
        Log.d("AWLGroupFragment", "showScores" + set);

        AwlStatistics awlStatistics = new AwlStatistics();

        setPercentage = awlStatistics.averagePercentage(getActivity(), set);
        String setPercentageStr = setPercentage + "%";

        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBarDrawable(getActivity(), setPercentageStr, progressBar, setPercentage);
    }

    /**
     * Opens the options screen for one group, passing set and group under the "set" and "group"
     * argument keys.
     */
    private void openGroupOptions(int set, String group) {

        Log.d("AWLGroupFragment", "loadOptionsFragment" + set);
        Bundle args = new Bundle();
        args.putInt("set", set);
        args.putString("group", group);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment optionsFragment = new AwlOptionsFragment();
        optionsFragment.setArguments(args);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                 R.anim.slide_in_from_right,  R.anim.slide_out_to_left,
                 R.anim.slide_in_from_left,  R.anim.slide_out_to_right);
        // add rather than replace keeps this fragment in the container underneath;
        // addToBackStack(null) lets Back pop the options screen and return here with the two
        // slide-back animations.
        fragmentTransaction.add(R.id.containerView, optionsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * Refreshes every score, time and bar for the current set, then, in game mode, overlays the
     * lock state. It runs from onResume, so each resume shows progress saved since the last one.
     */
    private void updateScores() {

        Log.d("AWLGroupFragment", "updateScores" + setNumber);

        //Declare fields
        TextView TimeSectionA = rootView.findViewById(R.id.textViewAWLGroupATime);
        TextView TimeSectionB = rootView.findViewById(R.id.textViewAWLGroupBTime);
        TextView TimeSectionC = rootView.findViewById(R.id.textViewAWLGroupCTime);
        TextView TimeSectionD = rootView.findViewById(R.id.textViewAWLGroupDTime);
        TextView TimeSectionE = rootView.findViewById(R.id.textViewAWLGroupETime);
        TextView CompletionSectionA = rootView.findViewById(R.id.textViewAWLGroupACompletion); //text view percentage
        TextView CompletionSectionB = rootView.findViewById(R.id.textViewAWLGroupBCompletion);
        TextView CompletionSectionC = rootView.findViewById(R.id.textViewAWLGroupCCompletion);
        TextView CompletionSectionD = rootView.findViewById(R.id.textViewAWLGroupDCompletion);
        TextView CompletionSectionE = rootView.findViewById(R.id.textViewAWLGroupECompletion);
        ProgressBar ProgressBarSectionA = rootView.findViewById(R.id.progressBarAWLGroupATotal);
        ProgressBar ProgressBarSectionB = rootView.findViewById(R.id.progressBarAWLGroupBTotal);
        ProgressBar ProgressBarSectionC = rootView.findViewById(R.id.progressBarAWLGroupCTotal);
        ProgressBar ProgressBarSectionD = rootView.findViewById(R.id.progressBarAWLGroupDTotal);
        ProgressBar ProgressBarSectionE = rootView.findViewById(R.id.progressBarAWLGroupETotal);


        AwlStatistics awlStatistics = new AwlStatistics();

        // Each group's score and time are filled in first; the game-mode block below may overwrite
        // some of these texts with a target percentage or blank them.
        awlStatistics.showScoreProgress(getActivity(), setNumber, "A", CompletionSectionA, ProgressBarSectionA);
        awlStatistics.showScoreProgress(getActivity(), setNumber, "B", CompletionSectionB, ProgressBarSectionB);
        awlStatistics.showScoreProgress(getActivity(), setNumber, "C", CompletionSectionC, ProgressBarSectionC);
        awlStatistics.showScoreProgress(getActivity(), setNumber, "D", CompletionSectionD, ProgressBarSectionD);
        awlStatistics.showScoreProgress(getActivity(), setNumber, "E", CompletionSectionE, ProgressBarSectionE);

        awlStatistics.showSectionTime(getActivity(), setNumber, "A", TimeSectionA);
        awlStatistics.showSectionTime(getActivity(), setNumber, "B", TimeSectionB);
        awlStatistics.showSectionTime(getActivity(), setNumber, "C", TimeSectionC);
        awlStatistics.showSectionTime(getActivity(), setNumber, "D", TimeSectionD);
        awlStatistics.showSectionTime(getActivity(), setNumber, "E", TimeSectionE);

        TextView SetCompleted = rootView.findViewById(R.id.textViewSetCompletion);
        // Computes the set average again for the heading, separately from the value showSetScore
        // stores.
        SetCompleted.setText("Set " + Integer.toString(setNumber) + " | " + Integer.toString(awlStatistics.averagePercentage(getActivity(), setNumber)) + "%");

        // Set 10 has only groups A to C; averagePercentage also averages just three groups for it.
        if (setNumber == 10){
            layoutGroupD.setVisibility(View.GONE);
            layoutGroupE.setVisibility(View.GONE);

            TimeSectionD.setVisibility(View.GONE);
            TimeSectionE.setVisibility(View.GONE);

            CompletionSectionD.setVisibility(View.GONE);
            CompletionSectionE.setVisibility(View.GONE);

            ProgressBarSectionD.setVisibility(View.GONE);
            ProgressBarSectionE.setVisibility(View.GONE);
        }

        ProgressBar ProgressBarSetTotal = rootView.findViewById(R.id.progressBarSetTotal);
        // Must run before the game-mode block because it sets setPercentage, which the thresholds
        // below compare against.
        showSetScore(setNumber, ProgressBarSetTotal);

        // Groups unlock in order as the set average rises: B at 12%, C at 26%, D at 40% and E at
        // 50%. The first group still below its threshold gets the unlock drawable and its
        // threshold as a target text. Every group after it gets the lock drawable and blank texts,
        // passed along by the prog flags. For example, with setPercentage 30, B and C keep their
        // scores, D shows "40%" as the target and E is shown locked.
        if (gameMode) {
            //Set Locks for Group Buttons
            boolean progB = true;
            RelativeLayout buttonAWLGroupB = rootView.findViewById(R.id.buttonAWLGroupB);
            if (setPercentage < 12) {
                // Devices below API 21 get a separate drawable resource for the same unlock icon.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonAWLGroupB.setBackgroundResource(R.drawable.circle_view_blue_unlockpng);
                } else {
                    buttonAWLGroupB.setBackgroundResource(R.drawable.circle_view_blue_unlock);
                }
                progB = false;
                CompletionSectionB.setText("12%");
                TimeSectionB.setText(R.string.GroupProgress);
            }

            boolean progC = true;
            RelativeLayout buttonGroupC = rootView.findViewById(R.id.buttonAWLGroupC);
            // If progB is false, B is still the target, so C falls to the else branch and is shown
            // locked rather than as a target.
            if (setPercentage < 26 && progB) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupC.setBackgroundResource(R.drawable.circle_view_blue_unlockpng);
                } else {
                    buttonGroupC.setBackgroundResource(R.drawable.circle_view_blue_unlock);
                }
                progC = false;
                CompletionSectionC.setText("26%");
                TimeSectionC.setText(R.string.GroupProgress);
            } else if (!progB) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupC.setBackgroundResource(R.drawable.circle_view_blue_lockpng);
                } else {
                    buttonGroupC.setBackgroundResource(R.drawable.circle_view_blue_lock);
                }
                CompletionSectionC.setText("");
                TimeSectionC.setText("");
                progC = false;
            }

            boolean progD = true;
            RelativeLayout buttonGroupD = rootView.findViewById(R.id.buttonAWLGroupD);
            if (setPercentage < 40 && progC) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupD.setBackgroundResource(R.drawable.circle_view_blue_unlockpng);
                } else {
                    buttonGroupD.setBackgroundResource(R.drawable.circle_view_blue_unlock);
                }
                progD = false;
                CompletionSectionD.setText("40%");
                TimeSectionD.setText(R.string.GroupProgress);
            } else if (!progC) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupD.setBackgroundResource(R.drawable.circle_view_blue_lockpng);
                } else {
                    buttonGroupD.setBackgroundResource(R.drawable.circle_view_blue_lock);
                }
                CompletionSectionD.setText("");
                TimeSectionD.setText("");
                progD = false;
            }

            // E is the last group, so no flag is carried past it.
            RelativeLayout buttonGroupE = rootView.findViewById(R.id.buttonAWLGroupE);
            if (setPercentage < 50 && progD) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupE.setBackgroundResource(R.drawable.circle_view_blue_unlockpng);
                } else {
                    buttonGroupE.setBackgroundResource(R.drawable.circle_view_blue_unlock);
                }
                CompletionSectionE.setText("50%");
                TimeSectionE.setText(R.string.GroupProgress);
            } else if (!progD) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    buttonGroupE.setBackgroundResource(R.drawable.circle_view_blue_lockpng);
                } else {
                    buttonGroupE.setBackgroundResource(R.drawable.circle_view_blue_lock);
                }
                CompletionSectionE.setText("");
                TimeSectionE.setText("");
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d("AWLGroupFragment", "onResume");

        // The title uses the set number read in onCreateView, which runs before onResume.
        String setStr = "Set " + Integer.toString(setNumber);
        getActivity().setTitle(setStr); //Change the title
        updateScores();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d("AWLGroupFragment", "Inflate Layout");
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_academic_word_list_group, container, false);

        //Read the fragment arguments
        Bundle args = getArguments();
        // The fragment must be created with an arguments bundle, or this line throws; a missing
        // "set" key gives 0.
        setNumber = args.getInt("set");

        settings = getActivity().getSharedPreferences("Settings", getActivity().MODE_PRIVATE);
        // Game mode defaults to on when the preference has never been saved.
        gameMode = settings.getBoolean("GameMode", true);

        TextView instructionsGroupSelect = rootView.findViewById(R.id.textViewAWLGroupSelectInstructions);
        if (setNumber == 10){
            instructionsGroupSelect.setText(R.string.AWLGroupInstructionsSet10);
        } else {
            instructionsGroupSelect.setText(R.string.AWLGroupInstructions);
        }

        final Button buttonAWLAllWordsInSet = rootView.findViewById(R.id.buttonAWLAllWordsInSet);
        buttonAWLAllWordsInSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLGroupFragment", "buttonAWLAllWordsInSet clicked");
                MainActivity mainActivity = (MainActivity)getActivity();
                // The cast requires this fragment to live in a MainActivity; the whole-set list is
                // opened with an empty group string and a null third argument.
                mainActivity.openWordList(setNumber, "", null);

            }
        });

        RelativeLayout buttonAWLGroupA = rootView.findViewById(R.id.buttonAWLGroupA);
        buttonAWLGroupA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLGroupFragment", "buttonAWLGroupA clicked");
                selectedGroup = "A";
                openGroupOptions(setNumber, selectedGroup);
            }
        });

        RelativeLayout buttonAWLGroupB = rootView.findViewById(R.id.buttonAWLGroupB);
        buttonAWLGroupB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same 12% threshold as the lock display for B, so in game mode a tap
                // below it does nothing; with boolean operands the & gives the same result as &&.
                // Group A has no such check and always opens.
                if (gameMode & setPercentage < 12) {
                } else {
                    Log.d("AWLGroupFragment", "buttonAWLGroupB clicked");
                    selectedGroup = "B";
                    openGroupOptions(setNumber, selectedGroup);
                }
            }
        });

        RelativeLayout buttonAWLGroupC = rootView.findViewById(R.id.buttonAWLGroupC);
        buttonAWLGroupC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameMode & setPercentage < 26) {
                } else {
                    Log.d("AWLGroupFragment", "buttonAWLGroupC clicked");
                    selectedGroup = "C";
                    openGroupOptions(setNumber, selectedGroup);
                }
            }
        });

        layoutGroupD = rootView.findViewById(R.id.buttonAWLGroupD);
        layoutGroupD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameMode & setPercentage < 40) {
                } else {
                    Log.d("AWLGroupFragment", "buttonAWLGroupD clicked");
                    selectedGroup = "D";
                    openGroupOptions(setNumber, selectedGroup);
                }
            }
        });

        layoutGroupE = rootView.findViewById(R.id.buttonAWLGroupE);
        layoutGroupE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gameMode & setPercentage < 50) {
                } else {
                    Log.d("AWLGroupFragment", "buttonAWLGroupE clicked");
                    selectedGroup = "E";
                    openGroupOptions(setNumber, selectedGroup);
                }
            }
        });

        return rootView;
    }

}
