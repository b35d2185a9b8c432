package app.helper;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers: empty tests, null-safe text, splitting styled text into lines, and texts that
 * end in a clickable link when they run past a number of lines.
 */
public class StringUtils2 {

    private static final String ELLIPSIS = "…";

    // ---- empty tests ----

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(CharSequence s) {
        return s == null || TextUtils.isEmpty(s.toString().trim());
    }

    /** A flag string that is not set: empty or "0". */
    public static boolean isUnset(String flag) {
        return TextUtils.isEmpty(flag) || "0".equals(flag);
    }

    /** An attachment without a content id (one not picked from the library). */
    public static boolean isAlnoLio(String contentId) {
        return TextUtils.isEmpty(contentId);
    }

    /** A group id that names a group: not empty and not "0". */
    public static boolean isValidGroupId(String groupId) {
        return !TextUtils.isEmpty(groupId) && !"0".equals(groupId);
    }

    /** A lecture outside any group, whose books are only shown. */
    public static boolean isReadOnlyGroup(String groupId) {
        return TextUtils.isEmpty(groupId);
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url);
    }

    public static boolean canSaveImage(String url) {
        return !TextUtils.isEmpty(url);
    }

    // ---- null-safe text ----

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static String safeText(String s) {
        return s == null ? "" : s;
    }

    public static String toSafeString(String s) {
        return s == null ? "" : s;
    }

    public static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String normalize(String s) {
        return s == null ? "" : s;
    }

    /** The object's text, or "" for null. */
    public static String nullToEmpty(Object o) {
        return o == null ? "" : o.toString();
    }

    /** The text without line breaks and without emoji (characters outside the basic plane). */
    public static String filterText(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n' || c == '\r' || Character.isSurrogate(c)) {
                continue;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** The text URL-encoded for use as one path segment (spaces as %20). */
    public static String toPathSegment(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static String toUrlPath(String s) {
        return toPathSegment(s);
    }

    // ---- styled lines ----

    /** The lines of the text, split at '\n' (a '\r' before it dropped), each with its spans. */
    public static List<Spanned> splitLines(CharSequence text) {
        List<Spanned> lines = new ArrayList<>();
        if (text == null) {
            return lines;
        }
        SpannableStringBuilder all = new SpannableStringBuilder(text);
        int start = 0;
        for (int i = 0; i <= all.length(); i++) {
            if (i == all.length() || all.charAt(i) == '\n') {
                int end = i;
                if (end > start && all.charAt(end - 1) == '\r') {
                    end--;
                }
                if (i < all.length() || start < all.length()) {
                    lines.add((Spanned) all.subSequence(start, end));
                }
                start = i + 1;
            }
        }
        return lines;
    }

    public static List<Spanned> toSpannedList(CharSequence text) {
        return splitLines(text);
    }

    public static List<Spanned> splitSpanned(CharSequence text) {
        return splitLines(text);
    }

    // ---- texts with a link at the end ----

    /**
     * Shows text in the view. When it runs past maxLines lines, it is cut there and ends with
     * "…" and linkText in linkColor; clicking the link runs onClick.
     */
    public static void setTextWithLink(String text, TextView view, int linkColor, int maxLines,
                                       String linkText, View.OnClickListener onClick) {
        showLimited(view, text == null ? "" : text, maxLines, linkText, linkColor, onClick);
    }

    public static void setClickableText(String text, TextView view, int linkColor, int maxLines,
                                        String linkText, View.OnClickListener onClick) {
        setTextWithLink(text, view, linkColor, maxLines, linkText, onClick);
    }

    /**
     * Shows text folded to maxLines lines with unfoldText as a link when it runs longer; the link
     * unfolds the whole text, which then ends with packUpText to fold it again.
     */
    public static void setExpandableText(String text, boolean folded, TextView view, int linkColor,
                                         int maxLines, String unfoldText, String packUpText) {
        final String full = text == null ? "" : text;
        if (folded) {
            showLimited(view, full, maxLines, unfoldText, linkColor,
                    v -> setExpandableText(full, false, view, linkColor, maxLines, unfoldText, packUpText));
        } else {
            view.setMaxLines(Integer.MAX_VALUE);
            SpannableStringBuilder sb = new SpannableStringBuilder(full);
            appendLink(sb, packUpText, linkColor,
                    v -> setExpandableText(full, true, view, linkColor, maxLines, unfoldText, packUpText));
            view.setText(sb);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static void setStyledText(String text, boolean folded, TextView view, int linkColor,
                                     int maxLines, String unfoldText, String packUpText) {
        setExpandableText(text, folded, view, linkColor, maxLines, unfoldText, packUpText);
    }

    /**
     * Sets the whole text, then once the view is laid out cuts it to maxLines lines with the link
     * at the end if it needs more.
     */
    private static void showLimited(TextView view, String text, int maxLines, String linkText,
                                    int linkColor, View.OnClickListener onClick) {
        view.setMaxLines(Integer.MAX_VALUE);
        view.setText(text);
        view.post(() -> {
            Layout layout = view.getLayout();
            if (!text.contentEquals(view.getText())
                    || layout == null || layout.getLineCount() <= maxLines || maxLines <= 0) {
                return;
            }
            int end = layout.getLineEnd(maxLines - 1);
            // Room for the ellipsis and the link on the last line.
            int cut = Math.max(0, end - ELLIPSIS.length() - (linkText == null ? 0 : linkText.length()) - 1);
            SpannableStringBuilder sb = new SpannableStringBuilder(text.substring(0, Math.min(cut, text.length())));
            sb.append(ELLIPSIS);
            appendLink(sb, linkText, linkColor, onClick);
            view.setText(sb);
            view.setMovementMethod(LinkMovementMethod.getInstance());
        });
    }

    private static void appendLink(SpannableStringBuilder sb, String linkText, int linkColor,
                                   View.OnClickListener onClick) {
        if (TextUtils.isEmpty(linkText)) {
            return;
        }
        int start = sb.length();
        sb.append(linkText);
        sb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onClick != null) {
                    onClick.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(false);
            }
        }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
