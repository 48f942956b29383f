/*
 * Shows the game menu for one word set and opens the chosen test on top of it. The "set" and
 * "group" arguments pick the title and the buttons shown. Set 11 works on a saved list of 20
 * random words, and set 20 has no Word Types game. Each button builds an argument Bundle and adds
 * a test fragment to the back stack. On resume, best times and percentage scores for each game are
 * read from SharedPreferences under the key setNumber + group, and the progress bars are redrawn.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The view fields are bound in onCreateView and written by updateScores, which runs from onResume,
 * so the layout must be inflated before any score refresh.
 */
public class AwlOptionsFragment extends Fragment {

    TextView wordTypesCompletionView, matchDefinitionsCompletionView,
            completeSentencesCompletionView, spellingCompletionView,
            synonymsCompletionView, completeSentencesTimeView,matchDefinitionsTimeView,
            spellingTimeView, synonymsTimeView, wordTypesTimeView;
    ProgressBar wordTypesProgressBar, matchDefinitionsProgressBar,
            completeSentencesProgressBar, spellingProgressBar,
            synonymsProgressBar;
    /**
     * Values up to 10 are regular sets and 11 is the random-words set. Any other value gets the
     * essay title, and 20 also hides the Word Types game.
     */
    int setNumber;
    /**
     * Only filled when setNumber is 11. In every other case it stays null, and the listeners pass
     * null explicitly.
     */
    List<String> randomWords;
    /**
     * Joined with setNumber to form every SharedPreferences key this screen reads; for example,
     * set 3 and group "B" give "3B".
     */
    String group;
    View rootView;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the values arrive through getArguments().
     */
    public AwlOptionsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        Log.d("AWLOptionsFragment", "Inflate Layout");

        rootView = inflater.inflate(R.layout.fragment_academic_word_list_options, container, false);
        //Declare set number and get Game Group variables
        setNumber = getArguments().getInt("set");
        group = getArguments().getString("group");

        //Declare all composition TextViews
        completeSentencesTimeView = rootView.findViewById(R.id.textViewAWLCompleteSentencesTime);
        matchDefinitionsTimeView = rootView.findViewById(R.id.textViewAWLMatchDefinitionsTime);
        spellingTimeView = rootView.findViewById(R.id.textViewAWLSpellingTime);
        synonymsTimeView = rootView.findViewById(R.id.textViewAWLSynonymsTime);
        wordTypesTimeView = rootView.findViewById(R.id.textViewAWLWordTypesTime);
        completeSentencesCompletionView = rootView.findViewById(R.id.textViewAWLCompleteSentencesCompletion);
        matchDefinitionsCompletionView = rootView.findViewById(R.id.textViewAWLMatchDefinitionsCompletion);
        spellingCompletionView = rootView.findViewById(R.id.textViewAWLSpellingCompletion);
        synonymsCompletionView = rootView.findViewById(R.id.textViewAWLSynonymsCompletion);
        wordTypesCompletionView = rootView.findViewById(R.id.textViewAWLWordTypesCompletion);

        //declare and assign all progressbars
        matchDefinitionsProgressBar = rootView.findViewById(R.id.progressBarAWLMatchDefinitionsTotal);
        completeSentencesProgressBar = rootView.findViewById(R.id.progressBarAWLCompleteSentencesTotal);
        spellingProgressBar = rootView.findViewById(R.id.progressBarAWLSpellingTotal);
        synonymsProgressBar = rootView.findViewById(R.id.progressBarAWLSynonymsTotal);
        wordTypesProgressBar = rootView.findViewById(R.id.progressBarAWLWordTypesTotal);

        TextView title = rootView.findViewById(R.id.textViewAWLGameSelectTitle);
        String titleText;

