/*
 * Collects the settings of one picker row, tied to its position: texts, a yes/no option pair, the
 * chosen option index, a column count and flags such as required, visible and editable. Each
 * setter returns the same instance, so a row can be configured in one chained expression and then
 * read through the getters.
 */
package course.picker;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

public class ItemViewOptions {
    private String title;
    private String subtitle;
    private String hint;
    private String tip;
    private int maxCount;
    private String footer;
    public int position;
    private boolean multiline;
    /**
     * Two entries by default, both read from string resources when the object is built; setOptions
     * overwrites index 0 and 1 in place and never resizes the array.
     */
    private String[] options = new String[]{SkinUtils.getString(R.string.description_shi), SkinUtils.getString(R.string.description_fou)};
    /**
     * Index into options; it starts at 0, the first option.
     */
    public int selectedIndex = 0;
    /**
     * Starts true, unlike multiline, required and editable, which start false.
     */
    private boolean visible = true;
    private boolean required;
    /**
     * Returned by getColumns. The one-argument constructor keeps it at 2, and the two-argument one
     * takes any value without a range check.
     */
    public int length = 2;

    private boolean editable;

    public ItemViewOptions(int position) {
        this.position = position;
        this.length = 2;
    }


    /**
     * Relies on the two-entry array: the yes text goes to index 0 and the no text to index 1.
     */
    public ItemViewOptions setOptions(String yesText, String noText) {
        options[0] = yesText;
        options[1] = noText;
        return this;
    }

    public ItemViewOptions(int position, int length) {
        this.position = position;
        this.length = length;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getFooter() {
        return footer;
    }

    public String getTip() {
        return tip;
    }

    public int getPosition() {
        return position;
    }

    public String[] getOptions() {
        return options;
    }

    public int getColumns() {
        return length;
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

    public boolean isMultiline() {
        return multiline;
    }

    public boolean isRequired() {
        return required;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEditable() {
        return editable;
    }

    public ItemViewOptions setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        return this;
    }

    public ItemViewOptions setMultiline(boolean multiline) {
        this.multiline = multiline;
        return this;
    }

    public ItemViewOptions setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public ItemViewOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public ItemViewOptions setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ItemViewOptions setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public ItemViewOptions setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public ItemViewOptions setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public ItemViewOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public ItemViewOptions setHint(String hint) {
        this.hint = hint;
        return this;
    }

}
