/*
 * Describes one row of the schedule form by its position: texts and a placeholder, a yes/no option
 * pair with the chosen index, a column count and flags, plus the screen's presenter provider.
 * Setters return the instance for chaining. The row reaches the screen's state through the host:
 * getHostConfig hands back the host's menu listener and getHostData its presenter. Both therefore
 * need a non-null host to have been passed to the constructor.
 */
package course.schedule;

import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;

import callback2.ArrangeTimeCallback;
import resource.SkinUtils;

public class ScheduleItemOptions {
    private String title;
    private String subtitle;
    private String hint;
    private String tip;
    /**
     * Checkable starts true; visible, editable, required and multiline start false.
     */
    private boolean checkable = true;
    private int maxCount;
    private boolean editable;
    private boolean required;
    private String placeholder;
    private boolean multiline;
    private String footer;
    /**
     * Two default texts are loaded from string resources at construction, and setOptions
     * overwrites both entries in place.
     */
    private String[] options = new String[]{SkinUtils.getString(R.string.description_shi), SkinUtils.getString(R.string.description_fou)};
    /**
     * Kept as given and never replaced, since no setter exists, so getHost always returns this
     * same object.
     */
    private ScheduleToCourseV2Activity.PresenterProvider host;
    public int position;
    /**
     * Defaults to 2. Only the three-argument constructor can set another value, and that value is
     * not range-checked.
     */
    public int columns = 2;
    /**
     * Public, so callers may write it directly as well as through setSelectedIndex; 0 picks the
     * first option.
     */
    public int selectedIndex = 0;
    /**
     * False by default, unlike the picker item options, which start visible.
     */
    private boolean visible;

    public ScheduleItemOptions(ScheduleToCourseV2Activity.PresenterProvider host, int position) {
        this.host = host;
        this.position = position;
        this.columns = 2;
    }

    public ScheduleItemOptions setOptions(String yesText, String noText) {
        options[0] = yesText;
        options[1] = noText;
        return this;
    }

    public ScheduleItemOptions(ScheduleToCourseV2Activity.PresenterProvider host, int position, int columns) {
        this.host = host;
        this.position = position;
        this.columns = columns;
    }

    public ScheduleItemOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ScheduleItemOptions setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    public ScheduleItemOptions setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ScheduleItemOptions setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public ScheduleItemOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public ScheduleItemOptions setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public ScheduleToCourseV2Activity.PresenterProvider getHost() {
        return host;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getFooter() {
        return footer;
    }

    /**
     * Asks the host on each call rather than caching, so it reflects the host's current menu
     * listener.
     */
    public ArrangeTimeCallback getHostConfig() {
        return host.getMenuListener();
    }

    public String getTip() {
        return tip;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Likewise fetched from the host on every call.
     */
    public CourseArrangeController getHostData() {
        return host.getPresenter();
    }

    public String[] getOptions() {
        return options;
    }

    public int getColumns() {
        return columns;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMultiline() {
        return multiline;
    }

    public ScheduleItemOptions setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public ScheduleItemOptions setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public ScheduleItemOptions setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public ScheduleItemOptions setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    public ScheduleItemOptions setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ScheduleItemOptions setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public ScheduleItemOptions setTip(String tip) {
        this.tip = tip;
        return this;
    }
}
