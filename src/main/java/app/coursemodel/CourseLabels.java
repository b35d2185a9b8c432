/*
 * Holds a code, a name and a description as public fields.
 */
package app.coursemodel;

public class CourseLabels {
    public String code;
    public String name;
    public String description;

}
