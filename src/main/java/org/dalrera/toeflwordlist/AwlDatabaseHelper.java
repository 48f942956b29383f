package org.dalrera.toeflwordlist;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

/**
 * Each instance uses the file "AWL.db" and calls setForcedUpgrade() straight after the base constructor.
 */
public class AwlDatabaseHelper extends SQLiteAssetHelper {

    public AwlDatabaseHelper(Context context) {
        super(context, "AWL.db", null, 15);
        setForcedUpgrade();
    }
}
