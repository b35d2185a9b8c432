/*
 * Posted to the main handler by onStopRecord; its run body is empty.
 */
package speech.recognize;

class StopRecordRunnable implements Runnable {
    final RecognizeStateListener listener;

    @Override
    public void run() {
    }

    StopRecordRunnable(RecognizeStateListener l) {
        listener = l;
    }
}
