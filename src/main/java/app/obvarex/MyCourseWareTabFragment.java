/*
 * Reuses the inherited course-ware fragment, except that onLayoutReady calls only resetShowType
 * and not the superclass version.
 */
package app.obvarex;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.ui.mine.MyCourseWareFragment;

public class MyCourseWareTabFragment extends MyCourseWareFragment {

    public MyCourseWareTabFragment(BaseActivity context) {
        super(context);
    }

    @Override
    public void onLayoutReady() {
        resetShowType();
    }

}
