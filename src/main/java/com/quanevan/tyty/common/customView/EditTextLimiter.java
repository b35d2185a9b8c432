/*
 * Attaches input filters to an EditText. A static filter drops any insertion that contains a
 * character from a fixed set of ranges. An instance filter trims insertions to a maximum length,
 * can reject the same characters, and shows a hint toast when the field is full. After every edit,
 * a TextWatcher reports the new length to a CountChangeListener. Instances come from the
 * constructor or the identical factory methods. setAllowEmoji and setLimitHint update fields that
 * the filter reads on each keystroke, so they take effect even after setMaxLength.
 */
package com.quanevan.tyty.common.customView;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.ToastUtils;

public class EditTextLimiter {

    /**
     * Tag for the watcher's Log.i lines.
     */
    private static final String TAG = "f0";

    /**
     * Read inside limitLength on every insertion, not captured when setMaxLength runs.
     */
    private boolean allowEmoji = true;

    private EditText editText;

    /**
     * The last toast shown. It is cancelled before a new one appears, so repeated hits at the
     * limit do not queue toasts.
     */
    private Toast toast;

    /**
     * When null, reaching the limit rejects input silently.
     */
    private String limitHint;

    /**
     * Appends the filter after the field's existing filters, so an earlier length filter keeps
     * working.
     */
    public static void blockEmoji(EditText editText) {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            return removeEmoji(emoji, source, start, end, dest, dstart, dend);
        };

        List<InputFilter> filterList = new ArrayList<>();
        if (editText.getFilters() != null && editText.getFilters().length > 0) {
            filterList.addAll(Arrays.asList(editText.getFilters()));
        }
        filterList.add(inputFilter);

        // Copies the list into an array, because setFilters takes an array.
        InputFilter[] tmp = new InputFilter[filterList.size()];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = filterList.get(i);
        }
        editText.setFilters(tmp);
    }

    /**
     * Matches against the whole source, not just start..end. Any hit replaces the insertion with
     * ""; otherwise source is returned unchanged.
     */
    private static CharSequence removeEmoji(Pattern emoji, CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emoji.matcher(source);
        return emojiMatcher.find() ? "" : source;
    }

    private CharSequence limitLength(Pattern emoji, int limit, CharSequence source, int start, int end,
                                     Spanned dest, int dstart, int dend) {
        Matcher emojiMatcher = emoji.matcher(source);
        if (!allowEmoji && emojiMatcher.find()) {
            return "";
        }
        // keep is how many characters still fit once the replaced range is removed. Example: limit
        // 10, dest length 8, replacing 2 characters gives 10 - (8 - 2) = 4.
        int keep = limit - (dest.length() - (dend - dstart));
        // A full field rejects the whole insertion and shows the hint if one is set.
        if (keep <= 0) {
            if (limitHint != null) {
                showToast(limitHint);
            }
            return "";
        }
        else if (keep >= end - start) {
            // Returning null tells the framework to accept the insertion unchanged.
            return null;
        } else {
            // Turns the count into an end index in source. For example, pasting 6 characters from
            // start 0 with keep 4 gives source.subSequence(0, 4).
            keep += start;

            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                // Skipping an incomplete surrogate pair.
                --keep;
                if (keep == start) {
                    // Only the lone surrogate would remain, so the whole replacement is dropped.
                    return "";
                }
            }

            return source.subSequence(start, keep);
        }
    }

    private void showToast(String hint) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        toast = ToastUtils.makeToast(editText.getContext(), hint, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Does nothing without an EditText. It reports (maxLength, 0) at once, even if the field
     * already holds text. Each call adds another watcher, and earlier ones stay attached.
     */
    public void setMaxLength(int maxLength, @NonNull CountChangeListener callback) {
        if (editText == null) {
            return;
        }

        callback.onCountChanged(maxLength, 0);

        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        InputFilter inputFilter = (source, start, end, dest, dstart, dend) -> {
            return limitLength(emoji, maxLength, source, start, end, dest, dstart, dend);
        };

        // Replaces every existing filter, including one added earlier by blockEmoji.
        editText.setFilters(new InputFilter[]{inputFilter});

        TextCountWatcher watcher = new TextCountWatcher(editText, maxLength, callback);
        editText.addTextChangedListener(watcher);
    }

    /**
     * Only afterTextChanged reports the count. The other two callbacks only log.
     */
    private static final class TextCountWatcher implements TextWatcher {

        private EditText editText;
        private int maxLength;
        private CountChangeListener callback;
        TextCountWatcher(EditText editText, int maxLength, CountChangeListener callback) {
            this.editText = editText;
            this.maxLength = maxLength;
            this.callback = callback;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            // The count and after values are concatenated with no separator. For example, start 3,
            // count 0 and after 2 log as "3/02".
            Log.i(TAG, start + "/" + count + after);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            Log.i(TAG, start + "/" + before + count);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // editable.length() counts UTF-16 units, the same unit the filter limits. A surrogate
            // pair therefore counts as two.
            callback.onCountChanged(maxLength, editable.length());
        }
    }

    /**
     * The maximum comes first, then the current length.
     */
    public interface CountChangeListener {
        void onCountChanged(int max, int current);
    }

    /** A CountChangeListener that takes the counts the other way round: current first, then max. */
    public interface LengthListener extends CountChangeListener {
        void onLengthChanged(int current, int max);

        @Override
        default void onCountChanged(int max, int current) {
            onLengthChanged(current, max);
        }
    }

    /** {@link #setMaxLength} under the name some screens call it by. */
    public void limit(int maxLength, @NonNull CountChangeListener callback) {
        setMaxLength(maxLength, callback);
    }

    /**
     * The EditText may be null. setMaxLength then returns without doing anything.
     */
    public EditTextLimiter(EditText editText) {
        this.editText = editText;
    }

    /**
     * All four factory methods just call the constructor.
     */
    public static EditTextLimiter create(EditText editText) {
        return new EditTextLimiter(editText);
    }

    public static EditTextLimiter forEditText(EditText editText) {
        return new EditTextLimiter(editText);
    }

    public static EditTextLimiter with(EditText editText) {
        return new EditTextLimiter(editText);
    }

    public static EditTextLimiter of(EditText editText) {
        return new EditTextLimiter(editText);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public EditTextLimiter setAllowEmoji(boolean allowEmoji) {
        this.allowEmoji = allowEmoji;
        return this;
    }

    public EditTextLimiter setLimitHint(String hint) {
        this.limitHint = hint;
        return this;
    }
}
