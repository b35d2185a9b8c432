/*
 * Abstract base for one page of the main screen, built on ThumbnailHolder. The constructor stores
 * the host activity and the helper objects it is given, looks up the subject label and page
 * background through the activity, then attaches a hidden full-screen FrameLayout that
 * getContainer returns. Session state read from AppBootstrap decides what the subject label shows
 * and where openCurrentSubject leads. Subclasses supply the lifecycle, loading and view-setup
 * hooks, and assign the statistics text views that setStatistics and loadAchievements fill.
 */
package com.quanevan.tyty.inst.activity.main;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ContestListResponse;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.user.model.SSubject;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CardCourseViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.CourseViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.MemorizeWordsViewHolder;
import com.quanevan.tyty.inst.activity.main.adapter.viewHolder.SeriesCourseViewHolder;

import app.callbacks.ItemActionListener;
import app.home.contract.FullMainView;
import app.home.contract.HasTitleView;
import app.home.contract.ProgressView;
import app.attainment.books.ThumbnailHolder;
import resource.SkinUtils;
import app.skin.listener.ButtonStyler;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.List;

public abstract class MainPageBase extends ThumbnailHolder {

    protected BaseActivity activity;
    /** The same activity, under the name the main pages register their notifications with. */
    protected BaseActivity hostActivity;
    protected ImageView backgroundImage;
    /**
     * These holders are static, so one holder of each kind is shared by every page instance and
     * stays set after a page is released.
     */
    public static CourseViewHolder courseViewHolder;
    public static CardCourseViewHolder cardCourseViewHolder;
    public static SeriesCourseViewHolder seriesCourseViewHolder;
    public static MemorizeWordsViewHolder memorizeWordsViewHolder;

    /**
     * The base class never assigns these three views; a subclass must set them before
     * setStatistics can show anything.
     */
    protected TextView starTextView;
    protected TextView thumbTextView;
    protected TextView flowerTextView;
    protected ContestListResponse contestListResponse;
    protected FullMainView actionHandler;
    protected HasTitleView courseHelper;
    protected ProgressView itemHandler;
    protected FrameLayout contentLayout;
    protected ButtonStyler switchHelper;
    protected ItemActionListener pageHelper;

    private TextView subjectTextView;

    /**
     * Starts empty for subclasses to fill; getActionTextViews hands out this same map, not a copy.
     */
    protected HashMap<eMainItemActionType, TextView> actionTextViews = new HashMap<>();

    public MainPageBase(BaseActivity activity, ButtonStyler switchHelper, ItemActionListener pageHelper,
                        FullMainView actionHandler, ProgressView itemHandler, HasTitleView courseHelper) {
        // Both activity fields must be set before bindViews and initContentLayout run, because
        // both reach the activity through findView or getActivity.
        this.activity = activity;
        this.hostActivity = activity;
        this.switchHelper = switchHelper;
        this.pageHelper = pageHelper;
        this.actionHandler = actionHandler;
        this.itemHandler = itemHandler;
        this.courseHelper = courseHelper;
        // The activity's layout must already be inflated when a page is constructed, otherwise
        // these lookups return null.
        bindViews();
        initContentLayout();
    }

