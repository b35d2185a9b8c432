/*
 * Builds a content picker as a row of labelled tabs, each backed by its own page, for choosing
 * music, courses or shared material to add. The presenter made in createPresenter drives it
 * through the GroupView callbacks below, each of which builds a page or a PageNavigator stack and
 * hands it to showLabelButton with a header item. The navigator fields hold per-tab page stacks,
 * and nested pages are pushed by passing a stack in a parameter's mSubviewStock. finish pops
 * contentStock before closing the screen, and a host callback on code 50 ends the flow with
 * RESULT_OK once content has been added.
 */
package com.quanevan.tyty.qpinst.ui.select.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.select.LectureBookFragment;
import app.select.MediaCategoryListFragment;
import app.select.SharePickerFragment;
import app.view.GroupView;
import app.category.BookSharePage;
import app.helper.ViewStyleHelper;
import app.handler.Callback;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import app.callbacks2.LessonCallback;
import app.callbacks2.PaperCallback;
import resource.SkinUtils;
import ui.listener.ChatStateListener;
import ui.subview.PageNavigator;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.app.eLan;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.social.model.CategoriesResponse;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.customView.TabViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookListPage;
import com.quanevan.tyty.inst.ui.books.PaperGridFragment;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabPresenter;
import com.quanevan.tyty.inst.ui.group.content.MusicCourseGroupTabSubview;
import com.quanevan.tyty.inst.ui.group.list.GroupListSimplePage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectHelper;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.media.SelectContentActivity_V;
import com.quanevan.tyty.inst.ui.select.media.iPresenter.SelectMusicCoursePresenter;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentTabsSubview;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;

import java.util.List;

/**
 * The activity implements GroupView itself, so it passes itself wherever the fragments and tab
 * presenters below need a view or listener.
 */
public class SelectMusicCourseActivity_V extends SelectContentActivity_V<GroupView, SelectMusicCoursePresenter> implements ChatStateListener, GroupView {
    /**
     * Stack for the group tab. It is created only in showGroupError, so that call has to come
     * before openMusicSelect or shareToGroup push pages onto it.
     */
    private PageNavigator groupStock;
    /**
     * Stack for the shared-category tab, created in loadGroupCallback and filled once the category
     * request answers.
     */
    private PageNavigator categoryStock;
    /**
     * Replaced with a new stack on each openMusicCourseGroup call; finish pops this stack before
     * it lets the activity close.
     */
    private PageNavigator contentStock;
    /**
     * Replaced on each openGroupTab call; the pages inside reach it through mSubviewStock.
     */
    private PageNavigator lectureStock;
    private final PaperCallback paperCallback = null;

    @Override
    protected SelectMusicCoursePresenter createPresenter() {
        return new SelectMusicCoursePresenter();
    }

    /**
     * Picks a tab header: when the app language is eLan.ch only a spacer item is made and the text
     * is not shown, otherwise a title item showing the given string.
     */
    private TabViewHolderBase showEmptyCategoryTitle(String string) {
        return (AppBootstrap.kidsSetting.language == eLan.ch) ? scrollView.createSpacerItem(this) : scrollView.createTitleItem(this, string);
    }

    /**
     * Placeholder page pushed onto categoryStock when categories fail to load or none exist;
     * categoryStock must already be set, which loadGroupCallback does before it sends the request.
     */
    private void showEmptyView() {
        PaperGridFragment fragment = new PaperGridFragment(getHostActivity(), SkinUtils.getString(R.string.button_ydq), SkinUtils.getString(R.string.nodata_message_header_no_content_teacher_share));
        categoryStock.addSubview(fragment);
    }

