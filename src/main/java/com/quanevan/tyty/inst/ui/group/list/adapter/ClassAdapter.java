/*
 * Binds each group to a draggable card showing its photo, manager name, title, student count
 * against the maximum, in-class marks, linked courses, a fast link and a selection check. What a
 * card shows depends on three things: the constructor flags, the SelectClassProvider given to
 * setOnGroupSelectedListener, and addedGroups filled by setGroups. convert calls selectParams
 * directly, so a non-null provider must be set before any row is bound. Clicks leave through the
 * optional FastLinkClickListener and ItemActionListener, and each one is checked for null before
 * use.
 */
package com.quanevan.tyty.inst.ui.group.list.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.AutoFitView.AutofitTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.GroupListView;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.group.list.SelectClassProvider;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRadiusCardView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import tracking.ClickTracker;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import app.helper.NickNameDisplay;

import app.permission.Permissions;

public class ClassAdapter extends BaseItemDraggableAdapter<SGroupInfo, BaseViewHolder> implements GroupListView {

    private Activity activity;
    /**
     * The same list object passed to the base adapter, and getItemCount reads its size.
     */
    private List<SGroupInfo> groups;
    private FastLinkClickListener fastLinkListener;
    /**
     * Ids in this list decide which groups isGroupSelectable accepts; setGroups appends to it and
     * clearGroups empties it.
     */
    private List<SGroupInfo> addedGroups = new ArrayList<>();
    private boolean showChatEntry;
    private ItemActionListener itemClickListener;
    private boolean selectable;
    /**
     * A list owned by the caller; setOnGroupSelectedListener appends default picks into it, and
     * containsGroup needs it to be non-null.
     */
    private List<SGroupInfo> selectedGroups;
    private SCourseArgu courseArgu;
    private SelectClassProvider selectParams;
    private boolean hideManagerIv;

    /**
     * Compared against the provider's not-show-link indexes; nothing shown here changes it, so the
     * check asks whether index 0 is listed.
     */
    private int currentType = 0;

    public interface FastLinkClickListener {
        void onFastLinkClick(SGroupInfo groupInfo, int position);
    }

    public interface ItemActionListener {
        void onItemClick(SGroupInfo groupItem, int position);

        void onCourseClick(SGroupInfo groupItem, int position);

    }

    public ClassAdapter(Activity activity, List<SGroupInfo> data, boolean showChatEntry, boolean selectable, List<SGroupInfo> selectedGroups, SCourseArgu courseArgu) {
        super(R.layout.item_manage_class, data);
        this.activity = activity;
        this.groups = data;
        this.showChatEntry = showChatEntry;
        this.selectable = selectable;
        this.selectedGroups = selectedGroups;
        this.courseArgu = courseArgu;
    }

