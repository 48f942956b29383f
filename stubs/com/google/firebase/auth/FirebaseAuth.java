// Stand-in for Firebase Auth's com.google.firebase.auth.FirebaseAuth (not served here).
// No one is signed in until a sign-in result names a user (see com.firebase.ui.auth.IdpResponse).
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * The user is kept in memory only; Firebase Auth restores the signed-in user across app
     * restarts.
     */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Called by the sign-in stand-in when a sign-in result carries a user id. */
    public void signIn(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