    /**
     * Puts the listener creator and the presenter parameter into the intent and starts for a
     * result, so the callback gets whatever the host sets when this screen finishes. The
     * listener-creator key is spelled the same way in SelectOpwCourseActivity_V, which reads it
     * back with getSerializableExtra; changing one copy alone would lose the value.
     */
    public static void startActivity5(ActivityResultDispatcher activity, iActivityListenerCreator listenerCreator, SelectMusicCoursePresenter.Parameter parameter, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity.getActivity(), VersionSwitch.pickClassByVersion(SelectMusicCourseActivity_V.class, SelectMusicCourseActivity_V.class));
        intent.putExtra("kActivityLisstenerCreator", listenerCreator);
        intent.putExtra("showKey", parameter);
        activity.startForResult(intent, callback);
    }

    @Override
    public void onStateChanged() {

    }

    /**
     * Calls the base finish directly, so the activity closes at once even when contentStock still
     * holds several pages.
     */
    public void finishActivity() {
        super.finish();
    }

    @Override
    public void joinGroup(String strJoinCode, LessonCallback mSelectLessonListener, String button) {
        // The shared-material page gets the join code and lesson listener and is shown under a
        // spacer header.
        MediaCategoryListFragment fragment = new MediaCategoryListFragment(getHostActivity(), this, true, strJoinCode, mSelectLessonListener, button);
        showLabelButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_teacher_share), fragment);
    }

    @Override
    public void openMusicCourseGroup(MusicCourseGroupTabSubview.Parameter parameter, String button) {
        // A fresh stack replaces any earlier contentStock, and the same stack goes into the
        // parameter so the tab page can push further pages onto it; finish then pops them one at a
        // time.
        parameter.mSubviewStock = contentStock = new PageNavigator(this);
        MusicCourseGroupTabPresenter subview = new MusicCourseGroupTabPresenter(this, parameter);
        contentStock.addSubview(subview);
        showLabelButton(scrollView.createSpacerItem(getHostActivity()), button, contentStock);
    }

    @Override
    public void showModuleGroup(CustomConfigResponse.ModulesBean module) {
        BookSharePage fragment = new BookSharePage(activity, this, true, module.moduleId);
        // The module name is the tab label and, outside eLan.ch, also the header title.
        showLabelButton(showEmptyCategoryTitle(module.moduleName), module.moduleName, fragment);
    }

    @Override
    public void openMusicSelect(SelectMusicCoursePresenter.Parameter parameter, LessonCallback mSelectLessonListener) {
        // The group list is pushed onto groupStock; picking a group pushes a tab page on top of
        // it, so the list stays beneath.
        GroupListSimplePage fragment = new GroupListSimplePage(this);
        fragment.setSelectListener(new GroupSelectListener() {
            @Override
            public void onSelectGroup(SGroupInfo mClassGroupInfo) {
                // Copies the visibility flags, folder permission and source from the screen's
                // parameter; mShowStockBackBtn is set so the tab page offers a way back to the
                // list below it.
                MusicCourseGroupTabSubview.Parameter tabPageParameter = new MusicCourseGroupTabSubview.Parameter();
                tabPageParameter.mClassGroupInfo = mClassGroupInfo;
                tabPageParameter.mSubviewStock = groupStock;
                tabPageParameter.mCanAddFolder = parameter.mCanAddFolder;
                tabPageParameter.mSelectLessonListener = mSelectLessonListener;
                tabPageParameter.mIsShowClassData = true;
                tabPageParameter.mShowMusicTab = parameter.isShowClassMusic;
                tabPageParameter.mShowCourseTab = parameter.isShowClassCourse;
                tabPageParameter.mShowStockBackBtn = true;
                tabPageParameter.eFrom = parameter.eFrom;
                MusicCourseGroupTabPresenter subview = new MusicCourseGroupTabPresenter(SelectMusicCourseActivity_V.this, tabPageParameter);
                groupStock.addSubview(subview);
            }

            @Override
            public void onSelectGroupWithSelectedMembers(SGroupInfo mClassGroupInfo, UserGroupList userList) {
                // Inside the anonymous class, this is the listener itself, not the activity, so
                // the helper receives the listener.
                GroupSelectHelper.dispatchWithMembers(this, mClassGroupInfo, userList);
            }

            @Override
            public void onSelectGroupList(List<SGroupInfo> groupList) {

            }

            @Override
            public void onSelectGroupList(List groupList, List userGroupLists, List userList) {
                GroupSelectHelper.dispatchGroupList(this, groupList, userGroupLists, userList);
            }
        });
        groupStock.addSubview(fragment);
    }

    @Override
    public void shareToGroup(SGroupInfo mClassGroupInfo, SelectMusicCoursePresenter.Parameter parameter, LessonCallback mSelectLessonListener) {
        // Same setup as the group-picked path in openMusicSelect, except that mShowStockBackBtn is
        // left at its default.
        MusicCourseGroupTabSubview.Parameter tabPageParameter = new MusicCourseGroupTabSubview.Parameter();
        tabPageParameter.mClassGroupInfo = mClassGroupInfo;
        tabPageParameter.mSubviewStock = groupStock;
        tabPageParameter.mCanAddFolder = parameter.mCanAddFolder;
        tabPageParameter.mSelectLessonListener = mSelectLessonListener;
        tabPageParameter.mIsShowClassData = true;
        tabPageParameter.mShowMusicTab = parameter.isShowClassMusic;
        tabPageParameter.mShowCourseTab = parameter.isShowClassCourse;
        tabPageParameter.eFrom = parameter.eFrom;
        MusicCourseGroupTabPresenter subview = new MusicCourseGroupTabPresenter(this, tabPageParameter);
        groupStock.addSubview(subview);
    }

    @Override
    public void finish() {
        // Example: with three pages the top one is popped and the title is kept; with two, the
        // title resets and the list container is hidden before the pop leaves only the root page;
        // with one page, or when no content tab was ever opened, the activity really finishes.
        int count = contentStock != null ? contentStock.size() : 0;
        if (contentStock != null && count > 1) {
            if (contentStock.size() == 2) {
                setPlainTitle(SkinUtils.getString(R.string.description_xzjc));
                setListContainerVisible(false);
            }
            contentStock.pop();
        } else
            super.finish();
    }

    @Override
    public void openGroupTab(MusicCourseGroupTabSubview.Parameter parameter, String button) {
        // Like openMusicCourseGroup, but the stack goes to lectureStock and the root page is put
        // in edit mode before it is pushed.
        parameter.mSubviewStock = lectureStock = new PageNavigator(this);
        MusicCourseGroupTabPresenter subview = new MusicCourseGroupTabPresenter(this, parameter);
        subview.setEditMode(true);
        lectureStock.addSubview(subview);
        showLabelButton(scrollView.createSpacerItem(getHostActivity()), button, lectureStock);

    }

    @Override
    public void loadGroupCallback(LessonCallback mSelectLessonListener) {
        // The tab and its empty stack are shown at once; the stack's first page is pushed only
        // when the category request returns.
        categoryStock = new PageNavigator(this);
        showLabelButton(showEmptyCategoryTitle(SkinUtils.getString(R.string.button_ydq)), SkinUtils.getString(R.string.button_ydq), categoryStock);
        presenter.loadCategories(new ResponseCallback<CategoriesResponse>() {
            @Override
            public void onResult(CategoriesResponse resp, Exception e) {
                // A false result from the error handler counts as failure, and the placeholder is
                // shown instead of a picker.
                if (!ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, e, SkinUtils.getString(R.string.message_tst_hqfl))) {
                    showEmptyView();
                    return;
                }
                // A null activity also gets the placeholder rather than the picker.
                if (activity == null) {
                    showEmptyView();
                    return;
                }
                List<LSCategory> categoryList = resp.categories;
                // A null or empty list also gets the placeholder; the picker is built from eFrom
                // and the listener, not from the list itself.
                if (categoryList != null && categoryList.size() != 0) {
                    SharePickerFragment fragment = new SharePickerFragment(getHostActivity(), SelectMusicCourseActivity_V.this, false, presenter.parameter.eFrom, mSelectLessonListener);
                    categoryStock.addSubview(fragment);
                } else {
                    showEmptyView();
                }
            }
        });
    }

    @Override
    public void refreshGroups() {
        LiveContentTabsSubview subview = new LiveContentTabsSubview(this, this);
        showLabelButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_living_zbkj), subview);
    }

    @Override
    public void setupActionButton() {
        // The presenter reads its setup from the launching intent, which carries the extras put
        // there by startActivity5.
        presenter.setupWithIntent(getIntent());
    }

    @Override
    public void showProgress() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once content has been added, report success and close the host
        getHostActivity().registerCallback(50, new Callback() {
            @Override
            public void onMessage(int code, Object data) {
                // Does nothing when the host activity is no longer available.
                if (getHostActivity() == null)
                    return;
                ToastUtils.showLongToast(getApplicationContext(), SkinUtils.getString(R.string.message_tst_add_success));
                // An empty intent goes back with RESULT_OK, so the caller learns only that content
                // was added, not what was added.
                Intent data1 = new Intent();
                getHostActivity().setResult(RESULT_OK, data1);
                getHostActivity().finish();
            }
        });
    }

    @Override
    public void openModuleWithGroup(CustomConfigResponse.ModulesBean currentModule, LessonCallback mSelectLessonListener) {
        // The eLan.ch language gets the full-size container layout; every other language gets the
        // small one.
        View container = scrollView.inflateContent(this, (AppBootstrap.kidsSetting.language == eLan.ch) ? R.layout.container_category_manage : R.layout.container_category_manage_small);
        BookListPage fragment = new BookListPage(activity, this, true, currentModule.moduleId, presenter.parameter.eFrom, mSelectLessonListener);
        TabViewHolderBase holder = new TabHolder(container);
        ImageView arrowImageView = (ImageView) container.findViewById(R.id.category_manage_arrow);
        // The arrow is optional in the layout; when present it gets the right-pointing drawable
        // and is stored as the tab button's tag.
        if (arrowImageView != null) {
            arrowImageView.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_sort_right_black_arrows));
        }
        ViewStyleHelper.setTabTitleDefault(holder.tabButton);
        holder.tabButton.setTag(arrowImageView);
        showLabelButton(holder, currentModule.moduleName, fragment);
        // Set after showLabelButton has taken the holder, so touches on the tab button go to the
        // fragment's menu handling.
        holder.tabButton.setOnTouchListener(fragment.createMenuTouchListener());
    }

    @Override
    public void openGroupDetail(LessonCallback mSelectLessonListener) {

    }

    @Override
    public void showGroupName(String name) {
        LectureBookFragment fragment = new LectureBookFragment(this, name, this);
        showLabelButton(scrollView.createSpacerItem(this), SkinUtils.getString(R.string.title_show_lecturebooks_skjc), fragment);
    }

    @Override
    public void showGroupError(String message) {
        // Creates groupStock; the message becomes the tab label, and later group pages are pushed
        // onto this stack.
        groupStock = new PageNavigator(this);
        showLabelButton(scrollView.createSpacerItem(getHostActivity()), message, groupStock);
    }

    @Override
    public boolean isMultiSelect() {
        // Multi-select mode is decided by the presenter.
        return presenter.isMulti();
    }

}
