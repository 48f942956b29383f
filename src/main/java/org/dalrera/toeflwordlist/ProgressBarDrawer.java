/*
 * Colors a ProgressBar according to which of seven percentage bands its value falls in.
 * drawProgressBars sets the progress, styles an optional percentage TextView, and tints the bar's
 * current drawable with the band color. drawProgressBarDrawable instead swaps in a drawable made
 * for that band and carries over the old drawable's bounds. Both methods use the same bands,
 * except that 100 and above get their own drawable but share the 80 to 99 color.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ProgressBarDrawer {

    /**
     * textView may be null only when percentageText is null, because the text is set before the
     * null checks below.
     */
    public void drawProgressBars(Context context, TextView textView, String percentageText,
                                 ProgressBar progressBar, int progressPercentage) {
        Log.d("DrawProgressBars", "drawProgressBars" + percentageText);
        // Assigned only in the 50 to 64 branch.
        int newColor;

        if (percentageText != null) {
            textView.setText(percentageText);
        }

        // first we set the range of percentages from 0 to 14, 15 to 29, 30 to 49, 50 to 64, 65
        // to 79, 80 to 99 and 100. A progress bar is displayed with their colors based on the percentage

        progressBar.setProgress(progressPercentage);

        // Each branch gives the text the same size and color, so the bands differ only in the
        // bar's tint; for example, 42 lands in the 30 to 49 branch.
        if (progressPercentage <= 14) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // MULTIPLY scales each color channel of the drawable by the band color, so white parts
            // take the color exactly and darker parts stay darker.
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_0_14), PorterDuff.Mode.MULTIPLY);
        } else if (progressPercentage >= 15 && progressPercentage <= 29) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_15_29), PorterDuff.Mode.MULTIPLY);
        } else if (progressPercentage >= 30 && progressPercentage <= 49) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_30_49), PorterDuff.Mode.MULTIPLY);
        } else if (progressPercentage >= 50 && progressPercentage <= 64) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // mutate() gives this bar its own drawable state, so the filter set in this branch
            // does not reach other drawables loaded from the same resource. The mutated drawable
            // is then set back on the bar.
            Drawable drawable = progressBar.getProgressDrawable().mutate();
            newColor = context.getResources().getColor(R.color.colorProgress_50_64);
            drawable.setColorFilter(newColor, PorterDuff.Mode.MULTIPLY);
            progressBar.setProgressDrawable(drawable);
        } else if (progressPercentage >= 65 && progressPercentage <= 79) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_65_79), PorterDuff.Mode.MULTIPLY);
        } else if (progressPercentage >= 80 && progressPercentage <= 99) {
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            // The 80 to 99 branch and the final branch use the same color resource.
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);
        } else {
            // Reached for 100 and above.
            if (textView != null) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.textPercentage24sp));
                textView.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
            }
            progressBar.getProgressDrawable().setColorFilter(context.getResources().getColor(R.color.colorProgress_80_100), PorterDuff.Mode.MULTIPLY);
        }
    }

    public void drawProgressBarDrawable(Context context, String percentageText,
                                        ProgressBar progressBar, int progressPercentage) {
        Log.d("DrawProgressBars", "drawProgressBars" + percentageText);
        // Bands are tested by upper bound only, since each earlier branch has already taken the
        // lower values; for example, 64 gets progress_50_64 and 65 gets progress_65_79.
        progressBar.setProgress(progressPercentage);

        Rect progressBounds;
        if (progressPercentage <= 14) {
            // In every branch the bounds are read from the outgoing drawable before the swap, so
            // the new drawable can be given the same rectangle as the old one.
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_0_14));
        } else if (progressPercentage <= 29) {
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_15_29));
        } else if (progressPercentage <= 49) {
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_30_49));
        } else if (progressPercentage <= 64) {
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_50_64));
        } else if (progressPercentage <= 79) {
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_65_79));
        } else if (progressPercentage <= 99) {
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_80_100));
        } else {
            // 100 and above get progress_complete, while drawProgressBars uses the 80 to 99 color
            // for those values.
            progressBounds = progressBar.getProgressDrawable().getBounds();
            progressBar.setProgressDrawable(
                    ContextCompat.getDrawable(context, R.drawable.progress_complete));
        }

        // Runs after every branch, so whichever drawable was chosen gets the saved bounds.
        progressBar.getProgressDrawable().setBounds(progressBounds);
    }
}
