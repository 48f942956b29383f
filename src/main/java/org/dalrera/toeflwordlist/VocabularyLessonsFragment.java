/*
 * Builds the vocabulary lesson menu: a click on a lesson button opens that lesson in a new screen,
 * a long press flips its stored completed flag, and two header texts show or hide their lesson
 * groups. onCreateView reads the total score once through ProgressAccess and the GameMode setting,
 * turns the score into a progress level, and wires the buttons that need no further setup.
 * onResume then calls updateUI, which colours buttons by their completed flags and, through
 * showPremiumLessons, wires the remaining buttons. With game mode on, a click on a lesson whose
 * required level is above progressLevel shows a toast instead of opening it.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Lifecycle order matters: every button field is looked up in onCreateView, and updateUI, called
 * from onResume, dereferences them, so updateUI must not run before a view has been created.
 */
public class VocabularyLessonsFragment extends Fragment {
    /**
     * Inflated menu layout; every findViewById in this class searches inside it, so it must be set
     * before any lookup.
     */
    View rootView;

    /**
     * Button and text fields are reassigned on each onCreateView, so they always point at the
     * views of the current layout.
     */
    Button ieltsTestButton;
    TextView welcomeText;
    Button suffixes1Button;
    TextView inContextExpandable;
    LinearLayout inContextLayout;
    Button inContextButton;
    Button inContextButton2;
    Button inContextButton3;
    Button inContextButton4;
    TextView collocationsExpandable;
    LinearLayout collocationsLayout;
    Button collocationsQuiz1Button;
    Button collocationsQuiz2Button;
    Button collocationsQuiz3Button;
    Button collocationsQuiz4Button;
    Button collocationsQuiz5Button;
    Button collocationsQuiz6Button;
    Button collocationsQuiz7Button;
    Button interestingAdjectivesButton;
    Button academicVocabularyButton;
    Button academicVocabulary2Button;

    /**
     * Read once per onCreateView; onResume does not read it again, so progressLevel keeps the
     * value computed when the view was built.
     */
    int totalScore;
    /**
     * Ranges from 1 to 10 and is compared against each lesson's required level in the click
     * handlers.
     */
    int progressLevel;
    /**
     * When false, every level check is skipped and every lesson opens regardless of progressLevel.
     */
    boolean gameMode;

