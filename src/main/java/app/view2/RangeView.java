/*
 * A base view that is given a range start and step, and is told of range changes.
 */
package app.view2;

import com.quanevan.common.UI.base.BaseView;

public interface RangeView extends BaseView {
    void setRange(int start,int step);
    void onRangeChanged(int from, int to);
}
