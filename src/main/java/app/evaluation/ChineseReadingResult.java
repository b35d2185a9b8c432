/*
 * Chinese syllable-reading result that presets language "cn" and evalType "read_syllable".
 * toString builds a multi-line report of content, duration and score, then appends the word
 * details from WordDetailFormatter.
 */
package app.evaluation;

import formatting.WordDetailFormatter;

public class ChineseReadingResult extends EvalResult {

    public ChineseReadingResult() {
        language = "cn";
        evalType = "read_syllable";
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[总体结果]\n");
        sb.append("评测内容：" + content + "\n");
        sb.append("朗读时长：" + duration + "\n");
        sb.append("总分：" + score + "\n\n");

        sb.append("[朗读详情]");
        sb.append(WordDetailFormatter.format(words));

        return sb.toString();
    }
}
