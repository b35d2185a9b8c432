/*
 * Builds a collection page with the user's favorites list as the first tab and, unless
 * AppBootstrap.isQiPei() returns true, a teacher-shares list as the second. Both pages get the
 * share callback, but only the favorites list also gets the media callback.
 */
package app.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eMyMediaQueryType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.callbacks2.MediaCallback;
import app.callbacks2.ShareCallback;

import app.ui.fragment.TabMenuPageFragment;

import resource.SkinUtils;

public class CollectionTabPage extends TabMenuPageFragment {
    private MediaCallback mediaCallback;
    private ShareCallback shareCallback;

    public CollectionTabPage(BaseActivity context, MediaCallback mediaCallback, ShareCallback shareCallback) {
        super(context);
        this.mediaCallback = mediaCallback;
        this.shareCallback = shareCallback;
    }

    @Override
    public void initPages() {

        MediaListPage mediaList = new MediaListPage(getContext2(), eMyMediaQueryType.favorites, true, 0, mediaCallback, shareCallback);
        mediaList.markInitialized();
        this.addTab(R.string.title_my_collection, mediaList);

        // When isQiPei() returns true, the page has only the collection tab.
        if (!AppBootstrap.isQiPei()) {
            TeacherShareListPage teacherSharesFragment = new TeacherShareListPage(getContext2(), eQueryMeidaType.book, shareCallback);
            addTab(SkinUtils.getString(R.string.title_teacher_share), teacherSharesFragment);
        }

        // Index 0 is always the collection tab, since it is added first whichever branch runs.
        this.selectTab(0);


    }
}
