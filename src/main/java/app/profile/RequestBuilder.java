package app.profile;

import app.today.works.UserInfoItem;

/**
 * A row of the profile and settings lists: a UserInfoItem with a count for its red dot
 * (retryCount, 0 for none) and whether the row is a setting whose count shows as a badge
 * (enabled); a tap runs the click callback when there is one.
 */
public class RequestBuilder extends UserInfoItem {
    public boolean enabled;
    public int retryCount;

    public RequestBuilder(String title, String value, boolean clickable) {
        super(title, value, clickable, false);
    }

    public RequestBuilder(String title, String value, boolean clickable, boolean enabled) {
        this(title, value, clickable);
        this.enabled = enabled;
    }

    public RequestBuilder(String title, String value, boolean clickable, int retryCount) {
        this(title, value, clickable);
        this.retryCount = retryCount;
    }

    public RequestBuilder(String title, String value, boolean clickable, ClickCallback clickCallback) {
        this(title, value, clickable);
        this.clickCallback = clickCallback;
    }

    public RequestBuilder(String title, String value, boolean clickable, boolean enabled, int retryCount) {
        this(title, value, clickable, enabled);
        this.retryCount = retryCount;
    }

    public RequestBuilder(String title, String value, boolean clickable, int retryCount, ClickCallback clickCallback) {
        this(title, value, clickable, retryCount);
        this.clickCallback = clickCallback;
    }

    /** Replaces the text the row shows, after its field was edited. */
    public void setName(String value) {
        this.value = value;
    }
}
