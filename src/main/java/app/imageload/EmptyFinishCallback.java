/*
 * Used as the finish callback when displayImage is given none, so it can call onFinish and
 * onLoadStart without null checks.
 */
package app.imageload;

public class EmptyFinishCallback implements LoadCallback {
    @Override
    public void onFinish(boolean ok) {

    }

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }
}
