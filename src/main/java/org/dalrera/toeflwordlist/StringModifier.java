/*
 * Helpers for word-list text and timing strings. Some format and add times kept as colon-separated
 * strings. Others mark a keyword in sentences by bolding it, blanking it out or removing the
 * square brackets around it. The keyword helpers match both the keyword as given and its form with
 * the first letter capitalised. The list variants change the caller's list in place and return
 * that same list.
 */
package org.dalrera.toeflwordlist;

import android.util.Log;

import java.util.List;

public class StringModifier {

    public String formatTime(String time){
        String[] split = time.split(":");
        int minute = Integer.parseInt(split[0]);
        int second = Integer.parseInt(split[1]);
        // Input is "minutes:seconds" with minutes allowed over 59; "75:07" gives 1 hour, 15
        // minutes and the string "1:15:07".
        int convertHour = (minute/60);
        minute = minute%60;

        return String.format("%d:%02d:%02d", convertHour, minute, second);
    }

    public String boldKeyWord(String wholeString, String keyWord) {
        Log.d("ModifyStrings", "makeKeyWordBold" + wholeString + keyWord);
        // A keyword that is empty after trimming makes charAt(0) throw
        // StringIndexOutOfBoundsException.
        keyWord=keyWord.trim();
        wholeString=wholeString.replace(keyWord, "<b>" + keyWord + "</b>");
        // The capitalised form is replaced by tags around the keyword as passed, so the bolded
        // text is in the keyword's own case. A keyword that is its own capitalised form is
        // already bolded.
        if (Character.isLowerCase(keyWord.charAt(0))) {
            wholeString=wholeString.replace(keyWord.substring(0, 1).toUpperCase()+keyWord.substring(1), "<b>" + keyWord + "</b>");
        }
        return wholeString;
    }

    /**
     * Each argument is "hours:minutes:tenths"; the third field carries into minutes in steps of
     * ten.
     */
    public String addTotalTimes(String time0, String time1, String time2, String time3, String time4) {
        Log.d("ModifyStrings", "findTotalTime" + time0 + time1+time2+time3+time4);
        String[] arrOfStr0 = time0.split(":");
        String[] arrOfStr1 = time1.split(":");
        String[] arrOfStr2 = time2.split(":");
        String[] arrOfStr3 = time3.split(":");
        String[] arrOfStr4 = time4.split(":");
        int hour0 = Integer.parseInt(arrOfStr0[0]);
        int min0 = Integer.parseInt(arrOfStr0[1]);
        int sec0 = Integer.parseInt(arrOfStr0[2]);
        int hour1 = Integer.parseInt(arrOfStr1[0]);
        int min1 = Integer.parseInt(arrOfStr1[1]);
        int sec1 = Integer.parseInt(arrOfStr1[2]);
        int hour2 = Integer.parseInt(arrOfStr2[0]);
        int min2 = Integer.parseInt(arrOfStr2[1]);
        int sec2 = Integer.parseInt(arrOfStr2[2]);
        int hour3 = Integer.parseInt(arrOfStr3[0]);
        int min3 = Integer.parseInt(arrOfStr3[1]);
        int sec3 = Integer.parseInt(arrOfStr3[2]);
        int hour4 = Integer.parseInt(arrOfStr4[0]);
        int min4 = Integer.parseInt(arrOfStr4[1]);
        int sec4 = Integer.parseInt(arrOfStr4[2]);

        int sum = sec0 + sec1 + sec2 + sec3 + sec4;
        int min = min0 + min1 + min2 + min3 + min4;
        int hour = hour0 + hour1 + hour2 + hour3 + hour4;


        // Only carries up to 4 minutes are handled, which covers five single-digit tenths (at most
        // 45); tenths 3+9+8+7+6 = 33 adds 3 minutes and leaves 3.
        if(sum>=40){
            min = min + 4;
            sum = sum%10;
        } else if(sum>=30){
            min = min + 3;
            sum = sum%10;
        } else if(sum>=20){
            min = min + 2;
            sum = sum%10;
        } else if(sum>=10){
            min = min + 1;
            sum = sum%10;
        }
        // For example, 250 minutes adds 4 hours and leaves 10; after the modulo the minutes are
        // below 60, so no branch below fires.
        if(min >= 240){
            hour = hour + 4;
            min = min%60;
        }
        if(min >= 180){
            hour = hour + 3;
            min = min%60;
        }
        else if(min >= 120){
            hour = hour + 2;
            min = min%60;
        }
        else if(min >= 60){
            hour = hour + 1;
            min = min%60;
        }
        // Minutes are zero-padded to two digits, and the tenths are printed as one digit.
        return String.format("%d:%02d:%d", hour, min, sum);
    }


