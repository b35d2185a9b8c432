// Stand-in for the player view over ExoPlayer 2 that the screens and the layout activity_videoplayer.xml use (exoplayer.PlayerView, beside the app's own exoplayer.AspectRatioFrameLayout), with the title, back and screen-mode controls the screens use. There is no video to draw: it shows the title, and the error message when playback fails.
package exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

public class PlayerView extends FrameLayout {

    private final TextView titleView;
    private final TextView errorView;
    private final ImageView backButton;
    private final ImageView screenModeButton;
    private SimpleExoPlayer player;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    private boolean seekable = true;
    private boolean showBufferPosition;

    private final Player.DefaultEventListener listener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            showError(error);
        }
    };

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFF000000);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        bar.addView(backButton);
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        screenModeButton = new ImageView(context);
        screenModeButton.setImageResource(android.R.drawable.ic_menu_crop);
        bar.addView(screenModeButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        errorView = new TextView(context);
        errorView.setTextColor(0xFFFFFFFF);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player != null) {
            this.player.removeListener(listener);
        }
        this.player = player;
        errorView.setVisibility(GONE);
        if (player != null) {
            player.addListener(listener);
        }
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> provider) {
        this.errorMessageProvider = provider;
    }

    private void showError(ExoPlaybackException error) {
        String message = error.getMessage();
        if (errorMessageProvider != null) {
            Pair<Integer, String> pair = errorMessageProvider.getErrorMessage(error);
            message = pair.second;
        }
        errorView.setText(message);
        errorView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public View getScreenModeBtn() {
        return screenModeButton;
    }

    public void setOnClickBackListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public void setShowBufferPosition(boolean show) {
        this.showBufferPosition = show;
    }
}
