/*
 * Self-reposting Runnable that splits a total into shrinking chunks for an animated counter. Each
 * run reports a delta to the listener and subtracts it from the remaining amount. When remaining
 * or delta reaches zero or below, it calls onFinished and cancels. The chunk starts as a step
 * computed from the total, is scaled by an easing curve of the fraction left, and is frozen once
 * it stops changing.
 */
package ui.animation;

import android.os.Handler;

public class DecayCounter implements Runnable {
    int step;
    int delta;
    boolean stalled;
    int stallCount;
    boolean started;
    private Handler handler;
    private int total;
    private int remaining;
    private Listener listener;

    public DecayCounter(int total, Handler handler, Listener listener) {
        this.started = false;
        this.step = 0;
        this.delta = 1;
        this.stalled = false;
        this.stallCount = 0;
        this.remaining = total;
        this.handler = handler;
        this.total = total;
        this.listener = listener;
    }

    /**
     * Example: 100 gives 100/21 = 4; 1000 gives 1000/21 = 47, then 47/5 = 9; totals under 21 give
     * 0, which ends the count after a single zero report.
     */
    private int computeStep(int total) {
        int base = (total < 470) ? total / 21 : total;
        int step = base;
        if (step == 0) {
            return 0;
        }
        if (Math.abs(total / step) < 21) {
            step /= 21;
            if (step > 20) {
                step /= 5;
            }
        }
        return step;
    }

    public void cancel(){
        handler.removeCallbacks(this);
        started = false;
        stalled = false;
    }

    @Override
    public void run() {
        if (delta <= 0 || remaining <= 0){
            listener.onFinished();
            cancel();
            return;
        }

        if (!started){
            step = computeStep(remaining);
            started =true;
        }

        float f = remaining / (float) total;
        float x = step > 300 ? easeInOut(f) : easeOut(f);
        int delta2 = delta;

        if (!stalled) {
            delta = (int) ((float) step * x);
        }

        // When the step stops changing, shrink it by one and keep it fixed from then on
        if (delta2 == delta && ++stallCount > 1 && delta > 0) {
            --delta;
            stallCount = 0;
            stalled = true;
        }
        // Example for total 100 with step 4: the deltas are 4, 3 and 3, then the repeated 3
        // freezes at 2, which runs until remaining reaches 0, so the reports add up to 100.
        listener.onProgress(delta);

        remaining -= delta;
        if (delta == 0) {
            remaining -= step;
        }
        handler.post(this);

    }

    public float easeInOut(float f) {
        return (float) (Math.cos((1+f)*Math.PI) / 2d) + 0.5f ;
    }

    public float easeOut(float f) {
        f = 1-f;
        return 1-f * f;
    }

    public interface Listener{
        void onFinished();
        void onProgress(int diff);
    }
}
