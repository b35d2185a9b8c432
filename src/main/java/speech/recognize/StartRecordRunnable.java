/*
 * Posted to the main handler by onStartRecord; its run body is empty.
 */
package speech.recognize;

class StartRecordRunnable implements Runnable {
    final RecognizeStateListener listener;
    StartRecordRunnable(RecognizeStateListener l) {
        listener = l;
    }

    @Override
    public void run() {

    }
}
