/*
 * Read-only course count, title and subtitle, plus a refresh hook.
 */
package category.dialog;

public interface CourseInfoProvider {
    int getCount();

    String getTitle();

    String getSubtitle();

    void onRefresh();
}
