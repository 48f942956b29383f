// Stand-in for FirebaseUI's com.firebase.ui.auth.IdpResponse (not served here). A sign-in result intent
// that carries a user id under EXTRA_USER_ID signs that user in; any other result signs no one in.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

public class IdpResponse {
    public static final String EXTRA_USER_ID = "com.firebase.ui.auth.USER_ID";

    private IdpResponse() {
    }

    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || resultIntent.getStringExtra(EXTRA_USER_ID) == null) {
            return null;
        }
        // FirebaseUI signs the user in before returning; its IdpResponse only reads the intent.
        FirebaseAuth.getInstance().signIn(resultIntent.getStringExtra(EXTRA_USER_ID));
        return new IdpResponse();
    }
}