    public int toSeconds(String timeStr){
       String[] split = timeStr.split(":");
       int timeMin = Integer.parseInt(split[0]);
       // "2:05" gives 5 + 2*60 = 125 seconds.
       return Integer.parseInt(split[1]) + timeMin*60;
    }

    public List<String> removeKeyWordBracketsInList(List<String> arrayList, String keyWord) {
        Log.d("ModifyStrings", "removeKeyWordBracketsFromList" + keyWord);
        for(int i = 0; i < arrayList.size(); i++) {
            // Each element is replaced in the caller's list, so the returned list is the same
            // object as the argument.
            arrayList.set(i,  removeKeyWordBrackets(arrayList.get(i), keyWord));
        }
        return arrayList;
    }
    //A: This is a good word

    public String removeKeyWordBrackets(String wholeString, String keyWord) {
        Log.d("ModifyStrings", "removeKeyWordBrackets" + wholeString + keyWord);
        keyWord=keyWord.trim();
        wholeString=wholeString.replace("["+keyWord+"]", keyWord);
        // The capitalised bracketed form keeps its capital; with keyword "good", "[Good] day"
        // becomes "Good day".
        wholeString=wholeString.replace("["+keyWord.substring(0, 1).toUpperCase()+keyWord.substring(1)+"]", keyWord.substring(0, 1).toUpperCase()+keyWord.substring(1));
        return wholeString;
    }

    public List<String> replaceKeyWordBlankInList(List<String> arrayList, String keyWord) {
        Log.d("ModifyStrings", "replaceKeyWordBlankInList" + keyWord);
        for(int i = 0; i < arrayList.size(); i++) {
            arrayList.set(i,  replaceKeyWordBlank(arrayList.get(i), keyWord));
        }
        return arrayList;
    }
    //A: This is a ______ word
    public String replaceKeyWordBlank(String wholeString, String keyWord) {
        Log.d("ModifyStrings", "replaceKeyWordBlank" + wholeString + keyWord);
        keyWord=keyWord.trim();
        // String.replace matches substrings, so the keyword is blanked inside longer words too,
        // and every occurrence becomes six underscores.
        wholeString=wholeString.replace(keyWord, "______");
        wholeString=wholeString.replace(keyWord.substring(0, 1).toUpperCase()+keyWord.substring(1), "______");
        return wholeString;
    }


    // adds two times given as hours:minutes:tenths
    public String totalTwoTimes(String time1, String time2) {
        Log.d("ModifyStrings", "total2Times" + time1 + time2);
        String[] arrOfStr1 = time1.split(":");
        String[] arrOfStr2 = time2.split(":");
        int hour1 = Integer.parseInt(arrOfStr1[0]);
        int min1 = Integer.parseInt(arrOfStr1[1]);
        int sec1 = Integer.parseInt(arrOfStr1[2]);
        int hour2 = Integer.parseInt(arrOfStr2[0]);
        int min2 = Integer.parseInt(arrOfStr2[1]);
        int sec2 = Integer.parseInt(arrOfStr2[2]);
        int sum = sec1 + sec2;
        int min = min1 + min2;
        int hour = hour1 + hour2;
        // "1:59:6" plus "0:00:7" gives tenths 13, so 1 minute carries and 3 remains; minutes reach
        // 60 and roll into the hour, giving "2:00:3".
        if(sum>=10){
            min = min + 1;
            sum = sum%10;
        }
        if(min >= 60){
            hour = hour + 1;
            min = min%60;
        }
        return String.format("%d:%02d:%d", hour, min, sum);
    }

}
