/*
 * Shows an about screen with a website button and three buttons that each open a centered popup of
 * credit text. onCreateView inflates the layout into rootView and wires the listeners. Each credit
 * button passes a fixed key to showTeacherPopup, which anchors a new PopupWindow to a layout
 * inside rootView and fills its name and detail views according to that key. Because the popup
 * reads rootView, showTeacherPopup only works after onCreateView has run.
 */
package org.dalrera.toeflwordlist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class AboutFragment extends Fragment {

    /**
     * Inflated view kept so showTeacherPopup can find its anchor layout later; null until
     * onCreateView runs.
     */
    View rootView;

    public AboutFragment() {
        // Empty constructor required for fragment subclasses
    }

    /**
     * Runs on every resume, so the title is set again whenever this fragment comes back to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set the title
        getActivity().setTitle(getString(R.string.AboutUsTitle));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_about, container, false);

        //Website button
        final Button WebsiteButton = rootView.findViewById(R.id.buttonAboutUsWebsite);
        WebsiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("AboutFragment", "Northwind button pressed");
                // ACTION_VIEW with the BROWSABLE category asks the system for an app that can open
                // the URI read from a string resource.
                Intent websiteIntent = new Intent();
                websiteIntent.setAction(Intent.ACTION_VIEW);
                websiteIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                websiteIntent.setData(Uri.parse(getResources().getString(R.string.httpDalreRa)));
                startActivity(websiteIntent);
            }
        });

        //Show Popups
        Button TeacherButton = rootView.findViewById(R.id.buttonSam);
        Button DictionaryButton = rootView.findViewById(R.id.buttonThanksDictionary);
        Button ThanksButton = rootView.findViewById(R.id.buttonThanksTom);

        // Each credit button sends a different fixed key, and the key must match a case in
        // showTeacherPopup's switch.
        TeacherButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             showTeacherPopup("Alex");
                                         }
                                     }

        );

        DictionaryButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    showTeacherPopup("Dictionary");
                                                }
                                            }

        );

        ThanksButton.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             showTeacherPopup("Robin");
                                         }
                                     }

        );

        return rootView;
    }

    /**
     * Builds and shows a new popup on each call, so repeated taps create separate windows rather
     * than reusing one; teacher selects which pair of name and detail strings to show.
     */
    public void showTeacherPopup(String teacher){

        RelativeLayout aboutLayout = rootView.findViewById(R.id.layout_about_us);

        Log.d("AboutFragment","TeacherInfoPopup begins");

        //Create Pop up window here
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the PopupWindow hosts this view rather than a view
        // hierarchy.
        View popupView = layoutInflater.inflate(R.layout.teachers_popup, null);
        // The final true makes the popup focusable, so it receives key events such as Back while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.Animation);
        popupWindow.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable lets taps outside the window
        // dismiss it; a transparent one keeps the popup layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //Close Button
        ImageButton closePopupButton = popupWindow.getContentView().findViewById(R.id.imageButtonTeacherBack);
        closePopupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // setElevation exists only from API 21, so older devices show the popup without a shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(10.0f);
        }
        // The popup is shown before its text is filled in; the text views are updated in place
        // afterwards, so they still show the chosen strings.
        popupWindow.showAtLocation(aboutLayout, Gravity.CENTER, 0, 0);
        Log.d("AboutFragment","Popup shown");

        TextView teacherDetails = popupWindow.getContentView().findViewById(R.id.textViewTeacherInfo);
        // Lets long detail text scroll inside the TextView instead of being cut off.
        teacherDetails.setMovementMethod(new ScrollingMovementMethod());
        TextView teacherName = popupWindow.getContentView().findViewById(R.id.textViewTeacherName);

        // There is no default case, so an unknown key leaves both text views as the layout
        // inflated them.
        switch (teacher) {
            case "Alex":
                teacherDetails.setText(getResources().getString(R.string.SamAbout));
                teacherName.setText(getResources().getString(R.string.SamMorgan));
                break;
            case "Dictionary":
                teacherDetails.setText(getResources().getString(R.string.AboutUsDictionary));
                teacherName.setText(getResources().getString(R.string.AboutUsThanksDictionary));
                break;
            case "Robin":
                teacherDetails.setText(R.string.AboutUsTom);
                teacherName.setText(R.string.AboutUsThanksTom);
                break;
        }
    }

}
