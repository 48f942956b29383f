/*
 * Shows the user's study progress on charts and backs it up to, or restores it from, a Firestore
 * document. The week, month, year and all buttons load matching records from ProgressAccess into
 * the parallel dates, scores and times lists, and updateLineChart plots those lists against days
 * from today. updatePieChart plots a per-game average score that loadStats reads from
 * SharedPreferences files. Backup and restore each go through a confirmation dialog; before
 * sign-in the chosen action is kept in pendingAction, FirebaseUI sign-in is launched, and
 * onActivityResult runs that action after a RESULT_OK. onResume refreshes the totals, loads the
 * last month and redraws the charts.
 */
package org.dalrera.toeflwordlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Fragment whose view is built in onCreateView; the update and load methods look up views
 * through rootView and the button fields, so they expect onCreateView to have run first.
 */
public class ProgressFragment extends Fragment {
    /**
     * Root of the inflated layout; the chart and total views are looked up through it each time
     * they are updated rather than being cached.
     */
    private View rootView;
    TextView weekButton;
    TextView monthButton;
    TextView yearButton;
    TextView allButton;
    TextView totalScoreView;
    Button saveButton;
    Button restoreButton;
    /**
     * dates, times and scores are parallel lists filled by the load methods from ProgressAccess or
     * by restoreFromServer; updateLineChart pairs element i of scores and of times with element i
     * of dates.
     */
    private List<String> dates;
    private List<String> times;
    private List<Integer> scores;
    /**
     * Set by updateTotals from today's records in ProgressAccess.
     */
    private int totalScore;
    /**
     * Set by updateTotals from AwlStatistics.overallPercentage and drawn into the progress bar.
     */
    private int totalPercent;
    /**
     * Reset to false each time the view is created and set to true only in onActivityResult after
     * a successful sign-in; the backup and restore dialogs read it to choose between acting at
     * once and signing in first.
     */
    private boolean signedIn;
    /**
     * Holds "backup" or "restore", the action picked before sign-in, so that onActivityResult can
     * carry it out once sign-in returns.
     */
    private String pendingAction;
    FirebaseFirestore fb;
    FirebaseUser user;
    /**
     * Uid of the signed-in user; it names the document in the "users" collection that
     * saveDataToServer writes and restoreFromServer reads.
     */
    String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_progress, container, false);

        //connect to firestore
        FirebaseApp.initializeApp(getActivity()); // Set up firebase
        // The default Firebase app is initialised with the activity before the Firestore instance
        // is requested.
        fb = FirebaseFirestore.getInstance();

        //Initialise variables
        signedIn = false;

        // Find the buttons
        weekButton = rootView.findViewById(R.id.buttonProgressWeek);
        monthButton = rootView.findViewById(R.id.buttonProgressMonth);
        yearButton = rootView.findViewById(R.id.buttonProgressYear);
        allButton = rootView.findViewById(R.id.buttonProgressAll);
        saveButton = rootView.findViewById(R.id.buttonSaveDataToServer);
        restoreButton = rootView.findViewById(R.id.buttonRestoreDataFromServer);

        // Each range button loads its records first and then redraws, because updateLineChart
        // reads the dates, scores and times fields that the load method has just replaced.
        weekButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                loadWeek();
                updateLineChart();
            }
        });

        monthButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                loadMonth();
                updateLineChart();
            }
        });

        yearButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                loadYear();
                updateLineChart();
            }

        });

        allButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                loadAll();
                updateLineChart();
            }

        });

        // Asks for confirmation before a backup; a yes either uploads straight away or remembers
        // "backup" and starts sign-in, and a no closes the dialog with no effect.
        saveButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                // From Lollipop on the Material alert theme is used; older devices get the device
                // default light dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String alertTitle = getActivity().getString(R.string.ProgressSaveData);
                String alertMessage = getActivity().getString(R.string.ProgressBackupInfo);
                builder.setTitle(alertTitle);
                builder.setMessage(alertMessage);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (signedIn) {
                            saveDataToServer();
                        } else {
                            // Sign-in returns through onActivityResult, which reads this value to
                            // resume the backup.
                            pendingAction = "backup";
                            startSignIn();
                        }
                    }
                });

                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

                builder.show();
            }

        });

        // Same confirmation flow as the save button, with "restore" as the pending action when
        // sign-in is needed first.
        restoreButton.setOnClickListener(new View.OnClickListener() {
            // Called when the user clicks the button
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
                }
                String alertTitle = getActivity().getString(R.string.ProgressRestoreData);
                String alertMessage = getActivity().getString(R.string.ProgressRestoreInfo);
                builder.setTitle(alertTitle);
                builder.setMessage(alertMessage);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (signedIn) {
                            restoreFromServer();
                        } else {
                            pendingAction = "restore";
                            startSignIn();
                        }
                    }
                });

                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

                builder.show();
            }

        });

        return rootView;
    }

    /**
     * Reads the user's document once and writes each field it finds into local storage: the name
     * and game mode into the "Settings" preferences, saved words into "MyWords", progress rows
     * into ProgressAccess and each game's stats into its own preferences file. The screen is then
     * refreshed from local data. Fields missing from the document leave the matching local data
     * unchanged, except the in-memory score list, which is cleared either way.
     */
    private void restoreFromServer() {
        // Now load the new data
        Task<DocumentSnapshot> task = fb.collection("users").document(userId).get();
        task.addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // Only the success case is handled here; an exception is shown by the failure
                // listener added below.
                if(task.isSuccessful()) {
                    DocumentSnapshot doc = task.getResult();

                    boolean done = false;

                    // Get the SharedPreferences
                    SharedPreferences MyPrefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

                    String username = (String) doc.get("Name");
                    // Only a non-empty name overwrites the stored one.
                    if (username != null && !username.isEmpty())
                    {
                        MyPrefs.edit().putString("Name", username).apply();
                    }

                    // Get the list of personal words
                    ArrayList<String> tempWordArray = (ArrayList<String>) doc.get("MyWords");
                    if(tempWordArray != null && !tempWordArray.isEmpty()) {
                        tempWordArray = (ArrayList<String>) doc.get("MyWords");
                        // Words are added next to any already stored; none are removed.
                        saveWordsLocally(tempWordArray);
                    }

                    // Get the list of dates
                    dates = (List<String>) doc.get("Dates");

                    // Get the list of scores
                    List<String> tempScores = (ArrayList<String>) doc.get("Scores");

                    // Get the list of times
                    times = (List<String>) doc.get("Times");

                    // Save the scores and times
                    scores.clear();
                    // For example the stored list ["85", "90"] becomes [85, 90] in scores; a
                    // missing or empty list leaves scores empty.
                    if(tempScores != null && !tempScores.isEmpty())
                    {
                        for(String score : tempScores)
                        {
                            scores.add(Integer.parseInt(score));
                        }
                    }

                    // Save the dates, scores, and times to SQLite
                    if(dates != null && !dates.isEmpty()
                        && scores != null && !scores.isEmpty()
                        && times != null && !times.isEmpty()) {

                        // saveProgress deletes every existing local row before writing, so this
                        // runs only when dates, scores and times are all present and non-empty;
                        // otherwise the local records are kept and done stays false, which selects
                        // the no-data message.
                        saveProgress(dates, times, scores);
                        done = true;
                    }

                    // Get the GameModeOn flag
                    Boolean gameModeOn = doc.getBoolean("GameMode");
                    if(gameModeOn != null) {
                        MyPrefs.edit().putBoolean("GameMode", gameModeOn).apply();
                    }

                    // Match the Definitions
                    if(doc.get("MatchDefinitionsTime") != null)
                    {
                        // Each "...Percentage" document field is written into the matching
                        // "...Score" preferences file, the name that loadStats and averageScore
                        // read; "...Time" fields keep their names. saveStatsLocally picks string
                        // or integer storage from whether the file name contains "Time".
                        saveStatsLocally((Map) doc.get("MatchDefinitionsTime"), "MatchDefinitionsTime");
                    }
                    if(doc.get("MatchDefinitionsPercentage") != null)
                    {
                        saveStatsLocally((Map) doc.get("MatchDefinitionsPercentage"), "MatchDefinitionsScore");
                    }

                    // Complete the Sentences
                    if(doc.get("CompleteSentencesTime") != null)
                    {
                        saveStatsLocally((Map) doc.get("CompleteSentencesTime"), "CompleteSentencesTime");
                    }
                    if(doc.get("CompleteSentencesPercentage") != null)
                    {
                        saveStatsLocally((Map) doc.get("CompleteSentencesPercentage"), "CompleteSentencesScore");
                    }

                    // Spelling
                    if(doc.get("SpellingTime") != null)
                    {
                        saveStatsLocally((Map) doc.get("SpellingTime"), "SpellingTime");
                    }
                    if(doc.get("SpellingPercentage") != null)
                    {
                        saveStatsLocally((Map) doc.get("SpellingPercentage"), "SpellingScore");
                    }

                    // Synonyms
                    if(doc.get("SynonymsTime") != null)
                    {
                        saveStatsLocally((Map) doc.get("SynonymsTime"), "SynonymsTime");
                    }
                    if(doc.get("SynonymsPercentage") != null)
                    {
                        saveStatsLocally((Map) doc.get("SynonymsPercentage"), "SynonymsScore");
                    }

                    // Word Types
                    if(doc.get("WordTypesTime") != null)
                    {
                        saveStatsLocally((Map) doc.get("WordTypesTime"), "WordTypesTime");
                    }
                    if(doc.get("WordTypesPercentage") != null)
                    {
                        saveStatsLocally((Map) doc.get("WordTypesPercentage"), "WordTypesScore");
                    }

                    // The totals, the month view and both charts are rebuilt from the local data
                    // just written, so the user sees the restored progress right away.
                    updateTotals();
                    loadMonth();
                    updateLineChart();
                    updatePieChart();

                    // Give the user some feedback
                    FragmentActivity fa = getActivity();
                    // Success gets a short message, while the case with no progress records gets a
                    // longer one.
                    Toast feedback = done ? Toast.makeText(fa, getString(R.string.ProgressRestoreDataFeedback), Toast.LENGTH_SHORT)
                                : Toast.makeText(fa, getString(R.string.ProgressRestoreNoData), Toast.LENGTH_LONG);
                    feedback.show();

                }
            }
        });
        // Errors from the read are shown to the user as the sign-in failed text followed by the
        // exception text, and logged.
        task.addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                // An error occurred.
                String feedback = ProgressFragment.this.getString(R.string.ProgressSignInFailed);
                feedback += ": ERROR " + e.toString();
                Toast.makeText(getActivity(), feedback, Toast.LENGTH_SHORT).show();
                Log.d("TAG", e.toString());
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code passed to startActivityForResult(...) when starting the sign in flow.
        if (requestCode == 123) {
            // 123 is the request code used in startSignIn, so only that flow is handled here.
            IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                // The signed-in user's uid is stored in userId before the pending action runs,
                // because both server methods address the document by it.
                user = FirebaseAuth.getInstance().getCurrentUser();
                userId = user.getUid();
                signedIn = true;

                // Resumes whichever action was confirmed before sign-in was required.
                if(pendingAction.equals("backup"))
                {
                    saveDataToServer();
                }
                else if  (pendingAction.equals("restore"))
                {
                    restoreFromServer();
                }
            }
            else {
                // Sign in failed
                String feedback = getString(R.string.ProgressSignInFailed);
                Toast.makeText(getActivity(), feedback, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a FirebaseUI sign-in screen offering email and Google accounts, with terms and
     * privacy links and the app logo, and launches it for a result with request code 123, which
     * onActivityResult checks.
     */
    private void startSignIn() {
        // Choose authentication providers
        List<AuthUI.IdpConfig> providers = Arrays.asList(
                new AuthUI.IdpConfig.EmailBuilder().build(),
                new AuthUI.IdpConfig.GoogleBuilder().build());

        AuthUI.SignInIntentBuilder signInIntent = AuthUI.getInstance().createSignInIntentBuilder();
        signInIntent.setAvailableProviders(providers);
        signInIntent.setTosAndPrivacyPolicyUrls("https://www.wordlist-app.example/android-apps-terms-and-conditions.html", "https://www.wordlist-app.example/android-apps-privacy-policy.html");
        signInIntent.setLogo(R.drawable.vector_toefllogo_dark);

        // Create and launch sign-in intent
        startActivityForResult(signInIntent.build(), 123);

    }

    /**
     * Adds up the list by unboxing each element; an empty list gives 0. updatePieChart uses a sum
     * of 0, for example from [0, 0, 0, 0, 0], to hide the chart.
     */
    public static int sumOfScores(List<Integer> list) {

        int sum = 0;

        for (Integer scoreVal : list) {
            sum = sum + scoreVal;
        }

        return sum;

    }

    /**
     * Stores each word as both key and value in the "MyWords" preferences file; getLocalWords
     * later reads back only the keys, so a word already present is simply overwritten.
     */
    private void saveWordsLocally(ArrayList<String> tempWordArray) {
        // Get the SharedPreferences
        SharedPreferences MyWords = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);


        for (String key : tempWordArray) {
            SharedPreferences.Editor editor = MyWords.edit();
            editor.putString(key, key);
            editor.apply();
        }
    }

    /**
     * Replaces the whole local progress table: the database is opened, all existing records are
     * cleared, the three parallel lists are written as new records, and the database is closed
     * again.
     */
    private void saveProgress(List<String> dates, List<String> times, List<Integer> scores) {
        // Get the ProgressAccess instance
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());

        // Open the dB
        progressAccess.openUserProgress();

        // Delete existing records
        progressAccess.clearProgress();

        // Save the new records
        progressAccess.saveProgressRecords(dates, times, scores);

        // Close the DB
        progressAccess.closeUserProgress();

    }

    /**
     * Writes one game's stats map into the preferences file named by area, with one entry per
     * group key such as "1A".
     */
    private void saveStatsLocally(Map<String, String> stats, String area) {
        // Get the SharedPreferences
        SharedPreferences SharedPrefs = getActivity().getSharedPreferences(area, Context.MODE_PRIVATE);

        // Loop through the stats recording each one
        if(area.contains("Time"))
        {
            for(String key : stats.keySet())
            {
                // Get the time
                String time = stats.get(key);

                // Save the new timing
                SharedPreferences.Editor editor = SharedPrefs.edit();
                editor.putString(key, time);
                editor.apply();
            }
        }
        else
        {
            for(String key : stats.keySet())
            {
                // Keys whose value is null are skipped, so they keep any earlier stored value.
                if(stats.get(key) != null) {
                    int score = Integer.parseInt(stats.get(key));

                    // Save the new score
                    SharedPreferences.Editor editor = SharedPrefs.edit();
                    editor.putInt(key, score);
                    editor.apply();
                }
            }
        }
    }

    /**
     * Returns how many days theDate, parsed as yyyy-MM-dd and so taken at midnight local time,
     * lies before or after the current moment, as a fraction. For example, today's date read at
     * 18:00 gives -0.75, and every past date gives a negative value. updateLineChart uses this as
     * the x coordinate of each point.
     */
    private float daysFromToday(String theDate) {
        // Calculate how long from date relative to now
        Date now = Calendar.getInstance().getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(theDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diffTime = date.getTime() - now.getTime();
        // The millisecond difference is divided by the number of milliseconds in a day,
        // 86,400,000.
        float diffDays = (float) (diffTime / (1000.0 * 60 * 60 * 24));
        return diffDays;
    }

    /**
     * Averages the stored percentages for one game by reading the "<area>Score" file through
     * loadStats. Because loadStats leaves out zero entries, only groups with a score count. For
     * example, 80, 90 and 75 give 245 / 3 = 81 with integer division. A game with no scores
     * returns 0.
     */
    private int averageScore(String area) {
        // Loop through the scores adding them up
        int total = 0;

        // Load the map
        Map<String, String> scores = loadStats(area + "Score");

        for (String key : scores.keySet()) {
            // Get the score
            String scoreVal = scores.get(key);

            // Added up the total
            if(scoreVal != null) {
                total = total + Integer.parseInt(scoreVal);
            }
        }

        // Return the average score
        if(scores.size() == 0) return 0;
        else return total / scores.size();

    }

    /**
     * Reads one stats file into a map from group key to value, as a string in both cases: times
     * come from getString and scores from getInt converted to text. Keys that are missing or zero
     * are left out, so the map holds only groups with data.
     */
    private Map<String, String> loadStats(String area) {
        // Make up the preference filename
        String prefName = area;

        // Get the SharedPreferences
        SharedPreferences MyPrefs = getActivity().getSharedPreferences(prefName, Context.MODE_PRIVATE);

        // index counts groups 1 to 11, since the outer loop stops once it reaches lastIndex - 8 =
        // 12, and i picks the letters A to E within a group.
        int index = 1;
        int lastIndex = 20;
        int i = 1;
        String value20A = "";

        Map<String, String> stats = new HashMap<>();

        // Read the stats saved under the prefixes 1A to 11E, with 11 for 11A (random words have no group)
        while (index < lastIndex - 8) {
            while (i < 6) {
                String prefix = "";
                if (i == 1) prefix = index + (index == 11 ? "" : "A");
                if (i == 2) prefix = index + "B";
                if (i == 3) prefix = index + "C";
                if (i == 4) prefix = index + "D";
                if (i == 5) prefix = index + "E";

                String stat = "";
                // For a score file, a missing key reads as 0 and becomes "0", which the check
                // below filters out. For a time file a missing key gives null. A file name with
                // neither word leaves stat empty, so nothing is added.
                if (prefName.contains("Time"))
                    stat = MyPrefs.getString(prefix, null);
                else if (prefName.contains("Score"))
                    stat = Integer.toString(MyPrefs.getInt(prefix, 0));
                // Put the time in the map, if there is one
                if (stat != null && !stat.isEmpty() && !stat.equals("0")) {
                    stats.put(prefix, stat);
                }
                i++;
            }
            i = 1;
            index++;
        }

        // "20A" lies outside the 1 to 11 grid, so it is read on its own with the same
        // missing-or-zero rule.
        if (prefName.contains("Time"))
            value20A = MyPrefs.getString("20A", null);
        else if (prefName.contains("Score"))
            value20A = Integer.toString(MyPrefs.getInt("20A", 0));

        if (value20A != null && !value20A.isEmpty() && !value20A.equals("0")) {
            stats.put("20A", value20A);
        }
        return stats;
    }

    /**
     * Gathers the name, game mode, saved words, all progress records and every game's time and
     * score stats into one map and writes it as the user's document. Empty collections are left
     * out of the map, and GameMode is always included.
     */
    private void saveDataToServer() {

        // Get the parameters
        // Get the SharedPreferences
        SharedPreferences MyPrefs = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        String username = MyPrefs.getString("Name", "");
        Boolean gameModeOn = MyPrefs.getBoolean("GameMode", true);

        // Get the words
        ArrayList<String> saveWords = getLocalWords();

        // Create the document data
        Map<String, Object> docData = new HashMap<>();

        // loadAll replaces the dates, scores and times fields with every local record, so the
        // backup covers the whole history. It also switches the range highlight to the All button.
        loadAll();

        // Add the usual stuff
        if(!dates.isEmpty()) docData.put("Dates", dates);

        // Convert Integer to String so we can save
        List<String> numAsStr = new ArrayList<>();
        for(Integer number : scores) {
            numAsStr.add(Integer.toString(number));
        }

        Map<String, String> matchTimes = loadStats("MatchDefinitionsTime");
        Map<String, String> matchScores = loadStats("MatchDefinitionsScore");
        Map<String, String> csTimes = loadStats("CompleteSentencesTime");
        Map<String, String> csScores = loadStats("CompleteSentencesScore");
        Map<String, String> spellingTimes = loadStats("SpellingTime");
        Map<String, String> spellingScores = loadStats("SpellingScore");
        Map<String, String> synTimes = loadStats("SynonymsTime");
        Map<String, String> synScores = loadStats("SynonymsScore");
        Map<String, String> wordTypeTimes = loadStats("WordTypesTime");
        Map<String, String> wordTypeScores = loadStats("WordTypesScore");

        // Score maps are uploaded under "...Percentage" names, the document fields that
        // restoreFromServer reads back into the "...Score" files.
        if(!matchTimes.isEmpty()) docData.put("MatchDefinitionsTime", matchTimes);
        if(!matchScores.isEmpty()) docData.put("MatchDefinitionsPercentage", matchScores);
        if(!csTimes.isEmpty()) docData.put("CompleteSentencesTime", csTimes);
        if(!csScores.isEmpty()) docData.put("CompleteSentencesPercentage", csScores);
        if(!spellingTimes.isEmpty()) docData.put("SpellingTime", spellingTimes);
        if(!spellingScores.isEmpty()) docData.put("SpellingPercentage", spellingScores);
        if(!synTimes.isEmpty()) docData.put("SynonymsTime", synTimes);
        if(!synScores.isEmpty()) docData.put("SynonymsPercentage", synScores);
        if(!wordTypeTimes.isEmpty()) docData.put("WordTypesTime", wordTypeTimes);
        if(!wordTypeScores.isEmpty()) docData.put("WordTypesPercentage", wordTypeScores);


        // Settings
        if(!TextUtils.isEmpty(username)) docData.put("Name", username);

        // Words
        if(!saveWords.isEmpty()) docData.put("MyWords", saveWords);

        // Scores
        if(!numAsStr.isEmpty()) docData.put("Scores", numAsStr);

        // Times
        if(!times.isEmpty()) docData.put("Times", times);

        // GameModeOn
        docData.put("GameMode", gameModeOn);

        // Upsert data
        Task<Void> task = fb.collection("users").document(userId).set(docData);
        task.addOnSuccessListener(new OnSuccessListener<Void>()
        {
            @Override
            public void onSuccess(Void v)
            {
                // Give the user some feedback
                Toast.makeText(getActivity(), getString(R.string.ProgressSaveDataFeedback), Toast.LENGTH_SHORT).show();

            }
        });
        task.addOnFailureListener(new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                // An error occurred.
                String feedback = getString(R.string.ProgressSignInFailed);
                feedback += ": ERROR " + e.toString();
                Toast.makeText(getActivity(), feedback, Toast.LENGTH_SHORT).show();
                Log.d("TAG", e.toString());
            }

        });

    }

    /**
     * Shows each game's average percentage as a slice. When all five averages are 0 the chart is
     * hidden and the description text is set instead. Otherwise games averaging 0 are dropped and
     * the smallest remaining slice is highlighted.
     */
    private void updatePieChart() {

        // Get the PieChart
        PieChart chart = rootView.findViewById(R.id.pieChartAveragePercentages);
        chart.setRotationEnabled(false);

        // Make the inner circle larger
        chart.setHoleRadius(35f);
        // The translucent ring around the hole is drawn wider than the hole itself, 50 against 35.
        chart.setTransparentCircleRadius(50f);
        chart.setTransparentCircleAlpha(100);

        // Disable the description
        Description desc = chart.getDescription();
        desc.setEnabled(false);

        // Get rid of the wedge labels
        chart.setDrawEntryLabels(false);

        // Create an empty List
        ArrayList<PieEntry> pieEntries = new ArrayList<PieEntry>();
        ArrayList<Integer> averageScores = new ArrayList<>();
        ArrayList<Integer> tempScores = new ArrayList<>();

        averageScores.add(averageScore("MatchDefinitions"));
        averageScores.add(averageScore("CompleteSentences"));
        averageScores.add(averageScore("Spelling"));
        averageScores.add(averageScore("Synonyms"));
        averageScores.add(averageScore("WordTypes"));

        // With all averages at zero there is nothing to draw, so only the text is updated and the
        // chart is hidden.
        if(sumOfScores(averageScores) == 0)
        {
            TextView description = rootView.findViewById(R.id.textViewPieDesc);
            String descriptionString = getString(R.string.ProgressPieDesc) + " " + getString(R.string.ProgressPieDesc2);
            description.setText(descriptionString);

            chart.setVisibility(View.GONE);
        }
        else {
            chart.setVisibility(View.VISIBLE);

            ArrayList<String> labels = new ArrayList<>();
            labels.add("Match the Definitions");
            labels.add("Complete the Sentences");
            labels.add("Spelling");
            labels.add("Synonyms");
            labels.add("Word Types");

            // Remove zero averages
            for (int i = 0; i < averageScores.size(); i++) {
                if (averageScores.get(i) > 0) {
                    tempScores.add(averageScores.get(i));
                    pieEntries.add(new PieEntry(averageScores.get(i), labels.get(i)));
                }
            }

            // Create the dataset
            PieDataSet pieDataSet = new PieDataSet(pieEntries, getString(R.string.ProgressPieGameType));
            pieDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Slice values are whole percentages shown with a percent sign, e.g. 81.0 is
                    // shown as "81%".
                    return String.format("%d%%", (long) value);
                }
            });
            pieDataSet.setSliceSpace(4f);
            pieDataSet.setValueTextSize(16f);

            pieDataSet.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));

            // Clear the data set label
            pieDataSet.setLabel("");

            // Format the legend
            Legend l = chart.getLegend();
            l.setDrawInside(false);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setTextColor(getResources().getColor(R.color.colorAccent));


            // Create an array for the colors
            ArrayList<Integer> colors = new ArrayList<>();

            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebGreen));
            colors.add(ContextCompat.getColor(getActivity(), R.color.BGOrange));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebRed));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebTeal));
            colors.add(ContextCompat.getColor(getActivity(), R.color.colorWebPurple));

            pieDataSet.setColors(colors);

            // create pie data object
            PieData pie = new PieData(pieDataSet);

            // Pass the data to the PieChart
            chart.setData(pie);

            // Highlight the lowest value
            if (tempScores.size() > 1) {
                // indexOf returns the first of any tied minimums, e.g. for [81, 64, 64] slice 1 is
                // highlighted.
                int minIndex = tempScores.indexOf(Collections.min(tempScores));
                chart.highlightValue(minIndex, 0, false);
            }
            chart.invalidate();

        }
    }

    /**
     * Draws two curves over the loaded records: score on the left axis and time in seconds on the
     * right axis. Each point's x value is its record's date as days from now. The x labels turn
     * those offsets back into dates.
     */
    private void updateLineChart() {

        // Get the LineChart
        LineChart chart = rootView.findViewById(R.id.lineChartProgress);

        // Reformat the dates to be negative for days before today
        List<Entry> entries = new ArrayList<>();
        int counter = 0;
        // Scores are matched to dates by position, so each score needs a date at the same index.
        for (Integer currentScore : scores) {
            entries.add(new Entry(daysFromToday(dates.get(counter)), currentScore));
            counter++;
        }

        // Beef up the vertical padding
        chart.setExtraBottomOffset(25f);
        chart.setExtraTopOffset(25f);

        LineDataSet scoreDataSet = new LineDataSet(entries, "");
        scoreDataSet.setColor(getResources().getColor(R.color.BGRed));
        scoreDataSet.setLineWidth(5f);
        scoreDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // curved line
        scoreDataSet.setDrawFilled(true);
        scoreDataSet.setFillColor(getResources().getColor(R.color.colorWhiteTrans));
        scoreDataSet.setLabel("Score");
        scoreDataSet.setCircleColor(getResources().getColor(R.color.BGRed));
        scoreDataSet.setCircleRadius(5f);
        scoreDataSet.setCircleHoleColor(getResources().getColor(R.color.BGRed));

        List<Entry> timeEntry = new ArrayList<>();
        StringModifier stringModifier = new StringModifier();

        int counter2 = 0;
        for (String currentTime : times) {
            // Each time string is converted to a number of seconds by StringModifier.toSeconds,
            // which is the unit the time formatters below expect.
            timeEntry.add(new Entry(daysFromToday(dates.get(counter2)), stringModifier.toSeconds(currentTime)));
            counter2++;
        }


        LineDataSet timeDataSet = new LineDataSet(timeEntry, "");
        timeDataSet.setColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setLineWidth(5f);
        timeDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER); // curved line
        timeDataSet.setDrawFilled(true);
        timeDataSet.setFillColor(getResources().getColor(R.color.colorAccentTrans));
        timeDataSet.setLabel("Time");
        timeDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Seconds are shown as minutes and two-digit seconds, e.g. 125 becomes "2:05".
                long seconds = (long) value;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                return String.format("%d:%02d", minutes, seconds);
            }
        });
        timeDataSet.setCircleColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setCircleHoleColor(getResources().getColor(R.color.BGBlue));
        timeDataSet.setCircleRadius(5f);

        // Enable and format the chart legend
        Legend l = chart.getLegend();
        l.setEnabled(true);
        l.setDrawInside(true);
        l.setTextColor(getResources().getColor(R.color.colorAccent));

        // Format the xAxis so that it shows relative dates
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // This reverses daysFromToday: the x value in days times a day's milliseconds is added
                // to the current time. For example, -2.625 becomes the date two days back.
                Date labelDate = new Date(System.currentTimeMillis() + (long) (value * DateUtils.DAY_IN_MILLIS));
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
                return sdf.format(labelDate);
            }

        });

        // A granularity of 1 keeps x labels at least one day apart, so each label stands for a
        // distinct date.
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        // A rotation of 315 degrees tilts the date labels 45 degrees so that they fit.
        xAxis.setLabelRotationAngle(315);
        xAxis.setAxisLineColor(getResources().getColor(R.color.colorAccent)); // the axis line color
        xAxis.setTextColor(getResources().getColor(R.color.colorAccent)); // the label text color

        // Format the yAxes
        YAxis rightAxis = chart.getAxisRight();
        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setTextColor(getResources().getColor(R.color.colorAccent));
        rightAxis.setTextColor(getResources().getColor(R.color.colorAccent));
        leftAxis.setAxisLineColor(getResources().getColor(R.color.colorAccent));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.colorAccent));

        // Both axes start at zero so that score and time bars are not cut off at the bottom.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        rightAxis.setDrawGridLines(false);

        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                long seconds = (long) value;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                return String.format("%d:%02d", minutes, seconds);
            }
        });

        // Score is tied to the left axis and time to the right axis, so the two units each get
        // their own scale.
        scoreDataSet.setAxisDependency(chart.getAxisLeft().getAxisDependency());
        timeDataSet.setAxisDependency(chart.getAxisRight().getAxisDependency());

        // Add everything to the chart
        LineData lineData = new LineData();

        // The time set is added before the score set, so the score curve is drawn on top.
        lineData.addDataSet(timeDataSet);
        lineData.addDataSet(scoreDataSet);

        Description desc = chart.getDescription();
        desc.setEnabled(false);

        chart.setData(lineData);
        chart.invalidate(); // refresh

        // Animate the chart over one second
        chart.animateX(1000, Easing.Linear);

    }

    /**
     * Highlights the All button and replaces dates, scores and times with every stored record. The
     * database is opened and closed around the query. saveDataToServer also calls this before
     * uploading.
     */
    private void loadAll() {
        // Change button colour
        resetButtonStyles();

        allButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        // Use ProgressAccess
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openUserProgress();

        // Load all records
        progressAccess.loadAllProgress();
        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        // Close the dB
        progressAccess.closeUserProgress();

    }

    private void loadMonth() {
        // Change button colour
        resetButtonStyles();

        monthButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        // Use ProgressAccess
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openUserProgress();

        // Load the last month
        progressAccess.loadLastThirtyDaysProgress();
        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        // Close the dB
        progressAccess.closeUserProgress();
    }

    /**
     * Returns the keys of the "MyWords" preferences file in alphabetical order; an empty file
     * gives an empty list.
     */
    private ArrayList<String> getLocalWords() {

        // Get the SharedPreferences
        SharedPreferences MyWords = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
        ArrayList<String> savedwords = new ArrayList<>();

        if(MyWords.getAll().size() != 0) {
            // Compose a list of saved words.
            for (Map.Entry<String, ?> entry : MyWords.getAll().entrySet()) {
                savedwords.add(entry.getKey());
            }
            Collections.sort(savedwords);
        }
        return savedwords;
    }

    /**
     * Like loadAll, but the button is week and the query is loadLastSevenDaysProgress.
     */
    private void loadWeek() {
        // Change button colour
        resetButtonStyles();

        weekButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        // Use ProgressAccess
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openUserProgress();

        // Load the last week
        progressAccess.loadLastSevenDaysProgress();
        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        // Close the dB
        progressAccess.closeUserProgress();
    }

    /**
     * Highlights the year button and fills the three lists through loadLastThirtyDaysProgressAlt.
     */
    private void loadYear() {
        // Change button colour
        resetButtonStyles();

        yearButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_blue_no_border));

        // Use ProgressAccess
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openUserProgress();

        // Load the last year
        progressAccess.loadLastThirtyDaysProgressAlt();
        dates = progressAccess.getDates();
        scores = progressAccess.getScores();
        times = progressAccess.getTimes();

        // Close the DB
        progressAccess.closeUserProgress();
    }

    /**
     * Fills the summary views: today's total score and total time come from ProgressAccess, and
     * the words figure, overall percentage and progress bar come from AwlStatistics. The database
     * is closed before the AwlStatistics part, which does not use it.
     */
    private void updateTotals() {
        // Get the TextViews
        TextView totalWordsView = rootView.findViewById(R.id.textViewProgTotalWords);
        TextView totalTimeView = rootView.findViewById(R.id.textViewProgTotalTime);
        TextView totalPercentView = rootView.findViewById(R.id.textViewProgTotalPercent);
        totalScoreView = rootView.findViewById(R.id.textViewProgTotalScore);

        // Use ProgressAccess
        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
        progressAccess.openUserProgress();

        // Load the data
        Log.d("TAG", "getDayValues()");
        progressAccess.loadTodayProgress();

        // Score
        totalScore = 0;
        // When today has no score records the score view keeps its previous text and a long toast
        // is shown.
        if (progressAccess.getScores().size() > 0) {
            Log.d("TAG", "getTotalScore()");
            totalScore = progressAccess.getTotalScore();
            totalScoreView.setText(Integer.toString(totalScore));
        } else {
            String message = "There has been an error opening the database. Please try again soon.";
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }

        //Total time
        String timeSpent = progressAccess.getTotalTime();
        // The raw total time from ProgressAccess is formatted for display by
        // StringModifier.formatTime.
        totalTimeView.setText(new StringModifier().formatTime(timeSpent));

        // Close the database
        progressAccess.closeUserProgress();

        AwlStatistics awlStatistics = new AwlStatistics();

        // Total words
        int percentage = awlStatistics.overallPercentage(getActivity());
        // The percentage is scaled against 570 in integer arithmetic with the multiplication
        // first, e.g. 50 gives 285 and 33 gives 18810 / 100 = 188; a percentage of 0 shows "-".
        String totalWords = (percentage > 0) ? Integer.toString((percentage * 570) / 100) : "-";
        totalWordsView.setText(totalWords);

        //Total percentage
        totalPercentView.setText(Integer.toString(awlStatistics.overallPercentage(getActivity())) + "%");

        // Create the ProgressBar
        ProgressBar progressBar = rootView.findViewById(R.id.progressBarProgTotal);
        totalPercent = awlStatistics.overallPercentage(getActivity());
        String text = totalPercent + "%";
        ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
        progressBarDrawer.drawProgressBarDrawable(getActivity(), text, progressBar, totalPercent);
    }

    /**
     * Gives all four range buttons the unselected background, so that the caller can then mark
     * exactly one as selected.
     */
    private void resetButtonStyles() {
        weekButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        monthButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        yearButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
        allButton.setBackground(getResources().getDrawable(R.drawable.custom_button_dark_red_trans_no_border));
    }

    /**
     * Runs every time the fragment comes to the foreground: the title is set, the totals are
     * refreshed and the last month is loaded with the month button highlighted.
     */
    @Override
    public void onResume() {
        Log.d("ProgressFragment", "onResume");
        super.onResume();

        // Set the Title
        getActivity().setTitle(getString(R.string.ProgressTitle));

        updateTotals();
        loadMonth();
        // The charts are redrawn only when the month has records; otherwise they keep whatever
        // they last showed.
        if(dates != null && !dates.isEmpty()) {
            updateLineChart();
            updatePieChart();
        }

    }

}
