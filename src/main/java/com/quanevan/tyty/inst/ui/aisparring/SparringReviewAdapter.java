package com.quanevan.tyty.inst.ui.aisparring;

import android.content.Context;

import com.quanevan.service.ai.model.DialogueItemInfo;
import com.quanevan.tyty.inst.ui.realdialogue.DialogueDetialAdapter;

import java.util.List;

/**
 * The dialogue of a sparring record to listen back to: the chat rows of DialogueDetialAdapter,
 * whose playback is followed through a PlayListener: a scene change that comes up is told as a
 * transform, and every row done (played through, or a scene change passed) as played.
 */
public class SparringReviewAdapter extends DialogueDetialAdapter {

    public interface PlayListener {
        /** A scene change comes up in the dialogue. */
        void onTransform(boolean transform);

        /** The row at position is done; continuous playback goes on with the next. */
        void onItemPlayed(int position);
    }

    public SparringReviewAdapter(Context context, List<DialogueItemInfo> data) {
        super(context, data);
    }

    public void setPlayListener(PlayListener playListener) {
        setListener(new SceneSwitchListener() {
            @Override
            public void onSceneSwitch(int position) {
                if (position < getData().size() && getData().get(position).sceneSwitching) {
                    playListener.onTransform(true);
                }
                playListener.onItemPlayed(position);
            }

            @Override
            public void onPlaybackStarted(boolean fromUser) {
            }
        });
    }
}
