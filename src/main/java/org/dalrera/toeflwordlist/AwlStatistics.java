/*
 * Turns exercise results stored in SharedPreferences into scores, percentages and time totals for
 * the word-list screens. For each exercise, one preference file holds scores and another holds
 * times, one value per group under a key made of the set number followed by the group letter, so
 * set 3, group B uses "3B". Scores are averaged upward: getSectionScore per group,
 * averagePercentage per set and overallPercentage over sets 1 to 10, all with integer division.
 * The time methods sum the five stored times through StringModifier, write the result into a
 * TextView and also return it.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AwlStatistics {

    /**
     * A plain mean of the ten set averages, each already truncated; for example, nine sets at 0
     * and one at 55 give 55/10 = 5.
     */
    public int overallPercentage(Context context) {
        Log.d("AWLShowTimesAndScores", "showTotalPercentage");
        return (
                averagePercentage(context,1) +
                        averagePercentage(context,2) +
                        averagePercentage(context,3) +
                        averagePercentage(context,4) +
                        averagePercentage(context,5) +
                        averagePercentage(context,6) +
                        averagePercentage(context,7) +
                        averagePercentage(context,8) +
                        averagePercentage(context,9) +
                        averagePercentage(context,10)
        )/10;
    }

    public int averagePercentage(Context context, int set){
        int averagePercentage = 0;

        Log.d("AWLShowTimesAndScores", "showAverageOfTotalPercentages");

        int aPercentage = getSectionScore(context, set, "A");
        int bPercentage = getSectionScore(context, set, "B");
        int cPercentage = getSectionScore(context, set, "C");


        // For set 10, D and E are never read and the sum is divided by 3; for example, A=90, B=45
        // and C=0 give 135/3 = 45.
        if (set==10) {
            averagePercentage = (aPercentage + bPercentage + cPercentage)/3;
        } else {
            int dPercentage = getSectionScore(context, set, "D");
            int ePercentage = getSectionScore(context, set, "E");
            averagePercentage = (aPercentage + bPercentage + cPercentage + dPercentage + ePercentage)/5;
        }

        return averagePercentage;
    }

    /**
     * Missing scores count as 0. Set 20 averages the first four exercise scores; every other set
     * also adds the word-type score and divides by 5, so 80+60+40+20+0 = 200 gives 40. Integer
     * division truncates, so a total of 99 gives 19.
     */
    public int getSectionScore(Context context, int set, String group) {

        Log.d("AWLShowTimesAndScores", "getScoreFromPreferences");
        SharedPreferences settings;
        String prefName;
        int score;


        prefName = "MatchDefinitionsScore";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        int scoreMD = settings.getInt(set + group, 0);

        prefName = "CompleteSentencesScore";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        int scoreCS = settings.getInt(set + group, 0);

        prefName = "SpellingScore";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        int scoreSP = settings.getInt(set + group, 0);

        prefName = "SynonymsScore";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        int scoreSY = settings.getInt(set + group, 0);

        prefName = "WordTypesScore";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        int scoreWT = settings.getInt(set + group, 0);

        score = scoreMD + scoreCS + scoreSP + scoreSY;

        if (set==20){
            score = score/4;
        } else {
            score = (score + scoreWT)/5;
        }

        return score;
    }


    /**
     * Each showTimeSum call writes its own group total into totalTimeView. The setText at the end
     * overwrites those, so it has to stay last.
     */
    public String showOverallTime(Context context, int set, TextView totalTimeView) {

        String timeA = showTimeSum(context,set, "A", totalTimeView);
        String timeB = showTimeSum(context,set, "B", totalTimeView);
        String timeC = showTimeSum(context,set, "C", totalTimeView);
        String timeD = showTimeSum(context,set, "D", totalTimeView);
        String timeE = showTimeSum(context,set, "E", totalTimeView);

        if (TextUtils.isEmpty(timeA)) {
            timeA = "00:00:00";
        }
        if (TextUtils.isEmpty(timeB)) {
            timeB = "00:00:00";
        }
        if (TextUtils.isEmpty(timeC)) {
            timeC = "00:00:00";
        }
        if (TextUtils.isEmpty(timeD)) {
            timeD = "00:00:00";
        }
        if (TextUtils.isEmpty(timeE)) {
            timeE = "00:00:00";
        }

        StringModifier stringModifier = new StringModifier();
        String totalTime = stringModifier.addTotalTimes(timeA,timeB,timeC,timeD, timeE);
        // A zero sum is replaced by the AWLTotalTime string resource instead of a numeric zero;
        // the match depends on the exact text addTotalTimes produces for zero.
        if (totalTime.equals("0:00:0")) {
            totalTime = context.getString(R.string.AWLTotalTime);
        }

        totalTimeView.setText(totalTime);
        return totalTime;
    }

    /**
     * Sums the five exercise times for one group and writes the total to the given view. A missing
     * or empty stored time counts as "00:00:00", and a zero sum is shown as the AWLTotalTime
     * string.
     */
    public String showSectionTime(Context context, int set, String group, TextView time) {
        Log.d("AWLShowTimesAndScores", "showTotalTimes");

        SharedPreferences settings;
        String prefName;
        String keyMD = set + group;

        prefName = "MatchDefinitionsTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeMD = settings.getString(keyMD, null);

        prefName = "CompleteSentencesTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeCS = settings.getString(keyMD, null);

        prefName = "SpellingTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeSP = settings.getString(keyMD, null);

        prefName = "SynonymsTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeSY = settings.getString(keyMD, null);

        prefName = "WordTypesTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeWT = settings.getString(keyMD, null);

        if (TextUtils.isEmpty(timeMD)) {
            timeMD = "00:00:00";
        }
        if (TextUtils.isEmpty(timeCS)) {
            timeCS = "00:00:00";
        }
        if (TextUtils.isEmpty(timeSP)) {
            timeSP = "00:00:00";
        }
        if (TextUtils.isEmpty(timeSY)) {
            timeSY = "00:00:00";
        }
        if (TextUtils.isEmpty(timeWT)) {
            timeWT = "00:00:00";
        }

        StringModifier stringModifier = new StringModifier();
        String totalTime = stringModifier.addTotalTimes(timeMD, timeCS, timeSP, timeSY, timeWT);

        if (totalTime.equals("0:00:0")) {
            totalTime = context.getString(R.string.AWLTotalTime);
        }

        time.setText(totalTime);

        return totalTime;
    }


    /**
     * Hands the group's score and its percent label, along with the text view and bar, to
     * ProgressBarDrawer, which does the drawing.
     */
    public void showScoreProgress (Context context, int set, String group, TextView percentage, ProgressBar progressBar) {
            Log.d("AWLShowTimesAndScores", "showBestScores");

            int sectionScore = getSectionScore(context, set, group);
            String sectionScoreText = sectionScore + "%";

            ProgressBarDrawer progressBarDrawer = new ProgressBarDrawer();
            progressBarDrawer.drawProgressBars(context, percentage, sectionScoreText, progressBar, sectionScore);

    }


    /**
     * Does the same summing as showSectionTime but without the zero-text replacement, so the raw
     * sum reaches both the view and the caller; showOverallTime adds these raw sums together.
     */
    public String showTimeSum(Context context, int set, String group, TextView time) {

        Log.d("AWLShowTimesAndScores", "showTotalTimes");

        SharedPreferences settings;
        String prefName;
        // The same set-plus-group key is used to look up all five time files.
        String keyMD = set + group;

        prefName = "MatchDefinitionsTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeMD = settings.getString(keyMD, null);

        prefName = "CompleteSentencesTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeCS = settings.getString(keyMD, null);

        prefName = "SpellingTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeSP = settings.getString(keyMD, null);

        prefName = "SynonymsTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeSY = settings.getString(keyMD, null);

        prefName = "WordTypesTime";
        settings = context.getSharedPreferences(prefName, context.MODE_PRIVATE);
        String timeWT = settings.getString(keyMD, null);

        if (TextUtils.isEmpty(timeMD)) {
            timeMD = "00:00:00";
        }
        if (TextUtils.isEmpty(timeCS)) {
            timeCS = "00:00:00";
        }
        if (TextUtils.isEmpty(timeSP)) {
            timeSP = "00:00:00";
        }
        if (TextUtils.isEmpty(timeSY)) {
            timeSY = "00:00:00";
        }
        if (TextUtils.isEmpty(timeWT)) {
            timeWT = "00:00:00";
        }

        StringModifier stringModifier = new StringModifier();
        String totalTime = stringModifier.addTotalTimes(timeMD, timeCS, timeSP, timeSY, timeWT);


        time.setText(totalTime);

        return totalTime;
    }

}
