package app.evaluation.parser;

import android.text.TextUtils;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

import app.evaluation.EvalResult;
import app.phonetics.PhonemeWordList;

/**
 * Reads the speech evaluator's XML result (xml_result > read_xxx lan/type > rec_paper > read_xxx
 * with the overall scores > sentence > word) into an EvalResult. Positions in the XML count
 * 10 ms frames; times here are in ms. The silence and filler words ("sil", "fil") the evaluator
 * puts between words are left out. Empty or unreadable text gives null.
 */
public class EvalResultParser {

    private static final int FRAME_MS = 10;

    public EvalResult parse(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }
        EvalResult result = new EvalResult();
        result.words = new ArrayList<>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            boolean inPaper = false;
            boolean overallRead = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("rec_paper".equals(name)) {
                        inPaper = true;
                    } else if (name.startsWith("read_") && !inPaper) {
                        result.language = parser.getAttributeValue(null, "lan");
                        result.evalType = name;
                    } else if (name.startsWith("read_") && !overallRead) {
                        overallRead = true;
                        readOverall(parser, result);
                    } else if ("sentence".equals(name)) {
                        result.sentenceCount++;
                    } else if ("word".equals(name)) {
                        readWord(parser, result);
                    }
                } else if (event == XmlPullParser.END_TAG && "xml_result".equals(parser.getName())) {
                    // The whole result was read through.
                    result.finished = true;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return null;
        }
        if (result.wordCount == 0) {
            result.wordCount = result.words.size();
        }
        return result;
    }

    private static void readOverall(XmlPullParser parser, EvalResult result) {
        result.content = parser.getAttributeValue(null, "content");
        result.totalScore = floatAttr(parser, "total_score");
        result.score = result.totalScore;
        result.fluency = floatAttr(parser, "fluency_score");
        result.accuracy = floatAttr(parser, "accuracy_score");
        result.integrity = floatAttr(parser, "integrity_score");
        result.wordCount = (int) floatAttr(parser, "word_count");
        result.duration = (int) (floatAttr(parser, "end_pos") - floatAttr(parser, "beg_pos")) * FRAME_MS;
    }

    private static void readWord(XmlPullParser parser, EvalResult result) {
        String content = parser.getAttributeValue(null, "content");
        if (content == null || "sil".equals(content) || "fil".equals(content)) {
            return;
        }
        PhonemeWordList word = new PhonemeWordList();
        word.word = content;
        word.label = content;
        String index = parser.getAttributeValue(null, "global_index");
        word.id = index != null ? (int) floatAttr(parser, "global_index") : result.words.size();
        word.startTime = floatAttr(parser, "beg_pos") * FRAME_MS;
        word.endTime = floatAttr(parser, "end_pos") * FRAME_MS;
        word.score = Math.round(floatAttr(parser, "total_score"));
        result.words.add(word);
    }

    private static float floatAttr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }
}
