/*
 * Builds a panel of multi-select share list tabs for the current user, each fed by a
 * RankShareSource for one media type. isCreationFirst only changes the order of the creation and
 * show tabs. A dubbing tab is added last when dubbing is enabled, giving two or three tabs.
 */
package app.opus;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import user.select.UserProvider;

import resource.SkinUtils;

import app.share4.RankShareSource;
import app.share4.ListSharePage;
import user.select.UserBoundPanel;

public class WorksTabPage extends UserBoundPanel {

    public WorksTabPage(BaseActivity activity, UserProvider userProvider) {
        super(activity, userProvider);
    }

    @Override
    public void initPages() {
        // Both branches build the same two pages; only the order of the creation and show tabs
        // differs.
        if (AppBootstrap.subjectModelConfig.isCreationFirst) {
            // 创作作品
            RankShareSource creation_rankShareSource = new RankShareSource(getActivity(), eQueryMeidaType.product, currentUser().userId, SkinUtils.getString(R.string.message_tst_courseshow));
            // Every source uses the same message_tst_courseshow string whatever its media type,
            // and each page is given the same media type as its source.
            ListSharePage creationSharePage = new ListSharePage.ListSharePageBuilder(getActivity()).setDataSource(creation_rankShareSource).setMediaType(eQueryMeidaType.product).setMultiSelect().build();
            addTab(SkinUtils.getString(R.string.title_creation_courseware), creationSharePage);

            RankShareSource show_rankShareSource = new RankShareSource(getActivity(), eQueryMeidaType.show, currentUser().userId, SkinUtils.getString(R.string.message_tst_courseshow));
            ListSharePage shareLessonsPage = new ListSharePage.ListSharePageBuilder(getActivity()).setDataSource(show_rankShareSource).setMediaType(eQueryMeidaType.show).setMultiSelect().build();
            addTab(SkinUtils.getString(R.string.title_jjzp), shareLessonsPage);
        } else {
            RankShareSource show_rankShareSource = new RankShareSource(getActivity(), eQueryMeidaType.show, currentUser().userId, SkinUtils.getString(R.string.message_tst_courseshow));
            ListSharePage shareLessonsPage = new ListSharePage.ListSharePageBuilder(getActivity()).setDataSource(show_rankShareSource).setMediaType(eQueryMeidaType.show).setMultiSelect().build();
            addTab(SkinUtils.getString(R.string.title_jjzp), shareLessonsPage);

            // 创作作品
            RankShareSource creation_rankShareSource = new RankShareSource(getActivity(), eQueryMeidaType.product, currentUser().userId, SkinUtils.getString(R.string.message_tst_courseshow));
            ListSharePage creationSharePage = new ListSharePage.ListSharePageBuilder(getActivity()).setDataSource(creation_rankShareSource).setMediaType(eQueryMeidaType.product).setMultiSelect().build();
            addTab(SkinUtils.getString(R.string.title_creation_courseware), creationSharePage);
        }

        // Appended after both branches, so the dubbing tab is always last, for example show,
        // creation, dubbing when isCreationFirst is false.
        if (AppBootstrap.subjectModelConfig.hasDubbing()) {
            // 配音作品
            RankShareSource dubbing_rankShareSource = new RankShareSource(getActivity(), eQueryMeidaType.dubbing, currentUser().userId, SkinUtils.getString(R.string.message_tst_courseshow));
            ListSharePage dubbingSharePage = new ListSharePage.ListSharePageBuilder(getActivity()).setDataSource(dubbing_rankShareSource).setMediaType(eQueryMeidaType.dubbing).setMultiSelect().build();
            addTab(SkinUtils.getString(R.string.title_dubbing_work), dubbingSharePage);
        }
    }
}
