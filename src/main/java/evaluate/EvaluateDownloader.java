/*
 * Downloads the evaluation result XML files for one EvaluateRecord and parses each file into an
 * EvalResult slot. The constructor reads the record and picks the whole, page or point layout by
 * evaluateType. It precomputes one local XML path per file URL, building PageEvaluation objects,
 * and through them PointEvaluation objects, for the per-page types. download() recreates the
 * download directory on the executor, then on the main handler opens one TaskWaiter handle per
 * file URL. Each download callback parses its file into the matching results array before
 * finishing its handle, and the caller's listener is handed to that waiter after all handles are
 * opened.
 */
package evaluate;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.EvaluateRecord;
import com.quanevan.service.media.model.evaluate.eEvaluateOrigin;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;

import app.download3.DownloadResult;

import app.evaluation.EvalResult;
import app.evaluation.parser.EvalResultParser;

import app.util.FileUtils;
import app.util.TaskWaiter;

import download2.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评测结果下载和解析类
 * 分为整体、分页、分点测评结果的下载、解析
 */

public class EvaluateDownloader {
    /**
     * Local XML paths for whole evaluation, index-aligned with wholeFileUrls and evaluateResults;
     * stays empty for page and point types.
     */
    private List<String> xmlPaths;
    /**
     * One slot per whole-evaluation URL, filled by download callbacks; a slot stays null when its
     * file fails to download or parse.
     */
    private EvalResult[] evaluateResults;
    /**
     * Page evaluations keyed by their pageIndex string; a repeated index replaces the earlier map
     * entry while pageEvaluations keeps both.
     */
    private Map<String, PageEvaluation> pageEvaluationMap;
    /**
     * Same pages as the map, sorted by numeric pageIndex; this order drives the page and point
     * download loops.
     */
    private List<PageEvaluation> pageEvaluations;
    /**
     * Root for every local XML path, e.g. rootDir "/sdcard/app" gives "/sdcard/app/download";
     * prepareDownloadDir recreates it before each download.
     */
    String downloadDir;

    private String serverId;
    private String instId;
    private String userId;
    private String contentId;
    private eContentType contentType;
    private eEvaluateOrigin evaluateOrigin;
    private eEvaluateType evaluateType;


    private List<String> wholeFileUrls;         //整体测评文件url列表

    public eEvaluateType getEvaluateType() {
        return evaluateType;
    }

    public Map<String, PageEvaluation> getPageEvaluationMap() {
        return pageEvaluationMap;
    }

    /**
     * Null unless evaluateType is WholeRead and the record had at least one whole-evaluation URL.
     */
    public EvalResult[] getEvaluateResults() {
        return evaluateResults;
    }


    //region 构造函数
    public EvaluateDownloader(EvaluateRecord evaluateRecord) {

        xmlPaths = new ArrayList<>();
        pageEvaluationMap = new HashMap<>();


        pageEvaluations = new ArrayList<>();
        downloadDir = String.format("%s/download", AppBootstrap.appRuntime.rootDir);


        serverId = evaluateRecord.getServerId();
        instId = evaluateRecord.getInstId();
        userId = evaluateRecord.getUserId();
        contentId = evaluateRecord.getContentId();
        contentType = evaluateRecord.getContentType();
        evaluateOrigin = evaluateRecord.getEvaluateOrigin();
        evaluateType = evaluateRecord.getEvaluateType();

        // Whole evaluation uses flat URL and path lists on this object; page and point types
        // delegate to one PageEvaluation per page record.
        if (evaluateType == eEvaluateType.WholeRead) {

            wholeFileUrls = evaluateRecord.getWholeFileUrls();

            //准备整体测评xml文件路径
            prepareWholeXmlPaths();

        } else {
            //准备分页、分点测评xml文件路径
            if (evaluateRecord.getPageEvaluateRecords() == null) {
                // Without page records the constructor stops here with an empty page list and map,
                // so a later page or point download opens only the failing handle.
                LSLogUtils.dAli("EvaluateServiceError", "getPageEvaluateRecords==null");
                return;
            }
            // Types other than PageRead and PointRead add no pages.
            for (int i = 0; i < evaluateRecord.getPageEvaluateRecords().size(); i++) {
                if (evaluateType == eEvaluateType.PageRead) {

                    // buildPagePath uses the record's position i, not its pageIndex, so directory
                    // names follow input order even though the list is sorted afterwards.
                    PageEvaluation pageEvaluation = new PageEvaluation(evaluateRecord.getPageEvaluateRecords().get(i), buildPagePath(i), evaluateType);
                    pageEvaluationMap.put(pageEvaluation.getPageIndex(), pageEvaluation);
                    pageEvaluations.add(pageEvaluation);
                } else if (evaluateType == eEvaluateType.PointRead) {

                    PageEvaluation pageEvaluation = new PageEvaluation(evaluateRecord.getPageEvaluateRecords().get(i), buildPagePath(i), evaluateType);
                    pageEvaluationMap.put(pageEvaluation.getPageIndex(), pageEvaluation);
                    pageEvaluations.add(pageEvaluation);
                }
            }
            // Sorting parses each pageIndex with Integer.parseInt, so a non-numeric index throws
            // NumberFormatException out of the constructor.
            sortPageEvaluations();
        }
    }

