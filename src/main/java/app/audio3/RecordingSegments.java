/*
 * Holds per-position clip paths, label paths and durations in three parallel index arrays, written
 * by position through put and setDuration. reset deletes every stored path and label file on a
 * background executor and empties all three arrays.
 */
package app.audio3;

import com.quanevan.common.Utils.IndexArrary;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.util.FileUtils;

import java.util.List;

public class RecordingSegments {
    private IndexArrary<String> paths;
    private IndexArrary<Integer> durations;
    private IndexArrary<String> labels;

    public RecordingSegments() {
        paths = new IndexArrary<>();
        durations = new IndexArrary<>();
        labels = new IndexArrary<>();
    }

    private void deleteFiles(List<String> pathList) {
        for (String path : pathList) {
            if (null != path) {
                // Deletion runs on the app executor so reset does not block. The list is cleared
                // at once, possibly before the files are gone.
                AppBootstrap.appRuntime.executor.execute(() -> deleteFile(path));
            }
        }
        pathList.clear();
    }

    public int getDuration(int pos) {
        // A position whose duration was never set yields null here and counts as 0.
        if (null != durations.ensureGet(pos)) {
            return durations.ensureGet(pos);
        } else {
            return 0;
        }
    }

    public boolean hasPaths() {
        if (paths.size() > 0) {
            // Null slots are ignored, so a list of only nulls counts as having no paths.
            for (String path : paths) {
                if (null != path) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isValid(int pos) {
        return pos >= 0 && pos < paths.size() && paths.get(pos) != null;
    }

    public void reset() {
        deleteFiles(paths);
        // Labels are file paths and are deleted the same way. Durations hold no files and are only
        // cleared.
        deleteFiles(labels);
        durations.clear();
    }

    public void put(int index, String path, String label) {
        paths.ensureSet(index, path);
        labels.ensureSet(index, label);
    }

    private static void deleteFile(String path) {
        FileUtils.deleteFile(path);
    }

    public String getPath(int pos) {
        return paths.get(pos);
    }

    public int size() {
        return paths.size();
    }

    public IndexArrary<String> getPaths() {
        return paths;
    }

    public String getLabel(int index) {
        return labels.get(index);
    }

    public void setDuration(int pos, int totalMillis) {
        durations.ensureSet(pos, totalMillis);
    }
}
