/*
 * Plain public flags and line limits for displaying remarks, with no logic; callers read and write
 * the fields directly.
 */
package app.course.remark;

public class RemarkFlags {

    public boolean hasRemarks;

    public boolean editable;
    public boolean checkable;
    public boolean selected;

    public boolean showHint;

    public int minLines;
    public int maxLines;
}
