/*
 * Renders a settings screen that loads a game-mode flag and a user name from the "Settings"
 * preferences file and writes changes back when the user acts. It also offers a hidden block of
 * extra options and confirmation dialogs that wipe preference files, the ProgressAccess progress
 * store, or both. onCreateView assigns every view field and runs both visibility helpers before
 * any listener can fire, so the helpers and handlers rely on that setup. The handlers share the
 * preferences field and point it at whichever file they are about to change, so each write reopens
 * its target file first.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SettingsFragment extends Fragment {
    /**
     * Shared by every handler and repointed at different files, so after a reset it may refer to
     * "MyWords" or a score file rather than "Settings".
     */
    private SharedPreferences preferences;
    private Button emptyVocabularyButton, confirmButton, cancelButton;
    private EditText nameEditText;
    private ScrollView scrollView;
    private LinearLayout cheatModeLayout;
    private Boolean gameMode, cheatModeShown;
    /**
     * In-memory copy of the saved name, used to refill the editor each time it opens.
     */
    private String name;

    /**
     * Hides or shows the extra-options block and records the new state in cheatModeShown, which
     * the cheat button reads to toggle.
     */
    private void setCheatOptionsVisible(Boolean show){
        Log.d("SettingFrag", "showOptions" + show);
        if (!show){
            cheatModeLayout.setVisibility(View.GONE);
            cheatModeShown = false;
        }
        else {
            cheatModeLayout.setVisibility(View.VISIBLE);
            // The scroll is posted 300 ms later so it runs after the newly visible block has been
            // laid out; scrolling at once would stop at the old bottom of the content.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 300);
            cheatModeShown = true;
        }
    }

    /**
     * Shows or hides the name text field and its confirm and cancel buttons as one unit.
     */
    private void setNameEditorVisible(Boolean display){
        Log.d("SettingFrag", "showOptions" + display);

        if (!display){
            confirmButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            nameEditText.setVisibility(View.GONE);
        }
        else{
            confirmButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            nameEditText.setVisibility(View.VISIBLE);
            // Refilling from the saved name on every open discards unconfirmed edits from an
            // earlier session, so cancel needs no undo step of its own.
            nameEditText.setText(name);
        }
    }

    @Override
    public void onResume() {
        Log.d("SettingFrag", "onResume");
        super.onResume();
        // Setting the title here rather than once at creation restores it whenever the fragment
        // comes back to the foreground.
        getActivity().setTitle(getString(R.string.SettingsTitle)); }

    /**
     * Builds the view, loads saved settings into the controls and wires every button. All handlers
     * open their SharedPreferences files in private mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SettingFrag", "Inflate layout");

        final View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        //Settings options
        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Defaults to true when no value is stored, which is also the state after "Settings" is
        // cleared.
        gameMode = preferences.getBoolean("GameMode", true);
        Switch gameModeSwitch = rootView.findViewById(R.id.switchGameMode);
        // The listener is attached after this call, so loading the stored value does not trigger a
        // write.
        gameModeSwitch.setChecked(gameMode);
        gameModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (gameMode) {
                    gameMode = false;
                    Log.d("SettingFrag", "GameMode off");
                } else {
                    gameMode = true;
                    Log.d("SettingFrag", "GameMode on");
                }
                // Reopened because a reset handler may have pointed the shared field at another
                // file.
                preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                preferences.edit().putBoolean("GameMode", gameMode).apply();
            }
        });

        Button changeScoreButton = rootView.findViewById(R.id.buttonChangeScore);
        changeScoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String scoreString;
                Date currentTime = Calendar.getInstance().getTime();
                // The pattern gives a four-digit year, two-digit month and two-digit day joined by
                // hyphens, used as the key for the recorded entry.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = dateFormat.format(currentTime);
                ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
                // The store is opened before recording and closed right after, so no open handle
                // outlives this click.
                progressAccess.openUserProgress();
                // Records a fixed value of 2000 and a zero time string under today's date,
                // whatever the user's real progress is.
                progressAccess.recordProgress(currentDate, 2000, "00:00:00");
                progressAccess.closeUserProgress();

                scoreString = getActivity().getResources().getString(R.string.SettingsChangeScoreResult);
                Toast.makeText(getActivity(), scoreString, Toast.LENGTH_SHORT).show();
            }
        });

        // The name must be read before the editor can be shown, because setNameEditorVisible(true)
        // copies it into the text field.
        name = preferences.getString("Name", "");
        emptyVocabularyButton = rootView.findViewById(R.id.buttonEmptyVocabularyBook);
        confirmButton = rootView.findViewById(R.id.buttonConfirm);
        cancelButton = rootView.findViewById(R.id.buttonCancel);
        nameEditText = rootView.findViewById(R.id.editTextSettingsName);
        scrollView = rootView.findViewById(R.id.scrollViewSettings);
        cheatModeLayout = rootView.findViewById(R.id.linearLayoutCheatMode);

        // These calls must follow the findViewById lines above, since both helpers touch the view
        // fields. This call also sets cheatModeShown to false, so the first cheat-button click
        // does not unbox a null.
        setCheatOptionsVisible(false);
        setNameEditorVisible(false);

        Button changeNameButton = rootView.findViewById(R.id.buttonChangeName);
        changeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNameEditorVisible(true);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SettingFrag", "buttonConfirm clicked");
                preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);

                // An empty field is saved as an empty name; nothing here rejects it.
                name = nameEditText.getText().toString();
                // The in-memory name is updated before the editor is hidden, so reopening the
                // editor shows the value just confirmed.
                preferences.edit().putString("Name", name).apply();
                setNameEditorVisible(false);

                Toast.makeText(getActivity(), getResources().getString(R.string.Confirmation), Toast.LENGTH_SHORT).show();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("SettingFrag", "buttonCancel clicked");
                // Hiding the editor is enough, because the next open reloads the saved name.
                setNameEditorVisible(false);
            }
        });

        emptyVocabularyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SettingFrag", "buttonEmptyMyWords clicked");

                AlertDialog.Builder builder;
                // Devices at Lollipop or later get the Material alert theme and older ones a light
                // device-default dialog. The same choice is repeated in each reset handler.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }

                String title = getActivity().getString(R.string.SettingsEmptyMyWords);
                String message = getActivity().getString(R.string.SettingsEmptyMyWordsCheck);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("SettingFrag", "buttonEmptyMyWords clicked positive");
                        preferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                        // Clears every key in the "MyWords" file at once. Settings, scores and the
                        // progress store are left untouched.
                        preferences.edit().clear().apply();
                        Toast.makeText(getActivity(), getString(R.string.SettingsEmptyMyWordsSuccess), Toast.LENGTH_LONG).show();
                    }
                });
                // The negative button only dismisses the dialog, as AlertDialog buttons do by
                // default, so nothing is changed.
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });

        Button resetButton = rootView.findViewById(R.id.buttonResetEverything);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SettingFrag", "buttonResetEverything clicked");

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }

                String title = getActivity().getString(R.string.SettingsResetEverythingTitle);
                String message = getActivity().getString(R.string.SettingsResetEverythingCheck);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("SettingFrag", "buttonResetEverything clicked positive");

                        // Unlike the other resets, this one wipes the progress store and every
                        // listed preferences file, including "Settings". Game mode and name
                        // therefore return to their defaults, which this screen shows at once.
                        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
                        // Opened, cleared and closed in that order, matching how the other
                        // handlers use ProgressAccess.
                        progressAccess.openUserProgress();
                        progressAccess.clearProgress();
                        progressAccess.closeUserProgress();

                        // Clearing "Settings" removes both the GameMode flag and the saved name.
                        preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("MyWords", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("VocabularyPreferences", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        // The field is cleared to match the wiped file, so the editor opens empty
                        // next time.
                        name = "";
                        // setChecked calls the listener only when the state changes. If game mode
                        // was off, the listener flips gameMode to true and writes GameMode=true
                        // back into the freshly cleared file. If it was already on, nothing is
                        // written and the default of true applies on the next read.
                        gameModeSwitch.setChecked(true);

                        Toast.makeText(getActivity(), getString(R.string.SettingsResetEverythingSuccess), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });

        Button resetAWLButton = rootView.findViewById(R.id.buttonResetAWL);
        resetAWLButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SettingFrag", "buttonResetAWL clicked");

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }

                String title = getActivity().getString(R.string.ResetAWLPercentages);
                String message = getActivity().getString(R.string.SettingsResetAWLCheck);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("SettingFrag", "buttonResetAWL clicked positive");

                        // Clears only the five time files and five score files. The progress
                        // store, "Settings", "MyWords" and "VocabularyPreferences" are kept,
                        // unlike the full reset.
                        preferences = getActivity().getSharedPreferences("MatchDefinitionsTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("CompleteSentencesTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SpellingTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SynonymsTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("WordTypesTime", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("MatchDefinitionsScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("CompleteSentencesScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SpellingScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("SynonymsScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();
                        preferences = getActivity().getSharedPreferences("WordTypesScore", Context.MODE_PRIVATE);
                        preferences.edit().clear().apply();

                        Toast.makeText(getActivity(), getString(R.string.SettingsResetAWLSuccess), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });

        Button resetAWLScoresButton = rootView.findViewById(R.id.buttonResetAWLScores);
        resetAWLScoresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("SettingFrag", "buttonResetAWLScores clicked");

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_Material_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(getActivity(),
                            android.R.style.Theme_DeviceDefault_Light_Dialog);
                }

                String title = getActivity().getString(R.string.ResetAWLScores);
                String message = getActivity().getString(R.string.SettingsResetAWLScoresCheck);
                builder.setTitle(title);
                builder.setMessage(message);

                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("SettingFrag", "buttonResetAWLScores clicked positive");

                        // This reset touches only the progress store and leaves every preferences
                        // file as it was.
                        ProgressAccess progressAccess = ProgressAccess.getInstance(getActivity());
                        progressAccess.openUserProgress();
                        progressAccess.clearProgress();
                        progressAccess.closeUserProgress();

                        Toast.makeText(getActivity(), getString(R.string.SettingsResetAWLScoresSuccess), Toast.LENGTH_LONG).show();
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.show();
            }
        });


        Button cheatButton = rootView.findViewById(R.id.buttonCheatMode);
        cheatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheatOptionsVisible(!cheatModeShown);
            }
        });

        // Returned with every listener attached. Handlers call getActivity() when they run, so
        // they assume the fragment is still attached to its activity.
        return rootView;
    }
}
