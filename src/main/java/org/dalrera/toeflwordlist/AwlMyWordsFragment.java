/*
 * Shows a menu of tests built from the words the user has saved, and opens the chosen test on top
 * of itself. onCreateView inflates the layout, stores a set number and group name in fields shared
 * by every test, and wires six buttons: one asks MainActivity to open the saved words, and the
 * others call a loader. Each loader reads the saved words as the sorted keys of the "MyWords"
 * shared preferences, whatever their values. With at least five words, it passes set, group and
 * words in a Bundle to a new test fragment, added with slide animations and a back-stack entry;
 * with fewer, it shows a short toast instead. onResume sets the activity title.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * AWL fragment offering tests on the user's saved words
 */
public class AwlMyWordsFragment extends Fragment {

    // To load spelling test
    private void loadSpellingTestFragment(int set, String group) {

        // The log text joins the arguments with no separator, so with the values from onCreateView
        // it reads "loadSpellingTestFragment12myWords".
        Log.d("AWLMyWordsFragment", "loadSpellingTestFragment"+set+group);

        // Get my words
        String[] myWords = getMyWords();

        // Check at least 5 words
        if (myWords.length >= 5) {

            // getMyWords returns the preference keys sorted alphabetically, so the words arrive in
            // the same order on every launch; for example, three saved words give length 3, which
            // fails the check and leads to the toast, while five or more reach this bundle.
            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            // The whole sorted array goes under the key "myWords", the same key every loader uses
            // for the word list it hands to its test.
            if (myWords != null) bundle.putStringArray("myWords", myWords);

            // getActivity() must return the host here; these private loaders are called only from
            // the click listeners set up in onCreateView.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment spellingTestFragment = new SpellingTestFragment();
            spellingTestFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The first two animations run when the test enters and this menu leaves; the last two
            // run in reverse when the back stack is popped.
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            // The transaction uses add rather than replace, so this menu stays in containerView
            // underneath the test.
            transaction.add(R.id.containerView, spellingTestFragment);
            // The unnamed back-stack entry lets the back button undo this add and return to the
            // menu.
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else { // Not enough words for a test

            // Reached with fewer than five saved words, including zero when the "MyWords"
            // preferences hold no keys.
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();

        }
    }

    // To load vocab test
    private void loadVocabTestFragment(int set, String group, String game) {

        // Here the game name is also appended, e.g.
        // "loadVocabTestFragment12myWordsMatchDefinitions".
        Log.d("AWLMyWordsFragment", "loadVocabTestFragment"+set+group+game);

        // Get my words
        String[] myWords = getMyWords();

        // Check at least 5 words
        if (myWords.length >= 5) {

            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            // Only this loader passes a "game" value; the match-definitions and complete-sentences
            // buttons open the same AwlVocabularyTestFragment and differ only in this string.
            bundle.putString("game", game);
            if (myWords != null) bundle.putStringArray("myWords", myWords);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // The five-word minimum, bundle keys and transaction steps match the spelling loader;
            // only the fragment class and the added "game" value differ.
            Fragment awlVocabularyTestFragment = new AwlVocabularyTestFragment();
            awlVocabularyTestFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.add(R.id.containerView, awlVocabularyTestFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
        else { // Not enough words for a test

            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();

        }
    }

    // To load synonyms test
    private void loadSynonymsTestFragment(int set, String group) {

        // Uses the same five-word minimum and the same "set", "group" and "myWords" keys as the
        // spelling loader, but opens AwlSynonymsTestFragment.
        Log.d("AWLMyWordsFragment", "loadSynonymsTestFragment"+set+group);

        // Get my words
        String[] myWords = getMyWords();

        // Check at least 5 words
        if (myWords.length >= 5) {

            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            if (myWords != null) bundle.putStringArray("myWords", myWords);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment awlSynonymsTestFragment = new AwlSynonymsTestFragment();
            awlSynonymsTestFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.add(R.id.containerView, awlSynonymsTestFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
        else { // Not enough words for a test

            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();

        }

    }

    // To load word types test
    private void loadWordTypesTestFragment(int set, String group) {

        // Uses the same five-word minimum and the same bundle keys as the other loaders, but opens
        // AwlWordTypesTestFragment.
        Log.d("AWLMyWordsFragment", "loadWordTypesTestFragment"+set+group);

        // Get my words
        String[] myWords = getMyWords();

        // Check at least 5 words
        if (myWords.length >= 5) {

            Bundle bundle = new Bundle();
            bundle.putInt("set", set);
            bundle.putString("group", group);
            if (myWords != null) bundle.putStringArray("myWords", myWords);

            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Fragment awlWordTypesFragment = new AwlWordTypesTestFragment();
            awlWordTypesFragment.setArguments(bundle);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            transaction.add(R.id.containerView, awlWordTypesFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
        else { // Not enough words for a test

            // Uses the same message as the other loaders, since all of them apply the same
            // minimum.
            Toast.makeText(getActivity(), getResources().getString(R.string.AWLMyWordsNotEnoughEntries), Toast.LENGTH_SHORT).show();

        }

    }

    // To get my words
    private String[] getMyWords() {

        // Get shared preferences
        SharedPreferences wordPreferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);

        // List for all words
        ArrayList<String> listWords = new ArrayList<>();

        // Get all keys
        Map<String,?> keys = wordPreferences.getAll();

        // Add keys to list
        for(Map.Entry<String,?> entry : keys.entrySet()){

            // Add word to list
            listWords.add(entry.getKey());

        }

        // Sort the words in alphabetical order
        Collections.sort(listWords);

        // Return words as String array
        return listWords.toArray(new String[]{});

    }

    // To run when fragment resumes
    @Override
    public void onResume() {

        // Fragment requires the superclass onResume to be called.
        super.onResume();

        Log.d("AWLMyWordsFragment", "onResume");

        // Set title for fragment onto main activity
        String title = getString(R.string.AWLMyWords);
        // Set on each resume rather than once in onCreateView, so the title is applied again
        // whenever this fragment resumes.
        getActivity().setTitle(title);

    }

    // Set and group passed to the test fragments
    int setNumber;
    /**
     * The listeners read both fields at click time, and onCreateView assigns them before it sets
     * any listener.
     */
    String groupName;

    // To run when the view is created
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("AWLMyWordsFragment", "Inflate Layout");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_academic_word_list_my_words, container, false);

        // Set and group for the test fragments
        setNumber = 12;
        // These two values are the same for all five tests and reach them as the "set" and "group"
        // arguments.
        groupName = "myWords";

        // My words button
        Button myWords = rootView.findViewById(R.id.buttonMyWordsGroupWords);

        myWords.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsGroupWords clicked");

                // The cast requires the host activity to be a MainActivity; openMyWords receives
                // true.
                MainActivity ma = (MainActivity) getActivity();
                ma.openMyWords(true);

            }
        });

        // Match definitions button
        Button matchDefinitions = rootView.findViewById(R.id.buttonMyWordsMatchDefinitions);

        matchDefinitions.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsMatchDefinitions clicked");

                // "MatchDefinitions" is the game value the vocabulary test fragment receives for
                // this button.
                loadVocabTestFragment(setNumber, groupName, "MatchDefinitions");

            }
        });

        // Complete sentences button
        Button completeSentences = rootView.findViewById(R.id.buttonMyWordsCompleteSentences);

        completeSentences.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsCompleteSentences clicked");

                // Same loader as match definitions, told apart only by the game value
                // "CompleteSentences".
                loadVocabTestFragment(setNumber, groupName, "CompleteSentences");

            }
        });

        // Spelling button
        Button spelling = rootView.findViewById(R.id.buttonMyWordsSpelling);

        spelling.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsSpelling clicked");

                // The spelling test takes no game value, only set, group and the saved words.
                loadSpellingTestFragment(setNumber, groupName);

            }
        });

        // Synonyms button
        Button synonyms = rootView.findViewById(R.id.buttonMyWordsSynonyms);

        synonyms.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsSynonyms clicked");

                // Sends the shared set number and group name; the loader fetches the words again
                // at click time, so words saved since the view was created are included.
                loadSynonymsTestFragment(setNumber, groupName);

            }
        });

        // Word types button
        Button wordTypes = rootView.findViewById(R.id.buttonMyWordsWordTypes);

        wordTypes.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Log.d("AWLMyWordsFragment", "buttonMyWordsWordTypes clicked");

                // Like every test button, this does nothing beyond the toast when fewer than five
                // words are saved.
                loadWordTypesTestFragment(setNumber, groupName);

            }
        });

        // Return inflated view
        return rootView;

        }

    }
