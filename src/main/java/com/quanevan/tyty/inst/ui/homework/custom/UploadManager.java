/*
 * Tracks pending uploads by local file path and fans each per-path upload result out to the tasks
 * for that path. A task is added only when its file exists. Tasks are kept both in an ordered
 * list, where repeats of a path remain, and in a path-keyed map, where a later task replaces the
 * earlier one. getCallback hands out one cached ResultCallback per path. When fired, it delivers
 * the result to every listed task with that path.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import com.quanevan.common.ali.oss.eUploadFileType;
import com.quanevan.service.media.model.eFileType;

import callback.BooleanFinishListener;

import download2.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UploadManager {
    private List<UploadTask> tasks = new ArrayList<>();
    private LinkedHashMap<String, UploadTask> tasksByPath = new LinkedHashMap<>();
    private Map<String, ResultCallback<String>> callbacks = new HashMap<>();

    public UploadManager() {
    }

    private synchronized void addTask(UploadTask task) {
        // A null task, a null path or a missing file is dropped without any signal to the caller.
        if (task != null && task.path != null && (new File(task.path)).exists()) {
            this.tasks.add(task);
            this.tasksByPath.put(task.path, task);
        }

    }

    public synchronized void addUpload(eUploadFileType uploadType, String path, BooleanFinishListener bfl, ResultCallback<String> callback) {
        this.addTask(new UploadTask(uploadType, path, bfl, callback));
    }

    public synchronized void addFileUpload(eFileType fileType, String path, BooleanFinishListener bfl, ResultCallback<String> callback) {
        // Only PageVideo maps to the video upload type; every other file type uploads as a normal
        // file.
        eUploadFileType uploadType = fileType == eFileType.PageVideo ? eUploadFileType.video : eUploadFileType.normalFile;
        this.addTask(new UploadTask(uploadType, path, bfl, callback));
    }

    public ResultCallback<String> getCallback(final String path) {
        ResultCallback<String> ret = this.callbacks.get(path);
        if (ret == null) {
            ret = new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String url) {
                    // Walks the full list rather than the map, so every task queued for the same
                    // path gets the result.
                    for (UploadTask task : UploadManager.this.tasks) {
                        if (path.equals(task.path)) {
                            task.onResult(success, url);
                        }
                    }

                }
            };
            this.callbacks.put(path, ret);
        }

        return ret;
    }

    /**
     * Returns a copy holding one task per path, the latest one added, in the order each path first
     * appeared.
     */
    public List<UploadManager.UploadTask> getTaskList() {
        return new ArrayList<>(this.tasksByPath.values());
    }

    public static final class UploadTask implements ResultCallback<String> {
        public String path;
        public eUploadFileType uploadType;
        public BooleanFinishListener finishCallback;
        public ResultCallback<String> callback;

        public UploadTask(eUploadFileType uploadType, String path, BooleanFinishListener bfl, ResultCallback<String> callback) {
            this.path = path;
            this.finishCallback = bfl;
            this.callback = callback;
            this.uploadType = uploadType;
        }

        /**
         * Passes the URL to the result callback first, then only the success flag to the finish
         * listener. Either of them may be null.
         */
        @Override
        public void onResult(boolean success, String url) {
            if (this.callback != null) {
                this.callback.onResult(success, url);
            }

            if (this.finishCallback != null) {
                this.finishCallback.onFinish(success);
            }

        }
    }
}
