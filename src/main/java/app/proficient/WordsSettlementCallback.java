/*
 * An image-load callback tied to one WordsSettlementActivity. When loading finishes it passes the
 * success flag to the activity's static refreshQrCode. When loading starts it passes itself to
 * ImageUtils.discard.
 */
package app.proficient;

import com.quanevan.tyty.inst.ui.memorizeWords.WordsSettlementActivity;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class WordsSettlementCallback implements LoadCallback {

    public final WordsSettlementActivity activity;

    public WordsSettlementCallback(WordsSettlementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish(boolean isSuccess) {
        WordsSettlementActivity.refreshQrCode(activity, isSuccess);
    }


    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }
}
