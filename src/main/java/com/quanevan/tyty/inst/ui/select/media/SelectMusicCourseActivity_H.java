/*
 * Builds a content-selection screen out of titled tabs in a scroll view. Each overridden view
 * callback inflates or creates one tab item and binds it, through bindTextStyled, to a page or to
 * a PageNavigator stack that receives pages later. The series tab and the ready tab (titled
 * button_ydq) bind an empty stack at once and, when their async response arrives, push either a
 * content fragment or a shared empty-state page. Stacks are kept in fields so later callbacks can
 * reuse them: classStock, created by showGroupError, receives the pages pushed by openMusicSelect
 * and shareToGroup, and readyStock is handed to the expand-material fragment. A page listener set
 * in loadGroupCallback recolours the arrows of the ready and expand tabs by matching button text,
 * and message 50 from the host closes the screen with RESULT_OK.
 */
package com.quanevan.tyty.inst.ui.select.media;

import app.select.CourseGridFragment;
import app.select.LectureBookFragment;
import app.select.MediaCategoryTabFragment;
import app.select.ReadFragment;
import app.select.ReadModuleFragment;
import app.view.GroupView;
import app.version.VersionSwitch;
import app.callbacks2.LessonCallback;
import app.callbacks2.PaperCallback;
import app.handler.Callback;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookListPage;
import com.quanevan.tyty.inst.ui.books.PaperGridFragment;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.list.GroupListTabPage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentTabsSubview;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import com.quanevan.tyty.qpinst.ui.select.media.SelectMusicCourseActivity_V;

import java.util.List;

import resource.SkinUtils;

public class SelectMusicCourseActivity_H extends SelectContentActivity_H<GroupView, SelectMusicCoursePresenter> implements ChatStateListener, GroupView {

    /**
     * Stack for the ready tab; created in loadGroupCallback and null before that, and also handed
     * to ReadModuleFragment in openGroupDetail.
     */
    private PageNavigator readyStock;
    /**
     * Replaced with a new navigator on every openMusicCourseGroup call, as courseStock is on every
     * openGroupTab call, so only the latest tab's stack is kept.
     */
    private PageNavigator groupStock;
    /**
     * Stack of the class-selection flow: only showGroupError creates it, and openMusicSelect and
     * shareToGroup push onto it, so one of those must come after showGroupError.
     */
    private PageNavigator classStock;
    private PageNavigator courseStock;
    private PageNavigator expandStock;
    private PageNavigator seriesStock;
    /**
     * Arrow icons of the ready and expand tabs, kept so the page listener can switch them between
     * white when selected and black when not.
     */
    private ImageView readyArrow;
    private ImageView expandArrow;
    /**
     * Name of the expand-material tab, set in openGroupDetail; the page listener identifies that
     * tab by comparing button text with it and skips the check while it is null.
     */
    private String expandTitle;

    private final PaperCallback selectListener = null;

