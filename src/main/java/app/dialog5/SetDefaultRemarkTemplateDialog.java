/*
 * Lets the user pick which courses a remark template applies to, grouped into four lecture types
 * shown as a type list beside a course list. On show, courses come either straight from the
 * template (default mode) or page by page from the evaluate service; showCourses then splits them
 * into four per-type lists and selected counts. Tapping a course toggles its flag and count, while
 * checking a type selects or clears all its courses; both paths call refreshTypeItem so a type row
 * is marked whenever its count is above zero. The per-type lists hold the same bean objects as
 * template.courses, so selections land in the template itself.
 */
package app.dialog5;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.AllCourseResponse;
import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.adapter.SetDefaultCourseTemplateCourseAdapter;
import com.quanevan.tyty.inst.adapter.SetDefaultCourseTemplateTypeAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.coursemodel.CourseTemplateBean;
import app.device.SizeUtils;
import resource.SkinUtils;
import tracking.ClickTracker;

public class SetDefaultRemarkTemplateDialog extends CommonDialog {

    private RecyclerView courseTypeList;
    private RecyclerView courseNameList;
    private AutoLinearLayout noDataLayout;

    private SetDefaultCourseTemplateTypeAdapter typeAdapter;
    private SetDefaultCourseTemplateCourseAdapter courseAdapter;

    /**
     * Type rows in a fixed order: index 0 offline, 1 one-to-one live, 2 one-to-many live, 3
     * public. The literal indexes used in showCourses and passed to refreshTypeItem rely on this
     * order.
     */
    private List<CourseTemplateBean> lectureTypeItems;

    /**
     * Per-type buckets filled by showCourses. They are null until then, and they hold references
     * to the beans in template.courses rather than copies.
     */
    private List<SRemarkTemplate.CoursesBean> offlineCourses;
    private List<SRemarkTemplate.CoursesBean> oneToOneCourses;
    private List<SRemarkTemplate.CoursesBean> oneToManyCourses;
    private List<SRemarkTemplate.CoursesBean> publicCourses;

    /**
     * Number of beans with select set in each bucket. Every toggle and select-all keeps it in step
     * with the flags, and refreshTypeItem reads it to mark the type row.
     */
    private int offlineSelectedCount = 0;
    private int oneToOneSelectedCount = 0;
    private int oneToManySelectedCount = 0;
    private int publicSelectedCount = 0;

    private SRemarkTemplate template;
    private final boolean isDefaultMode;
    /**
     * Type whose bucket is currently in courseAdapter. The item click handler uses it to map an
     * adapter position back to the right bucket.
     */
    private eLectureType currentType;
    private final boolean forInstitution;

    /**
     * Paging state for fetchCourses: the offset and limit of the next request. They start at 0 and
     * 50, and change after each page that reports more.
     */
    private int loadedCount = 0;
    private int pageSize = 50;
    private final int defaultPageSize = 50;


    public SetDefaultRemarkTemplateDialog(BaseActivity context, SRemarkTemplate template, boolean forInstitution, boolean isDefaultMode) {
        super(context);
        this.template = template;
        this.isDefaultMode = isDefaultMode;
        this.forInstitution = forInstitution;

        // The type rows are built at construction, so they exist before onCreate hands them to the
        // type adapter.
        initTypeList();
    }

    private void initTypeList() {
        lectureTypeItems = new ArrayList<>();
        lectureTypeItems.add(new CourseTemplateBean(false, eLectureType.offline));
        lectureTypeItems.add(new CourseTemplateBean(false, eLectureType.one_to_one_live));
        lectureTypeItems.add(new CourseTemplateBean(false, eLectureType.one_to_many_live));
        lectureTypeItems.add(new CourseTemplateBean(false, eLectureType.public_course));
    }

    @Override
    public void show() {
        super.show();

        // Loading starts after the base show rather than in the constructor, so showCourses and
        // updateEmptyView work on the views set up in onCreate.
        loadCourses();
    }

