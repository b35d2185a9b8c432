/*
 * A page with one tab that hosts a PlayHistoryView; all loading and playback happen in that view.
 */
package collect;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;

public class PlayHistoryPage extends TabMenuPageFragment {

    public PlayHistoryPage(BaseActivity context) {
        super(context);
    }

    @Override
    public void initPages() {
        addTab(SkinUtils.getString(R.string.description_title_bfls), new PlayHistoryView(getContext2()));
    }
}
