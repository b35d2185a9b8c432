/*
 * Holds a title, an arbitrary data object and two int counts as public fields.
 */
package app.coursemodel;

public class CourseOption {
    public String title;
    public Object data;
    public int minCount;
    public int maxCount;
}
