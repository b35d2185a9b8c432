/*
 * Delivers a conversion outcome to the owner's listener. A true flag passes on the evaluation
 * result, duration and file path. A false flag reports error -3, the same code as a thrown
 * failure. Nothing happens without a listener.
 */
package app.speech2;

class RecordUploadSuccess implements Runnable {
    final RecordUploadTask task;
    final boolean success;
    final  String path;

    public void run() {
        if (task.owner.getListener() != null) {
            if (success) {
                task.owner.getListener().onSuccess(task.result, task.durationMs, path);
            } else {
                task.owner.getListener().onFailure(task.result, -3);
            }
        }
    }

    RecordUploadSuccess(RecordUploadTask task, boolean success, String path) {
        this.task = task;
        this.success = success;
        this.path = path;
    }
}
