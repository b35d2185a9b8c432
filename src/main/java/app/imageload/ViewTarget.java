/*
 * Base ImageTarget that holds its view weakly, so targets registered in ImageLoader do not keep
 * views alive. Its key identifies the view and lets a newer request replace an older one. cancel
 * and isValid lock on the target itself.
 */
package app.imageload;

import java.lang.ref.WeakReference;

public abstract class ViewTarget<VIEW_TYPE> implements ImageTarget {
    /**
     * Stays empty when the view is null, so all such targets share the key "".
     */
    String key = "";
    private WeakReference<VIEW_TYPE> viewRef;
    public ViewTarget(VIEW_TYPE view) {
        this.viewRef = new WeakReference<>(view);

        if ( view != null ){
            // For example, a view whose hashCode is 12345 gets the key view_12345.
            key = String.format("view_%d", view.hashCode());
        }
    }

    @Override
    public void cancel() {
        synchronized (this) {
            // After clearing, getView returns null and isValid returns false, so registerTarget's
            // sweep drops this target.
            this.viewRef.clear();
        }
    }

    @Override
    public boolean isValid() {
        boolean valid = false;
        synchronized (this) {
            valid = this.viewRef.get() != null;
        }
        return valid;
    }

    protected VIEW_TYPE getView() {
        return this.viewRef.get();
    }

    @Override
    public String getKey(){
        return key ;
    }
}
