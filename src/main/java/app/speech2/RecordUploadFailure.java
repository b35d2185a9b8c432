/*
 * Reports a failed recording conversion to the owner's listener, if one is set, as error code -3.
 */
package app.speech2;

class RecordUploadFailure implements Runnable {
    final RecordUploadTask task;

    public void run() {
        if (task.owner.getListener() != null) {
            task.owner.getListener().onFailure(task.result, -3);
        }
    }

    RecordUploadFailure(RecordUploadTask recordUploadTask) {
        this.task = recordUploadTask;
    }
}
