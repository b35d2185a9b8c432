/*
 * Turns a fetched speech-evaluation record into per-page scores and score-colored text.
 * loadEvaluateRecord fetches the record through EvaluateRecordCallback, which stores it in
 * evaluateRecord; getScoreText, buildSpannedText and buildPointReadText then read it one page at a
 * time. The record's type picks the path: WholeRead colors every page from the record's top-level
 * results, PageRead uses one page evaluation, and PointRead works item by item through point
 * evaluations. Display indexes become lesson indexes through mapIndex, which can permanently
 * switch reads from the valid lists to the raw lists. Colored text, translations and item counts
 * are cached per index in maps that are only ever added to.
 */
package app.lecture;

import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.PagePointReadItemArgus;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.Lesson;
import com.quanevan.tyty.common.thirdparty.iflytek.common.eSpeechCategory;
import com.quanevan.tyty.inst.R;

import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;
import evaluation.ResultAggregate;

import app.evaluation.EvalResult;

import app.phonetics.PhonemeEntry;
import app.phonetics.PhonemeWordList;

import callback.ValueCallback2;

import evaluate.EvaluateDownloader;
import evaluate.PageEvaluation;
import evaluate.PointEvaluation;

import resource.SkinUtils;

import app.helper.StringUtils2;

import app.speech.eval.SpeechEvalResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分数计算, 文字生成(带颜色和不带颜色)
 */

public class EvaluateTextBuilder {

    /**
     * Keyed by the index given to the public build methods: the display index for PageRead and
     * PointRead, the mapped lesson index for WholeRead. Entries are never removed, so a page is
     * colored once per instance and later calls reuse it.
     */
    Map<Integer, SpannableStringBuilder> spannedCache = new HashMap<>();//带颜色的文本
    /**
     * Translation stored alongside each spannedCache entry; the build methods read it from here
     * when translations are shown.
     */
    Map<Integer, String> transTextCache = new HashMap<>();//翻译文本
    /**
     * Caches getItemCount per index; a missing key reads as -1, meaning not yet counted.
     */
    public SparseIntArray pointItemCounts = new SparseIntArray();//每页点读项数量
    /**
     * Set by EvaluateRecordCallback once the record arrives; every evaluation method dereferences
     * it, so none may run before a successful loadEvaluateRecord.
     */
    EvaluateDownloader evaluateRecord;
    boolean hasValidItems;//是否有点读的有效项目
    /**
     * Starts true when validIndexes is given; mapIndex clears it for good on an index outside
     * validIndexes, after which getText and getTransText read the raw lists.
     */
    boolean useValidIndexes;//是否按有效索引取文本
    /**
     * Maps a display index to a lesson page index; for example {2, 5} sends display page 1 to
     * lesson page 5.
     */
    int[] validIndexes;//有效文本的索引下标
    List<String> texts;
    List<String> transTexts;
    private List<String> validTexts;
    private List<String> validTransTexts;
    /**
     * Start offset of each page in the string from buildJoinedText, with the total length as the
     * last entry.
     */
    int[] textOffsets;
    List<SPagePointRead> pointReads;
    /**
     * Indexed by display index in getItemCount, buildPointReadText and computeScore.
     */
    private ArrayList<SPagePointRead> validPointReads;
    private Map<Integer, List> validPointTexts;
    private BaseActivity activity;

    public EvaluateTextBuilder(BaseActivity activity, Lesson lesson, int[] validIndexes, List<PagePointReadItemArgus> pagePointRead) {
        this.texts = lesson.getLessonDb().texts;
        this.transTexts = lesson.getLessonDb().transTexts;
        this.pointReads = lesson.getLessonDb().pointReads;
        this.validIndexes = validIndexes;
        this.useValidIndexes = validIndexes != null;
        // A non-empty pagePointRead selects the lesson's filtered lists; null or empty falls back
        // to the full ones.
        this.hasValidItems = pagePointRead != null && pagePointRead.size() > 0;
        if (hasValidItems) {
            this.validTexts = lesson.getValidTexts();
            this.validTransTexts = lesson.getValidTransTexts();
            this.validPointReads = lesson.getValidPagePointReads();
        } else {
            this.validTexts = lesson.getTexts();
            this.validTransTexts = lesson.getTransTexts();
            this.validPointReads = lesson.getPagePointReads();
        }
        this.validPointTexts = lesson.getValidPagePointText();
        this.activity = activity;
    }

