/*
 * Scales a score by a value/max ratio, and weights a score by 8 for a new record, otherwise 5.
 */
package org.dalrera.toeflwordlist;

public class ScoreCalculator {

    public int scaleValue(int value, int maxValue, int score) {
        // Multiplying first means integer division truncates only once; score 4, value 3, max 10
        // gives 60/10 = 6.
        return score * 5 * value /maxValue;
    }

    public int applyFactor(Boolean newRecord, int score){
        if(newRecord){
            return 8*score;
        }
        else
            return 5*score;
    }
}
