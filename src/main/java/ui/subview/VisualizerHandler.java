package ui.subview;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

/**
 * Shows the microphone level while a voice message is recorded. VoiceRecorderHelper sends one
 * message every 100 ms with the level (0 to 13) in msg.what; the level is handed to the image as
 * its drawable level, so a level-list image shows the matching step.
 */
public class VisualizerHandler extends Handler {
    private final ImageView imageView;

    public VisualizerHandler(ImageView imageView, Resources resources) {
        super(Looper.getMainLooper());
        this.imageView = imageView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (imageView != null) {
            imageView.setImageLevel(msg.what);
        }
    }
}
