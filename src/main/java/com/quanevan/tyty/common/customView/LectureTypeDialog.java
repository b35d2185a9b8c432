/*
 * Shows a single-choice list of lecture types inside the common dialog frame and reports the
 * chosen one through getSelectedType. Which types are offered depends on the student count passed
 * in and the institution's live-student upper limit from the user session. The dialog acts as its
 * own data loader and view binder for a RecyclerViewBinder: loadPage returns the prepared list and
 * bindHolder checks the radio whose position equals selectedIndex. Item clicks and radio clicks
 * both set selectedIndex and ask the binder to rebind, so exactly one radio, or none, is checked
 * at a time.
 */
package com.quanevan.tyty.common.customView;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import app.device.SizeUtils;
import app.helper.ViewStyleHelper;
import ui.paging.ViewHolderBinder;
import resource.SkinUtils;
import app.session.ListCallback;
import app.session.PagedLoader;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class LectureTypeDialog extends CommonDialog implements PagedLoader<eLectureType>, ViewHolderBinder<eLectureType, LectureTypeDialog.LectureTypeViewHolder> {

    class LectureTypeViewHolder extends ViewHolderBase {
        public CustomLayoutRadioButton radioButton;

        public LectureTypeViewHolder(ViewGroup parent, int p) {
            super(R.layout.item_schedul_type, parent, p);
            radioButton = (CustomLayoutRadioButton) findView4(R.id.dialog_radio);
        }
    }

    /**
     * -1 means nothing picked yet; getSelectedType then returns null.
     */
    private int selectedIndex = -1;
    private RecyclerViewBinder binder;
    private List<eLectureType> lectureTypes = new ArrayList<>();
    private int studentCount;

    private RecyclerView recyclerView;

    public LectureTypeDialog(BaseActivity activity, int studentCount) {
        super(activity);
        this.studentCount = studentCount;
    }

    /**
     * Fills lectureTypes by student count. With a limit of 10: 12 students gives offline and
     * public_course; 5 students adds one_to_many_live in the middle; 1 or fewer gives all four,
     * with one_to_one_live second.
     */
    private void initList() {
        int liveStudentUpperLimit = AppBootstrap.userSession.institution.liveStudentUpperLimit;
        recyclerView = (RecyclerView) findView(R.id.recycleView);
        binder = new RecyclerViewBinder<>(getActivity(), recyclerView,
                new CommonItemDivider(SizeUtils.scaleWidth(50), SizeUtils.scaleWidth(30)), 2, 2);
        binder.setup(this, this, -1);
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int i, Object data) {
                selectedIndex = i;
                // Rebinding every item moves the checked mark, because bindHolder compares each
                // position with selectedIndex.
                binder.notifyDataChanged();
            }
        });
        if (studentCount > 1) {
            if (studentCount > liveStudentUpperLimit) {
                lectureTypes.add(eLectureType.offline);
                lectureTypes.add(eLectureType.public_course);
            } else {
                lectureTypes.add(eLectureType.offline);
                lectureTypes.add(eLectureType.one_to_many_live);
                lectureTypes.add(eLectureType.public_course);
            }
        } else {
            lectureTypes.add(eLectureType.offline);
            lectureTypes.add(eLectureType.one_to_one_live);
            lectureTypes.add(eLectureType.one_to_many_live);
            lectureTypes.add(eLectureType.public_course);
        }
        // refresh is called after the list is filled, so the first loadPage already returns every
        // option.
        binder.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList runs after the content layout is inflated, so its lookup of the list view can
        // succeed.
        inflateContent(R.layout.dialog_schedule_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);
        setTitleText(SkinUtils.getString(R.string.dialog_title_course_type));
        initList();
    }

    /**
     * Needs onCreate to have run, since binder is null before; the index must lie within the
     * options list or getSelectedType will throw.
     */
    public void refreshSelection(int seletion) {
        selectedIndex = seletion;
        binder.notifyDataChanged();
    }

    @Override
    public LectureTypeViewHolder createHolder(ViewGroup parent, int viewType) {
        return new LectureTypeViewHolder(parent, viewType);
    }

    @Override
    public void bindHolder(LectureTypeViewHolder holder, final int position, eLectureType data) {
        holder.radioButton.setText(CourseTextUtils.getLectureTypeText(data));
        // The radio gets its own listener as well as the binder's item click, so a tap on the
        // radio itself also updates the selection.
        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                selectedIndex = position;
                binder.notifyDataChanged();
            }
        });
        holder.radioButton.setChecked(selectedIndex == position);
    }

    @Override
    public void loadPage(int from, int offset, ListCallback<eLectureType> callback) {
        callback.onDataLoaded(lectureTypes, null);
    }

    @Override
    public void setRightButtonStyle(String text, View.OnClickListener listener) {
        super.setRightButtonStyle(text, listener);
    }

    @Override
    public void setTitleText(String title) {
        super.setTitleText(title);
    }

    @Override
    public void setLeftButtonText(String text, View.OnClickListener listener) {
        // The overrides only delegate to CommonDialog.
        super.setLeftButtonText(text, listener);
    }


    public eLectureType getSelectedType() {
        return selectedIndex == -1 ? null : lectureTypes.get(selectedIndex);
    }


}