    /**
     * Appends one point item's text plus a CRLF, then colors its words from the point evaluation
     * whose pointIndex equals itemOffset. Searching starts at startIndex, the builder length
     * before this item, so matches land inside this item and not in earlier ones.
     */
    private void appendColoredText(int index, int startIndex, String text, int itemOffset, SpannableStringBuilder spanText) {
        spanText.append(text);
        spanText.append("\r\n");
        // index is a display index here, so it is mapped first; that call can switch off
        // useValidIndexes.
        PageEvaluation pageEvaluation = getPageEvaluate(mapIndex(index));
        if (pageEvaluation != null && pageEvaluation.getPointEvaluations() != null && pageEvaluation.getPointEvaluations().size() > 0) {
            for (int itemIndex = 0; itemIndex < pageEvaluation.getPointEvaluations().size(); itemIndex++) {
                EvalResult[] evalResults = pageEvaluation.getPointEvaluations().get(itemIndex).getResults();
                // Integer.parseInt throws NumberFormatException for a non-numeric pointIndex.
                int itemCurrentIndex = Integer.parseInt(pageEvaluation.getPointEvaluations().get(itemIndex).getPointIndex());
                if (evalResults != null && evalResults.length > 0) {
                    for (EvalResult result : evalResults) {
                        if (itemCurrentIndex == itemOffset && result.getUniqueWords() != null) {
                            int wordStart = startIndex;
                            for (PhonemeWordList wordList : result.getUniqueWords()) {
                                for (int i = 0; i < wordList.getSortedEntries().size(); i++) {
                                    String word = wordList.getSortedEntries().get(i).word;
                                    float score = wordList.getSortedEntries().get(i).score;
                                    // The search runs on lowercased text, so an entry containing
                                    // uppercase letters never matches.
                                    String lowerText = spanText.toString().toLowerCase();
                                    int startSpan = lowerText.indexOf(word, wordStart);
                                    int wordLength = word.length();
                                    if (startSpan != -1) {
                                        // Thresholds: 3.5 and above gets the good color, 2 up to
                                        // 3.5 the stress color, below 2 red; for example 3.0 is
                                        // colored as stress.
                                        if (score >= 3.5) {
                                            spanText.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_warming_good)), startSpan, startSpan + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else if (score >= 2) {
                                            spanText.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_stress_color)), startSpan, startSpan + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        } else {
                                            spanText.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_red_100)), startSpan, startSpan + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                        // Moving past the match makes a repeated word color its
                                        // next occurrence; an unmatched word leaves the search
                                        // position unchanged.
                                        wordStart = startSpan + wordLength;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts a page's scorable items, which computeScore only tests for zero: always 1 for
     * PageRead, otherwise items with non-empty orgText that are not needBlur, raised to at least 1
     * so a page of only blank or blurred items still counts as one.
     */
    private int getItemCount(eEvaluateType evaluateType, int index) {
        if (evaluateType == eEvaluateType.PageRead) {
            return 1;
        } else {
            if (pointItemCounts.get(index, -1) < 0) {
                if (!useValidIndexes) {
                    // An index past the list is cached as 0, so it is not rescanned.
                    if (pointReads == null || pointReads.size() == 0 || index >= pointReads.size()) {
                        pointItemCounts.put(index, 0);
                    } else {
                        // A null page or item list returns 0 without caching, so it is checked
                        // again on the next call.
                        if (pointReads.get(index) == null || pointReads.get(index).getItems() == null) {
                            return 0;
                        }

                        int total = 0;
                        for (SPointReadItem item : pointReads.get(index).getItems()) {
                            if (TextUtils.isEmpty(item.orgText)) {
                                continue;
                            }

                            if (item.needBlur) {
                                continue;
                            }
                            total++;
                        }
                        // Example: items "a", "" and a blurred "b" count 1; three blank items
                        // count 0 and are stored as 1.
                        pointItemCounts.put(index, Math.max(total, 1));
                    }
                } else {
                    if (validPointReads == null || validPointReads.size() == 0 || index >= validPointReads.size()) {
                        pointItemCounts.put(index, 0);
                    } else {
                        if (validPointReads.get(index) == null || validPointReads.get(index).getItems() == null) {
                            return 0;
                        }

                        int total = 0;
                        for (SPointReadItem item : validPointReads.get(index).getItems()) {
                            if (TextUtils.isEmpty(item.orgText)) {
                                continue;
                            }

                            if (item.needBlur) {
                                continue;
                            }
                            total++;
                        }
                        pointItemCounts.put(index, Math.max(total, 1));
                    }
                }
            }
            return pointItemCounts.get(index);
        }
    }

    /**
     * Page evaluations are keyed by the page index as a decimal string, so page 7 is looked up as
     * "7".
     */
    private PageEvaluation getPageEvaluate(int index) {
        return evaluateRecord.getPageEvaluationMap().get(String.valueOf(index));
    }

    /**
     * Groups raw results into ResultAggregates for computeScore: none for WholeRead, one holding
     * every result of the page for PageRead, and one per point evaluation for PointRead. Null
     * results are skipped, but an aggregate whose results were all null is still added with no
     * children, and computeScore ignores it.
     */
    private ArrayList<EvaluateResult> buildScoreGroups(int index, int strIndex) {
        ArrayList<EvaluateResult> pageRecords = new ArrayList<>();
        eEvaluateType evaluateType = evaluateRecord.getEvaluateType();
        if (evaluateType == eEvaluateType.WholeRead) {
            return pageRecords;
        } else if (evaluateType == eEvaluateType.PageRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null) {
                EvalResult[] results = evaluation.getResults();
                if (results != null) {
                    ResultAggregate aggregate = new ResultAggregate();
                    for (int i = 0; i < results.length; i++) {
                        if (results[i] != null) {
                            SpeechEvalResult eval = new SpeechEvalResult();
                            EvalResult raw = results[i];
                            eval.update(raw);
                            aggregate.addChild(eval);
                        }
                    }
                    pageRecords.add(aggregate);
                }
            }
        } else if (evaluateType == eEvaluateType.PointRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null) {
                for (int i = 0; i < evaluation.getPointEvaluations().size(); i++) {
                    EvalResult[] results = evaluation.getPointEvaluations().get(i).getResults();
                    if (results != null) {
                        ResultAggregate aggregate = new ResultAggregate();
                        for (int j = 0; j < results.length; j++) {
                            if (results[j] != null) {
                                SpeechEvalResult eval = new SpeechEvalResult();
                                EvalResult raw = results[j];
                                eval.update(raw);
                                aggregate.addChild(eval);
                            }
                        }
                        pageRecords.add(aggregate);
                    }

                }
            }
        }
        return pageRecords;
    }

    /**
     * 收集评测的单词
     */
    private ArrayList<PhonemeWordList> collectWords(int index) {
        // Gathers every unique-word list for one page in result order: the record's top-level
        // results for WholeRead, where index is ignored, the page's results for PageRead, and all
        // point evaluations' results for PointRead. Null results and results without words are
        // skipped, so an empty list means nothing to color.
        ArrayList<PhonemeWordList> wordList = new ArrayList<>();
        eEvaluateType evaluateType = evaluateRecord.getEvaluateType();
        if (evaluateType == eEvaluateType.WholeRead) {
            EvalResult[] results = evaluateRecord.getEvaluateResults();
            if (results != null) {
                for (int j = 0; j < results.length; j++) {
                    EvalResult result = results[j];
                    if (result != null && result.getUniqueWords() != null) {
                        wordList.addAll(results[j].getUniqueWords());
                    }
                }
            }

        } else if (evaluateType == eEvaluateType.PageRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null) {
                List<PhonemeWordList> pageWordList = new ArrayList<>();
                EvalResult[] results = evaluation.getResults();
                if (results != null) {
                    for (int i = 0; i < results.length; i++) {
                        EvalResult result = results[i];
                        if (result != null && result.getUniqueWords() != null) {
                            wordList.addAll(results[i].getUniqueWords());
                        }
                    }
                }
            }
        } else if (evaluateType == eEvaluateType.PointRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null && evaluation.getPointEvaluations() != null) {
                for (int i = 0; i < evaluation.getPointEvaluations().size(); i++) {
                    EvalResult[] results = evaluation.getPointEvaluations().get(i).getResults();
                    if (results != null) {
                        for (int j = 0; j < results.length; j++) {
                            EvalResult result = results[j];
                            if (result != null && result.getUniqueWords() != null) {
                                wordList.addAll(results[j].getUniqueWords());
                            }
                        }
                    }
                }
            }
        }
        return wordList;
    }

    /**
     * 语种
     */
    private eSpeechCategory getCategory(int index) {
        // Takes the language from the first result at the same level collectWords reads, the first
        // point evaluation for PointRead, and returns null when that result or any level above it
        // is missing; callers pass it to isEvaluteEnglish.
        eSpeechCategory category = null;
        eEvaluateType evaluateType = evaluateRecord.getEvaluateType();
        if (evaluateType == eEvaluateType.WholeRead) {
            EvalResult[] results = evaluateRecord.getEvaluateResults();
            if (results != null && results.length > 0) {
                EvalResult result = results[0];
                if (result != null) {
                    category = eSpeechCategory.toEnum(result.evalType);
                }
            }
        } else if (evaluateType == eEvaluateType.PageRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null) {
                EvalResult[] results = evaluation.getResults();
                if (results != null && results.length > 0) {
                    EvalResult result = results[0];
                    if (result != null) {
                        category = eSpeechCategory.toEnum(result.evalType);
                    }
                }
            }
        } else if (evaluateType == eEvaluateType.PointRead) {
            PageEvaluation evaluation = getPageEvaluate(index);
            if (evaluation != null && evaluation.getPointEvaluations() != null && evaluation.getPointEvaluations().size() > 0) {
                EvalResult[] results = evaluation.getPointEvaluations().get(0).getResults();
                if (results != null && results.length > 0) {
                    EvalResult result = results[0];
                    if (result != null) {
                        category = eSpeechCategory.toEnum(result.evalType);
                    }
                }
            }
        }
        return category;
    }

