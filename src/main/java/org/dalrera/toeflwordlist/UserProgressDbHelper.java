package org.dalrera.toeflwordlist;

import android.content.Context;

import c.d.a.a_2;

public class UserProgressDbHelper extends a_2 {

    public UserProgressDbHelper(Context context) {
        // Database file UserProgress.db, schema version 7, no cursor factory.
        super(context, "UserProgress.db", null, 7);
        a();
    }
}
