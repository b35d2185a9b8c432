/*
 * Builds a tabbed collection screen on top of TabMenuPageFragment. It adds a favourites tab,
 * backed by MyBooksSubview, when favourite content is enabled. It adds a teacher-share tab, backed
 * by BookSharesPage, for staff when teacher sharing is on. Each button added to the tab bar is
 * tied to the subpage it acts on. In read-only mode, the title image button is shown and closes
 * the host activity. refreshBooks is forwarded only when the favourites subview exists.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.BookSharesPage;

import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;

public class MyCollectionPanel extends TabMenuPageFragment {

    private MyBooksSubview booksView;
    /**
     * Set only by the two-argument constructor, so the one-argument constructor leaves it false
     * and hides the back button.
     */
    private boolean readOnly;

    public MyCollectionPanel(BaseActivity activity) {
        super(activity);
    }

    public MyCollectionPanel(BaseActivity activity, boolean readOnly) {
        super(activity);
        this.readOnly = readOnly;
    }

    @Override
    public void initPages() {
        // The try covers only the back-button setup, so a failure there is printed and the tabs
        // below are still built.
        try {
            if (readOnly) {
                if (null != getTitleImageButton()) {
                    getTitleImageButton().setVisibility(View.VISIBLE);
                    getTitleImageButton().setOnClickListener((v) -> onBackClick(v));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 1. 收藏
        if (AppBootstrap.subjectModelConfig.hasFavContent) {
            booksView = new MyBooksSubview(getBaseActivity(), readOnly);
            addTab(SkinUtils.getString(R.string.title_my_collection), booksView);
            booksView.setShowTitleBar(false);

            // Staff get a search button and a delete button; other users get search, confirm and a
            // sheet menu whose width comes from a dimension resource.
            if (AppBootstrap.userSession.isStaff()) {
                booksView.bindSearchButtons(addButton(booksView, R.string.button_s_suo),
                        addButton(booksView, R.string.button_s_chu));
            } else {
                booksView.bindButtons(addButton(booksView, R.string.button_s_suo),
                        addButton(booksView, R.string.button_q_ding),
                        addSheetMenu(booksView, getBaseActivity().getResources().getDimensionPixelOffset(R.dimen.spinner_4_length_w)));
            }

        }

        // 2. 老师分享
        if (AppBootstrap.appSettings.hasTeacherShare() && AppBootstrap.userSession.isStaff()) {
            // Held in a local that is never reassigned, so the anonymous click listener below can
            // capture it.
            BookSharesPage pageTwo = new BookSharesPage(getBaseActivity(), eQueryMeidaType.all, readOnly);
            addTab(SkinUtils.getString(R.string.title_teacher_share), pageTwo);

            final ColorFiltButton searchBtn = addButton(pageTwo, R.string.button_s_suo);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    pageTwo.onKeywordButtonClick(searchBtn);
                }
            });
        }

        // Selects the first tab that was actually added, which is the teacher-share tab when
        // favourites are disabled.
        selectTab(0);
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getBaseActivity().finish();
    }

    public void refreshBooks() {
        // booksView stays null when favourite content is disabled, so the call is skipped.
        if (null != booksView) {
            booksView.refreshBooks();
        }
    }
}
