/*
 * Stores daily study records of date, score and time in the UserProgress table, and exposes the
 * latest query as three lists that line up by index. One shared instance owns the database, which
 * openUserProgress must open before any other call. Each load method first inserts a zero row for
 * today if none exists, then runs a date query and lets loadProgress fill the lists.
 * recordProgress adds a new result to today's row, and both totals reload all rows before
 * combining them.
 */
package org.dalrera.toeflwordlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgressAccess {

    private static ProgressAccess instance;
    /**
     * Null until openUserProgress runs; every query, insert and update in this class needs that
     * call first.
     */
    private SQLiteDatabase database;
    private SQLiteOpenHelper dbHelper;
    /**
     * dates, scores and times are filled together by loadProgress, so entry i of each belongs to
     * the same row. They are null before the first load.
     */
    private List<String> dates;
    private List<Integer> scores;
    private List<String> times;

    private ProgressAccess(Context context) {
        dbHelper = new UserProgressDbHelper(context);
    }

    /**
     * The Context of the first call is kept; later calls return the same object.
     */
    public static ProgressAccess getInstance(Context context) {
        Log.d("ProgAccess", "getInstance");
        if (instance == null) {
            instance = new ProgressAccess(context);
        }
        return instance;
    }

    // set lists
    private void setDates(List<String> dates) {
        this.dates = dates;
    }

    private void setScores(List<Integer> scores) {
        this.scores = scores;
    }

    private void setTimes(List<String> times) {
        this.times = times;
    }

    // insert an empty record for today
    private void insertDefaultProgress() {
        // Today's local date, as the queries below match it.
        String date = localDates(0)[0];
        // The default row has a zero score and a zero time, so any load that follows finds a row
        // for today.
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("score", 0);
        values.put("time", "0:00:0");
        database.insert("UserProgress", null, values);
    }

    // Local dates, days from today, in the form the games write; SQLite's date('now') is UTC.
    private String[] localDates(int... days) {
        // Each offset gets its own Calendar set to now and moved by that many days, so
        // localDates(-6, 0) returns six days ago and today. The yyyy-MM-dd form sorts as text in
        // date order, which lets the BETWEEN queries compare stored dates as strings.
        String[] dates = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, days[i]);
            dates[i] = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }
        return dates;
    }

    // search records
    private Cursor queryAllProgress() {
        Log.d("ProgAccess", "searchAllProgress " + "SELECT * FROM UserProgress");
        return database.rawQuery("SELECT * FROM UserProgress", null);
    }

    /**
     * From 29 days ago through today inclusive, which is 30 dates. This is the same query as
     * queryLastThirtyDaysProgress.
     */
    private Cursor queryLastThirtyDaysProgressAlt() {
        Log.d("ProgAccess", "searchYearProgress "
                + "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?");
        return database.rawQuery(
                "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?", localDates(-29, 0));
    }

    private Cursor queryLastSevenDaysProgress() {
        Log.d("ProgAccess", "searchWeekProgress "
                + "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?");
        // Offsets -6 through 0 span seven dates, today included.
        return database.rawQuery(
                "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?", localDates(-6, 0));
    }

    private Cursor queryTodayProgress() {
        Log.d("ProgAccess", "searchWeekProgress " + "SELECT * FROM UserProgress WHERE date = ?");
        // The date text is matched exactly, so it has to be in the yyyy-MM-dd form that localDates
        // produces.
        return database.rawQuery("SELECT * FROM UserProgress WHERE date = ?", localDates(0));
    }

    private Cursor queryLastThirtyDaysProgress() {
        Log.d("ProgAccess", "searchMonthProgress "
                + "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?");
        return database.rawQuery(
                "SELECT * FROM UserProgress WHERE date BETWEEN ? AND ?", localDates(-29, 0));
    }


    // Public methods

    // Methods to correctly open and close the database
    public void openUserProgress() {
        Log.d("ProgAccess", "openUserProgress");
        // getWritableDatabase reopens the connection if closeUserProgress closed it.
        database = dbHelper.getWritableDatabase();
    }

    public void closeUserProgress() {
        if (database != null) {
            Log.d("ProgAccess", "closeUserProgress");
            database.close();
        }
    }

    // Methods to search for records
    public void loadAllProgress() {
        // Every load method starts with this check, so after any load a row for today exists and
        // hasTodayRecord returns true.
        if (!hasTodayRecord()) {
            insertDefaultProgress();
        }
        loadProgress(queryAllProgress());
    }

    public void loadTodayProgress() {
        if (!hasTodayRecord()) {
            insertDefaultProgress();
        }
        loadProgress(queryTodayProgress());
    }

    public void loadLastSevenDaysProgress() {
        if (!hasTodayRecord()) {
            insertDefaultProgress();
        }
        loadProgress(queryLastSevenDaysProgress());
    }

    public void loadLastThirtyDaysProgress() {
        // one alternative
        if (!hasTodayRecord()) {
            insertDefaultProgress();
        }
        loadProgress(queryLastThirtyDaysProgress());
    }

    public void loadLastThirtyDaysProgressAlt() {
        // another alternative to the previous
        if (!hasTodayRecord()) {
            insertDefaultProgress();
        }
        loadProgress(queryLastThirtyDaysProgressAlt());
    }

    // load method
    public void loadProgress(Cursor cursor) {
        // Reads any cursor with date, score and time columns, closes it, and replaces all three
        // lists; an empty cursor leaves three empty lists.
        List<String> dates = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        List<String> times = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            dates.add(cursor.getString(cursor.getColumnIndex("date")));
            scores.add(cursor.getInt(cursor.getColumnIndex("score")));
            times.add(cursor.getString(cursor.getColumnIndex("time")));
            cursor.moveToNext();
        }
        cursor.close();
        setDates(dates);
        setScores(scores);
        setTimes(times);
    }

    // Methods to record progress
    public void recordProgress(String date, int score, String time) {
        // hasTodayRecord checks today's local date, while the update and insert use the date
        // argument, so the two agree only when date is today in yyyy-MM-dd form.
        if (hasTodayRecord()) {
            // Replaces the three lists with today's rows. The first row's score and time are the
            // base for the sum, and the update then writes the result into every row with that
            // date.
            loadTodayProgress();
            int previousScore  = scores.get(0);
            String previousTime = times.get(0);
            StringModifier stringModifier = new StringModifier();
            // addTotalTimes from StringModifier combines the earlier time string with the new one.
            String totalTime = stringModifier.addTotalTimes(previousTime, time, "00:00:00", "00:00:00", "00:00:00");
            // update today's record
            ContentValues values = new ContentValues();
            values.put("score", previousScore + score);
            values.put("time", totalTime);
            database.update("UserProgress", values,
                    "date = ?", new String[]{date});
        } else {
            // insert new record for the day
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("score", score);
            values.put("time", time);
            database.insert("UserProgress", null, values);
        }
    }

    public void saveProgressRecords(List<String> dates, List<String> times, List<Integer> scores) {
        // One ContentValues is reused: each put overwrites the same three keys, and insert writes
        // a row from its current contents. times and scores are read at each date's index, so both
        // must be at least as long as dates, and no check is made for an existing row with the
        // same date.
        ContentValues values = new ContentValues();
        int index = 0;
        for (String date : dates) {
            values.put("date", date);
            values.put("score", scores.get(index));
            values.put("time", times.get(index));
            database.insert("UserProgress", null, values);
            index++;
        }
    }

    // check records
    public boolean hasTodayRecord() {
        // Counts rows dated today; more than one row still counts as present.
        Cursor cursor = queryTodayProgress();
        // getCount runs the query, and the cursor is closed at once because only the count is
        // needed.
        int numberOfTodayRecords = cursor.getCount();
        cursor.close();
        return numberOfTodayRecords > 0;
    }

    // Methods to reveal progress
    public List<String> getDates() {
        return dates;
    }

    public List<Integer> getScores() {
        return scores;
    }

    public List<String> getTimes() {
        return times;
    }

    // totals of score and time over all progress records
    public int getTotalScore() {
        int totalScore = 0;
        // loadAllProgress may insert today's zero row, and it replaces the three lists with every
        // row before they are summed.
        loadAllProgress();
        for (int i : scores) {
            totalScore += i;
        }
        return totalScore;
    }

    public String getTotalTime() {
        String totalTime = "00:00:00";
        loadAllProgress();
        StringModifier stringModifier = new StringModifier();
        for (String time : times) {
            // Starts from "00:00:00" and folds each stored time in with
            // StringModifier.totalTwoTimes.
            totalTime = stringModifier.totalTwoTimes(totalTime, time);
        }
        return totalTime;
    }

    // clear progress
    public void clearProgress() {
        // Removes every row; the next load puts back a zero row for today.
        database.execSQL("DELETE FROM UserProgress");
    }

}