    /**
     * Launches whichever class VersionSwitch picks between this one and
     * SelectMusicCourseActivity_V; the listener creator goes under "kActivityLisstenerCreator",
     * the exact key onSeriesLoaded reads back, and the result returns through callback.
     */
    public static void start(ActivityResultDispatcher activity, boolean fromAddjc, iActivityListenerCreator activityListener, SelectMusicCoursePresenter.Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity.getActivity(), VersionSwitch.pickClassByVersion(SelectMusicCourseActivity_H.class, SelectMusicCourseActivity_V.class));
        intent.putExtra("kActivityLisstenerCreator", activityListener);
        intent.putExtra("isfromAddjc", fromAddjc);
        intent.putExtra("showKey", parameter);
        activity.startForResult(intent, callback);
    }

    @Override
    protected SelectMusicCoursePresenter createPresenter() {
        return new SelectMusicCoursePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Message 50 ends the selection: it shows the add-success toast, returns RESULT_OK with an
        // empty intent and finishes the host; the null check skips all of this once the host is
        // gone.
        getHostActivity().registerCallback(50, new Callback() {
            @Override
            public void onMessage(int msgId, Object param1) {
                if (getHostActivity() != null) {
                    ToastUtils.showLongToast(SelectMusicCourseActivity_H.this.getApplicationContext(), SkinUtils.getString(R.string.message_tst_add_success));
                    Intent returnIntent = new Intent();
                    getHostActivity().setResult(RESULT_OK, returnIntent);
                    getHostActivity().finish();
                }
            }
        });
    }

    @Override
    public void setupActionButton() {
        presenter.setupWithIntent(getIntent());
    }

    @Override
    public void showProgress() {
        // Chinese UI gets the full category layout and every other language the small one;
        // openGroupDetail, showModuleGroup and openModuleWithGroup make the same choice, but
        // loadGroupCallback does not.
        View subview = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        TabHolder tabHolder = new TabHolder(subview);
        // This local arrow shadows the readyArrow field and is only stored as the button tag, so
        // the page listener never recolours it.
        ImageView readyArrow = (ImageView) subview.findViewById(R.id.category_manage_arrow);
        ViewStyleHelper.setTabTitleDefault(tabHolder.tabButton);
        tabHolder.tabButton.setTag(readyArrow);
        // The stack is bound to the tab before any data arrives so that onSeriesLoaded can push
        // into it.
        seriesStock = new PageNavigator(this);
        bindTextStyled(tabHolder, MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses), seriesStock);

        loadSeriesCourses(tabHolder);
    }

    private void loadSeriesCourses(TabHolder tabHolder) {
        showLoadingOnUi();
        // The same tabHolder is carried into the callback so that, on success, its button can take
        // the grid's touch listener.
        ServiceRegistry.offlineCourseService.listCourseSeriesPage(0, 0, (response, error) -> {
            onSeriesLoaded(tabHolder, response, error);
        });
    }

    private void onSeriesLoaded(TabHolder tabHolder, SeriesResponse response, Exception e) {
        // Loading is dismissed first, whatever the outcome.
        dismissLoading();

        // The empty page is shown when handleErrorWithMessage returns false or the activity
        // reference is null, and also for a null or empty series list, so the grid is built only
        // when at least one series exists.
        if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_hqfl)) || activity == null) {
            //error
            showEmptyView(seriesStock, MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses));
        } else {
            //success
            if (response.getSeriesList() == null || response.getSeriesList().isEmpty()) {
                //empty
                showEmptyView(seriesStock, MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses));
            } else {
                //load
                iActivityListenerCreator activityListener = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
                // The creator comes from the extra put in by start; getSerializableExtra yields
                // null if the caller stored none.
                CourseGridFragment courseGridFragment = new CourseGridFragment(getHostActivity(), "", "", true, null, this, activityListener);
                seriesStock.push(courseGridFragment);
                // Tab touches reach the grid's menu listener only in this success branch; the
                // empty page gets no touch listener.
                tabHolder.tabButton.setOnTouchListener(courseGridFragment.createMenuTouchListener());
            }
        }
    }

    /**
     * Shared empty state: pushes a PaperGridFragment with the given title and the no-content
     * message onto stock, which must already exist.
     */
    private void showEmptyView(PageNavigator stock, String title) {
        PaperGridFragment paperDraftFragment = new PaperGridFragment(getHostActivity(), title, SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        stock.push(paperDraftFragment);
    }

    @Override
    public void openGroupDetail(LessonCallback lessonCallback) {
        //展开
        List<SubassemblyBean> subassemblys = null;
        // The loop does not stop at a match, so the last area of one of the three expand-material
        // types wins; with areas [manage_expandMaterial, stu_expandMaterial] the stu area's name
        // and subassemblys are used.
        AreasModel areasModelNew = null;
        List<AreasModel> areasesList = AppBootstrap.appRuntime.getNoveltyConfig().template.areas;
        if (areasesList != null) {
            for (AreasModel areasModel : areasesList) {
                if (areasModel.areaType == eAreaType.manage_expandMaterial || areasModel.areaType == eAreaType.tea_expandMaterial || areasModel.areaType == eAreaType.stu_expandMaterial) {
                    subassemblys = areasModel.subassemblys;
                    areasModelNew = areasModel;
                }
            }
        }
        // A null area list or no matching area means no tab is added at all.
        if (areasModelNew == null) {
            return;
        }
        View view = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        expandArrow = (ImageView) view.findViewById(R.id.category_manage_arrow);
        if (expandArrow != null) {
            expandArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        }
        // Recorded here because the page listener finds this tab only by comparing button text
        // with this name.
        expandTitle = areasModelNew.getName();
        TabViewHolderBase tabViewHolderBaseHonorRoll = new TabHolder(view);
        ViewStyleHelper.setTabTitleDefault(tabViewHolderBaseHonorRoll.tabButton);
        tabViewHolderBaseHonorRoll.tabButton.setTag(expandArrow);
        expandStock = new PageNavigator(this);
        bindTextStyled(tabViewHolderBaseHonorRoll, areasModelNew.getName(), expandStock);
        // The tab is still shown without modules, then holding an empty page titled with
        // title_tzjc rather than the area name.
        if (subassemblys == null || subassemblys.size() == 0) {
            showExpandEmptyMessage();
            return;
        }
        // readyStock is passed as it stands, which is null if loadGroupCallback has not run yet.
        ReadModuleFragment readModuleFragment = new ReadModuleFragment(subassemblys, true, presenter.parameter.eFrom, this, this, this, readyStock, lessonCallback);
        expandStock.push(readModuleFragment);
        tabViewHolderBaseHonorRoll.tabButton.setOnTouchListener(readModuleFragment.createTouchListener());
    }

    @Override
    public boolean isMultiSelect() {
        return presenter.isMulti();
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void joinGroup(String groupId, LessonCallback callback, String memberId) {
        // The fragment is bound straight to a blank item with no navigator, so nothing can be
        // pushed over it.
        MediaCategoryTabFragment mediaCategoryTabFragment = new MediaCategoryTabFragment(getHostActivity(), this, true, groupId, callback, memberId);
        bindTextStyled(scrollView.createBlankItem(this), SkinUtils.getString(R.string.title_teacher_share), mediaCategoryTabFragment);
    }

    @Override
    public void openMusicCourseGroup(MusicCourseGroupTabSubview.Parameter parameter, String title) {
        // The new stack is stored in groupStock and set on the parameter, so the subview pushes
        // its follow-up pages onto the same stack it is rooted in.
        parameter.mSubviewStock = groupStock = new PageNavigator(this);
        MusicCourseGroupTabSubview musicCourseGroupTabSubview = new MusicCourseGroupTabSubview(this, parameter);
        groupStock.push(musicCourseGroupTabSubview);
        bindTextStyled(scrollView.createBlankItem(getHostActivity()), title, groupStock);
    }

    @Override
    public void showModuleGroup(CustomConfigResponse.ModulesBean modulesBean) {
        // Built the same way as in openModuleWithGroup except that this BookListPage gets no eFrom
        // or lesson callback; the page is bound directly, not through a navigator.
        View view = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        BookListPage bookListPage = new BookListPage(activity, this, true, modulesBean.moduleId);
        TabViewHolderBase tabViewHolderBaseHonorRoll = new TabHolder(view);
        // Local arrow that starts black; it shadows the expandArrow field, so the page listener
        // never switches it.
        ImageView expandArrow = (ImageView) view.findViewById(R.id.category_manage_arrow);
        if (expandArrow != null) {
            expandArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        }
        ViewStyleHelper.setTabTitleDefault(tabViewHolderBaseHonorRoll.tabButton);
        tabViewHolderBaseHonorRoll.tabButton.setTag(expandArrow);
        bindTextStyled(tabViewHolderBaseHonorRoll, modulesBean.moduleName, bookListPage);
        tabViewHolderBaseHonorRoll.tabButton.setOnTouchListener(bookListPage.createMenuTouchListener());
    }

    @Override
    public void openModuleWithGroup(CustomConfigResponse.ModulesBean modulesBean, LessonCallback lessonCallback) {
        View view = scrollView.inflateContent(this, AppBootstrap.kidsSetting.language == eLan.ch ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        // Unlike showModuleGroup, the page receives the presenter's eFrom and the lesson callback.
        BookListPage bookListPage = new BookListPage(activity, this, true, modulesBean.moduleId, presenter.parameter.eFrom, lessonCallback);
        TabViewHolderBase tabViewHolderBaseHonorRoll = new TabHolder(view);
        ImageView expandArrow = (ImageView) view.findViewById(R.id.category_manage_arrow);
        if (expandArrow != null) {
            expandArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        }
        ViewStyleHelper.setTabTitleDefault(tabViewHolderBaseHonorRoll.tabButton);
        tabViewHolderBaseHonorRoll.tabButton.setTag(expandArrow);
        bindTextStyled(tabViewHolderBaseHonorRoll, modulesBean.moduleName, bookListPage);
        tabViewHolderBaseHonorRoll.tabButton.setOnTouchListener(bookListPage.createMenuTouchListener());
    }

    @Override
    public void openMusicSelect(final SelectMusicCoursePresenter.Parameter params, final LessonCallback selectLessonListener) {
        //选择组
        GroupListTabPage musicGroupPage = new GroupListTabPage(this);
        // The group list becomes the root of classStock; picking a group pushes that group's
        // content subview on top, with a back button since mShowStockBackBtn is true.
        musicGroupPage.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo mClassGroupInfo) {
                MusicCourseGroupTabSubview.Parameter parameterSelect = new MusicCourseGroupTabSubview.Parameter();
                parameterSelect.mClassGroupInfo = mClassGroupInfo;
                // The subview gets the same classStock so it can push and pop pages within it.
                parameterSelect.mSubviewStock = classStock;
                parameterSelect.mCanAddFolder = params.mCanAddFolder;
                parameterSelect.mSelectLessonListener = selectLessonListener;
                parameterSelect.mIsShowClassData = true;
                parameterSelect.mShowMusicTab = params.isShowClassMusic;
                parameterSelect.mShowCourseTab = params.isShowClassCourse;
                parameterSelect.mShowStockBackBtn = true;
                parameterSelect.eFrom = params.eFrom;
                MusicCourseGroupTabSubview musicCourseGroupTabSubview = new MusicCourseGroupTabSubview(SelectMusicCourseActivity_H.this, parameterSelect);
                classStock.push(musicCourseGroupTabSubview);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> list) {

            }

            @Override
            public void onSelectGroupList(List memberGroupList, List otherGroupList, List selectUserlist) {
                // Here this is the anonymous GroupSelectListener, not the activity, so the helper
                // receives the listener.
                GroupSelectHelper.dispatchGroupList(this, memberGroupList, otherGroupList, selectUserlist);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo targetGroup, UserGroupList selectedMembers) {
                GroupSelectHelper.dispatchWithMembers(this, targetGroup, selectedMembers);
            }

        });
        classStock.push(musicGroupPage);
    }

    @Override
    public void shareToGroup(SGroupInfo groupInfo, SelectMusicCoursePresenter.Parameter params, LessonCallback selectLessonListener) {
        // Builds the same parameter as a group pick in openMusicSelect except mShowStockBackBtn,
        // and pushes the subview straight onto classStock without the group list beneath it.
        MusicCourseGroupTabSubview.Parameter parameterSelect = new MusicCourseGroupTabSubview.Parameter();
        parameterSelect.mClassGroupInfo = groupInfo;
        parameterSelect.mSubviewStock = classStock;
        parameterSelect.mCanAddFolder = params.mCanAddFolder;
        parameterSelect.mSelectLessonListener = selectLessonListener;
        parameterSelect.mIsShowClassData = true;
        parameterSelect.mShowMusicTab = params.isShowClassMusic;
        parameterSelect.mShowCourseTab = params.isShowClassCourse;
        parameterSelect.eFrom = params.eFrom;
        MusicCourseGroupTabSubview musicCourseGroupTabSubview = new MusicCourseGroupTabSubview(SelectMusicCourseActivity_H.this, parameterSelect);
        classStock.push(musicCourseGroupTabSubview);
    }

    @Override
    public void openGroupTab(MusicCourseGroupTabSubview.Parameter parameter, String title) {
        // Works like openMusicCourseGroup but keeps its own courseStock and turns on check marks
        // in the subview.
        parameter.mSubviewStock = courseStock = new PageNavigator(this);
        MusicCourseGroupTabSubview musicCourseGroupTabSubview = new MusicCourseGroupTabSubview(this, parameter);
        musicCourseGroupTabSubview.setShowCheck(true);
        courseStock.push(musicCourseGroupTabSubview);
        bindTextStyled(scrollView.createBlankItem(getHostActivity()), title, courseStock);
    }

    @Override
    public void showGroupName(String gropName) {
        LectureBookFragment lectureBookFragment = new LectureBookFragment(this, gropName, this);
        bindTextStyled(scrollView.createBlankItem(this), SkinUtils.getString(R.string.title_show_lecturebooks_skjc), lectureBookFragment);
    }

    @Override
    public void refreshGroups() {
        LiveContentTabsSubview liveContentTabsSubview = new LiveContentTabsSubview(this, this);
        bindTextStyled(scrollView.createBlankItem(this), SkinUtils.getString(R.string.title_living_zbkj), liveContentTabsSubview);
    }

    @Override
    public void showGroupError(String text) {
        // Creates the class stack and binds it under the given text with no page yet;
        // openMusicSelect and shareToGroup fill it later.
        classStock = new PageNavigator(this);
        bindTextStyled(scrollView.createBlankItem(getHostActivity()), text, classStock);
    }

    @Override
    public void loadGroupCallback(LessonCallback callback) {
        // This tab always uses the full layout, whatever the language.
        View view = scrollView.inflateContent(this, R.layout.container_category_manage);
        TabHolder tabHolder = new TabHolder(view);
        readyArrow = (ImageView) view.findViewById(R.id.category_manage_arrow);
        if (readyArrow != null) {
            readyArrow.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        }
        ViewStyleHelper.setTabTitleDefault(tabHolder.tabButton);
        tabHolder.tabButton.setTag(readyArrow);
        // The stack is bound before the async load so the callback can push into it.
        readyStock = new PageNavigator(this);
        bindTextStyled(tabHolder, SkinUtils.getString(R.string.button_ydq), readyStock);

        presenter.loadCategories(new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse response, Exception e) {
                // A failure, a null activity, or a null or empty category list shows the empty
                // page; otherwise a ReadFragment is pushed and takes the tab's touch events.
                if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_hqfl)) || activity == null) {
                    //error
                    showReadyEmptyMessage();
                } else {
                    List<LSCategory> categoryList = response.categories;
                    if (categoryList == null || categoryList.size() == 0) {
                        //空数据
                        showReadyEmptyMessage();
                    } else {
                        //加载数据
                        ReadFragment readFragment = new ReadFragment(getHostActivity(), SelectMusicCourseActivity_H.this, false, presenter.parameter.eFrom, callback);
                        readyStock.push(readFragment);
                        tabHolder.tabButton.setOnTouchListener(readFragment.getTouchListener());
                    }
                }
            }
        });

        // On select the matching arrow turns white and on unselect black; tabs are told apart only
        // by button text, checked against the ready label first and then expandTitle, and
        // non-Button views or other titles are ignored.
        getHelper().setPageListener(new PageTabBar.PageViewListener() {
            @Override
            public void onTabSelected(View view, UISubviewBase pageData) {
                if (view instanceof Button) {
                    Button readyButton = (Button) view;
                    String text = readyButton.getText().toString();
                    if (SkinUtils.getString(R.string.button_ydq).equals(text)) {
                        setArrowImage(readyArrow, true);
                    } else if (expandTitle != null && expandTitle.equals(text)) {
                        setArrowImage(expandArrow, true);
                    }
                }
            }

            @Override
            public void onTabUnselected(View view, UISubviewBase pageData) {
                if (view instanceof Button) {
                    Button readyButton = (Button) view;
                    String text = readyButton.getText().toString();
                    if (SkinUtils.getString(R.string.button_ydq).equals(text)) {
                        setArrowImage(readyArrow, false);
                    } else if (expandTitle != null && expandTitle.equals(text)) {
                        setArrowImage(expandArrow, false);
                    }
                }
            }
        });

    }

    /**
     * Null-safe, since an arrow field stays null when its layout lacks the arrow view or its tab
     * was never created.
     */
    private void setArrowImage(ImageView imageView, boolean select) {
        if (imageView != null) {
            imageView.setImageDrawable(SkinUtils.getDrawable(select ? R.drawable.ls_sort_right_white_arrows : R.drawable.ls_sort_right_black_arrows));
        }
    }

    private void showReadyEmptyMessage() {
        showEmptyView(readyStock, SkinUtils.getString(R.string.button_ydq));
    }

    /**
     * The expand tab's empty page is titled with title_tzjc, not the area name kept in
     * expandTitle.
     */
    private void showExpandEmptyMessage() {
        showEmptyView(expandStock, SkinUtils.getString(R.string.title_tzjc));
    }
}
