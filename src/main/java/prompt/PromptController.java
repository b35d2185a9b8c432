/*
 * Reports playback of a resource to the user session. It shows play-count hints in a TextView
 * whenever the session's playback tracker notifies its subscriber.
 */
package prompt;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

import review.EventCodes;

public class PromptController {

    /**
     * Passed to playbackTracker.track; the no-argument constructor leaves it false.
     */
    private boolean enabled;

    public PromptController(boolean enabled) {
        this.enabled = enabled;
    }

    public PromptController() {
    }

    /**
     * A positive times shows the formatted hint and posts PLAY_COUNT_HINT even when the view is
     * null. Otherwise non-null text replaces the view's text, and null text leaves it unchanged.
     */
    private static void setHintText(TextView hintTextView, int times, String text) {
        if (times > 0) {
            if(hintTextView != null)
            {
                String hint = SkinUtils.getString(R.string.description_bchdkxx_enq_2s);
                String medTexts = SkinUtils.getString(R.string.button_med);
                String description = String.format(hint, medTexts, times);
                hintTextView.setText(description);
            }
            AppBootstrap.appRuntime.eventBus.post(EventCodes.PLAY_COUNT_HINT, null);
        } else {
            if(text != null && hintTextView != null){
                hintTextView.setText(text);
            }
        }
    }

    public void reportPlayback(String resourceId, eContentType contentType, int time, int duration) {

        // A null or empty resourceId skips both the tracker and the usage cache.
        if (!TextUtils.isEmpty(resourceId)) {
            AppBootstrap.userSession.playbackTracker.track(resourceId, contentType, duration, this.enabled);
            AppBootstrap.userSession.institutionCache.addListenUsage(resourceId, contentType, time);
        }
    }

    public void observeStatus(TextView hintTextView) {
        AppBootstrap.userSession.playbackTracker.subscribe((times, text) -> {
            setHintText(hintTextView, times, text);
        });
    }

}