    @Override
    public void onResume() {
        Log.d("VocabLessonsFrag", "onResume");
        // The superclass call comes first so the fragment is fully resumed before its views are
        // restyled.
        super.onResume();
        // Runs on every resume, so button colours and listeners are refreshed from the stored
        // flags each time the menu becomes active again.
        updateUI();
        getActivity().setTitle(getString(R.string.VocabularyTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("VocabLessonsFrag", "inflate layout");
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_vocabulary_lessons, container, false);

        ieltsTestButton = rootView.findViewById(R.id.buttonVocabularyForTheIELTSTest);
        ieltsTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VocabLessonsFrag", "buttonVocabularyForTheIELTSTest clicked");
                // The first argument is the lesson key, which is also the prefix of its completed
                // flag; the second is the display name passed on to the lesson screen.
                loadLesson("VocabularyForTheIELTSTest", getString(R.string.VocabularyForTheIELTSTest));
            }
        });
        // A long press toggles the lesson's completed state
        ieltsTestButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyForTheIELTSTest", view);
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire and open the lesson.
                return true;
            }
        });

        TextView tScore = rootView.findViewById(R.id.textViewVocabTotalScore);
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        // The score is read only between openUserProgress and closeUserProgress; keep this open,
        // read, close order when adding further reads.
        progressAccess.openUserProgress();
        totalScore = progressAccess.getTotalScore();
        progressAccess.closeUserProgress();

        // Private mode, so the file is readable only by this app.
        SharedPreferences settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // If the key has never been written, the default of true applies, so level gating is on
        // until the setting is turned off.
        gameMode = settings.getBoolean("GameMode", true);

        // Progress level derived from the total score
        if(totalScore < 9000) {
            progressLevel = 1;
        } else if(totalScore < 21000) {
            progressLevel = 2;
        } else if(totalScore < 33000) {
            progressLevel = 3;
        } else if(totalScore < 45000) {
            progressLevel = 4;
        } else if(totalScore < 57000) {
            progressLevel = 5;
        } else if(totalScore < 69000) {
            progressLevel = 6;
        } else if(totalScore < 81000) {
            progressLevel = 7;
        } else if(totalScore < 93000) {
            progressLevel = 8;
        } else if(totalScore < 105000) {
            progressLevel = 9;
        } else  {
            progressLevel = 10;
        }

        // The label is the localized prefix, a space, then the number, for example the prefix
        // followed by " 3".
        tScore.setText(getString(R.string.ProgressLevel) + " " + progressLevel);
        welcomeText = rootView.findViewById(R.id.textViewVocabularyWelcome);

        inContextLayout = rootView.findViewById(R.id.layoutVocabularyInContext);
        // Sections start collapsed each time the view is created; expansion state is not
        // remembered.
        inContextLayout.setVisibility(View.GONE);
        inContextExpandable = rootView.findViewById(R.id.textViewVocabularyInContextExpandable);
        inContextExpandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("VocabLessonsFrag", "textViewVocabularyInContextExpandable clicked");
                // The header view is passed in, but only the layout's visibility is changed.
                toggleMenuContents(v, inContextLayout);
            }
        });

        inContextButton = rootView.findViewById(R.id.buttonVocabularyInContext);
        inContextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VocabLessonsFrag", "buttonVocabularyInContext clicked");
                loadLesson("VocabularyInContext", getString(R.string.VocabularyInContext));
            }
        });

        inContextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyInContext", view);
                return true;
            }
        });

        inContextButton2 = rootView.findViewById(R.id.buttonVocabularyInContext2);
        inContextButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with a score of 5000 the level is 1, so in game mode this shows the
                // toast naming level 2; with game mode off the lesson opens at any level.
                if (progressLevel < 2 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext2 clicked");
                    loadLesson("VocabularyInContext2", getString(R.string.VocabularyInContext2));
                }
            }
        });

        inContextButton2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyInContext2", view);
                return true;
            }
        });

        // These two buttons are only looked up here; their colours and listeners are set later in
        // showPremiumLessons.
        inContextButton3 = rootView.findViewById(R.id.buttonVocabularyInContext3);
        inContextButton4 = rootView.findViewById(R.id.buttonVocabularyInContext4);

        collocationsLayout = rootView.findViewById(R.id.layoutVocabularyCollocations);
        collocationsLayout.setVisibility(View.GONE);
        collocationsExpandable = rootView.findViewById(R.id.textViewVocabularyCollocationsExpandable);
        // Declared final so the anonymous listener and Runnable below can capture it.
        final ScrollView scrollView = rootView.findViewById(R.id.scrollViewVocabularyLessons);
        collocationsExpandable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("VocabLessonsFrag", "textViewVocabularyCollocationsExpandable clicked");
                toggleMenuContents(v, collocationsLayout);
                // Scroll to the bottom once the expanded section has been laid out
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // FOCUS_DOWN scrolls to the bottom of the content, and this runs after
                        // both expanding and collapsing the section.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 300);
            }
        });

        collocationsQuiz1Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz1);
        collocationsQuiz1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz1 clicked");
                loadLesson("VocabularyCollocationsQuiz1", getString(R.string.VocabularyCollocationsQuiz1));
            }
        });

        collocationsQuiz1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz1", view);
                return true;
            }
        });

        collocationsQuiz2Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz2);
        collocationsQuiz2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 2 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz2 clicked");
                    loadLesson("VocabularyCollocationsQuiz2", getString(R.string.VocabularyCollocationsQuiz2));
                }
            }
        });
        collocationsQuiz2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz2", view);
                return true;
            }
        });

        // Like inContextButton3 and inContextButton4, these buttons get their colours and
        // listeners in showPremiumLessons, not here.
        collocationsQuiz3Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz3);
        collocationsQuiz4Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz4);
        collocationsQuiz5Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz5);
        collocationsQuiz6Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz6);
        collocationsQuiz7Button = rootView.findViewById(R.id.buttonVocabularyCollocationsQuiz7);

        suffixes1Button = rootView.findViewById(R.id.buttonVocabularySuffixes1);
        suffixes1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 2 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularySuffixes1 clicked");
                    loadLesson("VocabularySuffixes1", getString(R.string.VocabularySuffixes1));
                }
            }
        });
        suffixes1Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularySuffixes1", view);
                return true;
            }
        });

        interestingAdjectivesButton = rootView.findViewById(R.id.buttonVocabularyInterestingAdjectives);
        academicVocabularyButton = rootView.findViewById(R.id.buttonVocabularyAcademicVocabulary);
        academicVocabulary2Button = rootView.findViewById(R.id.buttonVocabularyAcademicVocabulary2);

        return rootView;
    }

    /**
     * Visibility is chosen from isShown(), which is false if the layout or any ancestor is not
     * visible, so in that case the layout is set to VISIBLE. GONE also removes the layout's space,
     * so the sections below it move up.
     */
    public void toggleMenuContents(View toggleCont, LinearLayout menuCont) {
        Log.d("VocabLessonsFrag", "toggleMenuContents");
        if (menuCont.isShown()) {
            menuCont.setVisibility(View.GONE);
        } else {
            menuCont.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes the lesson key, the fixed type "Vocabulary" and the display name as arguments to a
     * new WebViewFragment. add, rather than replace, keeps this menu's view in the container
     * underneath the lesson, and the back stack entry means Back removes the lesson and shows the
     * menu again.
     */
    public void loadLesson(String lName, String longName) {
        Log.d("VocabLessonsFrag","loadLesson"+lName+longName);
        Bundle args = new Bundle();
        args.putString("lesson", lName);
        args.putString("lessonType", "Vocabulary");
        args.putString("lessonName", longName);
        // This is the manager that holds this fragment, so the lesson is added to the same
        // container hierarchy as the menu.
        FragmentManager fm = getParentFragmentManager();

        WebViewFragment newFrag = new WebViewFragment();
        newFrag.setArguments(args);
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The four animations are for enter, exit, pop enter and pop exit; they must be set before
        // add to apply to that operation.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        fragmentTransaction.add(R.id.containerView, newFrag);
        // An unnamed entry; one Back press reverses exactly this add together with its animations.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    /**
     * Sets the heading, colours ten more buttons and attaches their click and long-press
     * listeners. It runs on every updateUI, and each setOn...Listener call replaces the button's
     * previous listener, so repeated calls do not stack handlers.
     */
    private void showPremiumLessons()
    {
        Log.d("VocabLessonsFrag", "showPremiumLessons");
        welcomeText.setText(getString(R.string.VocabularyHeading));

        // Required levels set by the click handlers below: InContext3 needs 3, InContext4 needs 4,
        // CollocationsQuiz3 needs 2, Quiz4 and Quiz5 need 3, Quiz6 needs 4, Quiz7 needs 5,
        // InterestingAdjectives needs 2, AcademicVocabulary needs 3 and AcademicVocabulary2 needs
        // 4.
        setLessonButtonStyle(inContextButton3, "VocabularyInContext3");
        setLessonButtonStyle(inContextButton4, "VocabularyInContext4");
        setLessonButtonStyle(collocationsQuiz3Button, "VocabularyCollocationsQuiz3");
        setLessonButtonStyle(collocationsQuiz4Button, "VocabularyCollocationsQuiz4");
        setLessonButtonStyle(collocationsQuiz5Button, "VocabularyCollocationsQuiz5");
        setLessonButtonStyle(collocationsQuiz6Button, "VocabularyCollocationsQuiz6");
        setLessonButtonStyle(collocationsQuiz7Button, "VocabularyCollocationsQuiz7");
        setLessonButtonStyle(interestingAdjectivesButton, "VocabularyInterestingAdjectives");
        setLessonButtonStyle(academicVocabularyButton, "VocabularyAcademicVocabulary");
        setLessonButtonStyle(academicVocabulary2Button, "VocabularyAcademicVocabulary2");

        inContextButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number inside the toast text is a literal, so when a threshold changes, the
                // number in the message has to change with it.
                if (progressLevel < 3 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext3");
                    loadLesson("VocabularyInContext3", getString(R.string.VocabularyInContext3));
                }
            }
        });

        inContextButton3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyInContext3", view);
                return true;
            }
        });

        inContextButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 4 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 4 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyInContext4");
                    loadLesson("VocabularyInContext4", getString(R.string.VocabularyInContext4));
                }
            }
        });

        inContextButton4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyInContext4", view);
                return true;
            }
        });

        collocationsQuiz3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 2 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz3");
                    loadLesson("VocabularyCollocationsQuiz3", getString(R.string.VocabularyCollocationsQuiz3));
                }
            }
        });

        collocationsQuiz3Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz3", view);
                return true;
            }
        });

        collocationsQuiz4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 3 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz4");
                    loadLesson("VocabularyCollocationsQuiz4", getString(R.string.VocabularyCollocationsQuiz4));
                }
            }
        });

        collocationsQuiz4Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz4", view);
                return true;
            }
        });

        collocationsQuiz5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 3 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz5");
                    loadLesson("VocabularyCollocationsQuiz5", getString(R.string.VocabularyCollocationsQuiz5));
                }
            }
        });

        collocationsQuiz5Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz5", view);
                return true;
            }
        });

        collocationsQuiz6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 4 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 4 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz6");
                    loadLesson("VocabularyCollocationsQuiz6", getString(R.string.VocabularyCollocationsQuiz6));
                }
            }
        });

        collocationsQuiz6Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz6", view);
                return true;
            }
        });

        collocationsQuiz7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highest level gate in this menu: with a score of 60000 the level is 6, so this
                // lesson opens, while 50000 gives level 5 and also opens, but 40000 gives level 4
                // and shows the toast.
                if (progressLevel < 5 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 5 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "buttonVocabularyCollocationsQuiz7");
                    loadLesson("VocabularyCollocationsQuiz7", getString(R.string.VocabularyCollocationsQuiz7));
                }
            }
        });

        collocationsQuiz7Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyCollocationsQuiz7", view);
                return true;
            }
        });

        interestingAdjectivesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 2 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 2 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyInterestingAdjectives");
                    loadLesson("VocabularyInterestingAdjectives", getString(R.string.VocabularyInterestingAdjectives));
                }
            }
        });

        interestingAdjectivesButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyInterestingAdjectives", view);
                return true;
            }
        });

        academicVocabularyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 3 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 3 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyAcademicVocabulary");
                    loadLesson("VocabularyAcademicVocabulary", getString(R.string.VocabularyAcademicVocabulary));
                }
            }
        });

        academicVocabularyButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyAcademicVocabulary", view);
                return true;
            }
        });

        academicVocabulary2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (progressLevel < 4 && gameMode) {
                    Toast.makeText(getActivity(), getString(R.string.VocabularyLevelInfo1) + " 4 " + getString(R.string.VocabularyLevelInfo2), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("VocabLessonsFrag", "VocabularyAcademicVocabulary2");
                    loadLesson("VocabularyAcademicVocabulary2", getString(R.string.VocabularyAcademicVocabulary2));
                }
            }
        });

        academicVocabulary2Button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                toggleLessonComplete("VocabularyAcademicVocabulary2", view);
                return true;
            }
        });
    }


    /**
     * Reads the completed flag on every call and picks the green drawable for a completed lesson
     * or the plain drawable otherwise, so the button always mirrors the stored value.
     */
    private void setLessonButtonStyle(Button button, String lesson) {
        if (isLessonComplete(lesson)) {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_green_trans_no_border));
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.custom_button_no_border));
        }
    }

    /**
     * Reads the current flag, stores its opposite, then restyles the button. The restyle reads the
     * flag again, and this sees the new value because SharedPreferences.apply updates the
     * in-memory copy at once. The cast to Button holds because every caller passes the
     * long-pressed Button.
     */
    private void toggleLessonComplete(String lesson, View button) {
        boolean alreadyCompleted = isLessonComplete(lesson);
        setLessonComplete(lesson,!alreadyCompleted);
        setLessonButtonStyle((Button)button, lesson);
    }

    /**
     * The key is the lesson name with "Complete" appended, for example
     * "VocabularyInContext2Complete". apply writes to disk in the background but takes effect in
     * memory at once.
     */
    private void setLessonComplete(String lesson, Boolean complete) {
        SharedPreferences prefs = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(lesson + "Complete", complete).apply();
    }

    /**
     * A lesson whose key has never been written counts as not completed, because the default is
     * false.
     */
    private Boolean isLessonComplete(String lesson) {
        SharedPreferences prefs = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
        return prefs.getBoolean(lesson + "Complete", false);
    }

    /**
     * Styles the six buttons wired in onCreateView, then hands the rest to showPremiumLessons; all
     * button fields must already be set from onCreateView.
     */
    public void updateUI() {
        Log.d("VocabLessonsFrag", "updateUI");
        setLessonButtonStyle(ieltsTestButton, "VocabularyForTheIELTSTest");
        setLessonButtonStyle(suffixes1Button, "VocabularySuffixes1");
        setLessonButtonStyle(inContextButton, "VocabularyInContext");
        setLessonButtonStyle(inContextButton2, "VocabularyInContext2");
        setLessonButtonStyle(collocationsQuiz1Button, "VocabularyCollocationsQuiz1");
        setLessonButtonStyle(collocationsQuiz2Button, "VocabularyCollocationsQuiz2");
        showPremiumLessons();
    }
}