    private void loadCourses() {
        // Default mode shows the template's own courses without any request. Otherwise, earlier
        // courses are cleared so that fetched pages are not appended to old entries.
        if (isDefaultMode) {
            showCourses(template.courses);
        } else {
            if (template.courses != null && template.courses.size() > 0) {
                template.courses.clear();
            }
            // The loading indicator stays up across every page request.
            AppBootstrap.appSettings.loadingDialog.show();
            fetchCourses(loadedCount, pageSize);
        }
    }

    /**
     * Sorts beans into the four buckets by lectureType, skipping beans whose type is null, and
     * adds each selected bean to its type's count. Counts are added to, not reset, and type rows
     * are only ever set to selected here. Example: offline beans A (selected) and B give
     * offlineCourses [A, B], offlineSelectedCount 1, and row 0 marked.
     */
    private void showCourses(List<SRemarkTemplate.CoursesBean> courses) {
        offlineCourses = new ArrayList<>();
        oneToOneCourses = new ArrayList<>();
        oneToManyCourses = new ArrayList<>();
        publicCourses = new ArrayList<>();

        for (int i = 0; i < courses.size(); i++) {
            SRemarkTemplate.CoursesBean courseModelBean = courses.get(i);
            eLectureType lectureType = courseModelBean.lectureType;

            if (lectureType != null) {
                switch (lectureType) {
                    case offline:
                        if (courseModelBean.select) {
                            offlineSelectedCount++;
                        }
                        offlineCourses.add(courseModelBean);
                        break;
                    case one_to_one_live:
                        if (courseModelBean.select) {
                            oneToOneSelectedCount++;
                        }
                        oneToOneCourses.add(courseModelBean);
                        break;
                    case one_to_many_live:
                        if (courseModelBean.select) {
                            oneToManySelectedCount++;
                        }
                        oneToManyCourses.add(courseModelBean);
                        break;
                    case public_course:
                        if (courseModelBean.select) {
                            publicSelectedCount++;
                        }
                        publicCourses.add(courseModelBean);
                        break;
                }
            }
        }

        // The empty view and the course list follow the offline bucket because offline is the type
        // shown first.
        updateEmptyView(offlineCourses);

        if (offlineSelectedCount > 0) {
            lectureTypeItems.get(0).setSelected(true);
        }

        if (oneToOneSelectedCount > 0) {
            lectureTypeItems.get(1).setSelected(true);
        }

        if (oneToManySelectedCount > 0) {
            lectureTypeItems.get(2).setSelected(true);
        }

        if (publicSelectedCount > 0) {
            lectureTypeItems.get(3).setSelected(true);
        }

        // Each refresh is guarded because an adapter may not have been created yet.
        if (typeAdapter != null) {
            typeAdapter.notifyDataSetChanged();
        }

        if (courseAdapter != null) {
            courseAdapter.setNewData(offlineCourses);
        }
    }

