/*
 * Shows a first-run screen that asks for the user's name. A non-empty entry is saved under "Name"
 * in the private "Settings" preferences, and the container view then switches to
 * AcademicWordListFragment, tagged "AWLFragment". An empty entry only shows a warning toast. A
 * second button asks the hosting activity, which must be a MainActivity, to show a lesson about
 * the user's target.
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
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FirstLoadFragment extends Fragment {
    private SharedPreferences preferences;
    EditText nameInput;
    String name;
    Button beginButton;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("FirstLoadFragment", "Inflate layout");
        rootView = inflater.inflate(R.layout.fragment_first_load, container, false);
        nameInput = rootView.findViewById(R.id.editTextName);
        beginButton = rootView.findViewById(R.id.buttonBegin);
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("FirstLoadFragment", "buttonBegin clicked");
                // The text is read when the button is clicked, so it holds whatever was typed
                // last. TextUtils.isEmpty rejects only zero-length text, so a name made only of
                // spaces passes.
                name = nameInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(getActivity(),
                            getResources().getString(R.string.Warning),
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // Preferences are looked up only on the success path; an empty name never
                    // touches storage.
                    preferences = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
                    name = nameInput.getText().toString();

                    // apply() writes in the background, and the fragment swap below does not wait
                    // for the write to finish.
                    preferences.edit().putString("Name", name).apply();

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    Fragment fragment = new AcademicWordListFragment();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // The replace removes whatever fragment is in containerView, this one
                    // included; with no back-stack entry, Back does not return to this screen.
                    fragmentTransaction.replace(R.id.containerView, fragment, "AWLFragment");
                    fragmentTransaction.commit();

                }
            }
        });

        Button whatIsMyTargetButton = rootView.findViewById(R.id.buttonWhatTarget);
        whatIsMyTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("FirstLoadFragment", "buttonWhatTarget clicked");
                // The cast throws ClassCastException if a different activity hosts this fragment.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showLesson(getActivity(),
                        getString(R.string.target_info),
                        getString(R.string.what_is_my_target));
            }
        });
        return rootView;
    }
}
