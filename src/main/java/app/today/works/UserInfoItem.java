/*
 * Plain row model read by UserInfoCell: title, value, subtitle and display flags. withSubtitle and
 * markRedDot change this item and return it for chaining; the red dot can only be switched on.
 */
package app.today.works;

public class UserInfoItem {
    public String title;
    public String value;
    public String subtitle;
    public ClickCallback clickCallback;
    public boolean highlighted;
    public boolean clickable;
    /**
     * Private so only markRedDot sets it.
     */
    private boolean redDot;

    public UserInfoItem(String title, String value, boolean clickable, boolean highlighted) {

        this.title = title;
        this.value = value;
        this.clickable = clickable;
        this.highlighted = highlighted;
    }

    public UserInfoItem withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public UserInfoItem markRedDot() {
        this.redDot = true;
        return this;
    }

    public boolean isRedDot() {
        return this.redDot;
    }

    public interface ClickCallback {
        void onClick();
    }
}
