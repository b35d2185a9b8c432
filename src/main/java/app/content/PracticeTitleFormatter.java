/*
 * Builds a practice title by inserting the wrapped item's title into a format string taken from
 * the skin resources.
 */
package app.content;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * 练习题目名称格式化工具类。
 */
public class PracticeTitleFormatter {
    private ContentItem content;

    public PracticeTitleFormatter(ContentItem content) {
        this.content = content;
    }

    public String formatTitle() {
        // Reads content.title on each call, so a null item passed to the constructor only fails
        // here, with a NullPointerException.
        return String.format(SkinUtils.getString(R.string.title_do_practice_enq_s), content.title);
    }
}
