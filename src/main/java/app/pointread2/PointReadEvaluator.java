/*
 * Entry point for scoring a book's reading. loadBook must run first, since every other method uses
 * the lesson id, the text lists and resultCollector it sets. Sentence, typed and custom
 * evaluations look up the text for a page and line and hand it to ScorePresenter. Each result is
 * then stored in the aggregator under that page and line before the caller's receiver gets it.
 * evaluateAll instead batches the page texts into whole-read requests fed from a
 * GroupedScoreTracker, and group results go straight to the receiver without touching the
 * aggregator.
 */
package app.pointread2;

import android.text.TextUtils;
import android.util.Log;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;

import app.audio.FifoBuffer;
import app.download.ProgressUpdater;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import evaluation.EvalRequest;
import evaluation.EvaluateService;
import evaluation.ResultCollector;
import evaluation.ResultHandler;
import evaluation.ResultSink;
import evaluation.EvaluateResult;
import evaluation.StreamAudioSource;
import presenter.ScorePresenter;
import task.progress.DownloadProgress;

import java.util.ArrayList;
import java.util.List;

public class PointReadEvaluator {
    private List<String> texts = new ArrayList<>();
    private List<String> transTexts = new ArrayList<>();
    private List<SPagePointRead> pagePointReads;
    /**
     * Public and replaced by each loadBook, so references held from an earlier book are not
     * updated.
     */
    public ScoreAggregator resultCollector;
    private ScorePresenter evaluator;
    private String logTag = getClass().getSimpleName();
    private String lessonId;
    /**
     * Switches text lookups at once, but reaches the aggregator only through the next loadBook,
     * which passes its negation as useCustom.
     */
    private boolean validOnly = false;

    /**
     * @param activity 提供上下文的Activity
     */
    public PointReadEvaluator(BaseActivity activity) {
        evaluator = new ScorePresenter(activity);
    }

    /**
     * With validOnly, returns the item's text unless the item is missing or blurred; otherwise
     * returns the whole page text and ignores sentence. A negative or out-of-range page yields an
     * empty string, which the callers' emptiness checks then reject.
     */
    private String getOrgText(int page, int sentence) {
        if (page >= 0) {
            if (validOnly) {
                if (page < pagePointReads.size()) {
                    SPointReadItem item = pagePointReads.get(page).getItemAtIndex(sentence);
                    if (item != null && !item.needBlur) {
                        return item.orgText;
                    }
                }
            } else {
                if (page < texts.size()) {
                    return texts.get(page);
                }
            }
        }
        return "";
    }

    /**
     * Unlike getOrgText, a blurred item still yields its translation.
     */
    private String getTransText(int page, int sentence) {
        if (page >= 0) {
            if (validOnly) {
                if (page < pagePointReads.size()) {
                    SPointReadItem item = pagePointReads.get(page).getItemAtIndex(sentence);
                    if (item != null) {
                        return item.transText;
                    }
                }
            } else {
                if (page < transTexts.size()) {
                    return transTexts.get(page);
                }
            }
        }
        return "";
    }

    /**
     * The result is stored before the receiver is called, so the receiver already sees the
     * aggregator updated; onItemResult does the same steps.
     */
    private void onPageResult(int page, int sentence, ValueCallback2 callback, EvaluateResult result) {
        resultCollector.setPageResult(page, sentence, result);
        callback.onValue(result);
    }

    private void onGroupResult(ValueCallback2 callback, ResultCollector result) {
        // The -1.0 is only for the log line; a null result is still passed on to the callback.
        double score = result != null ? result.getScore() : -1.0;
        Log.v(logTag, String.format("group score = %f", score));
        callback.onValue(result);
    }

    private void onItemResult(int page, int sentence, ValueCallback2 callback, EvaluateResult result) {
        resultCollector.setPageResult(page, sentence, result);
        callback.onValue(result);
    }

    /**
     * 载入课本
     */
    public void loadBook(PhotoShowBookView book) {

        lessonId = book.getLessonId();
        // The custom "valid" lists are used whenever the book has custom point-read, as its pages
        // are the valid ones in both modes.
        this.texts = book.hasCustomPointRead() ? book.getValidTexts() : book.getTexts();
        // Both text lists come from the same source as the point-read pages, so page indexes line
        // up across them.
        this.transTexts = book.hasCustomPointRead() ? book.getValidTransTexts() : book.getTransTexts();

        this.pagePointReads = book.hasCustomPointRead() ? book.getValidPagePointReads() : book.getPagePointReads();
        resultCollector = new ScoreAggregator(book);
        // Since useValid is false here, this call clears stored pages only when validOnly is
        // false.
        resultCollector.setMode(!validOnly, false);
    }

    /**
     * 整体打分
     *
     * @param index    第index组，第0、1、2、3...
     * @param receiver 打分回调接口
     * @return 返回打分状态
     */
    public ScoreTracker evaluateAll(String workId, int index, ValueCallback2<ResultCollector> receiver) {
        EvaluateService evaluatorGroup = evaluator.getEvaluateService(false);
        GroupedScoreTracker tracker = new GroupedScoreTracker();
        ResultHandler handler = new ResultHandler(result -> onGroupResult(receiver, result));
        // Each returned request becomes one group with its own audio stream and groupIndex.
        List<EvalRequest> pages = evaluatorGroup.getConfig().createBatch(lessonId, index, texts, transTexts);
        for (int j = 0, nn = pages.size(); j < nn; j++) {
            EvalRequest request = pages.get(j);
            // Every request gets its own sink but shares the one handler, whose callback is what
            // calls onGroupResult.
            ResultSink listener = new ResultSink(handler, handler.createResultListener());
            FifoBuffer group = tracker.addGroup(request.paths);
            // Audio written into the tracker's group buffer is what this request reads.
            request.audioSource = new StreamAudioSource(group);
            request.evaluateType = eEvaluateType.WholeRead;
            request.groupIndex = j;
            request.workId = workId;
            evaluatorGroup.submitRecord(request, listener);
        }
        // start must follow the loop, because it selects the first group added there.
        tracker.start();
        handler.startListening();
        evaluator.recordWholeRead(lessonId, pages.size(), evaluatorGroup.getAssessType());
        return tracker;
    }

