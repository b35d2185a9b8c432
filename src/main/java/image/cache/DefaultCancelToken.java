/*
 * Token that starts valid and becomes invalid for good once cancel is called.
 */
package image.cache;

public class DefaultCancelToken implements CancelToken {
    private boolean valid = true;
    public void cancel(){
        valid = false;
    }
    public boolean isValid(){
        return valid;
    }
}
