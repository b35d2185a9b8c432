/*
 * Slides a view out of sight and back with an ObjectAnimator on translationX or translationY,
 * using a SlideTarget for start, reset and end positions. Each target captures its shown position
 * once, in init, after the view is measured; before that the reset value is 0, or the full target
 * height for the pair variant. isShown changes only when an animation ends, and animateShown acts
 * only when the request differs from it.
 */
package app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class SlideToggler {

    /**
     * Targets report positions in view coordinates (getX/getY); the toggler turns them into
     * translation deltas by subtracting getResetValue().
     */
    public interface SlideTarget {

        int getDuration();
        View getView();

        float getEndValue();

        String getPropertyName();

        float getResetValue();

        float getStartValue();

        boolean init();
    }

    /**
     * Moves anchorView on translationY; targetView only supplies the height that decides where the
     * anchor ends up when hidden.
     */
    private static class PairSlide implements SlideTarget {
        private View anchorView;
        private boolean initialized;
        private float offsetY;
        private View targetView;

        public PairSlide(View view1, View view2) {
            this.initialized = false;
            this.anchorView = view1;
            this.targetView = view2;
        }

        public int getDuration() {
            return 500;
        }

        public float getEndValue() {
            return (float) this.targetView.getMeasuredHeight();
        }

        public String getPropertyName() {
            return "translationY";
        }

        public float getResetValue() {
            return ((float) this.targetView.getMeasuredHeight()) - this.offsetY;
        }

        public float getStartValue() {
            return this.anchorView.getY();
        }

        public View getView() {
            return this.anchorView;
        }

        public boolean init() {
            if (this.initialized) {
                return true;
            }
            // A view counts as measured once either dimension is at least 0.01; until then init
            // returns false and leaves the offset unset so it can be retried.
            if (((double) this.anchorView.getMeasuredHeight()) >= 0.01d || ((double) this.anchorView.getMeasuredWidth()) >= 0.01d) {
                // Example with no translation at init: anchor at y=200 and target 600 tall give
                // offsetY 400 and reset value 200; hiding animates translationY to 600-200=400,
                // putting the anchor's top at y=600.
                this.offsetY = ((float) this.targetView.getMeasuredHeight()) - getStartValue();
                this.initialized = true;
                return true;
            }
            return this.initialized;
        }
    }

    private static class XSlide implements SlideTarget {
        private boolean initialized;
        private float offset;
        private View view;

        public XSlide(View view) {
            this.initialized = false;
            this.view = view;
        }

        public int getDuration() {
            return 500;
        }

        public float getEndValue() {
            // With the view at x=40 and 300 wide, hiding animates translationX to -300-40 = -340,
            // leaving its right edge at x=0.
            return (float) (-this.view.getMeasuredWidth());
        }

        public String getPropertyName() {
            return "translationX";
        }

        public float getResetValue() {
            return this.offset;
        }

        public float getStartValue() {
            return this.view.getX();
        }

        public View getView() {
            return this.view;
        }

        public boolean init() {
            if (this.initialized) {
                return true;
            }
            if (((double) this.view.getMeasuredHeight()) >= 0.01d || ((double) this.view.getMeasuredWidth()) >= 0.01d) {
                // The current X becomes the shown position, so init should run while the view is
                // shown and untranslated.
                this.offset = getStartValue();
                this.initialized = true;
                return true;
            }
            return this.initialized;
        }
    }

    private static class YSlide implements SlideTarget {
        private boolean initialized;
        private float offset;
        private View view;

        public YSlide(View view) {
            this.initialized = false;
            this.view = view;
        }

        public int getDuration() {
            return 500;
        }

        public float getEndValue() {
            // Hiding puts the bottom at y=0: a view at y=100 and 250 tall is animated to
            // translationY -350.
            return (float) (-this.view.getMeasuredHeight());
        }

        public String getPropertyName() {
            return "translationY";
        }

        public float getResetValue() {
            return this.offset;
        }

        public float getStartValue() {
            return this.view.getY();
        }

        public View getView() {
            return this.view;
        }

        public boolean init() {
            if (this.initialized) {
                return true;
            }
            if (((double) this.view.getMeasuredHeight()) >= 0.01d || ((double) this.view.getMeasuredWidth()) >= 0.01d) {
                this.offset = getStartValue();
                this.initialized = true;
                return true;
            }
            return this.initialized;
        }
    }

    private ObjectAnimator animator;
    private float hiddenFraction = 0.3f;
    /**
     * Starts true; updated only in onAnimationEnd, so it reflects the last finished animation, not
     * one in progress.
     */
    private boolean isShown = true;
    private SlideTarget slide;

    public SlideToggler(SlideTarget slide) {
        this.slide = slide;
    }

    public void animateShown(final boolean shown) {
        // A request matching the last finished state is ignored even while an animation toward the
        // other state is running.
        if (this.isShown != shown) {
            float startValue = this.slide.getStartValue();
            float resetX = this.slide.getResetValue();
            float endX = this.slide.getEndValue();
            // animate only when the view is not already at the target position
            if ((shown && startValue != resetX) || (!shown && startValue != endX)) {
                // Cancelling also fires the old listener's onAnimationEnd, which sets isShown to
                // the cancelled target before the new animation replaces it.
                if (this.animator != null) {
                    this.animator.cancel();
                }
                this.animator = ObjectAnimator.ofFloat(this.slide.getView(), this.slide.getPropertyName(), new float[]{startValue - resetX, shown ? 0.0f : endX - resetX});
                this.animator.setDuration((long) this.slide.getDuration());
                this.animator.addListener(new Animator.AnimatorListener() {
                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationEnd(Animator animator) {
                        SlideToggler.this.animator = null;
                        SlideToggler.this.isShown = shown;
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }

                    public void onAnimationStart(Animator animator) {
                    }
                });
                this.animator.start();
            }
        }
    }

    /**
     * view1 is the view that moves; view2 only supplies the height it travels to.
     */
    public static SlideToggler ofTranslateYPair(View view1, View view2) {
        return new SlideToggler(new PairSlide(view1, view2));
    }

    public static SlideToggler ofTranslateX(View view) {
        return new SlideToggler(new XSlide(view));
    }

    public static SlideToggler ofTranslateY(View view) {
        return new SlideToggler(new YSlide(view));
    }

    /**
     * Call after layout and retry while it returns false; once true it stays true.
     */
    public boolean tryInit() {
        return this.slide.init();
    }

    public boolean usesPair() {
        return this.slide instanceof PairSlide;
    }
}
