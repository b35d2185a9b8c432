/*
 * Uploads speaking-evaluation results in two stages. uploadEvaluateFiles and reuploadDataRoot find
 * the .xml files under the evaluation directory for a content id and type. They upload each file
 * through the upload service and return a map from each file's key to its uploaded URL.
 * uploadEvaluate then groups the URLs of such a map by the page and point numbers in the keys, as
 * the evaluation type requires, and sends one EvaluateRecord through the message service. On
 * success it deletes the local dubbing or photoShow evaluation folder, and all results arrive
 * through callbacks.
 */
package app.bookshow;

import com.quanevan.common.app.UserConfig;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.evaluate.EvaluateRecord;
import com.quanevan.service.media.model.evaluate.EvaluateRecordArgu;
import com.quanevan.service.media.model.evaluate.PageEvaluateRecords;
import com.quanevan.service.media.model.evaluate.PointEvaluateRecord;
import com.quanevan.service.media.model.evaluate.eEvaluateOrigin;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.service.utils.LSLogUtils;

import com.quanevan.tyty.common.app.AppBootstrap;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class EvaluateUploader {
    /**
     * The record takes the server id, institution code and user id from UserConfig and has iflytek
     * as its origin. Only WholeRead, PageRead and PointRead attach file URLs, and any other type
     * sends the record with none. The listener may be null and is answered from onUploadFinished.
     */
    public static void uploadEvaluate(eEvaluateType evaluateType, eContentType contentType, String courseId, Map<String, String> filePathMap, BooleanFinishListener listener) {
        //上传测评记录
        UserConfig userConfig = AppBootstrap.appSettings.userConfig;
        EvaluateRecord record = new EvaluateRecord(userConfig.serverIdUser, userConfig.institutionCode,
                userConfig.userId, eEvaluateOrigin.iflytek, evaluateType, contentType, courseId);
        if (evaluateType == eEvaluateType.WholeRead) {
            //整篇朗读
            record.setWholeFileUrls(sortWholeUrls(filePathMap));
        } else if (evaluateType == eEvaluateType.PageRead) {
            //分页朗读
            record.setPageEvaluateRecords(buildPageRecords(filePathMap));
        } else if (evaluateType == eEvaluateType.PointRead) {
            //点读朗读
            record.setPageEvaluateRecords(buildPointRecords(filePathMap));
        }
        EvaluateRecordArgu argu = new EvaluateRecordArgu(record);
        LSLogUtils.d("创建测评记录 evaluateType：" + evaluateType + "，contentType：" + contentType);
        ServiceRegistry.messageService.createEvaluateRecord(argu, (resp, error) -> onUploadFinished(listener, evaluateType, contentType, filePathMap, resp, error));
    }

    /**
     * 构造PageRead测评记录
     */
    private static List<PageEvaluateRecords> buildPageRecords(Map<String, String> filePathMap) {
        Map<String, List<String>> filterMap = groupPageFiles(filePathMap);
        List<PageEvaluateRecords> pageEvaluateRecords = new ArrayList<>();
        // An empty grouping gives an empty list, so the record is sent with no pages.
        if (filterMap.size() > 0) {
            for (Map.Entry<String, List<String>> entry : filterMap.entrySet()) {
                PageEvaluateRecords pageEvaluateRecord = new PageEvaluateRecords();
                pageEvaluateRecord.setPageIndex(entry.getKey());
                pageEvaluateRecord.setPageFileUrls(entry.getValue());
                pageEvaluateRecords.add(pageEvaluateRecord);
            }
        }
        return pageEvaluateRecords;
    }

    /**
     * Groups URLs by the text before the first underscore of each key. A key must split into
     * exactly two parts: "3_2.xml" gives page "3", while "3" or "3_2_1.xml" are skipped. Pages
     * come out in HashMap order, not sorted.
     */
    private static Map<String, List<String>> groupPageFiles(Map<String, String> filePathMap) {
        Map<String, List<String>> filterMap = new HashMap<>();
        for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
            String[] keyParts = entry.getKey().split("_");
            String pageIndex = keyParts[0];
            if (keyParts.length == 2) { //有些key格式不对
                if (filterMap.containsKey(pageIndex)) {
                    filterMap.get(pageIndex).add(entry.getValue());
                } else {
                    List<String> list = new ArrayList<>();
                    list.add(entry.getValue());
                    filterMap.put(pageIndex, list);
                }
            }
        }
        return filterMap;
    }

    /**
     * 构造PointRead测评记录
     */
    private static List<PageEvaluateRecords> buildPointRecords(Map<String, String> filePathMap) {
        Map<String, List<Map<String, List<String>>>> filterMap = groupPointFiles(filePathMap);
        List<PageEvaluateRecords> pageEvaluateRecords = new ArrayList<>();
        if (filterMap.size() > 0) {
            for (Map.Entry<String, List<Map<String, List<String>>>> entry : filterMap.entrySet()) {
                PageEvaluateRecords pageEvaluateRecord = new PageEvaluateRecords();
                pageEvaluateRecord.setPageIndex(entry.getKey());
                List<PointEvaluateRecord> pointEvaluateRecords = new ArrayList<>();
                // Flattens the per-file maps of one page into point records, one per file, each
                // holding a single URL.
                for (Map<String, List<String>> value : entry.getValue()) {
                    for (Map.Entry<String, List<String>> stringListEntry : value.entrySet()) {
                        PointEvaluateRecord pointEvaluateRecord = new PointEvaluateRecord();
                        pointEvaluateRecord.setPointIndex(stringListEntry.getKey());
                        pointEvaluateRecord.setPointFileUrls(stringListEntry.getValue());
                        pointEvaluateRecords.add(pointEvaluateRecord);
                    }
                }
                pageEvaluateRecord.setPointEvaluateRecords(pointEvaluateRecords);
                pageEvaluateRecords.add(pageEvaluateRecord);
            }
        }
        return pageEvaluateRecords;
    }

    /**
     * Cuts each key at its first dot and splits the rest on underscores, so "3_5.xml" gives page
     * "3" and point "5". Every file gets its own one-entry map with a one-element URL list, so two
     * files with the same page and point stay separate instead of being merged. Keys without
     * exactly one underscore before the dot are skipped.
     */
    private static Map<String, List<Map<String, List<String>>>> groupPointFiles(Map<String, String> filePathMap) {
        Map<String, List<Map<String, List<String>>>> filterMap = new HashMap<>();
        for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
            String s[] = entry.getKey().split("\\.")[0].split("_");
            String pageIndex = s[0];
            if (s.length == 2) { //有些key格式不对
                String pointIndex = s[1];
                if (filterMap.containsKey(pageIndex)) {
                    List<String> filePathList = new ArrayList<>();
                    filePathList.add(entry.getValue());
                    List<Map<String, List<String>>> maps = filterMap.get(pageIndex);
                    Map<String, List<String>> filePathMap1 = new HashMap<>();
                    filePathMap1.put(pointIndex, filePathList);
                    maps.add(filePathMap1);
                } else {
                    List<String> filePathList = new ArrayList<>();
                    filePathList.add(entry.getValue());
                    Map<String, List<String>> filePathMap1 = new HashMap<>();
                    filePathMap1.put(pointIndex, filePathList);
                    List<Map<String, List<String>>> maps = new ArrayList<>();
                    maps.add(filePathMap1);
                    filterMap.put(pageIndex, maps);
                }
            }
        }
        return filterMap;
    }

    /**
     * 整篇朗读上传Url 排序
     */
    private static List<String> sortWholeUrls(Map<String, String> filePathMap) {
        // Orders URLs numerically by the integer before the first underscore: keys 10_a, 2_b and
        // 1_c yield the URLs for 1, 2, 10, not string order. Integer.parseInt throws
        // NumberFormatException when that prefix is not a number, e.g. for a key "2.xml".
        Map<Integer, String> sortMap = new TreeMap<>((key1, key2) -> compareInt(key1, key2));
        for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
            sortMap.put(Integer.parseInt(entry.getKey().split("_")[0]), entry.getValue());
        }
        return new ArrayList<>(sortMap.values());
    }

    /**
     * Success means a non-null response whose isSucess() is true, and the listener hears it before
     * any cleanup. On success the whole dubbing or photoShow folder under evaluationDir is
     * deleted, not only this content's subfolder. On failure the local files are kept and the URLs
     * are logged.
     */
    private static void onUploadFinished(BooleanFinishListener listener, eEvaluateType evaluateType, eContentType contentType, Map<String, String> filePathMap, ServiceResponse resp, Exception error) {
        if (listener != null) {
            listener.onFinish(resp != null && resp.isSucess());
        }
        LSLogUtils.d("创建测评记录结束：" + evaluateType + "，contentType：" + contentType
                + ",success:" + (resp == null ? false : resp.isSucess()) + ",resp：" + resp);
        String dataRoot;
        if (contentType == eContentType.Dubbing) {
            dataRoot = String.format("%s/dubbing", AppBootstrap.appRuntime.evaluationDir);
        } else {
            dataRoot = String.format("%s/photoShow", AppBootstrap.appRuntime.evaluationDir);
        }
        if (resp != null && resp.isSucess()) {
            FileUtils.deleteFile(dataRoot);
        }
        if (resp == null || !resp.isSucess()) {
            logUploadFailure(resp, error, new ArrayList<>(filePathMap.values()));
        }
    }

    /**
     * Uses the service's message for a failed response, falls back to the exception message when
     * there is no response, and leaves the message empty if both are missing. Nothing is logged
     * without URLs.
     */
    private static void logUploadFailure(ServiceResponse resp, Exception error, List<String> urls) {
        if (urls != null && urls.size() != 0) {
            String message = "";
            if (resp != null && !resp.isSucess()) {
                message = resp.message;
            } else {
                if (error != null) {
                    message = error.getMessage();
                }
            }
            LSLogUtils.evaluate("%s%s\n%s", "UploadXML: ", message, urls.toString());
        }
    }

    /**
     * 上传测评语音文件 然后回调 上传文件的Key - filePath，Value - FileUrl
     */
    public static void uploadEvaluateFiles(String contentId, eEvaluateType evaluateType, eContentType contentType, ValueCallback2<Map<String, String>> callback) {
        // Filled from the upload callbacks and handed whole to the caller: keys are the keys
        // returned by findFiles, values the uploaded URLs.
        Map<String, String> filePathMap = new ConcurrentHashMap<>();
        String dataRoot;
        // Dubbing files live in evaluationDir/dubbing/<contentId>/<evaluateType>, and every other
        // content type uses the photoShow folder.
        if (contentType == eContentType.Dubbing) {
            dataRoot = String.format("%s/dubbing/%s/%s", AppBootstrap.appRuntime.evaluationDir, contentId, evaluateType);
        } else {
            dataRoot = String.format("%s/photoShow/%s/%s", AppBootstrap.appRuntime.evaluationDir, contentId, evaluateType);
        }
        Map<String, String> dataRootMap = FileUtils.findFiles(dataRoot, ".xml");
        LSLogUtils.d("测评记录文件上传evaluateType:" + evaluateType.toString() + "，数量" + dataRootMap.size());
        if (dataRootMap.size() > 0) {
            for (Map.Entry<String, String> entry : dataRootMap.entrySet()) {
                // callbackOnFail is false, so a failed upload is not reported and the caller hears
                // back only once every file has uploaded.
                uploadEntry(entry, false, value -> onItemUploaded(filePathMap, entry, dataRootMap, callback, value));
            }
        }
    }

    private static void onItemUploaded(Map<String, String> filePathMap, Map.Entry<String, String> entry, Map<String, String> dataRootMap, ValueCallback2<Map<String, String>> callback, String retValue) {
        boolean complete;
        // The put and the size check share one lock, so only the callback whose put fills the map
        // answers. For example, with 3 files the third successful upload calls back.
        synchronized (filePathMap) {
            filePathMap.put(entry.getKey(), retValue);
            complete = filePathMap.size() == dataRootMap.size();
        }
        if (complete) {
            callback.onValue(filePathMap);
        }
    }

    /**
     * 重新上传测评记录
     * 返回给调用者新的文件地址
     */
    public static void reuploadPhotoShow(String contentId, eEvaluateType evaluateType, ValueCallback2<Map<String, String>> callback) {
        // Builds the same photoShow path that uploadEvaluateFiles uses for non-dubbing content.
        reuploadDataRoot(String.format("%s/photoShow/%s/%s", AppBootstrap.appRuntime.evaluationDir, contentId, evaluateType), callback);
    }

    public static void reuploadDataRoot(String dataRoot, ValueCallback2<Map<String, String>> callback) {
        Map<String, String> newMap = new ConcurrentHashMap<>();
        Map<String, String> filePathMap = FileUtils.findFiles(dataRoot, ".xml");
        LSLogUtils.d("重新上传", "dataRoot:" + dataRoot + " filePathMap: " + filePathMap.size());
        // With no .xml file the caller gets an empty map at once; otherwise failures are reported
        // (callbackOnFail true) and onReuploadItem decides the single answer.
        if (filePathMap.size() > 0) {
            AtomicBoolean hasCallback = new AtomicBoolean(false);
            for (Map.Entry<String, String> entry : filePathMap.entrySet()) {
                uploadEntry(entry, true, value -> onReuploadItem(hasCallback, callback, newMap, entry, filePathMap, value));
            }
        } else {
            LSLogUtils.dAli("uploadEvaluateFile", "测评结果文件为空 路径：" + dataRoot);
            callback.onValue(newMap);
        }
    }

    /**
     * The callback gets either one null or the full map. A failed file is never put into newMap,
     * so the size check cannot pass after a failure, and hasCallback stops a repeated answer.
     */
    private static void onReuploadItem(AtomicBoolean hasCallback, ValueCallback2<Map<String, String>> callback, Map<String, String> newMap, Map.Entry<String, String> entry, Map<String, String> filePathMap, String value) {
        if (value == null && hasCallback.compareAndSet(false, true)) {
            callback.onValue(null);
            return;
        }
        if (value != null) {
            newMap.put(entry.getKey(), value);
        }
        if (newMap.size() == filePathMap.size() && hasCallback.compareAndSet(false, true)) {
            callback.onValue(newMap);
        }
    }

    public static void uploadEvaluateNoCallback(eEvaluateType evaluateType, eContentType contentType, String courseId, Map<String, String> filePathMap) {
        // onUploadFinished skips the null listener, yet cleanup on success and failure logging
        // still happen.
        uploadEvaluate(evaluateType, contentType, courseId, filePathMap, null);
    }

    private static int compareInt(Integer key1, Integer key2) {
        return key1 > key2 ? 1 : -1;
    }

    private static void uploadEntry(Map.Entry<String, String> entry, boolean callbackOnFail, ValueCallback2<String> callback) {
        // Uploads the file at the entry's value, a local path; callers use the entry's key to file
        // the returned URL.
        ServiceRegistry.uploadService.uploadFile(entry.getValue(), (result, value) -> notifyResult(callback, callbackOnFail, result, value));
    }

    private static void notifyResult(ValueCallback2<String> callback, boolean callbackOnFail, boolean result, String value) {
        // On failure null is passed only when callbackOnFail is set; otherwise that file produces
        // no call at all.
        if (result) {
            callback.onValue(value);
        } else if (callbackOnFail) {
            callback.onValue(null);
        }
    }
}
