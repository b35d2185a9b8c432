// Stand-in for the Easemob chat-UI demo code (chatui): turns a chat text into a Spannable for display; there are no emoticon images here, so the text is kept as it is.
package com.easemob.chatui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
