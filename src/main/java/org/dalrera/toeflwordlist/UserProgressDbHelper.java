/*
 * Opens UserProgress.db from the app's assets at version 7, and replaces the stored copy whenever
 * that version rises.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class UserProgressDbHelper extends SQLiteAssetHelper {

    public UserProgressDbHelper(Context context) {
        super(context, "UserProgress.db", null, 7);
        setForcedUpgrade();
    }
}