    /**
     * 获取索引
     */
    private int mapIndex(int index) {
        // Example with validIndexes {2, 5} and ten texts: 1 gives 5; 3 gives 3 and switches
        // useValidIndexes off for every later call; -1 or 12 gives 0.
        if (useValidIndexes) {
            if (index < validIndexes.length && index >= 0) {
                return validIndexes[index];
            } else if (index < texts.size() && index >= 0) {
                useValidIndexes = false;
                return index;
            } else {
                return 0;
            }
        } else {
            return index;
        }
    }

    /**
     * 添加翻译文本
     */
    private SpannableStringBuilder appendTransText(SpannableStringBuilder stringBuilder, String text) {
        // Interleaves display lines with translation lines in a new builder instead of appending
        // to the given one. A null builder yields an empty one, and an empty translation returns
        // the input unchanged. Translation lines have whitespace runs collapsed and blank ones
        // dropped; example: main lines A and B with translation "a\r\n\r\nb" give A, a, B, b.
        // Extra lines on either side follow on their own.
        if (stringBuilder == null) {
            return new SpannableStringBuilder();
        }

        if (TextUtils.isEmpty(text)) {
            return stringBuilder;
        }

        List<Spanned> mainList = StringUtils2.splitLines(stringBuilder);
        String[] trans = text.split("\r\n");
        List<String> transList = new ArrayList<>();
        for (int i = 0; i < trans.length; i++) {
            trans[i] = trans[i].replaceAll("\\s+", " ");
            if (TextUtils.isEmpty(trans[i])) {
                continue;
            }

            transList.add(trans[i]);
        }

        int maxList = Math.max(mainList.size(), transList.size());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < maxList; i++) {
            if (i < mainList.size()) {
                builder.append(mainList.get(i));
                builder.append("\n");
            }
            if (i < transList.size())
                builder.append(transList.get(i) + (i < maxList ? "\r\n" : ""));
        }

