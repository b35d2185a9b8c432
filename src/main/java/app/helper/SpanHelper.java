/*
 * Builds styled Android text. Static helpers wrap a string in a SpannableString or
 * SpannableStringBuilder and attach color, size, bold, image and click spans. The range is given
 * by index, by the first or last match of a word, or by every match. Range helpers such as
 * colorRange, sizeRange, styleRange and iconAt do the setSpan work, and the find-by-text methods
 * compute a position and length and hand them over. Most range work sits in a try that swallows
 * the exception, so a word that isn't found (index -1) leaves the text unstyled instead of
 * failing. The trailing methods are other names that forward to these helpers.
 */
package app.helper;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import app.device.SizeUtils;
import callback.ValueCallback2;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class SpanHelper {
    public List<Object> spans = new ArrayList<>();

    /**
     * Prepends a space for the ImageSpan to replace, so the icon sits at index 0 and the text
     * starts at index 1. The caller's drawable is given square bounds of SizeUtils.scaleHeight(26)
     * on each side and its bottom is aligned with the text baseline.
     */
    public static SpannableString withLeadingIcon(String text, Drawable drawable) {
        SpannableString spannableString = new SpannableString(" " + text);
        drawable.setBounds(0, 0, SizeUtils.scaleHeight(26), SizeUtils.scaleHeight(26));
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Pairs one format argument, an Integer or a String, with a color already resolved from its
     * resource through SkinUtils.getColor when it is built.
     */
    public static class ColoredText {
        Object value;
        int color;

        public ColoredText(int num, @ColorRes int color) {
            this.value = num;
            this.color = SkinUtils.getColor(color);
        }

        public ColoredText(String text, @ColorRes int color) {
            this.value = text;
            this.color = SkinUtils.getColor(color);
        }
    }

    public static SpannableStringBuilder formatColored(String srcText,
                                                       ColoredText... coloredTexts) {
        // With no values there is nothing to format or color, so the result is null rather than
        // the plain template.
        if (coloredTexts == null || coloredTexts.length == 0) {
            return null;
        }

        // The values go to String.format in order, so they must match the template's placeholders
        // by position and type, e.g. an Integer for %d.
        Object[] texts = new Object[coloredTexts.length];
        for (int i = 0; i < coloredTexts.length; i++) {
            texts[i] = coloredTexts[i].value;
        }

        String text = String.format(srcText, texts);

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        for (ColoredText coloredText : coloredTexts) {
            // Each value colors the first place its text appears in the formatted string. For
            // example "%d of %d" with 3 and 10 formats to "3 of 10", and indices 0..1 and 5..7 are
            // colored. If a value's text also occurs earlier, in the template or as another value,
            // that earlier place is colored instead.
            int start = text.indexOf(String.valueOf(coloredText.value));
            String valueText;

            // All three branches give the value's string form; valueText only supplies the span
            // length.
            if (coloredText.value instanceof Integer) {
                valueText = String.valueOf(coloredText.value);
            } else if (coloredText.value instanceof String) {
                valueText = (String) coloredText.value;
            } else {
                valueText = coloredText.value.toString();
            }

            // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted later at the span start take the color
            // as well, since the result is an editable builder.
            spannable.setSpan(new ForegroundColorSpan(coloredText.color),
                    start, start + valueText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * If targetText is absent, indexOf gives -1 and colorRange's catch returns the text uncolored.
     */
    public static SpannableString colorFirst(String text, String targetText, int color) {
        int position = text.indexOf(targetText);
        return colorRange(text, position, targetText.length(), color);
    }

    // The names other screens call for the helpers here.

    public static SpannableString appendIcon(String text, Drawable drawable) {
        return withLeadingIcon(text, drawable);
    }

    public static SpannableString highlightPair(String text, String firstString, String secondString, int firstColor, int secondColor) {
        return colorBetween(text, firstString, secondString, firstColor, secondColor);
    }

    /**
     * Color and pixel size go to the first match of targetText, without bold.
     */
    public static SpannableString highlightText(String text, String targetText, int color, int size) {
        return sizeAndColorFirst(text, targetText, color, size);
    }

    /**
     * Both setSpan calls share one try, so an out-of-range first range leaves the second uncolored
     * too, while a valid first range with a bad second keeps the first color.
     */
    public static SpannableString colorTwoRanges(String text,
                                                  int firstPosition,
                                                  int secondPosition,
                                                  int firstLength,
                                                  int secondLength,
                                                  int firstColor,
                                                  int secondColor) {
        SpannableString ss = new SpannableString(text);
        try {
            ss.setSpan(new ForegroundColorSpan(firstColor), firstPosition, firstPosition + firstLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(secondColor), secondPosition, secondPosition + secondLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }

        return ss;
    }

    /**
     * An invalid range, such as a negative position or one running past the end, throws inside
     * setSpan and is swallowed, giving the plain text.
     */
    public static SpannableString colorRange(String text, int position, int length, int color) {
        SpannableString ss = new SpannableString(text);
        try {
            ss.setSpan(new ForegroundColorSpan(color), position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }
        return ss;
    }


    /**
     * Like colorFirst but on the last match, e.g. coloring "1" in "1+1" marks index 2.
     */
    public static SpannableString colorLast(String text, String targetText, int color) {
        int position = text.lastIndexOf(targetText);
        return colorRange(text, position, targetText.length(), color);
    }

    /**
     * Colors the first match of each string with its own color; the text between the two matches
     * is not colored.
     */
    public static SpannableString colorBetween(String text,
                                               String firstString,
                                               String secondString,
                                               int firstColor,
                                               int secondColor) {
        int firstPosition = text.indexOf(firstString);
        int secondPosition = text.indexOf(secondString);
        int firstLength = firstString.length();
        int secondLength = secondString.length();
        return colorTwoRanges(text, firstPosition, secondPosition, firstLength, secondLength, firstColor, secondColor);
    }


    /**
     * Words are handled in the given order, so where two words share characters, the later word's
     * color span is added after the earlier one's.
     */
    public static SpannableString colorAllOccurrences(String text, int color, String... words) {

        SpannableString spannableString = new SpannableString(text);

        if (words != null) {
            for (String word : words) {
                int startPosition = -1;
                // The search start moves forward one character per pass until it passes the word's
                // last occurrence, so every occurrence is reached, overlapping ones included. For
                // "abab" and "ab", lastIndexOf is 2 and the passes start at -1, 0, 1 and 2,
                // finding 0, 0, 2 and 2, so 0..2 and 2..4 are colored; indexOf treats the negative
                // start as 0.
                while (startPosition <= text.lastIndexOf(word)) {
                    int position = text.indexOf(word, startPosition);
                    startPosition++;
                    // A word that isn't present still makes one pass (start -1 against lastIndexOf
                    // -1); its position is -1, and the setSpan exception is caught here.
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {

                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * Only the first occurrence of each word is colored; missing words are passed over through the
     * caught exception.
     */
    public static SpannableString colorFirstOccurrences(String text, int color, String... words) {

        SpannableString spannableString = new SpannableString(text);

        if (words != null) {
            for (String word : words) {
                int position = text.indexOf(word);
                try {
                    spannableString.setSpan(new ForegroundColorSpan(color), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ex) {

                }
            }
        }

        return spannableString;
    }

    /**
     * Works like colorFirstOccurrences, but the text and the words come from string resources
     * through SkinUtils.getString.
     */
    public static SpannableString colorResFirstOccurrences(int textRes, int color, int... wordResIds) {
        String text = SkinUtils.getString(textRes);
        SpannableString spannableString = new SpannableString(text);

        if (wordResIds != null) {
            for (int wordRes : wordResIds) {
                String word = SkinUtils.getString(wordRes);
                int position = text.indexOf(word);
                try {
                    spannableString.setSpan(new ForegroundColorSpan(color), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ex) {

                }
            }
        }

        return spannableString;
    }

    /**
     * Only the last occurrence of each word is colored.
     */
    public static SpannableString colorLastOccurrence(String text, int color, String... words) {
        SpannableString spannableString = new SpannableString(text);
        if (words != null) {
            for (String word : words) {
                int position = text.lastIndexOf(word);
                try {
                    spannableString.setSpan(new ForegroundColorSpan(color), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception ex) {

                }
            }
        }

        return spannableString;
    }

    /**
     * A null group is skipped. Where the groups overlap, the color2 spans are added after the
     * color1 spans.
     */
    public static SpannableString colorTwoGroups(String text, int color1, String[] textsInColor1, int color2, String[] textsInColor2) {
        SpannableString spannableString = new SpannableString(text);
        if (textsInColor1 != null) {
            for (String word : textsInColor1) {
                int startPosition = -1;
                // Same one-character-step scan over every occurrence as in colorAllOccurrences.
                while (startPosition <= text.lastIndexOf(word)) {
                    int position = text.indexOf(word, startPosition);
                    startPosition++;
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color1), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {

                    }
                }
            }

        }

        if (textsInColor2 != null) {
            for (String word : textsInColor2) {
                int startPosition = -1;
                while (startPosition <= text.lastIndexOf(word)) {
                    int position = text.indexOf(word, startPosition);
                    startPosition++;
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color2), position, position + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {

                    }
                }
            }
        }

        return spannableString;
    }

    /**忽略大小写添加匹配样式，匹配处前后紧邻英文字母时不标注
     * @param allMatchString 全部被匹配的字符
     * @param color 颜色
     * @param isBold 是否加粗
     * @param targetWords 被查询字符
     */
    public static SpannableString styleWordsIgnoreCase(String allMatchString, int color, boolean isBold, String... targetWords) {
        SpannableString spannableString = new SpannableString(allMatchString);
        if (targetWords != null) {
            for (String targetWord : targetWords) {
                int startPosition = -1;

                // The loop bound uses the case-insensitive lastIndexOf, so every
                // case-insensitive match is reached.
                int lastPosition = allMatchString.toLowerCase().lastIndexOf(targetWord.toLowerCase());
                while (startPosition <= lastPosition) {
                    // Both strings are lowercased for the search only; the spans go on the
                    // original text at the found index.
                    int position = allMatchString.toLowerCase().indexOf(targetWord.toLowerCase(), startPosition);
                    startPosition++;
                    // Reached only when the word is absent: lastPosition is then -1 and the single
                    // pass finds nothing, so it moves on without relying on a caught exception.
                    if (position < 0) {
                        continue;
                    }
                    // Only ASCII letters A-Z and a-z count as word characters, so digits, spaces,
                    // punctuation or Chinese characters next to a match don't block it. A match at
                    // 0 checks the next character, one ending at the string end checks the
                    // previous one, one inside checks both, and one covering the whole string
                    // checks neither. For "cat category" and "cat", the match at 0 is followed by
                    // a space and gets styled, while the one at 4 is followed by "e" and is
                    // skipped.
                    if (position == 0 && (targetWord.length() + position < allMatchString.length())) {
                        char nextWord = allMatchString.charAt(targetWord.length() + position);
                        if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z') {
                            continue;
                        }
                    } else {
                        if (position > 0 && (targetWord.length() + position == allMatchString.length())) {
                            char nextWord = allMatchString.charAt(position - 1);
                            if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z') {
                                continue;
                            }
                        } else {
                            if (position > 0 && (targetWord.length() + position < allMatchString.length())) {
                                char nextWord = allMatchString.charAt(position - 1);
                                char lastWord = allMatchString.charAt(targetWord.length() + position);
                                if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z'
                                        || lastWord >= 'A' && lastWord <= 'Z' || lastWord >= 'a' && lastWord <= 'z') {
                                    continue;
                                }
                            }
                        }
                    }
                    try {
                        spannableString.setSpan(new ForegroundColorSpan(color), position, position + targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With isBold false a NORMAL StyleSpan is still added over the match.
                        spannableString.setSpan(new StyleSpan(isBold ? Typeface.BOLD : Typeface.NORMAL), position, position + targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return spannableString;
    }

    /**忽略大小写添加匹配颜色
     * 匹配规则同styleWordsIgnoreCase，只设置颜色
     */
    public static SpannableString colorWordsIgnoreCase(String allMatchString, int color, String... targetWords) {
        SpannableString spannableString = new SpannableString(allMatchString);
        if (targetWords != null) {
            for (String targetWord : targetWords) {
                int startPosition = -1;

                // Taken once per word from the lowercased strings, bounding the passes just as in
                // styleWordsIgnoreCase.
                int lastPosition = allMatchString.toLowerCase().lastIndexOf(targetWord.toLowerCase());
                while (startPosition <= lastPosition) {
                    int position = allMatchString.toLowerCase().indexOf(targetWord.toLowerCase(), startPosition);
                    startPosition++;
                    if (position < 0) {
                        continue;
                    }
                    if (position == 0 && (targetWord.length() + position < allMatchString.length())) {
                        char nextWord = allMatchString.charAt(targetWord.length() + position);
                        if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z') {
                            continue;
                        }
                    } else {
                        if (position > 0 && (targetWord.length() + position == allMatchString.length())) {
                            char nextWord = allMatchString.charAt(position - 1);
                            if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z') {
                                continue;
                            }
                        } else {
                            if (position > 0 && (targetWord.length() + position < allMatchString.length())) {
                                char nextWord = allMatchString.charAt(position - 1);
                                char lastWord = allMatchString.charAt(targetWord.length() + position);
                                if (nextWord >= 'A' && nextWord <= 'Z' || nextWord >= 'a' && nextWord <= 'z'
                                        || lastWord >= 'A' && lastWord <= 'Z' || lastWord >= 'a' && lastWord <= 'z') {
                                    continue;
                                }
                            }
                        }
                    }
                    try {
                        // Only the color span is added; unlike styleWordsIgnoreCase there is no
                        // StyleSpan.
                        spannableString.setSpan(new ForegroundColorSpan(color), position, position + targetWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return spannableString;
    }

    /**
     * AbsoluteSizeSpan(int) takes the size in pixels, not in sp or dp.
     */
    public static SpannableString sizeRange(String text, int position, int length, int size) {
        SpannableString ss = new SpannableString(text);
        try {
            ss.setSpan(new AbsoluteSizeSpan(size), position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }
        return ss;
    }
    /**
     * All spans share one try, so a bad range applies none of them because the first setSpan
     * already throws; textSize is in pixels.
     */
    public static SpannableString styleRange(String text, int position, int length, int color, int textSize, boolean bold) {
        SpannableString ss = new SpannableString(text);
        try {
            if (bold) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), position, position + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ss.setSpan(new AbsoluteSizeSpan(textSize), position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(color), position, position + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }
        return ss;
    }

    /**
     * Finds targetStr's first match and passes its start and length to iconRange; a missing target
     * gives -1, and the caught exception leaves the text plain.
     */
    public static SpannableString iconFirst(String str, String targetStr, FixedWidthSpan span, int textSize,
                                            int textColor) {
        int startIndex = str.indexOf(targetStr);
        int len = targetStr.length();
        return iconRange(str, span, startIndex, len, textSize, textColor);
    }

    public static SpannableString iconRange(String str, FixedWidthSpan span, int startIndex,
                                            int len, int textSize, int textColor) {
        // Same as iconAt with the bold flag off.
        return iconAt(str, span, startIndex, len, textSize, textColor, false);
    }

    public static SpannableString iconAt(String str, FixedWidthSpan span, int startIndex,
                                         int len, int textSize, int textColor, boolean added) {
        SpannableString ss = new SpannableString(str);
        try {
            if (added) {
                ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The SizedColorSpan built from textColor and textSize covers the whole range.
            ss.setSpan(new SizedColorSpan(textColor, textSize), startIndex, startIndex + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The caller's span covers only the first character of the range.
            ss.setSpan(span, startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception ex) {
        }
        return ss;
    }

    public static SpannableString sizeFirst(String text, String targetText, int size) {
        int position = text.indexOf(targetText);
        return sizeRange(text, position, targetText.length(), size);
    }

    public static SpannableString sizeAndColorFirst(String text, String targetText, int color, int size) {
        int position = text.indexOf(targetText);
        return sizeAndColorRange(text, position, targetText.length(), color, size);
    }

    public static SpannableString sizeAndColorRange(String text, int position, int length, int color, int size) {
        // Delegates with bold false, so only the size and color spans are added.
        return styleRange(text, position, length, color, size, false);
    }

    public static SpannableString styleFirst(String text, String targetText, int color, int textSize, boolean bold) {
        // A missing targetText gives index -1, and styleRange returns the text unstyled.
        return styleRange(text, text.indexOf(targetText), targetText.length(), color, textSize, bold);
    }

    /**
     * Receives the tapped view and the exact string from clickableTexts whose span was clicked.
     */
    public interface SpanClickListener {
        void onSpanClick(View view, String clickText);
    }

    /**
     * 给每处指定文字设置颜色并添加点击事件，点击时回调被点击的文字
     */
    public static SpannableStringBuilder clickableSpans(final String text,
                                                        final int color,
                                                        final SpanClickListener listener,
                                                        final String... clickableTexts) {
        // Clicks reach these spans only when the TextView showing the result uses a movement
        // method such as LinkMovementMethod.
        SpannableStringBuilder ss = new SpannableStringBuilder(text);

        if (clickableTexts != null) {
            for (final String clickableText : clickableTexts) {
                int startPosition = -1;
                // Same one-character-step scan as colorAllOccurrences, so every occurrence gets a
                // clickable span reporting that text.
                while (startPosition <= text.lastIndexOf(clickableText)) {
                    int position = text.indexOf(clickableText, startPosition);
                    startPosition++;
                    try {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                // A null listener still gets colored spans, and clicks on them
                                // then do nothing.
                                if (listener != null) {
                                    listener.onSpanClick(view, clickableText);
                                }
                            }

                            // Overriding without calling super sets only the color, so
                            // ClickableSpan's default link color and underline are not applied.
                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(color);
                            }
                        };
                        ss.setSpan(clickableSpan, position, position + clickableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        return ss;
    }

    /**
     * Each agreement text gets a color span and a click span over its first occurrence, and all of
     * them call the one listener with the clicked view.
     */
    public static SpannableString underlineLinks(String text, int color, String[] mUserAgreements, View.OnClickListener listener) {
        SpannableString ss = new SpannableString(text);
        if (mUserAgreements != null) {
            for (String clickText : mUserAgreements) {
                int startPosition = text.indexOf(clickText);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Drawing drops the underline and shadow and leaves the color to the
                        // ForegroundColorSpan added below.
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        listener.onClick(widget);
                    }
                };
                //设置字体颜色
                ss.setSpan(new ForegroundColorSpan(color), startPosition,
                        startPosition + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                ss.setSpan(clickableSpan, startPosition, startPosition + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    /**
     * Works like underlineLinks, but each span reports the index of its text in mUserAgreements
     * through callBack.
     */
    public static SpannableString clickableListItems(String text, int color, String[] mUserAgreements, TextView tvLogInAgreement
            , ValueCallback2<Integer> callBack) {
        SpannableString ss = new SpannableString(text);
        if (mUserAgreements != null) {
            for (int i = 0; i < mUserAgreements.length; i++) {
                String clickText = mUserAgreements[i];
                int startPosition = text.indexOf(clickText);
                // An effectively final copy of i, needed because the anonymous classes below
                // capture it.
                int position = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        callBack.onValue(position);
                    }
                };
                try {


                    //设置字体颜色
                    ss.setSpan(new ForegroundColorSpan(color), startPosition,
                            startPosition + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ss.setSpan(clickableSpan, startPosition, startPosition + clickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Each item whose spans were set replaces the TextView's own click listener.
                    // The view-level listener therefore reports the index of the last such item,
                    // after passing the view to ClickTracker.onClick.
                    tvLogInAgreement.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.onClick(view);
                            callBack.onValue(position);
                        }
                    });
                } catch (Exception ex) {

                }
            }
        }
        return ss;
    }

    // The names other screens call the methods above by.

    public static SpannableString colorStringResources(int textRes, int color, int... wordResIds) {
        // Forwards to the resource-based first-occurrence coloring.
        return colorResFirstOccurrences(textRes, color, wordResIds);
    }

    public static SpannableString highlightParts(String text, int color, String... words) {
        return colorFirstOccurrences(text, color, words);
    }

    public static SpannableString highlight(String text, int color, String... words) {
        return colorFirstOccurrences(text, color, words);
    }

    /**
     * This overload styles the first targetText with color, pixel size and optional bold; the
     * varargs highlight above only colors words.
     */
    public static SpannableString highlight(String text, String targetText, int color, int textSize, boolean bold) {
        return styleFirst(text, targetText, color, textSize, bold);
    }

    public static SpannableString colorKeywords(String text, int color, String... words) {
        return colorFirstOccurrences(text, color, words);
    }

    public static SpannableString highlightPart(String text, String targetText, int color) {
        return colorFirst(text, targetText, color);
    }

    public static SpannableString colorText(String text, String targetText, int color) {
        return colorFirst(text, targetText, color);
    }

    /**
     * Colors the first match of targetText, like colorFirst.
     */
    public static SpannableString getClassLikeString(String text, String targetText, int color) {
        return colorFirst(text, targetText, color);
    }
}
