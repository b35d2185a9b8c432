package com.quanevan.tyty.common.thirdparty.iflytek.speechevaluator;

import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;

import app.attainment.books.ChineseWordSplitter;

/**
 * The settings of one speech evaluation: a text with Chinese characters is scored as Chinese,
 * any other as English; the whole result comes back, with no time limit.
 */
public class EvaluatorParams {
    public String language;
    public eSpeechCategory category;
    /** In milliseconds; zero or less means none. */
    public int speechTimeout = -1;
    public String resultLevel = "complete";
    public String sub = "ise";
    public String ent;
    public String plev = "0";

    public EvaluatorParams(eSpeechCategory category, String text) {
        this.category = category;
        boolean chinese = false;
        if (text != null) {
            for (int i = 0; i < text.length() && !chinese; i++) {
                chinese = ChineseWordSplitter.isChinese(text.charAt(i));
            }
        }
        language = chinese ? "zh_cn" : "en_us";
        ent = chinese ? "cn_vip" : "en_vip";
    }
}
