/*
 * Builds an Intent that opens one of two crop screens and can start it for a result through an
 * ActivityResultDispatcher. The static of method seeds a Bundle with the input and output Uris,
 * withOptions merges a CropOptions bundle into it, and getCropIntent or getCropPreviewIntent sets
 * the target class and copies that Bundle into the shared Intent. Options therefore have to be
 * merged before an intent is taken, because extras added later reach the Intent only if a getter
 * is called again.
 */
package com.quanevan.tyty.common.customView.crop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class CropIntentBuilder {
    /**
     * Both getters reuse this one Intent, so whichever getter ran last decides the target activity
     * class.
     */
    private Intent intent;
    /**
     * Collects every extra until a getter copies it into the intent; a later withOptions call
     * replaces earlier values that use the same key.
     */
    private Bundle extras;


    private CropIntentBuilder(@NonNull Uri inputUri, @NonNull Uri outputUri) {
        this.intent = new Intent();
        this.extras = new Bundle();
        extras.putParcelable("2.2.0-native.InputUri", inputUri);
        extras.putParcelable("2.2.0-native.OutputUri", outputUri);
    }

    public Intent getCropIntent(@NonNull Context context) {
        intent.setClass(context, CropActivity.class);
        intent.putExtras(extras);

        return intent;
    }

    public Intent getCropPreviewIntent(@NonNull Context context) {
        intent.setClass(context, CropPreviewActivity.class);
        intent.putExtras(extras);

        return intent;
    }

    public void start(@NonNull ActivityResultDispatcher activity, ActivityResultDispatcher.ResultCallback callback) {
        // Any exception thrown while building or launching is caught and logged at info level, so
        // the caller gets no exception and no sign that the launch failed.
        try {
            activity.startForResult(getCropIntent(activity.getActivity()), callback);
        } catch (Exception e) {
            Log.i("CropActivity",
                "start CropActivity failed, " + e.getMessage());
        }
    }

    public void startPreview(@NonNull ActivityResultDispatcher activity, ActivityResultDispatcher.ResultCallback callback) {
        // Failures are handled the same way as in start, with the same log tag and message.
        try {
            activity.startForResult(getCropPreviewIntent(activity.getActivity()), callback);
        } catch (Exception e) {
            Log.i("CropActivity",
                "start CropActivity failed, " + e.getMessage());
        }
    }


    /**
     * @param inputUri  Uri for image crop
     * @param outputUri Uri for saving cropped image
     * @return CropIntentBuilder instance
     */
    public static CropIntentBuilder of(@NonNull Uri inputUri, @NonNull Uri outputUri) {
        return new CropIntentBuilder(inputUri, outputUri);
    }


    public CropIntentBuilder withOptions(@NonNull CropOptions options) {
        // Copies the option entries at call time, so changes made to the CropOptions afterwards
        // are not seen unless withOptions is called again.
        extras.putAll(options.getExtras());
        return this;
    }


    /**
     * Keeps all crop settings in one Bundle; each setter writes its own key, so calling a setter
     * twice keeps only the last value.
     */
    public static class CropOptions {

        private final Bundle mOptionBundle;

        public CropOptions() {
            mOptionBundle = new Bundle();
        }

        /**
         * Send selected aspect ratio options to {@link CropActivity}
         *
         * @param selectedByDefault - selected by default from list (start from zero)
         * @param aspectRatioList   - aspect ratio options
         */
        public void setAspectRatioOptions(int selectedByDefault, ArrayList<AspectRatio> aspectRatioList) {
            // Only an index above the list size is rejected, e.g. selectedByDefault 4 with 3
            // ratios throws; a null list fails here with a NullPointerException.
            if (selectedByDefault > aspectRatioList.size()) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                        selectedByDefault, aspectRatioList.size()));
            }

            mOptionBundle.putInt("2.2.0-native.AspectRatioSelectedByDefault", selectedByDefault);
            mOptionBundle.putParcelableArrayList("2.2.0-native.AspectRatioOptions", aspectRatioList);
        }

        /**
         * Send selected aspect ratio options to {@link CropActivity}
         *
         * @param selectedByDefault - selected by default from list (start from zero)
         * @param aspectRatio       - aspect ratio options
         */
        public void setAspectRatios(int selectedByDefault, AspectRatio... aspectRatio) {
            // Writes the same two keys as setAspectRatioOptions, so whichever of the two runs last
            // wins.
            if (selectedByDefault > aspectRatio.length) {
                throw new IllegalArgumentException(String.format(Locale.US,
                        "Index [selectedByDefault = %d] cannot be higher than aspect ratio options count [count = %d].",
                        selectedByDefault, aspectRatio.length));
            }

            mOptionBundle.putInt("2.2.0-native.AspectRatioSelectedByDefault", selectedByDefault);
            // The varargs array is wrapped in a new ArrayList because the Bundle stores parcelable
            // lists only as ArrayList.
            mOptionBundle.putParcelableArrayList("2.2.0-native.AspectRatioOptions", new ArrayList<>(Arrays.asList(aspectRatio)));
        }


        /**
         * Set to true if you want a free style crop frame
         */
        public void setFreeStyleCrop(boolean value) {
            mOptionBundle.putBoolean("2.2.0-native.FreeStyleCrop", value);
        }

        /**
         * Define gestures to be processed: scale, rotate, and move
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAll) {
            // The three values are stored in argument order: scale, then rotate, then all.
            mOptionBundle.putIntArray("2.2.0-native.AllowedGestures", new int[]{tabScale, tabRotate, tabAll});
        }

        /**
         * Set to true if you want to hide the bottom controls
         */
        public void setHideBottomControls(boolean value) {
            mOptionBundle.putBoolean("2.2.0-native.HideBottomControls", value);
        }

        @NonNull
        public Bundle getExtras() {
            // Returns the live Bundle rather than a copy, so later setter calls change what this
            // returns.
            return mOptionBundle;
        }
    }
}