    //endregion

    //region 下载
    private void prepareWholeXmlPaths() {
        // A null or empty URL list leaves evaluateResults null and xmlPaths empty.
        if (wholeFileUrls == null || (wholeFileUrls.size() == 0)) {
            LSLogUtils.dTagAli("EvaluateServiceError", "整体测评缺少xml文件");
            return;
        }
        evaluateResults = new EvalResult[wholeFileUrls.size()];
        for (int i = 0; i < wholeFileUrls.size(); i++) {
            // e.g. the third URL (i = 2) maps to <downloadDir>/<evaluateType>/2.xml.
            String path = downloadDir + "/" + evaluateType.toString() + "/" + i + ".xml";
            xmlPaths.add(path);
        }
    }

    private void downloadWholeRecords(TaskWaiter taskWaiter) {
        // With no URL list, one handle is opened and at once finished with false, so the waiter
        // still gets a result; an empty but non-null list opens no handle at all.
        if (wholeFileUrls == null) {
            taskWaiter.newWaitHandle("WholeRecord").onFinish(false);
            return;
        }
        for (int i = 0; i < wholeFileUrls.size(); i++) {

            // Loop index copied into a final local so the asynchronous callback writes the slot
            // matching its own URL.
            final int index = i;
            // The handle is opened before the download starts, so it is on the waiter before the
            // callback can finish it.
            BooleanFinishListener listener = taskWaiter.newWaitHandle("WholeRecord" + i);
            downloadFile(wholeFileUrls.get(i), xmlPaths.get(i), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean yes) {
                    // Parsing only follows a successful download; a file that parses to null
                    // leaves the slot null, yet the handle is still finished with the download's
                    // own success flag.
                    if (yes) {
                        EvalResult evalResult = loadEvaluateResult(xmlPaths.get(index));
                        if (evalResult != null) {
                            evaluateResults[index] = evalResult;
                        }
                    }
                    listener.onFinish(yes);
                }
            });
        }
    }

    /**
     * Downloads every file of every page in sorted order; pages whose fileUrls is null are skipped
     * and do not advance pageIndex, which only feeds the handle names.
     */
    public void downloadPageRecords(TaskWaiter taskWaiter) {
        boolean finished = false;
        int pageIndex = 0;
        for (PageEvaluation pageEvaluation : pageEvaluations) {
            if (pageEvaluation.getFileUrls() == null) {
                continue;
            }
            for (int j = 0; j < pageEvaluation.getFileUrls().size(); j++) {
                // Set once any file is queued; if it stays false the method opens a single failed
                // handle instead.
                finished = true;

                final int index = j;
                // e.g. page position 0, file 1 gives the handle name "PageRecord01".
                BooleanFinishListener listener = taskWaiter.newWaitHandle("PageRecord" + pageIndex + j);
                downloadFile(pageEvaluation.getFileUrls().get(j), pageEvaluation.getXmlPaths().get(j), new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean yes) {
                        if (yes) {
                            EvalResult evalResult = loadEvaluateResult(pageEvaluation.getXmlPaths().get(index));
                            if (evalResult != null) {

                                // Writes into the page's results array, which PageEvaluation sized
                                // to its URL count.
                                pageEvaluation.getResults()[index] = evalResult;
                            }
                        }
                        listener.onFinish(yes);
                    }
                });
            }
            pageIndex++;
        }
        if (finished == false) {
            taskWaiter.newWaitHandle("PageRecord").onFinish(false);
        }

    }

    /**
     * Same pattern one level deeper: pages, then their point evaluations, then each point's files;
     * points with null fileUrls are skipped without queuing anything.
     */
    private void downloadPointRecords(TaskWaiter taskWaiter) {
        boolean finished = false;
        int pageIndex = 0;
        for (PageEvaluation pageEvaluation : pageEvaluations) {
            if (pageEvaluation.getPointEvaluations() == null) continue;

            for (int i = 0; i < pageEvaluation.getPointEvaluations().size(); i++) {
                if (pageEvaluation.getPointEvaluations().get(i).getFileUrls() == null) continue;
                for (int j = 0; j < pageEvaluation.getPointEvaluations().get(i).getFileUrls().size(); j++) {
                    finished = true;

                    // Captured as a final local so the callback updates this point's results, not
                    // whichever point the loop has reached by then.
                    final PointEvaluation pointEvaluation = pageEvaluation.getPointEvaluations().get(i);
                    final int index = j;

                    // Name joins page position, point position and file index, e.g. 1, 0 and 2
                    // give "PointRecord102".
                    BooleanFinishListener listener = taskWaiter.newWaitHandle("PointRecord" + pageIndex + i + j);

                    downloadFile(pointEvaluation.getFileUrls().get(j), pointEvaluation.getXmlPaths().get(j), new BooleanFinishListener() {
                        @Override
                        public void onFinish(boolean yes) {
                            if (yes) {
                                EvalResult evalResult = loadEvaluateResult(pointEvaluation.getXmlPaths().get(index));
                                if (evalResult != null) {
                                    pointEvaluation.getResults()[index] = evalResult;
                                }
                            }
                            listener.onFinish(yes);
                        }
                    });
                }
            }
            pageIndex++;
        }
        if (finished == false) {
            // Same fallback as the page download: one handle finished with false when nothing was
            // queued.
            taskWaiter.newWaitHandle("PageRecord").onFinish(false);
        }

    }

    //endregion

    //region 加载和解析评测结果
    public EvalResult loadEvaluateResult(String xmlPath) {

        // Returns null when the file is absent, e.g. after a failed download; otherwise the
        // parser's result, which may itself be null.
        File file = new File(xmlPath);
        if (!file.exists()) return null;

        String xml = FileUtils.readText(xmlPath);
        EvalResult evalResult = new EvalResultParser().parse(xml);
        // Copies the result-level finished flag onto each word so every word carries the same
        // value as its whole result.
        if (evalResult != null && evalResult.words != null) {
            for (int i = 0; i < evalResult.words.size(); i++) {
                evalResult.words.get(i).finished = evalResult.finished;
            }
        }
        return evalResult;
    }

    //endregion

    private void prepareDownloadDir(BooleanFinishListener callback) {

        // Directory recreation runs on the app executor and the callback is posted to the main
        // handler, so the waiter and download requests start on the main thread after the
        // directory step; the callback always receives true.
        AppBootstrap.appRuntime.executor.execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.recreateDir(downloadDir);
                AppBootstrap.appRuntime.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish(true);
                    }
                });
            }
        });
    }

    private String buildPagePath(int pageIndex) {
        // e.g. page position 2 gives <downloadDir>/<evaluateType>/2; PageEvaluation and
        // PointEvaluation append file or point suffixes to it.
        return downloadDir + "/" + evaluateType.toString() + "/" + pageIndex;
    }

    private void sortPageEvaluations() {
        Collections.sort(pageEvaluations, new Comparator<PageEvaluation>() {
            @Override
            public int compare(PageEvaluation o1, PageEvaluation o2) {
                // Ascending by numeric index, so "10" sorts after "9" rather than before it as a
                // string comparison would.
                return Integer.parseInt(o1.getPageIndex()) - Integer.parseInt(o2.getPageIndex());
            }
        });
    }

    public void downloadFile(String url, String path, BooleanFinishListener finishListener) {
        // Only the boolean result reaches finishListener; the DownloadResult object is not
        // forwarded.
        AppBootstrap.storageManager.downloadToFile(url, true,
                path, eDownloadQuene.normal,
                null, null, new ResultCallback<DownloadResult>() {
                    @Override
                    public void onResult(boolean result, DownloadResult downloadResult) {
                        finishListener.onFinish(result);
                    }
                });
    }

    /**
     * Call after construction: the type chosen in the constructor selects which download method
     * runs, and finishListener is attached only after every handle has been opened; for any other
     * type no handle is opened first.
     */
    public void download(BooleanFinishListener finishListener) {


        //准备下载目录
        prepareDownloadDir(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean yes) {

                // A fresh waiter per download call, so handles opened by an earlier call are not
                // counted here.
                TaskWaiter waiter = new TaskWaiter("downloadEvaluateRecord");


                //整体测评下载
                if (evaluateType == eEvaluateType.WholeRead) {
                    downloadWholeRecords(waiter);
                }
                //分页测评下载
                else if (evaluateType == eEvaluateType.PageRead) {
                    downloadPageRecords(waiter);
                }
                //分点测评下载
                else if (evaluateType == eEvaluateType.PointRead) {
                    downloadPointRecords(waiter);
                }

                waiter.setFinishCallback(finishListener);
            }
        });
    }
}