    /**
     * The container goes into the android.R.id.content view when there is one, otherwise straight
     * into the decor view. It starts GONE so it does not cover the page. If any step throws, the
     * trace is printed and contentLayout may stay null, so getContainer can return null.
     */
    private void initContentLayout() {
        try {
            contentLayout = new FrameLayout(getActivity());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setVisibility(View.GONE);
            ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
            ViewGroup content = decorView.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(contentLayout);
            } else {
                decorView.addView(contentLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is written and saved at most once, and only for users who have QP subjects; later
     * calls, or users without them, change nothing.
     */
    private void markSwitchSubjectClicked() {
        if (!AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt
                && AppBootstrap.userSession.profile.hasQPSubjects()) {
            AppBootstrap.kidsSetting.hasClickedSwitchSubjectRdt = true;
            AppBootstrap.kidsSetting.save();
        }
    }

    private void bindViews() {
        subjectTextView = findView(R.id.cftvSubject);
        backgroundImage = findView(R.id.ivPageBg);
    }

    /**
     * Cases are tried in order: business school shows the institution title, QP mode with subjects
     * styles the label as a switch button, non-QP mode shows a non-empty subject name, and
     * anything else hides the label. For example, a non-QP user with an empty subject name gets
     * GONE.
     */
    protected void refreshSubjectLabel() {
        if (AppBootstrap.isBusinessSchool()) {
            subjectTextView.setVisibility(View.VISIBLE);
            subjectTextView.setText(AppBootstrap.userSession.institution.title);
        } else if (AppBootstrap.userSession.isQPMode() && AppBootstrap.userSession.profile.hasQPSubjects()) {
            subjectTextView.setVisibility(View.VISIBLE);
            switchHelper.styleButton(subjectTextView, R.string.button_switch);
        } else if (!AppBootstrap.userSession.isQPMode() && !TextUtils.isEmpty(AppBootstrap.userSession.profile.getSubjectName())) {
            subjectTextView.setVisibility(View.VISIBLE);
            subjectTextView.setText(AppBootstrap.userSession.profile.getSubjectName());
        } else {
            subjectTextView.setVisibility(View.GONE);
        }
    }

    // 打开当前学科
    public void openCurrentSubject() {
        // QP mode always prompts with the first QP subject, so the list must hold at least one
        // entry or get(0) throws.
        if (AppBootstrap.userSession.isQPMode()) {
            List<SSubject> quickSubjectList = AppBootstrap.userSession.profile.getQPSubjects();
            actionHandler.showSubjectPromptB(quickSubjectList.get(0), itemHandler);
            markSwitchSubjectClicked();
        } else {
            // Admin, manager and operator roles go to campus switching. Other users are prompted
            // only when they have more than one course; a user with one course or none gets no
            // action at all.
            if (isSpecialRole()) {
                actionHandler.openSwitchCampus(itemHandler);
            } else if (hasMultipleCourses()) {
                SSubject subject = AppBootstrap.userSession.profile.getSubjectForEduSaleRole();
                if (subject != null) {
                    actionHandler.showSubjectPromptA(subject, itemHandler);
                } else {
                    actionHandler.openSelectSubject();
                }
                markSwitchSubjectClicked();
            }
        }
    }

    public abstract void refreshContent();

    public void setStatistics(int star, int flower, int thumb) {
        // The three counts are set in order. Any exception, such as a null view, is dropped and
        // stops the remaining views from being set; if flowerTextView is null, the thumb count is
        // left unchanged.
        try {
            starTextView.setText(AppUtils.formatCount(star));
            flowerTextView.setText(AppUtils.formatCount(flower));
            thumbTextView.setText(AppUtils.formatCount(thumb));
        } catch (Exception e) {
        }
    }

    protected void loadHomeBackground(ImageView imageView) {

        CustomNoveltyConfigResponse appConfig = AppBootstrap.appRuntime.noveltyConfig;
        // A non-empty configured URL is loaded with the bundled drawable also passed to the
        // loader. A missing config or an empty URL falls back to setting that drawable directly.
        if (appConfig != null && !TextUtils.isEmpty(appConfig.homeImageUrl)) {
            AppBootstrap.contentObserver.loadImage(AppBootstrap.appRuntime.noveltyConfig.homeImageUrl, imageView, R.drawable.ls_bg_content_4);
        } else {
            SkinUtils.setImageResource(imageView,R.drawable.ls_bg_content_4);
        }
    }

    public abstract void bindItemClick();

    public abstract void showLoading();

    public abstract void hideLoading();

    public abstract void refreshHeader();

    protected boolean hasMultipleCourses() {
        // A null course list, or one with zero or one course, counts as false.
        return AppBootstrap.userSession.profile.courses != null && AppBootstrap.userSession.profile.courses.size() > 1;
    }

    public abstract void onShow();

    public abstract void onHide();

    public abstract void release();

    @Override
    public ViewGroup getContainer() {
        return contentLayout;
    }

    @Override
    public ImageView getThumbnail() {
        // The base page supplies no thumbnail view.
        return null;
    }

    protected boolean isSpecialRole() {
        return (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManagerRole() || AppBootstrap.userSession.isOperatorRole());
    }

    public abstract void onCreateView();

    public abstract void onDestroyView();

    public abstract void registerListeners();

    public abstract void unregisterListeners();

    /**
     * The result type is inferred at the call site, so asking for the wrong view type fails with
     * ClassCastException at the assignment. The search covers the whole activity, not just this
     * page.
     */
    public <TYPE extends View> TYPE findView(@IdRes int resId) {
        return activity.findViewById(resId);
    }

    protected void loadAchievements() {

        // The request is asynchronous. The counts are updated only when data arrives without an
        // error; on failure the previous values stay on screen.
        ServiceRegistry.albumService.getAchievement(AppBootstrap.userSession.profile.userId, new ServiceCallback<GetAchievementResponse>() {
            @Override
            public void onResult(GetAchievementResponse data, Exception e) {
                if (data != null && e == null) {
                    setStatistics(data.star, data.flower, data.thumb);
                }
            }
        });
    }

    protected BaseActivity getActivity() {
        return activity;
    }

    public HashMap<eMainItemActionType, TextView> getActionTextViews() {
        return actionTextViews;
    }

    /** Runs before the page's views are set up; a page with nothing to prepare leaves it empty. */
    public void setupViewsStart() {
    }

    public abstract void setupViews();

    /**
     * Checks again which courses the user may open and refreshes the parts of the page that
     * depend on it; a page without course entries has nothing to refresh.
     */
    public void refreshCourseAccess() {
    }

    public abstract void updateTitle();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onReload();
}
