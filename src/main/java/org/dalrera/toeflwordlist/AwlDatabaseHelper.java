package org.dalrera.toeflwordlist;

import android.content.Context;

/**
 * Each instance uses the file "AWL.db" and calls a() straight after the base constructor.
 */
public class AwlDatabaseHelper extends c.d.a.a_2 {

    public AwlDatabaseHelper(Context context) {
        super(context, "AWL.db", null, 15);
        a();
    }
}