    /**
     * The position comes from getAdapterPosition at click time, so a card that has been dragged
     * reports its current index.
     */
    private void notifyItemClick(SGroupInfo group, BaseViewHolder helper, View v) {
        ClickTracker.onClick(v);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(group, helper.getAdapterPosition());
        }
    }

    /**
     * The course row is always made visible. With no courses, description_glkc appears only when
     * showRefresh is true and the user may manage or edit courses, and description_wu otherwise.
     * With three courses, description_ggl is formatted with 3. With exactly one course, its title
     * is shown.
     */
    private void bindCourseText(List<SCourseArgu> courseArgument, TextView tvCourse, boolean showRefresh, AutoLinearLayout linearCourse) {
        linearCourse.setVisibility(View.VISIBLE);
        if (courseArgument == null || courseArgument.size() <= 0) {

            if (showRefresh && (Permissions.canManageCourse() || Permissions.canEditCourse())) {
                tvCourse.setText(SkinUtils.getString(R.string.description_glkc));
            } else {
                tvCourse.setText(SkinUtils.getString(R.string.description_wu));
            }
        } else {
            if (courseArgument.size() > 1) {
                tvCourse.setText(String.format(SkinUtils.getString(R.string.description_ggl), courseArgument.size()));
            } else {
                tvCourse.setText(courseArgument.get(0).title);
            }
        }
    }

    /**
     * 已选班级中是否包含
     *
     * @param groupId groupId
     * @return 是否
     */
    public boolean containsGroup(String groupId) {
        // Matching is by id equality, so each stored group needs a non-null id.
        for (SGroupInfo group : selectedGroups) {
            if (group.id.equals(groupId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final SGroupInfo group) {

        ImageView image = holder.getView(R.id.grid_cell_full_photo);
        //给图片加个灰色蒙版
        ImageView classMask = holder.getView(R.id.grid_cell_full_photo_filter);

        ImageView authorIcon = holder.getView(R.id.grid_cell_author_image);
        authorIcon.setVisibility(hideManagerIv ? View.GONE : View.VISIBLE);
        AutoRadiusCardView studentNumber = holder.getView(R.id.ac_student_count);

        //课室正在上课
        ImageView inClassImage = holder.getView(R.id.grid_cell_in_the_class);
        ImageView inClassBg = holder.getView(R.id.grid_cell_in_the_class_bg);


        TextView nickname = holder.getView(R.id.grid_cell_author);

        AutoRelativeLayout relativeLayout = holder.getView(R.id.grid_cell_record_show_layout);
        // Replaced on every bind with a full-width height of 196 scaled by dimenScaler.scaleX,
        // which discards any earlier layout params.
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppBootstrap.appRuntime.dimenScaler.scaleX(196)));

        TextView tvTitle = holder.getView(R.id.grid_cell_title);



        AutoLinearLayout linearCourse = holder.getView(R.id.ll_course);
        TextView tvCourse = holder.getView(R.id.grid_cell_course_title);
        ImageView imgCourse = holder.getView(R.id.grid_cell_course_image);
        // The course text and its icon hide together only when the app is both QiPei and portrait.
        tvCourse.setVisibility(AppBootstrap.isQiPei() && AppBootstrap.isPortraitApp() ? View.GONE : View.VISIBLE);
        imgCourse.setVisibility(tvCourse.getVisibility());

        final TextView itemFastLink = holder.getView(R.id.grid_cell_class_fastLink);
        ImageView selectCheck = holder.getView(R.id.select_btn);

        TextView classShowNumber = holder.getView(R.id.cell_record_show_red_dot);
        AutofitTextView studentNumberTv = holder.getView(R.id.grid_cell_class_number_bottom);
        ImageView studentIcon=holder.getView(R.id.grid_cell_class_number_image);

        TextView tvCourseTag=holder.getView(R.id.tv_associated_tag);
        boolean isAssociateCourseShow = false;

        // The associated tag shows only when one of the group's courses has the adapter's course
        // id; the loop variable shadows the field, hence this.courseArgu.
        if (courseArgu != null) {
            if (group.getCourses() != null) {
                for (SCourseArgu courseArgu : group.getCourses()) {
                    if (courseArgu.id.equals(this.courseArgu.id)) {
                        isAssociateCourseShow = true;
                        break;
                    }
                }
            }
        }

        tvCourseTag.setVisibility(isAssociateCourseShow ? View.VISIBLE : View.GONE);

        AppBootstrap.contentObserver.displayImage(group.photoUrl, image, R.drawable.ls_group_avatar);

        SUser manager = group.manager;
        if (manager != null) {
            nickname.setText(NickNameDisplay.userDisplayName(manager));
        } else {
            nickname.setText("-");
        }

        tvTitle.setText(group.title);



        //布标管理中显示的人数都是 学生数/最大学生数
        studentIcon.setVisibility(View.VISIBLE);
        // For example, 12 students out of a maximum of 30 are shown as "12/30".
        studentNumberTv.setText(String.format("%s/%s", group.studentCount, group.studentMaxCount));

        studentNumber.setVisibility(AppBootstrap.userSession.shouldHideStudentCount() ? View.GONE : View.VISIBLE);

        // Image, background and mask share one visibility: visible only when the provider allows
        // the class number and sidInGroup is true. Clearing the mask otherwise stops a recycled
        // view from keeping the old drawable.
        int inClassVisual = selectParams.shouldShowClassNumber() && group.sidInGroup ? View.VISIBLE : View.GONE;
        inClassImage.setVisibility(inClassVisual);
        inClassBg.setVisibility(inClassVisual);
        classMask.setVisibility(inClassVisual);
        if (inClassVisual == View.VISIBLE) {
            SkinUtils.setImageResource(classMask, R.drawable.shape_inclass_tag_filter);
        } else {
            classMask.setImageDrawable(null);
        }

        // The management text can appear only when the provider shows links and the adapter is not
        // in selection mode.
        bindCourseText(group.getCourses(),tvCourse,selectParams.shouldShowLink() && !selectable,linearCourse);

        // Rows are recycled, so the old handler is dropped first; otherwise a card could keep
        // acting for the group it showed before.
        linearCourse.setOnClickListener(null);

        if (group.getCourses() != null && group.getCourses().size() > 0) {
            // Passing GONE leaves the mask untouched, so it keeps the in-class state set above.
            setFastLinkVisibility(itemFastLink, classMask, View.GONE);

            linearCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (itemClickListener != null)
                        itemClickListener.onCourseClick(group, holder.getAdapterPosition());

                }
            });

        } else {

            if (selectParams.shouldShowFastLink()) {
                //根据脚位判断快捷链接显示
                List<Integer> fastLinkNotShowIndexes = selectParams.getNotShowLinkIndexes();

                // For example, indexes [0, 2] with currentType 0 hide the link. The click listener
                // below is attached either way.
                if (fastLinkNotShowIndexes != null && fastLinkNotShowIndexes.size() > 0 && fastLinkNotShowIndexes.contains(currentType)) {
                    setFastLinkVisibility(itemFastLink, classMask, View.GONE);
                } else {
                    setFastLinkVisibility(itemFastLink, classMask, View.VISIBLE);
                }
                //点击快速链接
                itemFastLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (fastLinkListener != null)
                            fastLinkListener.onFastLinkClick(group, holder.getAdapterPosition());

                    }
                });

            } else {
                //不显示快速链接，只显示课程，是否显示取决于权限
                setFastLinkVisibility(itemFastLink, classMask, View.GONE);

                // Without a fast link, a tap on the course row is reported as an item click, but
                // only when the provider shows links.
                if (selectParams.shouldShowLink()) {
                    linearCourse.setOnClickListener(v -> {
                        notifyItemClick(group, holder, v);
                    });

                }

            }
        }

        // Both the chat badge, keyed by hxGroupId, and the group badge, keyed by id, draw into the
        // same view after it is cleared.
        if (showChatEntry) {
            AppBootstrap.appRuntime.trackerHelper.clear(classShowNumber);

            AppBootstrap.appRuntime.trackerHelper.chatBadges.show(classShowNumber, group.hxGroupId, true, true);
            AppBootstrap.appRuntime.trackerHelper.groupBadges.show(classShowNumber, group.id, true);
        }
        if (selectable) {
            // The check is hidden for groups already marked sidInGroup and for groups whose
            // visible fast link is counted as disabling them.
            if (isDisabledForCourse(group) || group.sidInGroup) {
                selectCheck.setVisibility(View.GONE);
            } else {
                selectCheck.setVisibility(View.VISIBLE);
            }
            // Groups in addedGroups get the send icon at the false alpha state. Others get the
            // true alpha state and show the send icon only if already in selectedGroups, otherwise
            // ls_icon_send_n.
            if (isGroupSelectable(group)) {
                SkinUtils.setViewBackground(selectCheck , R.drawable.ls_icon_send);
                ViewStyleHelper.setAlphaByState(selectCheck, false);
            } else {//不能选择的灰色处理
                ViewStyleHelper.setAlphaByState(selectCheck, true);
                if (containsGroup(group.id)) {
                    SkinUtils.setViewBackground(selectCheck , R.drawable.ls_icon_send);
                } else {
                    SkinUtils.setViewBackground(selectCheck , R.drawable.ls_icon_send_n);
                }
            }
        }
    }

    /**
     * Returns true under exactly the condition that makes convert show the fast link: no courses,
     * the provider shows fast links, and currentType is not listed. selectParams is read before
     * the later null test, so a provider must already be set.
     */
    public boolean isDisabledForCourse(SGroupInfo group) {

        if (group.getCourses() == null || group.getCourses().size() == 0) {

            boolean isDisableForFastLink = false;

            List<Integer> fastLinkNotShowIndexes = selectParams.getNotShowLinkIndexes();

            if (fastLinkNotShowIndexes != null && fastLinkNotShowIndexes.size() > 0 && fastLinkNotShowIndexes.contains(currentType)) {
                isDisableForFastLink = true;
            }

            if (selectParams != null && selectParams.shouldShowFastLink() && !isDisableForFastLink) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only VISIBLE touches the mask, showing it with the fast-link filter; GONE hides just the
     * link text.
     */
    public void setFastLinkVisibility(TextView linkTextView, ImageView maskImage, int visibility) {
        linkTextView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            maskImage.setVisibility(visibility);
            SkinUtils.setImageResource(maskImage, R.drawable.shape_fastlink_filter);
        }
    }

    @Override
    public boolean isGroupSelectable(SGroupInfo group) {
        // Until setGroups adds entries, every group counts as not selectable.
        if (addedGroups == null || addedGroups.size() <= 0) {
            return false;
        }
        for (SGroupInfo inst : addedGroups) {
            if (group.id.equals(inst.id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setOnGroupSelectedListener(SelectClassProvider selectParams) {
        this.selectParams = selectParams;
        if (selectParams != null) {
            SelectClassConfig config = selectParams.config;
            if (config != null && selectedGroups != null && config.getDefSelectGroupList() != null) {
                selectedGroups.addAll(config.getDefSelectGroupList());
            }
        }
    }

    @Override
    public void setGroups(List<SGroupInfo> data) {
        // Appends rather than replaces; clearGroups must run first to start a fresh set.
        addedGroups.addAll(data);
    }

    @Override
    public void setGroupClickListener(FastLinkClickListener fastLinkClickListener) {
        this.fastLinkListener = fastLinkClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor, not addedGroups.
        return groups.size();
    }

    @Override
    public void setSwipeListener(ItemActionListener fastLinkSwipeListener) {
        // The same listener receives both item clicks and course clicks.
        this.itemClickListener = fastLinkSwipeListener;
    }

    @Override
    public boolean isSelectionMode() {
        return selectable;
    }

    /** Empties the groups that setGroups added. */
    @Override
    public void clearGroups() {
        addedGroups.clear();
    }

    /** Receives the drag start, move and end of the cards once drag sorting is on. */
    @Override
    public void setEmptyView(OnItemDragListener dragListener) {
        setOnItemDragListener(dragListener);
    }

    /**
     * Read only in convert, so rows already on screen change only after they are bound again.
     */
    public void setHideManagerIv(boolean hideManagerIv) {
        this.hideManagerIv = hideManagerIv;
    }
}