        // The same title rules are used in onResume(), so keep both in step when adding a set type. For
        // example, set 3 with group "B" gives "Set 3 Group B".
        if (setNumber <= 10) {
            titleText = "Set " + Integer.toString(setNumber)
                    + " Group " + group;
        } else if (setNumber == 11) {
            Log.d("AWLOptionsFragment", "RandomWordsTests");
            // Starts from an empty list each time the view is created, so the words come either
            // from the saved set or from a fresh draw.
            randomWords = new ArrayList<>();

            titleText = getString(R.string.AWLRandomWordsTitle);
            // A null result means no words have been saved yet. The words come back as a Set, so
            // their order follows the set's iteration order and not the order in which they were
            // drawn.
            Set<String> stringSet = getActivity().getSharedPreferences("RandomWords", Context.MODE_PRIVATE).getStringSet("20RandomWords", null);
            if (stringSet != null) {
                randomWords.addAll(stringSet);
            } else {
                // The first draw is saved at once, so later visits and every test started from
                // this screen use the same 20 words until the user asks for new ones.
                randomWords = getRandomisedWords(20);
                saveRandomWords(randomWords);
            }

            // Only the random-words screen makes this button visible.
            Button randomiseButton = rootView.findViewById(R.id.buttonAWLWordRandomiser);
            randomiseButton.setVisibility(View.VISIBLE);


            randomiseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLOptionsFragment", "buttonAWLWordRandomiser clicked");
                    // Replaces the field rather than a captured copy, so the game buttons read the
                    // new list when they are next tapped.
                    randomWords = getRandomisedWords(20);
                    saveRandomWords(randomWords);
                    Toast toast = Toast.makeText(
                            getActivity(),
                            getResources().getString(R.string.AWLWordsRandomisedResult),
                            Toast.LENGTH_SHORT
                    );
                    toast.show();

                }
            });
        } else {
            Log.d("AWLOptionsFragment", "EssayWritingTests");
            titleText = getString(R.string.EssayTitle);
        }

        title.setText(titleText);

        Button buttonGroupWords = rootView.findViewById(R.id.buttonAWLGroupWords);
        RelativeLayout buttonMatchDefinitions = rootView.findViewById(R.id.buttonAWLMatchDefinitions);
        RelativeLayout buttonCompleteSentences = rootView.findViewById(R.id.buttonAWLCompleteSentences);
        RelativeLayout buttonSpelling = rootView.findViewById(R.id.buttonAWLSpelling);
        RelativeLayout buttonSynonyms = rootView.findViewById(R.id.buttonAWLSynonyms);
        RelativeLayout buttonWordTypes = rootView.findViewById(R.id.buttonAWLWordTypes);

        buttonGroupWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLGroupWords clicked" + setNumber);
                // The cast needs the host activity to be MainActivity; any other host throws
                // ClassCastException on tap.
                MainActivity activity = (MainActivity) getActivity();
                // Only the random-words set passes its list; every other set passes null and is
                // identified by set and group alone.
                if (setNumber == 11) {
                    activity.openWordList(setNumber, group, randomWords);
                } else {
                    activity.openWordList(setNumber, group, null);
                }
            }
        });

        buttonMatchDefinitions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLMatchDefinitions clicked" + setNumber);
                // setNumber and randomWords are read when the button is tapped, so a re-randomised
                // list is picked up without rebuilding the listener.
                if (setNumber == 11) {
                    loadVocabTestFragment(setNumber, group, "MatchDefinitions", randomWords);
                } else {
                    loadVocabTestFragment(setNumber, group, "MatchDefinitions", null);
                }
            }
        });

        buttonCompleteSentences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLCompleteSentences clicked" + setNumber);
                if (setNumber == 11) {
                    loadVocabTestFragment(setNumber, group, "CompleteSentences", randomWords);
                } else {
                    loadVocabTestFragment(setNumber, group, "CompleteSentences", null);
                }
            }
        });

        buttonSpelling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLSpelling clicked" + setNumber);
                if (setNumber == 11) {
                    loadSpellingTestFragment(setNumber, group, randomWords);
                } else {
                    loadSpellingTestFragment(setNumber, group, null);
                }
            }
        });

        buttonSynonyms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("AWLOptionsFragment", "buttonAWLSynonyms clicked" + setNumber);
                if (setNumber == 11) {
                    loadSynonymsTestFragment(setNumber, group, randomWords);
                } else {
                    loadSynonymsTestFragment(setNumber, group, null);
                }
            }
        });

        // Set 20 has no Word Types game. Instead of a listener, the instructions text is replaced
        // with the short essay information.
        if (setNumber != 20) {
            buttonWordTypes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("AWLOptionsFragment", "buttonAWLWordTypes clicked" + setNumber);
                    if (setNumber == 11) {
                        loadWordTypesTestFragment(setNumber, group, randomWords);
                    } else {
                        loadWordTypesTestFragment(setNumber, group, null);
                    }
                }
            });
        } else {
            String text = getString(R.string.EssayInformation);
            TextView tv = rootView.findViewById(R.id.textViewAWLGameSelectInstructions);
            tv.setText(text);
            // The first tap swaps in the longer essay text; later taps set the same text again.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String moreText = getString(R.string.EssayInformationLong);
                    tv.setText(moreText);
                }
            });
            //Level 20 Essay Writing. Do not display Word Types
            ProgressBar wordTypesBar = rootView.findViewById(R.id.progressBarAWLWordTypesTotal);
            wordTypesTimeView.setVisibility(View.GONE);
            wordTypesCompletionView.setVisibility(View.GONE);
            wordTypesBar.setVisibility(View.GONE);
            buttonWordTypes.setVisibility(View.GONE);

        }
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        Log.d("AWLOptionsFragment", "onResume");
        String titleText;

        // Uses the same set rules as the title built in onCreateView, so set 3 group "B" again
        // gives "Set 3 Group B".
        if (setNumber <= 10) {
            titleText = "Set " + Integer.toString(setNumber)
                    + " Group " + group;
        } else if (setNumber == 11) {
            titleText = getString(R.string.AWLRandomWordsTitle);
        } else {
            titleText = getString(R.string.EssayTitle);
        }
        getActivity().setTitle(titleText);
        updateScores();
    }



    /**
     * Draws the overall section score for this set and group as a percentage onto the given bar.
     * AwlStatistics computes the score, and ProgressBarDrawer renders the label and the fill
     * amount. The parameter hides the field of the same name; the caller passes the field.
     */
    private void showScores(int setNumber, ProgressBar progressBar) {

        Log.d("AWLOptionsFragment", "showScores" + setNumber);

        AwlStatistics awlStatistics = new AwlStatistics();
        int completion = awlStatistics.getSectionScore(getActivity(), setNumber, group);
        String text = Integer.toString(completion) + "%";
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBarDrawable(getActivity(), text, progressBar, completion);
    }

    /**
     * Opens AwlVocabularyTestFragment for one of the vocabulary games. The "game" argument tells
     * it which one, such as "MatchDefinitions" or "CompleteSentences". The other three loaders
     * follow the same pattern without the "game" key.
     */
    private void loadVocabTestFragment(
            int setNumber,
            String group,
            String game,
            List<String> randomWords) {

        Log.d("AWLOptionsFragment", "loadVocabTestFragment" + setNumber + group + game);
        Bundle gameVar = new Bundle();
        gameVar.putInt("set", setNumber);
        gameVar.putString("group", group);
        gameVar.putString("game", game);

        // The "randomWords" key is only present for the random-words set. The list is converted to
        // a String[] because the Bundle stores a string array here.
        if (randomWords != null) {
            String[] wordsArray = randomWords.toArray(new String[0]);
            gameVar.putStringArray("randomWords", wordsArray);
        }
        FragmentManager fragmentManager
                =  getActivity().getSupportFragmentManager();
        Fragment gameFragment
                = new AwlVocabularyTestFragment();
        gameFragment.setArguments(gameVar);

        FragmentTransaction transaction
                = fragmentManager.beginTransaction();
        // The four animations apply in order to enter, exit, pop-enter and pop-exit, so Back
        // slides the test out to the right and this menu back in from the left.
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // add, not replace, keeps this menu underneath the test. The back-stack entry lets Back
        // remove the test and return here.
        transaction.add(R.id.containerView, gameFragment);
        transaction.addToBackStack(null);
        // Commit all transaction changes
        transaction.commit();
    }

    /**
     * Opens SpellingTestFragment with set, group and, for the random set only, the word array.
     */
    private void loadSpellingTestFragment(int setNumber, String group, List<String> randomWords) {


        Log.d("AWLOptionsFragment", "loadSpellingTestFragment" + setNumber + group);
        Bundle gameVar = new Bundle();
        gameVar.putInt("set", setNumber);
        gameVar.putString("group", group);

        if (randomWords != null) {
            String[] wordsArray = randomWords.toArray(new String[0]);
            gameVar.putStringArray("randomWords", wordsArray);
        }

        FragmentManager fragmentManager
                =  getActivity().getSupportFragmentManager();
        Fragment gameFragment
                = new SpellingTestFragment();
        gameFragment.setArguments(gameVar);

        FragmentTransaction transaction
                = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(R.id.containerView, gameFragment);
        transaction.addToBackStack(null);
        // Commit all transaction changes
        transaction.commit();
    }

    /**
     * Saving through a HashSet drops duplicate words and their order. apply() writes in the
     * background, so the stored value may lag briefly behind the returned list.
     */
    private void saveRandomWords(List<String> words) {
        Log.d("AWLOptionsFragment", "saveRandomWords");
        SharedPreferences prefs = getActivity().getSharedPreferences("RandomWords", Context.MODE_PRIVATE);
        Set<String> stringSet = new HashSet<>(words);
        prefs.edit().putStringSet("20RandomWords", stringSet).apply();
    }

    /**
     * Opens AwlSynonymsTestFragment with the same arguments as the spelling loader.
     */
    private void loadSynonymsTestFragment(int setNumber, String group, List<String> randomWords) {

        Log.d("AWLOptionsFragment", "loadSynonymsTestFragment" + setNumber + group);
        Bundle gameVar = new Bundle();
        gameVar.putInt("set", setNumber);
        gameVar.putString("group", group);

        if (randomWords != null) {
            String[] wordsArray = randomWords.toArray(new String[0]);
            gameVar.putStringArray("randomWords", wordsArray);
        }
        FragmentManager fragmentManager
                =  getActivity().getSupportFragmentManager();
        Fragment gameFragment = new AwlSynonymsTestFragment();
        gameFragment.setArguments(gameVar);

        FragmentTransaction transaction
                = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(R.id.containerView, gameFragment);
        transaction.addToBackStack(null);
        // Commit all transaction changes
        transaction.commit();

    }

    /**
     * Opens AwlWordTypesTestFragment with the same arguments. Only reachable when setNumber is not
     * 20, since the button has no listener for that set.
     */
    private void loadWordTypesTestFragment(int setNumber, String group, List<String> randomWords) {

        Log.d("AWLOptionsFragment", "loadWordTypesTestFragment" + setNumber + group);

        Bundle gameVar = new Bundle();
        gameVar.putInt("set", setNumber);
        gameVar.putString("group", group);


        if (randomWords != null) {
            String[] wordsArray = randomWords.toArray(new String[0]);
            gameVar.putStringArray("randomWords", wordsArray);
        }

        FragmentManager fragmentManager
                =  getActivity().getSupportFragmentManager();
        Fragment gameFragment
                = new AwlWordTypesTestFragment();
        gameFragment.setArguments(gameVar);
        FragmentTransaction transaction
                = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        transaction.add(R.id.containerView, gameFragment);
        transaction.addToBackStack(null);
        // Commit all transaction changes
        transaction.commit();
    }

    /**
     * Draws a number of random words through the shared DictionaryAccess instance. It opens the
     * word database, loads the words, closes the database, and then returns the words the instance
     * holds. The result is a raw List, which the callers assign to List<String>.
     */
    private List getRandomisedWords(int number) {
        Log.d("AWLOptionsFragment", "getRandomisedWords" + number);
        DictionaryAccess dictionary = DictionaryAccess.getInstance(getActivity());
        dictionary.openAWL();
        dictionary.loadRandomWords(number);
        dictionary.closeAWL();
        return dictionary.getWords();
    }

    /**
     * For each game, the best time is read from that game's "...Time" preferences and the score
     * from its "...Score" preferences, both keyed by setNumber + group. Each value is shown as
     * text, and the matching progress bar is redrawn. The overall bar is drawn last by showScores.
     */
    private void updateScores() {

        Log.d("AWLOptionsFragment", "updateScores");

        String time;
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
        // int + String gives keys such as "3B"; for the random set the key is "11" followed by the
        // group.
        time = sharedPreferences.getString(setNumber + group, null);

        // TextUtils.isEmpty treats both null and "" as empty, so a never-played game and an empty
        // saved time both show the AWLBestTime placeholder.
        if (!TextUtils.isEmpty(time)) {
            matchDefinitionsTimeView.setText(time);
        }else {
            matchDefinitionsTimeView.setText(getString(R.string.AWLBestTime));
        }

        sharedPreferences = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
        time = sharedPreferences.getString(setNumber + group, null);

        if (!TextUtils.isEmpty(time)) {
            completeSentencesTimeView.setText(time);
        }else {
            completeSentencesTimeView.setText(getString(R.string.AWLBestTime));
        }

        sharedPreferences = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
        time = sharedPreferences.getString(setNumber + group, null);

        if (!TextUtils.isEmpty(time)) {
            spellingTimeView.setText(time);
        }else {
            spellingTimeView.setText(getString(R.string.AWLBestTime));
        }

        sharedPreferences = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
        time = sharedPreferences.getString(setNumber + group, null);

        if (!TextUtils.isEmpty(time)) {
            synonymsTimeView.setText(time);
        }else {
            synonymsTimeView.setText(getString(R.string.AWLBestTime));
        }


        // A game never played has no stored score, so getInt falls back to 0 and the view shows
        // "0%".
        int matchDefinitionsScore = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE).getInt(setNumber + group, 0);
        String matchDefinitionsPercentage = Integer.toString(matchDefinitionsScore) + "%";
        matchDefinitionsCompletionView.setText(matchDefinitionsPercentage);

        int completeSentencesScore = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE).getInt(setNumber + group, 0);
        String completeSentencesPercentage = Integer.toString(completeSentencesScore) + "%";
        completeSentencesCompletionView.setText(completeSentencesPercentage);

        int spellingScore = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE).getInt(setNumber + group, 0);
        String spellingPercentage = Integer.toString(spellingScore) + "%";
        spellingCompletionView.setText(spellingPercentage);

        int synonymsScore = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE).getInt(setNumber + group, 0);
        String synonymsPercentage = Integer.toString(synonymsScore) + "%";
        synonymsCompletionView.setText(synonymsPercentage);


        // Set 20 hid the Word Types views in onCreateView, so its time, score and bar are neither
        // read nor drawn.
        if (setNumber != 20) {
            sharedPreferences = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
            time = sharedPreferences.getString(setNumber + group, null);

            if (!TextUtils.isEmpty(time)) {
                wordTypesTimeView.setText(time);
            }else {
                wordTypesTimeView.setText(getString(R.string.AWLBestTime));
            }

            int wordTypesScore = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE).getInt(setNumber + group, 0);
            String wordTypesPercentage = Integer.toString(wordTypesScore) + "%";
            wordTypesCompletionView.setText(wordTypesPercentage);

            new ProgressBarDrawer().drawProgressBars(getActivity(), wordTypesCompletionView, wordTypesPercentage, wordTypesProgressBar, wordTypesScore);
        }

        // Each call passes the score twice: once as the label text (for example "75%") and once as
        // the number that sets the bar's fill.
        new ProgressBarDrawer().drawProgressBars(getActivity(), matchDefinitionsCompletionView, matchDefinitionsPercentage, matchDefinitionsProgressBar, matchDefinitionsScore);
        new ProgressBarDrawer().drawProgressBars(getActivity(), completeSentencesCompletionView, completeSentencesPercentage, completeSentencesProgressBar, completeSentencesScore);
        new ProgressBarDrawer().drawProgressBars(getActivity(), spellingCompletionView, spellingPercentage, spellingProgressBar, spellingScore);
        new ProgressBarDrawer().drawProgressBars(getActivity(), synonymsCompletionView, synonymsPercentage, synonymsProgressBar, synonymsScore);

        // The overall bar is looked up on each refresh rather than held in a field.
        ProgressBar progressBar = rootView.findViewById(R.id.progressBarGamesTotal);
        showScores(setNumber,progressBar);
    }




}