        return builder;
    }

    // 获取显示的分数
    public String getScoreText(int index) {
        // Returns the score as text, or null for WholeRead and for a score of 0 or -1. mapIndex
        // runs first so any switch it makes to useValidIndexes already applies to getItemCount;
        // the item count and valid-item lookup use the display index, the page evaluation the
        // mapped one.
        int mappedIndex = mapIndex(index);
        eEvaluateType evaluateType = evaluateRecord.getEvaluateType();
        if (evaluateType == eEvaluateType.PageRead || evaluateType == eEvaluateType.PointRead) {
            int itemCount = getItemCount(evaluateType, index);
            ArrayList<EvaluateResult> pageRecords = buildScoreGroups(mappedIndex, index);
            int score = scoreOf(itemCount, pageRecords, index);
            return score > 0 ? String.valueOf(score) : null;
        }
        return null;
    }

    // 获取文本
    public String getText(int index) {
        if (!useValidIndexes) {
            // Reads texts here and validTexts below by display index; an out-of-range index yields
            // an empty string.
            return index < texts.size() && index >= 0 ? EvaluateTextUtils.stripPrefixes(texts.get(index)) : "";
        } else {
            return index < validTexts.size() && index >= 0 ? EvaluateTextUtils.stripPrefixes(validTexts.get(index)) : "";
        }
    }

    // 获取原始列表中的文本（不按有效索引）
    public String getRawText(int index) {
        // Always indexes the full texts list, which is how buildWholeReadText reads a page by its
        // mapped index.
        return index < texts.size() && index >= 0 ?EvaluateTextUtils.stripPrefixes(texts.get(index)) : "";
    }

    // 获取翻译文本
    public String getTransText(int index) {
        // Same list choice as getText, applied to translations.
        if (!useValidIndexes) {
            return index < transTexts.size() && index >= 0 ? EvaluateTextUtils.stripPrefixes(transTexts.get(index)) : "";
        } else {
            return index < validTransTexts.size() && index >= 0 ? EvaluateTextUtils.stripPrefixes(validTransTexts.get(index)) : "";
        }
    }

    // 获取原始列表中的翻译文本（不按有效索引）
    public String getRawTransText(int index) {
        return index < transTexts.size() && index >= 0 ? EvaluateTextUtils.stripPrefixes(transTexts.get(index)) : "";
    }

    /**
     * 创建点读有效项目文本
     */
    public SpannableStringBuilder buildPointReadText(int index) {
        // Builds the PointRead view of a display page and caches it under the display index. For
        // English text the page is rebuilt from its valid items only: each raw item of the mapped
        // page is paired with the valid item sharing its index field, and the valid item's text is
        // appended and colored, with the raw item's position passed as itemOffset. Other text is
        // kept whole without color.
        int mappedIndex = mapIndex(index);
        SpannableStringBuilder spanedText = spannedCache.get(index);
        String transText = getTransText(index);
        String text = getText(index);
        eSpeechCategory category = getCategory(mappedIndex);

        if (spanedText == null) {
            boolean isEnglish = AppBootstrap.subjectModelConfig.isEvaluteEnglish(category, text);
            SpannableStringBuilder mainBuilder = isEnglish ? new SpannableStringBuilder() : new SpannableStringBuilder(text);

            // Without the raw page or its items the English builder stays empty.
            if (isEnglish && pointReads != null && pointReads.size() > mappedIndex
                    && pointReads.get(mappedIndex) != null && pointReads.get(mappedIndex).getItems() != null) {
                int strIndex = 0;
                for (int itemCurrentIndex = 0; itemCurrentIndex < pointReads.get(mappedIndex).getItems().size(); itemCurrentIndex++) {
                    SPointReadItem pointReadItem = pointReads.get(mappedIndex).getItems().get(itemCurrentIndex);

                    for (SPointReadItem validPointReadItem : validPointReads.get(index).getItems()) {
                        // Raw items whose text is null, blank or only a line break are never
                        // paired.
                        if (pointReadItem.orgText == null || pointReadItem.orgText.trim().isEmpty() || pointReadItem.orgText.trim().equals("\n")) {
                            continue;
                        }

                        if (pointReadItem.index.equals(validPointReadItem.index)) {
                            appendColoredText(index, strIndex, validPointReadItem.orgText, itemCurrentIndex, mainBuilder);

                            // The next item's coloring search starts after everything appended so
                            // far.
                            strIndex = mainBuilder.toString().length();
                        }
                    }
                }
            }
            transTextCache.put(index, transText);
            spannedCache.put(index, mainBuilder);
        }
        SpannableStringBuilder mainString = spannedCache.get(index);
        // The translation goes into a new builder on each call, so changing isShowTransText takes
        // effect without rebuilding the cache.
        if (AppBootstrap.appSettings.userConfig.isShowTransText) {
            mainString = appendTransText(mainString, transTextCache.get(index));
            return mainString;
        } else {
            return mainString;
        }
    }

    /**
     * PointRead maps each group's average through EvaluateTextUtils.computeScore, sums them and
     * divides by m, the number of valid items with non-blank text, so unscored items lower the
     * result; example: group scores 80 and 60 with three valid items give (int)(140 / 3) = 46,
     * then normalizeScore(46). PageRead maps the plain mean of its groups instead. Returns 0 for
     * no items or a missing valid page, and -1 when no group has children.
     */
    public int computeScore(int itemCount, List<EvaluateResult> pageRecords, int index) {
        eEvaluateType evaluateType = evaluateRecord.getEvaluateType();
        // getScoreText shows this 0, like -1, as no score.
        if (itemCount == 0) {
            return 0;
        }

        int pageSize = 0;
        float pointScoreSum = 0;
        for (EvaluateResult record : pageRecords) {
            // The cast holds for lists from buildScoreGroups, which only adds ResultAggregates;
            // other element types throw ClassCastException.
            ResultAggregate aggregate = (ResultAggregate) record;
            if (aggregate != null && aggregate.getChildCount() > 0) {
                pointScoreSum += evaluateType == eEvaluateType.PointRead ? EvaluateTextUtils.computeScore(aggregate.getAverageScore()) : aggregate.getAverageScore();
                aggregate.getCount();
                pageSize++;
            }
        }
        // Stays 0 for PageRead; the float division below then gives infinity or NaN, which only
        // reaches the log line.
        int m = 0;
        if (evaluateType == eEvaluateType.PointRead) {
            if (validPointReads == null) {
                return 0;
            } else {
                if (validPointReads.get(index) == null || validPointReads.get(index).getItems() == null) {
                    return 0;
                }
                for (SPointReadItem item : validPointReads.get(index).getItems()) {
                    if (item.orgText == null || item.orgText.trim().isEmpty() || item.orgText.trim().equals("\n")) {
                        continue;
                    }
                    m += 1;
                }
            }
        }

        if (pageSize > 0 && itemCount > 0) {

            // result equals pointScoreSum and is used only in the log line.
            float averageScore = pointScoreSum / (float) pageSize;
            float result = pageSize * averageScore;
            int p = (int) (pointScoreSum / m);
            LSLogUtils.dAli("evaluateResult : 点读/分页 ： 有效总分数：%.2f，最后平均分数:%d, 结果： %d", result, p, EvaluateTextUtils.computeScore(p));
            if (evaluateType == eEvaluateType.PointRead) {
                return EvaluateTextUtils.normalizeScore(p);
            } else {
                return EvaluateTextUtils.computeScore(averageScore);
            }
        }
        return -1;
    }

    /**
     * 创建带颜色文本
     */
    public SpannableStringBuilder buildSpannedText(int index, int size) {
        // Dispatches on evaluation type: WholeRead gets the mapped index, PointRead the display
        // index, and PageRead is handled inline. PageRead colors the page text from collectWords
        // of the mapped page and caches it under the display index; a page whose text is empty is
        // not cached, so the result is null, or an empty builder when translations are shown.
        int mappedIndex = mapIndex(index);
        if (evaluateRecord.getEvaluateType() == eEvaluateType.WholeRead) {
            return buildWholeReadText(mappedIndex, size);
        } else if (evaluateRecord.getEvaluateType() == eEvaluateType.PointRead) {
            return buildPointReadText(index);
        } else {
            String text = getText(index);
            String transText = getTransText(index);
            SpannableStringBuilder spanedText = spannedCache.get(index);
            eSpeechCategory category = getCategory(mappedIndex);
            ArrayList<PhonemeWordList> wordList = collectWords(mappedIndex);
            if (!text.isEmpty() && spanedText == null) {
                SpannableStringBuilder mainBuilder = new SpannableStringBuilder(text);
                boolean isEnglish = AppBootstrap.subjectModelConfig.isEvaluteEnglish(category, text);
                if (isEnglish) {
                    int pos = 0;
                    int previousPos = 0;
                    // Each word list first locates its own word from pos to anchor the search,
                    // then its sorted entries are colored in order from there. If the anchor is
                    // not found after pos it is retried from the previous anchor; if still
                    // missing, pos stays where the last entry ended.
                    for (int j = 0; j < wordList.size(); j++) {
                        String lowerText = text.toLowerCase();
                        int sentenceStart = lowerText.indexOf(wordList.get(j).word, pos);
                        if (sentenceStart != -1) {
                            pos = sentenceStart;
                            previousPos = pos;
                        } else {
                            // 从上一次匹配到的位置重新查找
                            int retryStart = lowerText.indexOf(wordList.get(j).word, previousPos);
                            if (retryStart != -1) {
                                pos = retryStart;
                            }
                        }

                        for (int i = 0; i < wordList.get(j).getSortedEntries().size(); i++) {
                            String word = wordList.get(j).getSortedEntries().get(i).word;
                            String newLowerText = text.toLowerCase();
                            int start = newLowerText.indexOf(word, pos);
                            int wordLength = word.length();
                            if (start != -1) {
                                // pos moves to the end of each colored entry, so the next entry or
                                // anchor is searched after it; the score thresholds match
                                // appendColoredText.
                                pos = start + wordLength;
                                float score = wordList.get(j).getSortedEntries().get(i).score;
                                if (score >= 3.5) {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_warming_good)), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (score >= 2) {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_stress_color)), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_red_100)), start, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                    }
                }
                transTextCache.put(index, transText);
                spannedCache.put(index, mainBuilder);
            }

            SpannableStringBuilder spanText = spannedCache.get(index);
            if (AppBootstrap.appSettings.userConfig.isShowTransText) {
                spanText = appendTransText(spanText, transTextCache.get(index));
            }
            return spanText;
        }

    }

    /**
     * Colors each English page of the whole read from the record's top-level words, caching page
     * builders under mapped indexes, then returns the one for index. English is judged per page
     * category against the joined text of all pages. Only a cached entry for index itself skips
     * the rebuild, yet the loop rewrites every page. The translation for index is re-stored from
     * the raw list on every call.
     */
    public SpannableStringBuilder buildWholeReadText(int index, int size) {
        // Also rebuilds textOffsets.
        String text = buildJoinedText();
        String transText = getRawTransText(index);
        transTextCache.put(index, transText);
        SpannableStringBuilder spanedText = spannedCache.get(index);
        if (!text.isEmpty() && spanedText == null) {
            for (int k = 0; k < size; k++) {
                int tmpIndex = mapIndex(k);
                eSpeechCategory category = getCategory(tmpIndex);
                boolean isEnglish = AppBootstrap.subjectModelConfig.isEvaluteEnglish(category, text);
                if (!isEnglish) {
                    continue;
                }
                String string = getRawText(tmpIndex);
                SpannableStringBuilder mainBuilder = new SpannableStringBuilder(string);
                // Cached before coloring; the spans added below land in this same builder.
                spannedCache.put(tmpIndex, mainBuilder);
                if (evaluateRecord.getEvaluateResults() != null) {
                    // WholeRead words come from the whole record, so every page scans the full
                    // list from its start; entries already flagged marked are passed over.
                    ArrayList<PhonemeWordList> wordList = collectWords(0);
                    int totalNum;
                    if(mainBuilder.toString().contains("\r\n")){
                         totalNum = string.replaceAll("\r\n", " ").split(" ").length;
                    }else {
                         totalNum = string.split(" ").length;
                    }
                    int wrongNum = 0;
                    int startPos = 0;
                    for (int j = 0; j < wordList.size(); j++) {
                        // Once as many entries are colored as the page has words, the remaining
                        // lists are skipped; the check runs only before each list, so the list in
                        // progress can go past it.
                        if (totalNum == wrongNum) {
                            continue;
                        }
                        for (int i = 0; i < wordList.get(j).getSortedEntries().size(); i++) {
                            String word = wordList.get(j).getSortedEntries().get(i).word;
                            String newLowerText = mainBuilder.toString().toLowerCase();
                            // startPos only moves forward, so entries are placed in text order and
                            // an entry whose word appears only earlier stays unmarked.
                            int startWholeRead = newLowerText.indexOf(word, startPos);
                            if (startWholeRead != -1 && !wordList.get(j).getSortedEntries().get(i).marked) {
                                int wordLength = word.length();
                                float score = wordList.get(j).getSortedEntries().get(i).score;
                                if (score >= 3.5) {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_warming_good)), startWholeRead, startWholeRead + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else if (score >= 2) {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.text_stress_color)), startWholeRead, startWholeRead + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } else {
                                    mainBuilder.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_red_100)), startWholeRead, startWholeRead + wordLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                startPos = startWholeRead + wordLength;
                                wrongNum++;
                                // The flag is set on the entry object, so any later pass over the
                                // same entry skips it.
                                wordList.get(j).getSortedEntries().get(i).marked = true;
                            }
                        }
                    }
                }
            }
        }

        // index must be a mapped index; a page skipped as non-English has no builder, giving null,
        // or an empty builder when translations are shown.
        SpannableStringBuilder spanText = spannedCache.get(index);
        if (AppBootstrap.appSettings.userConfig.isShowTransText) {
            spanText = appendTransText(spanText, transTextCache.get(index));
            return spanText;
        } else {
            return spanText;
        }
    }

    /**
     * Joins the stripped valid texts with a space after each and records where each starts;
     * example: "Hi" and "Bye", if stripPrefixes leaves them as they are, give "Hi Bye " with
     * textOffsets {0, 3, 7}.
     */
    public String buildJoinedText() {
        textOffsets = new int[validTexts.size() + 1];
        textOffsets[0] = 0;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < validTexts.size(); i++) {
            sb.append(EvaluateTextUtils.stripPrefixes(validTexts.get(i)) + " ");
            textOffsets[i + 1] = sb.toString().length();
        }
        return sb.toString();
    }

    /**
     * Static accessor through which EvaluateRecordCallback hands the activity to ErrorHandler.
     */
    static BaseActivity getActivity(EvaluateTextBuilder p) {
        return p.activity;
    }

    private int scoreOf(int itemCount, List<EvaluateResult> pageRecords, int index) {
        return computeScore(itemCount, pageRecords, index);
    }

    public String getEvaluateTypeName() {
        return evaluateRecord.getEvaluateType().toEnum();
    }

    /**
     * Requests the current user's record for the given service URL and content type;
     * EvaluateRecordCallback stores it in evaluateRecord and then reports the downloaded record,
     * or null, to callback.
     */
    public void loadEvaluateRecord(String evaluateRecordServiceUrl, eContentType contentType, ValueCallback2<EvaluateDownloader> callback) {
        ServiceRegistry.messageService.getEvaluateRecord(
                AppBootstrap.appSettings.userConfig.serverIdUser,
                evaluateRecordServiceUrl,
                contentType,
                new EvaluateRecordCallback(this, callback)
        );
    }

}