    /**
     * The adapter wraps lectureTypeItems itself, so setSelected calls on its items appear after
     * notifyDataSetChanged.
     */
    private void initTypeRecycler() {
        if (typeAdapter == null) {
            typeAdapter = new SetDefaultCourseTemplateTypeAdapter(lectureTypeItems);
        }

        courseTypeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseTypeList.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(30)));
        courseTypeList.setAdapter(typeAdapter);
    }

    private void initCourseRecycler() {
        // Starts on offline to match the bucket that showCourses first pushes into courseAdapter.
        currentType = eLectureType.offline;

        if (courseAdapter == null) {
            // offlineCourses may still be null at this point; showCourses later replaces the data
            // through setNewData.
            courseAdapter = new SetDefaultCourseTemplateCourseAdapter(offlineCourses);
        }

        courseNameList.setLayoutManager(new LinearLayoutManager(getActivity()));
        courseNameList.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(20)));
        courseNameList.setAdapter(courseAdapter);
    }

    private void bindListeners() {
        // position indexes the bucket of currentType, because every switch of the adapter's list
        // also updates currentType. The flag is flipped and the count moves by one. Example:
        // offline has one selected course; tapping it clears select, the count drops to 0 and row
        // 0 is unmarked.
        courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AppBootstrap.soundManager.playClickSound();
                eLectureType type = currentType;
                switch (type) {
                    case offline:
                        boolean select = offlineCourses.get(position).select;
                        offlineCourses.get(position).select = !select;
                        if (select) {
                            offlineSelectedCount--;
                        } else {
                            offlineSelectedCount++;
                        }
                        refreshTypeItem(offlineSelectedCount, 0);
                        break;
                    case one_to_one_live:
                        boolean select1 = oneToOneCourses.get(position).select;
                        oneToOneCourses.get(position).select = !select1;
                        if (select1) {
                            oneToOneSelectedCount--;
                        } else {
                            oneToOneSelectedCount++;
                        }
                        refreshTypeItem(oneToOneSelectedCount, 1);
                        break;
                    case one_to_many_live:
                        boolean select2 = oneToManyCourses.get(position).select;
                        oneToManyCourses.get(position).select = !select2;
                        if (select2) {
                            oneToManySelectedCount--;
                        } else {
                            oneToManySelectedCount++;
                        }
                        refreshTypeItem(oneToManySelectedCount, 2);
                        break;
                    case public_course:
                        boolean select3 = publicCourses.get(position).select;
                        publicCourses.get(position).select = !select3;
                        if (select3) {
                            publicSelectedCount--;
                        } else {
                            publicSelectedCount++;
                        }
                        refreshTypeItem(publicSelectedCount, 3);
                        break;
                }
                // Both lists are redrawn, since the type row's mark and the course's flag may both
                // have changed.
                typeAdapter.notifyDataSetChanged();
                courseAdapter.notifyDataSetChanged();
            }
        });

        // When checked is true, checkedItem decides whether every course of the type is selected
        // or cleared. The count is then set to the bucket size or 0, and the adapter either
        // redraws the shown bucket or switches to this one. When checked is false, a different
        // type only swaps the shown bucket.
        typeAdapter.setOnTypeCheckListener(new SetDefaultCourseTemplateTypeAdapter.OnTypeCheckListener() {
            @Override
            public void onTypeChecked(eLectureType type, boolean checked, boolean checkedItem) {
                if (checked) {
                    switch (type) {
                        case offline:
                            selectAllCourses(offlineCourses, checkedItem);
                            offlineSelectedCount = checkedItem ? offlineCourses.size() : 0;
                            refreshTypeItem(offlineSelectedCount, 0);
                            if (currentType == type) {
                                courseAdapter.notifyDataSetChanged();
                            } else {
                                courseAdapter.setNewData(offlineCourses);
                            }
                            break;
                        case one_to_one_live:
                            selectAllCourses(oneToOneCourses, checkedItem);
                            oneToOneSelectedCount = checkedItem ? oneToOneCourses.size() : 0;
                            refreshTypeItem(oneToOneSelectedCount, 1);
                            if (currentType == type) {
                                courseAdapter.notifyDataSetChanged();
                            } else {
                                courseAdapter.setNewData(oneToOneCourses);
                            }
                            break;
                        case one_to_many_live:
                            selectAllCourses(oneToManyCourses, checkedItem);
                            oneToManySelectedCount = checkedItem ? oneToManyCourses.size() : 0;
                            refreshTypeItem(oneToManySelectedCount, 2);
                            if (currentType == type) {
                                courseAdapter.notifyDataSetChanged();
                            } else {
                                courseAdapter.setNewData(oneToManyCourses);
                            }
                            break;
                        case public_course:
                            selectAllCourses(publicCourses, checkedItem);
                            publicSelectedCount = checkedItem ? publicCourses.size() : 0;
                            refreshTypeItem(publicSelectedCount, 3);
                            if (currentType == type) {
                                courseAdapter.notifyDataSetChanged();
                            } else {
                                courseAdapter.setNewData(publicCourses);
                            }
                            break;
                    }
                } else if (currentType != type) {
                    switch (type) {
                        case offline:
                            setCourseList(offlineCourses);
                            break;
                        case one_to_one_live:
                            setCourseList(oneToOneCourses);
                            break;
                        case one_to_many_live:
                            setCourseList(oneToManyCourses);
                            break;
                        case public_course:
                            setCourseList(publicCourses);
                            break;
                    }
                }
                // Scrolls to the top only when the type changed, then records the type so later
                // course taps reach the right bucket.
                if (currentType != type) {
                    courseNameList.scrollToPosition(0);
                }
                currentType = type;
            }
        });
    }

    /**
     * Updates the empty view for this bucket, because a select-all on another type also brings
     * that bucket onto the screen.
     */
    private void selectAllCourses(List<SRemarkTemplate.CoursesBean> courses, boolean selectAll) {
        updateEmptyView(courses);

        for (int i = 0; i < courses.size(); i++) {
            courses.get(i).select = selectAll;
        }
    }

    /**
     * Swaps the adapter's data to the given bucket and shows the empty view if the bucket has no
     * courses.
     */
    private void setCourseList(List<SRemarkTemplate.CoursesBean> courses) {
        courseAdapter.setNewData(courses);
        updateEmptyView(courses);
    }

    /**
     * Marks a type row when its count is above zero and clears it at zero. Example:
     * refreshTypeItem(3, 2) marks the one-to-many row, and refreshTypeItem(0, 2) clears it.
     */
    private void refreshTypeItem(int selectedCount, int typeIndex) {
        if (selectedCount == 0) {
            lectureTypeItems.get(typeIndex).setSelected(false);
        } else {
            if (!lectureTypeItems.get(typeIndex).isSelected()) {
                lectureTypeItems.get(typeIndex).setSelected(true);
            }
        }
    }

    private void findViews() {
        this.courseTypeList = (RecyclerView) findView(R.id.rv_course_type);
        this.courseNameList = (RecyclerView) findView(R.id.rv_course_name);
        this.noDataLayout = (AutoLinearLayout) findView(R.id.ll_nodata);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_set_default_class_template);
        setTitleText(SkinUtils.getString(R.string.title_set_default_remark_template));
        setCloseVisible(false);

        // Order matters here: views are found before the recyclers use them, and both adapters
        // exist before bindListeners sets listeners on them.
        findViews();
        initTypeRecycler();
        initCourseRecycler();
        bindListeners();

        // Both buttons only dismiss. Selections are already written into the beans shared with the
        // template, and neither path restores earlier flags.
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
    }

    private void onRootClick(View view) {
        ClickTracker.onClick(view);

        dismiss();
    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);

        dismiss();
    }

    /**
     * Requests one page of the template's courses for a given offset and limit. Each page's
     * callback issues the next request, so pages are requested one after another.
     */
    private void fetchCourses(int loadedNum, int limit) {
        ServiceRegistry.evaluateService.getCourseList(forInstitution, template.templateId, loadedNum, limit, new ResponseCallback<AllCourseResponse>() {
            @Override
            public void onResult(AllCourseResponse response, Exception ex) {
                if (ErrorHandler.handleResponse(getActivity(), response, ex, "", false, true)) {
                    if (template.courses == null) {
                        template.courses = new ArrayList<>();
                    }
                    // Trace: the first call uses offset 0 and limit 50. If more remain, the next
                    // call uses offset 51 and limit 100, then offset 101 and limit 150.
                    if (response.hasNext) {
                        template.courses.addAll(response.courses);
                        // Keep requesting the following page until the server reports no more courses.
                        loadedCount = pageSize + 1;
                        pageSize += defaultPageSize;
                        fetchCourses(loadedCount, pageSize);
                    } else {
                        template.courses.addAll(response.courses);
                        // The loading dialog opened in loadCourses is closed only after the final
                        // page, or on failure.
                        AppBootstrap.appSettings.loadingDialog.dismiss();
                        showCourses(template.courses);
                    }
                } else {
                    AppBootstrap.appSettings.loadingDialog.dismiss();
                    // On failure, any pages already appended are still shown, or an empty list
                    // when none arrived, so the buckets are never left null.
                    showCourses(template.courses != null ? template.courses : new ArrayList<SRemarkTemplate.CoursesBean>());
                }
            }
        });
    }

    /**
     * Needs noDataLayout, so it can run only after findViews. A list with zero courses shows the
     * no-data layout.
     */
    private void updateEmptyView(List<SRemarkTemplate.CoursesBean> datas) {
        noDataLayout.setVisibility(datas.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
