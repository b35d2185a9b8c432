/*
 * PlaybackErrorMessageProvider turns a playback exception into a message built from string
 * resources. The generic message is the default. A renderer error caused by a decoder
 * initialization failure gets a specific message instead, chosen by whether a decoder name is
 * known, whether the cause was a decoder query failure, and whether a secure decoder was required.
 */
package playback;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.quanevan.common.R;

import resource.SkinUtils;

/**
 * Creates a {@link String} for a given {@link ExoPlaybackException} containing a human
 * readable description of the error.
 */
public class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
        String errorString = SkinUtils.getString(R.string.message_error_generic);
        // Non-renderer errors, and renderer errors with any other cause, keep the generic message.
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof DecoderInitializationException) {
                // Special case for decoder initialization failures.
                DecoderInitializationException decoderInitializationException =
                    (DecoderInitializationException) cause;
                // A null decoder name means no decoder was chosen. The query failure is checked
                // before the secure requirement, so it wins when both hold.
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof DecoderQueryException) {
                        errorString =
                            SkinUtils.getString(R.string.message_error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                            String.format(SkinUtils.getString(R.string.message_error_no_secure_decoder), decoderInitializationException.mimeType);
                    } else {
                        errorString =
                            String.format(SkinUtils.getString(R.string.message_error_no_decoder), decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                        String.format(SkinUtils.getString(R.string.message_error_instantiating_decoder), decoderInitializationException.decoderName);
                }
            }
        }
        return Pair.create(0, errorString);
    }
}
