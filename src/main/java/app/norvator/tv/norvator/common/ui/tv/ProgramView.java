/*
 * Shows how far a program has run between its start and end times as a progress bar, and advances
 * it once per second while the view is attached and visible. setProgram stores the times and id,
 * draws the bar at once, and restarts the countdown when attached. Visibility changes start or
 * cancel the timer, and detaching cancels it. The countdown length comes from the bar's max minus
 * progress, the values updateProgress last set. When the program is over, or the countdown ends,
 * the listener gets the program id.
 */
package app.norvator.tv.norvator.common.ui.tv;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import app.norvator.tv.norvator.model.tvapi.ShortEpg;

import app.callbacks.ProgramFinishedListener;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import nl.wellaria.hdaustria.R;

public class ProgramView extends FrameLayout {

    /**
     * Set in onFinishInflate; restartTimer looks it up again if it is still null.
     */
    private ProgressBar progressBar;

    /**
     * Epoch milliseconds from the program; zero hides the bar in updateProgress and makes
     * restartTimer treat the program as over.
     */
    private long startTime;
    private long endTime;

    /**
     * Follows attach and detach; setProgram starts timers only while this is true, and finish
     * notices go out only while it is true.
     */
    private boolean isAttached = false;
    /**
     * True only after setProgram got a non-null program; until then the visibility callbacks leave
     * the timer alone.
     */
    private boolean isProgram = false;

    /**
     * Kept so the running countdown can be flagged inactive and cancelled before a new one
     * replaces it.
     */
    private ProgramTimer timer;

    private ProgramFinishedListener programFinishListener;
    private String locId;

    public ProgramView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void restartTimer() {
        // Once the listener has been told here, it is cleared, so later calls skip this notice and
        // start a timer.
        if (startTime == 0 || endTime < System.currentTimeMillis()) {
            // Without a listener to notify, the timer is started anyway.
            if (programFinishListener != null) {
                programFinishListener.onProgramFinished(locId);
                programFinishListener = null;
                return;
            }
        }

        if (progressBar == null) {
            progressBar = findViewById(R.id.progressProgram);
        }

        // Seconds left on the bar, in milliseconds: max 3600 and progress 1200 give 2,400,000 ms.
        // The int cast caps this at about 24 days.
        final int msInFuture = (int) ((progressBar.getMax() - progressBar.getProgress()) * TimeUnit.SECONDS.toMillis(1));
        // Marking the old timer inactive as well as cancelling it keeps any callback already
        // queued from running.
        if (timer != null) {
            timer.active = false;
            timer.cancel();
        }

        timer = new ProgramTimer(msInFuture, TimeUnit.SECONDS.toMillis(1), ProgramView.this::updateProgress, ProgramView.this::notifyProgramFinished);
        timer.start();
    }

    /**
     * Unlike the expired case in restartTimer, this keeps the listener.
     */
    private void notifyProgramFinished() {
        if (programFinishListener != null && isAttached) {
            programFinishListener.onProgramFinished(locId);
        }
    }

    /**
     * The bar range is the program length in whole seconds and its position is seconds since the
     * start: a 30-minute program that began 10 minutes ago gives max 1800 and progress 600.
     * Outside the live window the bar is INVISIBLE and keeps its space; with missing times it is
     * GONE.
     */
    private void updateProgress() {
        if (startTime > 0 && endTime > 0) {
            long now = System.currentTimeMillis();
            boolean isOnLive = now < endTime && now > startTime;
            if (isOnLive) {
                int max = (int) ((endTime - startTime) / TimeUnit.SECONDS.toMillis(1));
                progressBar.setMax(max);
                // Both times are cut to whole seconds before subtracting, so the result matches
                // the seconds-based max.
                int progress = (int) (new Date().getTime() / TimeUnit.SECONDS.toMillis(1) - startTime / TimeUnit.SECONDS.toMillis(1));
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no timer has been made; the stopped timer stays in the field.
     */
    private void cancelTimer() {
        if (timer == null) {
            return;
        }
        timer.active = false;
        timer.cancel();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        cancelTimer();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // updateProgress and setProgram(null) use progressBar directly, so it has to be found
        // here.
        progressBar = findViewById(R.id.progressProgram);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (!isProgram) {
            return;
        }
        if (isAttached && visibility == View.VISIBLE) {
            restartTimer();
        } else {
            cancelTimer();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (!isProgram) {
            return;
        }
        if (isAttached && visibility == View.VISIBLE) {
            restartTimer();
        } else {
            cancelTimer();
        }
    }

    /**
     * A non-null program resets times and id, redraws, and restarts the timer if attached; null
     * hides the bar and stops the timer, leaving the old times in place.
     */
    public void setProgram(ShortEpg program) {
        if (program != null) {
            isProgram = true;
            startTime = program.getStartTime();
            endTime = program.getEndTime();
            locId = program.getId();

            updateProgress();

            if (isAttached) {
                cancelTimer();
                restartTimer();
            }
        } else {
            isProgram = false;

            progressBar.setVisibility(View.GONE);
            if (isAttached) {
                cancelTimer();
            }
        }
    }

    /**
     * restartTimer clears this after reporting an expired program, so it must be set again to hear
     * about later programs.
     */
    public void setProgramFinishListener(ProgramFinishedListener programFinishListener) {
        this.programFinishListener = programFinishListener;
    }

    /**
     * Forwards ticks and finish to the given runnables only while active is true.
     */
    private static class ProgramTimer extends CountDownTimer {

        private Runnable onTick;

        private Runnable onFinish;

        /**
         * Cleared by ProgramView before cancelling and by onFinish after it runs, so the finish
         * action runs at most once.
         */
        boolean active = true;

        ProgramTimer(long millisInFuture, long countDownInterval, Runnable onTick, Runnable onFinish) {
            super(millisInFuture, countDownInterval);
            this.onTick = onTick;
            this.onFinish = onFinish;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!active) {
                return;
            }
            onTick.run();
        }

        @Override
        public void onFinish() {
            if (!active) {
                return;
            }
            onFinish.run();
            active = false;
        }
    }
}
