/*
 * Holds a book's evaluation results and turns them into one final score. In custom mode the
 * results live per page in CompositeEvalResult objects that setPageResult creates on demand.
 * Otherwise only the single whole-read result counts, and only when it succeeded and is flagged.
 * The constructor counts non-empty texts and usable point-read items once, from the valid lists
 * when the book has custom point-read, and computeScore divides by these counts. setMode clears
 * stored pages when either flag is true, so results recorded before it are lost.
 */
package app.pointread2;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;

import evaluation.EvaluateTextUtils;
import evaluation.ResultAggregate;
import evaluation.ResultCollector;
import evaluation.EvaluateResult;

import java.util.ArrayList;
import java.util.List;

public class ScoreAggregator {

    /**
     * Per-page caches filled by ensurePageCounts; a missing key, read as -1, means not yet
     * computed.
     */
    public SparseIntArray pageValidCounts = new SparseIntArray();
    public SparseIntArray pageItemCounts = new SparseIntArray();
    private IndexArrary<CompositeEvalResult> pages = new IndexArrary<>();
    private ResultCollector wholeResult = new ResultCollector();

    private PhotoShowBookView book;
    private int validTextCount;
    /**
     * Counts items whose trimmed text is non-empty and that are not blurred; used as the divisor
     * when useValid is set.
     */
    private int validItemCount;

    private boolean useCustom;
    private boolean useValid;

    public ScoreAggregator(PhotoShowBookView book) {
        this.book = book;

        if (book.hasCustomPointRead()) {
            if (book.getValidTexts() != null) {
                for (String text : book.getValidTexts()) {
                    if (!TextUtils.isEmpty(text)) {
                        validTextCount++;
                    }
                }
            }

            //计算合格句子的时候也要将跳过的去点
            if (book.getValidPagePointReads() != null) {
                for (SPagePointRead pagePointRead : book.getValidPagePointReads()) {
                    if (pagePointRead.getItems() != null) {
                        for (SPointReadItem pointReadItem : pagePointRead.getItems()) {
                            if (!TextUtils.isEmpty(pointReadItem.orgText.trim()) && !pointReadItem.needBlur && !pointReadItem.orgText.trim().equals("\n")) {
                                validItemCount++;
                            }
                        }
                    }

                }
            }
        } else {
            if (book.getTexts() != null) {
                for (String text : book.getTexts()) {
                    if (!TextUtils.isEmpty(text)) {
                        validTextCount++;
                    }
                }
            }

            if (book.getPagePointReads() != null) {
                for (SPagePointRead pagePointRead : book.getPagePointReads()) {
                    if (pagePointRead.getItems() != null) {
                        for (SPointReadItem pointReadItem : pagePointRead.getItems()) {
                            if (!TextUtils.isEmpty(pointReadItem.orgText.trim()) && !pointReadItem.needBlur && !pointReadItem.orgText.trim().equals("\n")) {
                                validItemCount++;
                            }
                        }
                    }
                }
            }
        }
        // Kept at least 1 so computeScore never divides by zero.
        validTextCount = Math.max(validTextCount, 1);
    }

    public EvaluateResult getResult(int pageIndex, int lineIndex) {
        CompositeEvalResult page = pages.ensureGet(pageIndex);
        if (page != null) {
            return page.getItemAt(lineIndex);
        }
        return null;
    }

    private int ensurePageCounts(int pageIndex) {
        // Each page is counted only once, so the useValid value at first use stays fixed for that
        // page even if the mode later changes.
        if (pageValidCounts.get(pageIndex, -1) < 0) {
            int validCount = 0;
            int itemCount = 0;
            if (book.getPointReadAtPage(pageIndex) != null && book.getPointReadAtPage(pageIndex).getItems() != null) {
                for (SPointReadItem readItem : book.getPointReadAtPage(pageIndex).getItems()) {
                    if (!TextUtils.isEmpty(readItem.orgText) && !readItem.needBlur) {
                        validCount++;
                    }
                    itemCount++;
                }
            }

            // 如果只计算自定义点读即便是没有句子也可以评测，
            pageValidCounts.put(pageIndex, useValid ? Math.max(validCount, 1) : 1);
            pageItemCounts.put(pageIndex, useValid ? Math.max(itemCount, 1) : 1);
        }
        return pageValidCounts.get(pageIndex);
    }

