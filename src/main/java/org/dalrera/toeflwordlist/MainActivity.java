/*
 * Hosts the app's single content area, R.id.containerView, and switches what it shows through
 * fragment transactions started from the navigation drawer, the toolbar's options menu, and a
 * string extra on the launch intent. On a fresh start onCreate adds either the first-load screen
 * or the word list screen and raises a launch counter kept in the "Settings" preferences. After
 * re-creation it restores the counter from the saved Bundle and sets needsRefresh, which
 * refreshFragments reads to decide which fragment gets updated and how. Word list, lesson and info
 * popups are built by a new WordListPopups on each call and laid out against R.id.main_layout.
 * Purchase flags are read through PurchaseManager, and a BillingHelper made at the end of onCreate
 * has refresh() called in onResume when its state is 0 and is disposed of in onDestroy. A single
 * PurchaseDialog instance, found again by its "dialog" tag after re-creation, is shown from the
 * drawer and dismissed by refreshAll.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import org.dalrera.toeflwordlist.billing.BillingHelper;
import org.dalrera.toeflwordlist.billing.BillingHost;
import org.dalrera.toeflwordlist.dialogs.PurchaseDialog;

import java.util.List;

public class MainActivity extends AppCompatActivity
        implements WebViewFragment.WebViewHost, BillingHost {

    /**
     * Stays null until onCreate sets it: false on a fresh start and true after re-creation from
     * saved state. refreshFragments does nothing at all while it is still null, so calling that
     * method before onCreate is harmless.
     */
    Boolean needsRefresh;

    /**
     * Assigned from getSupportFragmentManager() in onCreate only after the startup transaction has
     * been committed. refreshFragments, the home and settings drawer items and the options menu
     * read this field, so they rely on onCreate having run first.
     */
    FragmentManager fragmentManager;
    /**
     * Assigned only on the fresh, non-first-load path of onCreate; on the other paths it stays
     * null and the word list fragment is reached through its "AWLFragment" tag instead.
     */
    private AcademicWordListFragment awlFragment;
    /**
     * Created near the end of onCreate; isDonated, isBigDonated and isPremium read through it, and
     * its getListener() result is handed to the BillingHelper when that helper is built.
     */
    private PurchaseManager appPrefs;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    /**
     * Built last in onCreate and disposed of in onDestroy; getBillingHelper returns this same
     * object to BillingHost callers, so it is null for any caller reached before onCreate
     * finishes.
     */
    private BillingHelper billingHelper;
    /**
     * One dialog object reused across purchase clicks. After re-creation it is looked up by the
     * "dialog" tag, so the field points at the fragment the manager restored instead of a second
     * copy.
     */
    private PurchaseDialog purchaseDialog;
    /**
     * Bundle key under which onSaveInstanceState stores counter. The preferences store the same
     * number under the literal "counter", which is the same text as this key.
     */
    private static String counterKey = "counter";
    /**
     * Launch count. On a fresh start it is read from the "counter" preference, incremented and
     * written back, e.g. a stored 4 becomes 5 in both the field and the preferences. After
     * re-creation it comes from the saved Bundle, defaulting to 0, and preferences are not
     * touched.
     */
    public int counter;

    /**
     * The one listener most recently made by createBackStackListener, kept so the next call can
     * unregister it before a new one is registered.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Builds a listener that, on each back stack change, takes the fragment now in
     * R.id.containerView and calls its onResume(). The one built before is unregistered, so the
     * caller's registration replaces it.
     */
    private FragmentManager.OnBackStackChangedListener createBackStackListener() {
        Log.d("MainWT2Activity", "OnBackStackChangedListener");
        if (backStackListener != null) {
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
        // Assigning the field and returning it in one expression means the caller registers
        // exactly the object the next call will remove, so at most one of these listeners stays
        // registered at a time.
        return backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm  != null) {
                    // The fragment found is the one now on top of the container after a push or
                    // pop. Its onResume() is called directly, so work a fragment does there, such
                    // as WebViewFragment setting the toolbar title, runs again each time the stack
                    // changes.
                    Fragment f = fm.findFragmentById(R.id.containerView);
                    f.onResume();
                }
            }
        };
    }

    /**
     * Sets a separate flag from the one removeFeedback clears. apply() writes in the background,
     * so the call returns before the value reaches disk, though later reads in this process
     * already see it.
     */
    private void setNeverShowFeedback(){
        Log.d("MainWT2Activity", "neverShowFeedBack");
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("neverShowFeedback", true);
        editor.apply();
    }

    /**
     * Clears the "showFeedback" flag, which onCreate sets back to true on every fresh start; the
     * reviewus drawer item calls this together with setNeverShowFeedback.
     */
    private void removeFeedback(){
        Log.d("MainWT2Activity", "removeFeedBack");
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("showFeedback", false);
        editor.apply();
    }

    //Update the main UI if data returns from background task
    public void refreshFragments() {
        Log.d("MainWT2Activity", "Updating the UI. Thread: " + Thread.currentThread().getName());
        // Both lookups use the tags given when the fragments were added: "AWLFragment" in
        // onCreate, the home item and the home launch extra, and "VocabFragment" for the vocab
        // lessons screen. A fragment added under another tag is never refreshed here.
        Fragment awl_fragment = fragmentManager.findFragmentByTag("AWLFragment");
        Fragment lessons_fragment = fragmentManager.findFragmentByTag("VocabFragment");
        if(needsRefresh != null){
            // After re-creation, the AWL fragment is updated only when isVisible() holds for it. The
            // lessons fragment is tried only when the AWL one is missing or fails isVisible().
            if (needsRefresh) {

                if (awl_fragment != null && awl_fragment.isVisible()){
                    ((AcademicWordListFragment) awl_fragment).updateDonationStatus(isDonated(), isBigDonated());
                } else {
                    if (lessons_fragment != null  && lessons_fragment.isVisible()){
                        ((VocabularyLessonsFragment) lessons_fragment).updateUI();
                    }
                }
            } else {
                // On a fresh start, the AWL fragment gets the donation status whenever it is found
                // by its tag, with no isVisible() check.
                if (awl_fragment != null) {
                    ((AcademicWordListFragment) awl_fragment).updateDonationStatus(isDonated(), isBigDonated());
                }
            }
        }
    }

    //Shows the words popup for a set
    public void showWordsPopup(int setNumber, TextView word, String group, PopupWindow popup, List<String> list){
        // A new WordListPopups is made per call, so no popup state carries over between calls; the
        // caller supplies both the PopupWindow and the TextView it works with.
        WordListPopups popups = new WordListPopups();
        popups.populateFeedbackListView(this, setNumber, word, group, popup, list);
                        }
     //Launches a word list popup for a set, group and list of words
    public void openWordList(int setNumber, String group, List<String> list){
        // The title is chosen from the set number: 11, 12, 20 and 0 have fixed string resources.
        // Any other number builds a text title, e.g. set 3 with group "B" gives "Set 3 Group B",
        // and set 3 with a null or empty group gives "Set 3", since TextUtils.isEmpty treats null
        // as empty.
        String title;
        if (setNumber == 11) {
            title = getString(R.string.AWL20RandomWordsTitle);
        } else if (setNumber == 12) {
            title = getString(R.string.AWLMyWords);
        } else if (setNumber == 20) {
            title = getString(R.string.EssayTitle);
        } else if (setNumber == 0) {
            title = getString(R.string.AWLAllWordsTitle);
        } else {
            if (TextUtils.isEmpty(group)) {
                title = "Set " + Integer.toString(setNumber);
            } else {
                title = "Set " + Integer.toString(setNumber) + " Group " + group;
            }
        }
        // Both the layout the popup is placed against and the system layout inflater are taken
        // from this activity, so the popup always lands in main_layout whatever screen is in the
        // container.
        RelativeLayout layout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        WordListPopups popups = new WordListPopups();
        popups.openWordsInSetPopup(this, setNumber, group, list, layout, inflater, title);
    }

    //Shows a generic popup with a title and text
    public void showLesson(Context context, String text, String title){
        // The context passed in goes to the popup builder, while the layout and inflater still
        // come from this activity.
        RelativeLayout layout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        WordListPopups popups = new WordListPopups();
        popups.showGenericPopup(context, layout, inflater, text, title);
    }

    @Override
    public void onDataReady(WebView webView, String data) {
        // Only logs what it receives; WebViewFragment calls this from onCreateView with the lesson
        // id, name and type joined by commas.
        Log.d("LOG", "hello " + data);

    }

    /**
     * myWordsEmpty is passed straight to the popup; both the drawer item and the launch extra call
     * this with false.
     */
    public void openMyWords(boolean myWordsEmpty){
        WordListPopups myWordsPopups = new WordListPopups();
        RelativeLayout layout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        myWordsPopups.openMyWordsPopup(this, myWordsEmpty, layout, inflater);
    }

    public void showMyWords(String[] mywords){

        // Set 12 is the number openWordList titles as the user's own words; the words array goes
        // in under "myWords" for the new fragment to read.
        FragmentManager fm = getSupportFragmentManager();

        Fragment fragment = new AwlMyWordsFragment();
        Bundle args = new Bundle();
        args.putInt("set", 12);
        args.putStringArray("myWords", mywords);
        fragment.setArguments(args);

        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        // add, unlike replace, leaves the current fragment in the container underneath, and
        // addToBackStack lets Back remove just the new one, sliding it out to the right.
        fragmentTransaction.add(R.id.containerView, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
    public void showSet(int setNumber){
        // setNumber goes to the app-info popup unchanged; nothing here checks its range.
        RelativeLayout layout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService ( Context.LAYOUT_INFLATER_SERVICE );
        WordListPopups popup = new WordListPopups();
        popup.showAppInfoPopup(this, setNumber, layout, inflater);
    }

    @Override
    public boolean isBigDonated(){
        // Reads through appPrefs, so it needs onCreate to have created that object first.
        return appPrefs.isBigDonated();
    }

    @Override
    public boolean isDonated(){
        // Same precondition as isBigDonated: appPrefs must already exist.
        return appPrefs.isDonated();
    }

    @Override
    public BillingHelper getBillingHelper(){ //get the billing helper
        return  billingHelper;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("MainWT2Activity", "setContentView");

        // Has to come before the lookups below: the drawer, navigation view and toolbar, and the
        // containerView the fragments go into, all live in this layout.
        setContentView(R.layout.activity_main);

        //Set up general/main settings
        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);


        // A missing key reads as true, so a fresh install takes this path. This class never writes
        // "firstLoad". Re-creation on the first-load screen takes the last path, which restores it.
        if (savedInstanceState == null && prefs.getBoolean("firstLoad", true)){
            needsRefresh = false;
            Log.d("MainWT2Activity", "FirstLoad");
            FragmentManager fm = getSupportFragmentManager();
            FirstLoadFragment fragment = new FirstLoadFragment();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.add(R.id.containerView, fragment, "FirstLoadFragment");
            fragmentTransaction.commit();
            // The counter goes up once per fresh start, e.g. a stored 0 becomes 1, and
            // showFeedback is set true again each time, so a flag cleared by removeFeedback comes
            // back on the next fresh start.
            counter = prefs.getInt("counter", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("showFeedback", true);
            editor.putInt("counter", ++counter);
            editor.apply();
        } else  if (savedInstanceState == null) {
                    needsRefresh = false;
                    Log.d("MainWT2Activity", "Loading AWLFragment");
                    FragmentManager fm = getSupportFragmentManager();
                    awlFragment = new AcademicWordListFragment();
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    // The "AWLFragment" tag is what refreshFragments looks up to push donation
                    // status.
                    fragmentTransaction.add(R.id.containerView, awlFragment, "AWLFragment");
                    fragmentTransaction.commit();
                    counter = prefs.getInt("counter", 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("showFeedback", true);
                    editor.putInt("counter", ++counter);
                    editor.apply();



        } else {
            //re-instate after configuration change
            needsRefresh = true;
            // No fragment is added here, since the fragment manager restores the previous ones
            // from saved state; only the counter is read back, falling back to 0 when the key is
            // absent.
            counter = savedInstanceState.getInt(counterKey, 0);
        }


        //Set up navigation
        drawerLayout = findViewById(R.id.drawerLayout);
        navigationView = findViewById(R.id.navMain);

        // Assigned only now, after the startup transaction above, which used its own local manager
        // reference.
        fragmentManager = getSupportFragmentManager();
        // The first screen's back stack resumes the screen shown again, as later navigations do.
        fragmentManager.addOnBackStackChangedListener(createBackStackListener());

        //Set up listener for menu items
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                                                             // Each selection closes the drawer, then every id is
                                                             // tested in turn with separate if statements rather
                                                             // than else-if. Returning false tells NavigationView
                                                             // not to show the item as selected.
                                                             @Override
                                                             public boolean onNavigationItemSelected(MenuItem menuItem) {
                                                                 Log.d("MainWT2Activity", "menu item selected");
                                                                 drawerLayout.closeDrawers();
                                                                 if (menuItem.getItemId() == R.id.home) {
                                                                     Log.d("MainWT2Activity", "home");
                                                                     //set listener that resumes the current fragment when the back stack changes
                                                                     getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                                                                     // replace removes whatever is in the container, and
                                                                     // addToBackStack lets Back bring it back, which in
                                                                     // turn fires the listener registered just above.
                                                                     FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                                     fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                                             R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                                                     fragmentTransaction.replace(R.id.containerView, new AcademicWordListFragment(), "AWLFragment");
                                                                     fragmentTransaction.addToBackStack(null);
                                                                     fragmentTransaction.commit();
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.all_words){
                                                                        openAllWords();
                                                                    }
                                                                 if (menuItem.getItemId() == R.id.my_words){
                                                                      openMyWords(false);
                                                                  }
                                                                 // Progress, vocab lessons and home use replace with
                                                                 // a tag; essay lessons and settings use add, which
                                                                 // stacks the new fragment over the current one so
                                                                 // both stay in the container.
                                                                 if (menuItem.getItemId() == R.id.progress) {
                                                                     FragmentManager fm = getSupportFragmentManager();
                                                                     Fragment fragment = new ProgressFragment();
                                                                     FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                                     fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                                             R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                                                     fragmentTransaction.replace(R.id.containerView, fragment, "ProgressFragment");
                                                                     fragmentTransaction.addToBackStack(null);
                                                                     fragmentTransaction.commit();
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.vocab_lessons) {
                                                                     Log.d("MainWT2Activity", "lessons");
                                                                     FragmentManager fm = getSupportFragmentManager();
                                                                     Fragment fragment = new VocabularyLessonsFragment();
                                                                     FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                                     fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                                             R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                                                     fragmentTransaction.replace(R.id.containerView, fragment, "VocabFragment");
                                                                     fragmentTransaction.addToBackStack(null);
                                                                     fragmentTransaction.commit();
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.essay_lessons){
                                                                     FragmentManager fm = getSupportFragmentManager();
                                                                     Fragment fragment = new AwlOptionsFragment();
                                                                     // Set 20 with group "A" matches the essay title in
                                                                     // openWordList; the launch extra
                                                                     // "openEssayLessonsFragment" passes the same
                                                                     // arguments but uses replace instead of add.
                                                                     Bundle args = new Bundle();
                                                                     args.putInt("set", 20);
                                                                     args.putString("group", "A");
                                                                     fragment.setArguments(args);
                                                                     FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                                     fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                                             R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                                                     fragmentTransaction.add(R.id.containerView, fragment);
                                                                     fragmentTransaction.addToBackStack(null);
                                                                     fragmentTransaction.commit();
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.supportus){
                                                                     // onPurchaseButtonClicked never reads its view
                                                                     // argument, so a null action view from
                                                                     // getActionView() does not matter here.
                                                                     View view = menuItem.getActionView();
                                                                     onPurchaseButtonClicked(view);
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.reviewus){
                                                                     // The market: scheme asks a store app for this
                                                                     // package's page. queryIntentActivities first checks
                                                                     // that some activity can take the intent, so
                                                                     // startActivity is not reached when none can and a
                                                                     // toast is shown instead.
                                                                     Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                                                     Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                                     if (getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                                                                         startActivity(intent);
                                                                     } else {
                                                                         Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.FeedbackFail), Toast.LENGTH_SHORT);
                                                                         toast.show();
                                                                     }
                                                                     // Both feedback flags are updated whether or not the
                                                                     // store page actually opened.
                                                                     removeFeedback();
                                                                     setNeverShowFeedback();
                                                                 }
                                                                 if (menuItem.getItemId() == R.id.contactus){
                                                                     //send user directly to email

                                                                     SharedPreferences settings = getSharedPreferences("Settings", Context.MODE_PRIVATE);
                                                                     // A missing "Name" reads as an empty string, so
                                                                     // subject and body still build with the name left
                                                                     // blank.
                                                                     String userName = settings.getString("Name", "");
                                                                     String message = getString(R.string.email_body_1_help) + " " + userName + " " +
                                                                             getString(R.string.email_body_2_support);
                                                                     String subject = getString(R.string.email_subject_help) + " - " + userName;
                                                                     // ACTION_SENDTO with a mailto: URI restricts the
                                                                     // chooser to apps that handle email addresses;
                                                                     // subject and body travel as extras.
                                                                     Intent i = new Intent(Intent.ACTION_SENDTO);
                                                                     i.setData(Uri.parse("mailto:" + getString(R.string.email)));
                                                                     i.putExtra(Intent.EXTRA_SUBJECT, subject);
                                                                     i.putExtra(Intent.EXTRA_TEXT, message);
                                                                     startActivity(Intent.createChooser(i, "Send email..."));

                                                                 }
                                                                 if (menuItem.getItemId() == R.id.settings) {
                                                                     Log.d("MainWT2Activity", "settings");
                                                                     FragmentManager fm = getSupportFragmentManager();
                                                                     // Registering here replaces the previous listener,
                                                                     // since createBackStackListener unregisters the old
                                                                     // one before returning the new one.
                                                                     fm.addOnBackStackChangedListener(createBackStackListener());
                                                                     FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                                     fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                                                             R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                                                                     fragmentTransaction.add(R.id.containerView,
                                                                             new SettingsFragment());
                                                                     fragmentTransaction.addToBackStack(null);
                                                                     fragmentTransaction.commit();
                                                                 }

                                                                 return false;
                                                             }
                                                         });
            Log.d("MainWT2Activity", "setup toolbar");
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            //set up menu
            toolbar.inflateMenu(R.menu.additional_menu);

            // The toggle links the drawer to the toolbar's navigation button; syncState sets the
            // indicator to match whether the drawer is currently open.
            ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(drawerToggle);
            drawerToggle.syncState();
            //Switch to parts of the app specified by the launch intent
            if (getIntent().getExtras() != null) {
                if (getIntent().getStringExtra("EXTRA") != null) {
                    String extra = getIntent().getStringExtra("EXTRA");
                    // The extra text is mapped to a number first. An unknown text leaves -1, which
                    // matches no case below, so nothing opens and the extra stays on the intent.
                    int menuDestination = -1;
                    switch (extra) {
                        case "openHomeFragment":
                            menuDestination = 0;
                            break;
                        case "openAllWordsFragment":
                            menuDestination = 1;
                            break;
                        case "openMyWordsFragment":
                            menuDestination = 2;
                            break;
                        case "openProgressFragment":
                            menuDestination = 3;
                            break;
                        case "openVocabLessonsFragment":
                            menuDestination = 4;
                            break;
                        case "openEssayLessonsFragment":
                            menuDestination = 5;
                            break;
                        case "openSettingsFragment":
                            menuDestination = 6;
                            break;
                    }
                    // This block is not gated on savedInstanceState, so it runs on re-creation too
                    // whenever the intent still carries "EXTRA"; each case removes the extra from
                    // this Intent object after navigating.
                    switch (menuDestination) {
                        case 0: //Home
                            //set listener that resumes the current fragment when the back stack changes
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                            fragmentTransaction.replace(R.id.containerView, new AcademicWordListFragment(), "AWLFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            //remove passed data
                            getIntent().removeExtra("EXTRA");
                            break;
                        case 1: //AWL all words
                            // Set 0 with an empty group and a null list is the same call
                            // openAllWords makes, producing the all-words title.
                            openWordList(0, "", null);
                            //remove passed data
                            getIntent().removeExtra("EXTRA");
                            break;
                        case 2: //AWL my words
                            openMyWords(false);
                            //remove passed data
                            getIntent().removeExtra("EXTRA");
                            break;
                        case 3: //Progress
                            //set listener that resumes the current fragment when the back stack changes
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());

                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                            fragmentTransaction.replace(R.id.containerView, new ProgressFragment(), "ProgressFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            //remove passed data
                            getIntent().removeExtra("EXTRA");
                            break;
                        case 4: //Vocab Lessons
                            //set listener that resumes the current fragment when the back stack changes
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                            fragmentTransaction.replace(R.id.containerView, new VocabularyLessonsFragment(), "VocabFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            getIntent().removeExtra("EXTRA");
                            break;
                        // Unlike the drawer's essay item, this case uses replace with the
                        // "EssayVocabFragment" tag and registers no new back stack listener.
                        case 5: //Essay Lessons
                            Fragment fragment = new AwlOptionsFragment();
                            Bundle args = new Bundle();
                            args.putInt("set", 20);
                            args.putString("group", "A");
                            fragment.setArguments(args);
                            FragmentManager fm = getSupportFragmentManager();

                            fragmentTransaction = fm.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                            fragmentTransaction.replace(R.id.containerView, fragment, "EssayVocabFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            getIntent().removeExtra("EXTRA");
                            break;
                        case 6:
                            getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                            fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                                    R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                            fragmentTransaction.replace(R.id.containerView, new SettingsFragment(), "SettingsFragment");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                            getIntent().removeExtra("EXTRA");
                            break;
                    }
                }
            }

        // Created before the BillingHelper, which is given this object's getListener() result.
        appPrefs = new PurchaseManager(this);
        if (savedInstanceState != null) {
            // Uses the same "dialog" string that onPurchaseButtonClicked passes with getSupportFragmentManager(). After
            // re-creation the field then refers to the dialog that already exists, not a fresh
            // one.
            purchaseDialog = (PurchaseDialog) getSupportFragmentManager().findFragmentByTag("dialog");
        }
        // Set up the helper
        billingHelper = new BillingHelper(this,
                appPrefs.getListener());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("MainWT2Activity", "onCreateOptionsMenu");
        // The same menu resource is also inflated into the toolbar in onCreate; returning true
        // makes the options menu show.
        getMenuInflater().inflate(R.menu.additional_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // clean up the billing helper
        Log.d("MainWT2Activity", "Destroying helper.");
        // dispose() runs before super.onDestroy(); the null check skips a helper that was never
        // built.
        if (billingHelper != null) {
            billingHelper.dispose();
        }
        super.onDestroy();
    }


    //Handles the additional menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case leaves a pending transaction in fragmentTransaction, and the shared
        // tail after the switch adds it to the back stack and commits it. Unhandled ids go to the
        // superclass without touching any fragment.
        FragmentTransaction fragmentTransaction;
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.additional_menu_progress:
                FragmentManager fm = getSupportFragmentManager();
                getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                fragment = new ProgressFragment();
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                // Progress replaces the container's content, while About and Settings below are
                // added on top of it.
                fragmentTransaction.replace(R.id.containerView, fragment, "ProgressFragment");
                break;
            case R.id.additional_menu_about:
                Log.d("MainWT2Activity", "additional_menu_about");
                getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragment = new AboutFragment();
                fragmentTransaction.add(R.id.containerView, fragment);
                break;
            case R.id.additional_menu_settings:
                Log.d("MainWT2Activity", "additional_menu_settings");
                getSupportFragmentManager().addOnBackStackChangedListener(createBackStackListener());
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
                        R.anim.slide_in_from_left, R.anim.slide_out_to_right);
                fragment = new SettingsFragment();
                fragmentTransaction.add(R.id.containerView, fragment);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        return true;
    }

    /**
     * view is not read. The dialog instance is reused across clicks and is not shown again while
     * isPurchaseDialogShowing is true.
     */
    public void onPurchaseButtonClicked(final View view) {
        Log.d("MainWT2Activity", "Purchase button clicked.");
        // Initialize the dialog if not already, then show it.
        if (purchaseDialog == null)
            purchaseDialog = new PurchaseDialog();
        // The check keeps a second show() from being called on the same dialog while it is
        // visible.
        if (!isPurchaseDialogShowing()) {
            purchaseDialog.show(getSupportFragmentManager(), "dialog");

            // setBillingHost is called only when the helper exists and getState() returns more
            // than -1; otherwise the dialog is shown without a host being set here.
            if (billingHelper != null && billingHelper.getState() > -1) {
                // Notify purchase listener
                purchaseDialog.setBillingHost(this);
            }
        }
    }


    @Override
    protected void onResume() {
        Log.d("MainWT2Activity", "onResume");
        super.onResume();
        // On each return to the foreground, refresh() is called only when the helper exists and
        // getState() returns exactly 0.
        if (billingHelper != null && billingHelper.getState() == 0) {
           billingHelper.refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("MainWT2Activity", "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        // The re-creation path of onCreate reads this back under the same key, defaulting to 0.
        outState.putInt(counterKey, counter);

    }

    /** Check if the purchase dialog is showing. */
    public boolean isPurchaseDialogShowing() {
        // A null dialog counts as not showing; otherwise the answer depends on the fragment's
        // isVisible(), which needs the dialog added with a visible view.
        return purchaseDialog != null && purchaseDialog.isVisible();
    }

    public boolean isPremium() {
        // Reads the full-version flag, which is separate from the two donation flags that
        // refreshFragments passes to the word list fragment.
        return appPrefs.isFullVersionPurchased();
    }


    void notifyPurchaseListener() {
        // Unlike onPurchaseButtonClicked, this sets the host without checking the billing helper's
        // state.
        if (purchaseDialog != null)
            purchaseDialog.setBillingHost(this);
    }


    public void openAllWords(){
        String title;
        title = getString(R.string.AWLAllWordsTitle);
        RelativeLayout layout = findViewById(R.id.main_layout);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WordListPopups allWordsPopups = new WordListPopups();
        // The same popup call as openWordList(0, "", null), with the title fixed to the all-words
        // string.
        allWordsPopups.openWordsInSetPopup(MainActivity.this, 0, "", null, layout, inflater, title);
    }

    /**
     * Updates the fragments first, then calls dismiss() on the dialog if one exists.
     */
    public void refreshAll(){
        refreshFragments();
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }
    }


}
