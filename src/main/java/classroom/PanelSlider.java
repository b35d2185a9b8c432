/*
 * Slides a panel view along Y between 0 and its own height with a 300 ms animator. The animator is
 * built once, on the first hide, from the view's height at that moment, so a later height change
 * or newly set view does not rebuild it. hide plays it in reverse and then tells the callback that
 * the panel slid, even when no panel view is set.
 */
package classroom;

import android.animation.ObjectAnimator;
import android.view.View;

public class PanelSlider {
    private PanelCallback callback;
    private View panelView;
    private ObjectAnimator animator;
    private boolean shown = false;

    public PanelSlider(PanelCallback callback) {
        this.callback = callback;
    }

    private void startAnimation(View panelView) {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(panelView, "translationY", 0, panelView.getHeight());
            animator.setDuration(300);
        }
    }

    public void hide() {
        if (null != panelView) {
            startAnimation(panelView);
            animator.reverse();
        }
        if (callback != null) callback.onPanelSlide();
    }

    public boolean isShown() {
        return shown;
    }

    public void setPanelView(View panelView) {
        this.panelView = panelView;
    }
}