    public List<EvaluateResult> getResults() {
        List<EvaluateResult> list = new ArrayList<>();
        // A missing page adds a single null, whatever number of sentences it has.
        if (useCustom) {
            for (CompositeEvalResult page : pages) {
                if (page == null) {
                    list.add(null);
                    continue;
                }
                list.addAll(page.getItems());
            }
        } else if (wholeResult != null && wholeResult.isSuccess() && wholeResult.isFlagged()) {
            list = wholeResult.getResults();
        }
        return list;
    }

    public int computeScore() {
        float score = 0.0f;
        if (useCustom) {
            int totalPageScore = 0;
            ResultAggregate aggregate = new ResultAggregate();
            int validPage = 0;
            for (CompositeEvalResult result : pages) {
                if (result != null) {
                    aggregate.addChild(result);
                    // The compound assignment converts each float sum back to int, dropping
                    // fractions at every step.
                    totalPageScore += result.getTotalScore();
                    validPage++;
                }
            }


            //只计算自定义点读，句子长度一共就ValidTextCount这么多，而不是使用text总数。
            if (useValid) {
                // Example: page totals 90 and 80 with validItemCount 2 give 170 / 2 = 85.
                score = totalPageScore * 1.0f / Math.max(validItemCount, 1);
            } else {
                score = totalPageScore * 1.0f / validTextCount;
            }

            LSLogUtils.dAli("evaluateResult ： storyId: %s, 有效平均分数:%.2f, 有效总分数：%.2f，最后平均分数:%.2f", book.getID(), aggregate.getAverageScore(), aggregate.getAverageScore() * validPage, score);
        } else if (wholeResult != null && wholeResult.isSuccess() && wholeResult.isFlagged()) {
            //一整段话评分却是按单句评分进行统计
            float averageScore = EvaluateTextUtils.computeScore(wholeResult.getScore());
            float totalPageScore = wholeResult.getCount() * averageScore;
            score = totalPageScore * 1.0f / validTextCount;
            LSLogUtils.d("evalateResult整体：", String.format("storyId: %s 有效平均分数:%s  有效总分数：%s 最后平均分数:%s 句子数量:%d,getRealLength:%d", book.getID(), averageScore, totalPageScore, score, book.getTexts().size(), wholeResult.getCount()));
        } else {
            LSLogUtils.d("evalateResult整体：", wholeResult != null ? String.format("storyId: %s 整体测评无效:  mWholeResult.isSuccess():%s mWholeResult.isResultValid():%s", book.getID(), wholeResult.isSuccess(), wholeResult.isFlagged()) : String.format("evaluateResult 整体测评无效mWholeResult==null：storyId: %s", book.getID()));
        }
        // Truncated before normalizing; when neither branch applies, the score stays 0.
        int s = (int) score;

        double normalize = EvaluateTextUtils.normalizeScore(s);

        return (int) normalize;

    }

    public boolean isFailed() {
        boolean validData;
        if (wholeResult != null && wholeResult.isFlagged()) {
            validData = true;
        } else {
            validData = false;
        }
        boolean validPage;
        if (pages.size() > 0) {
            validPage = true;
        } else {
            validPage = false;
        }
        // Starts true, so an empty page list would pass this check; validPage rules that case out.
        boolean validResult = true;
        for (CompositeEvalResult result : pages) {
            validResult &= result != null && result.isFlagged();
            if (!validResult) {
                break;
            }
        }

        // Not failed when the whole result is flagged, or when at least one page is stored and
        // every stored page is non-null and flagged.
        if (validData || (validPage && validResult)) {
            return false;
        }
        return true;
    }


    /**
     * With both flags false the stored pages are kept.
     */
    public void setMode(boolean useCustom, boolean useValid) {
        this.useCustom = useCustom;
        this.useValid = useValid;
        if (useCustom || useValid) {
            pages.clear();
        }
    }

    /**
     * The first result for a page creates its CompositeEvalResult, whose divisor comes from
     * ensurePageCounts at that moment.
     */
    public void setPageResult(int pageIndex, int lineIndex, final EvaluateResult result) {
        CompositeEvalResult page = pages.ensureGet(pageIndex);
        if (page == null) {
            page = new CompositeEvalResult(ensurePageCounts(pageIndex));
            pages.ensureSet(pageIndex, page);
        }
        page.setItemAt(lineIndex, result);
    }

    public void setWholeResult(ResultCollector result) {
        wholeResult = result;
    }
}