    /**
     * 动态点读并打分
     *
     * @param pageIndex  是第几页 0... n
     * @param lineIndex  是第几行，0... n
     * @param feedback   打分状态
     * @param receiver   打分回调接口
     */
    public void evaluateSentence(final int pageIndex, final int lineIndex, DownloadProgress feedback, final ValueCallback2<EvaluateResult> receiver) {
        final String text = getOrgText(pageIndex, lineIndex);
        final String textTrans = getTransText(pageIndex, lineIndex);
        // Text that is empty or whitespace only returns without evaluating, and the receiver is
        // never called.
        if (TextUtils.isEmpty(text) || text.trim().length() == 0) {
            return;
        }

        evaluator.evaluateSentence(lessonId, text, textTrans, feedback, new ValueCallback2<EvaluateResult>() {
            @Override
            public void onValue(EvaluateResult result) {
                onPageResult(pageIndex, lineIndex, receiver, result);
            }
        });
    }

    /**
     * 打分
     *
     * @param evalType   打分模式
     * @param index      组号
     * @param pageIndex  是第几页 0... n
     * @param lineIndex  是第几行，0... n
     * @param feedback   打分状态
     * @param receiver   打分回调接口
     */
    public void evaluateWithType(final eEvaluateType evalType, int index, final int pageIndex, final int lineIndex, DownloadProgress feedback, final ValueCallback2<EvaluateResult> receiver, BooleanFinishListener completion) {
        final String text = getOrgText(pageIndex, lineIndex);
        final String textTrans = getTransText(pageIndex, lineIndex);
        if (TextUtils.isEmpty(text) || text.trim().length() == 0)
        {
            // Here, unlike evaluateSentence, missing text is reported to completion as false.
            if (completion != null) {
                completion.onFinish(false);
            }
            return;
        }


        evaluator.evaluateWithType(lessonId, evalType, index, lineIndex, text, textTrans, feedback,
                new ValueCallback2<EvaluateResult>() {
                    @Override
                    public void onValue(EvaluateResult result) {
                        onPageResult(pageIndex, lineIndex, receiver, result);
                    }
                });
    }

    /**
     * 评测自创文字
     *
     * @param type      评测的类型
     * @param pageIndex 页码
     * @param lineIndex 句子号
     * @param _text     评测的文字
     * @param receiver  处理评测结果
     */
    public void evaluateCustom(final eEvaluateType type, final int pageIndex, final int lineIndex, final String _text, final ValueCallback2<EvaluateResult> receiver) {
        // There is no emptiness check here: the looked-up text and translation go to the presenter
        // together with the caller's own text.
        final String text = getOrgText(pageIndex, lineIndex);
        final String textTrans = getTransText(pageIndex, lineIndex);
        evaluator.evaluateCustom(type, lessonId, pageIndex, lineIndex, text, textTrans, _text,
                new ValueCallback2<EvaluateResult>() {
                    @Override
                    public void onValue(EvaluateResult result) {
                        onItemResult(pageIndex, lineIndex, receiver, result);
                    }
                });
    }

    /**
     * 分组评测
     *
     * @param paths    要评测的语音数据的路径列表
     * @param feedback 进度等状态
     * @param receiver 处理结果
     */
    public void evaluateGroup(List<String> paths, ProgressUpdater feedback, final ValueCallback2<ResultCollector> receiver) {
        // The results are forwarded unchanged and are not stored in resultCollector.
        evaluator.evaluateGroup(lessonId, texts, transTexts, paths, feedback,
                new ValueCallback2<ResultCollector>() {
                    @Override
                    public void onValue(ResultCollector result) {
                        receiver.onValue(result);
                    }
                });
    }

    public void setResult(int pageIndex, int lineIndex, EvaluateResult result) {
        resultCollector.setPageResult(pageIndex, lineIndex, result);
    }

    /**
     * Stores null, so that sentence drops out of the page's aggregates and its score total.
     */
    public void clearResult(int pageIndex, int lineIndex) {
        resultCollector.setPageResult(pageIndex, lineIndex, null);
    }


    /**
     * 设置评测的模式,true：评测句子 false：评测全文
     */
    public void setMode(boolean pointRead, boolean validity) {
        // May discard stored page results, since ScoreAggregator.setMode clears its pages when
        // either flag is true.
        resultCollector.setMode(pointRead, validity);
    }

    /**
     * 设置只评测自定义点读的
     *
     * @param validOnly boolean
     */
    public void setValidOnly(boolean validOnly) {
        this.validOnly = validOnly;
    }

    /**
     * Goes to the presenter, not to resultCollector, whose whole result is set only through its
     * own setter.
     */
    public void setWholeResult(ResultCollector result) {
        evaluator.setWholeResult(result);
    }

    public void addResult(EvaluateResult result) {
        evaluator.addResult(result);
    }

}
