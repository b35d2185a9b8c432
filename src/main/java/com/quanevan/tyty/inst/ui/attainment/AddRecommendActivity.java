/*
 * Lets the user pick papers from attainment categories and add them to one target category. start
 * passes the target category id and the papers already in it as extras. initData turns those
 * papers into share ids used to mark them as present, then loads categories and builds picker
 * tabs. Toggling a paper adds or removes its share id in selectedPaperIds. Confirming adds the
 * chosen ids one request at a time, from last to first, then posts event 111 and finishes.
 */
package com.quanevan.tyty.inst.ui.attainment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.LSCategory;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.PapersResponse;
import com.quanevan.service.user.model.eSubjectType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.attainment.AddRecommendPortActivity;

import java.util.ArrayList;
import java.util.List;

import ui.listener.ChatStateListener;
import resource.SkinUtils;
import app.version.VersionSwitch;

public class AddRecommendActivity extends SubviewSplitActivity implements ChatStateListener, PaperGridView.PaperSelectionListener {

    public static void start(Activity activity, String categoryId, PapersResponse selectedPapers) {
        // VersionSwitch chooses between this class and the port variant, and both receive the same
        // extras.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(AddRecommendActivity.class, AddRecommendPortActivity.class));
        intent.putExtra("category_id", categoryId);
        AppUtils.putJsonExtra(intent, selectedPapers);
        activity.startActivity(intent);
    }

    private NoticeScrollView categoryLayout;

    /**
     * selectedPaperIds holds the new picks, while paperIds holds the share ids already in the
     * category and is the only list isShareSelected checks.
     */
    private final List<String> selectedPaperIds = new ArrayList<>();
    private final List<String> paperIds = new ArrayList<>();
    private String categoryId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupHeader();

        categoryLayout = findView2(R.id.scrollview);

        initData();
    }

    private void initData() {
        categoryId = getIntent().getStringExtra("category_id");
        PapersResponse selectedPapers = AppUtils.getJsonExtraByClass(getIntent(), PapersResponse.class);
        if (selectedPapers != null && selectedPapers.papers != null) {
            for (Paper p: selectedPapers.papers) {
                paperIds.add(p.toShare().shareId);
            }
        }
        ServiceRegistry.shareService.getCategories(eSubjectType.attainment, (r, e) -> {
            if (!ErrorHandler.handleErrorInActivity(r, e, SkinUtils.getString(com.quanevan.tyty.common.R.string.message_tst_hqfl))) {
                return;
            }

            // The first category never gets a tab, and neither does any category with
            // hasCategoryRelation. For example, from [A, B, C] where C is related, only B gets a
            // tab.
            if (r.categories != null && r.categories.size() >= 1) {
                for (LSCategory c : r.categories) {
                    if (r.categories.indexOf(c) != 0 && !c.hasCategoryRelation) {
                        PaperPickerView listPickerView = new PaperPickerView(this, c.id, c.title, this);
                        TabHolder tabHolder = categoryLayout.addTab(this);
                        bindTextStyled(tabHolder, c.title, listPickerView);
                    }
                }
                // Selects the first tab that was added.
                setCurrentIndex(0);
            }
        });
    }

    @Override
    public boolean isShareSelected(String shareId) {
        return paperIds.contains(shareId);
    }

    @Override
    public void setPaperSelected(Paper paper, boolean selected) {
        if (selected)
            selectedPaperIds.add(paper.toShare().shareId);
        else
            selectedPaperIds.remove(paper.toShare().shareId);
    }

    @Override
    public void onConfirmSelection() {
        showLoadingOnUi();
        // Counts down from the last index. With no selections it reaches -1 at once, so the event
        // is posted and the activity finishes without any request.
        addPaperAt(selectedPaperIds.size() - 1);
    }

    private void addPaperAt(final int index) {
        if (index < 0) {
            AppBootstrap.appRuntime.eventBus.notifyEvent(111, null);
            setLoadingOnUi(false);
            finish();
            return;
        }
        // Each add starts only inside the previous callback. A failure is reported with the
        // message, but the chain goes on regardless, so three ids run indices 2, 1 and 0 and then
        // finish at -1.
        ServiceRegistry.shareService.addShareToCategory(categoryId, selectedPaperIds.get(index), "0", (r, e) -> {
            ErrorHandler.handleErrorWithMessage(getHostActivity(), r, e, SkinUtils.getString(R.string.message_tst_add_textbook));
            addPaperAt(index - 1);
        });
    }

    @Override
    public void onStateChanged() {

    }
}
