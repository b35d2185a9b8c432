/*
 * Output of parseEvaluateText: the text to send, the cleaned input and the detected category.
 */
package evaluation;

import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

public class ParsedText {
    public String result;
    public String text;
    public eSpeechCategory category;
    public boolean multiline = false;
}
