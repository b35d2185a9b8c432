/*
 * Lock-guarded running flag shared by tasks. It starts false, resume sets it, and pause and stop
 * clear it; stop also marks a stop request, which resume clears.
 */
package app.recorder;

public class RunState {
    private boolean running;
    private boolean stopRequested;

    public void stop() {
        synchronized (this){
            running = false;
            stopRequested = true;
        }
    }

    public boolean isRunning(){
        synchronized (this) {
            return running;
        }
    }

    public void pause(){
        synchronized (this) {
            running = false;
        }
    }

    public void resume(){
        synchronized (this) {
            running = true;
            stopRequested = false;
        }
    }
}
