/*
 * Shows a table of study durations: a fixed left column of period titles and a horizontally
 * scrollable right area of per-period durations. onRootViewReady inflates the layout and then
 * calls initViews, which wires two RecyclerViewBinders, keeps the title scroller and the data
 * scroller in sync, and widens columns once the layout size is known. The right binder pulls its
 * rows from this class's loadPage, which fetches usage stats for the current user and always
 * yields seven rows. Tapping a row opens a detail screen for that period, and tapping the last
 * (total) row can show an info dialog instead.
 */
package app.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UsageStatsResponse;
import com.quanevan.service.social.model.eQueryUsageParam;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.info.study.MyHorizontalScrollView;
import com.quanevan.tyty.inst.ui.user.info.study.StudyDetailActivity;
import com.quanevan.tyty.inst.ui.user.info.study.StudyDurationLeftRvItem;
import com.quanevan.tyty.inst.ui.user.info.study.StudyDurationRightRvItem;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.HeaderTitleFragment;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.PagedLoader;

import user.select.UserBoundDialog;
import user.select.UserProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Acts as its own PagedLoader for the right-hand recycler; rightBinder.setup(this, …) makes
 * loadPage the data source.
 */
public class StudyDurationPage extends UserBoundDialog implements PagedLoader<DurationItem> {


    private RecyclerView leftRecycler, rightRecycler;

    private RecyclerViewBinder leftBinder, rightBinder;

    private StudyDurationLeftRvItem leftItem;
    private StudyDurationRightRvItem rightItem;

    private MyHorizontalScrollView rightScrollView, titleScrollView;

    private boolean showDubbingTask;
    private String pageArg;

    private ImageView rightIv;

    private AutoLinearLayout parentContainer;


    private AutoLinearLayout leftContainer, studyContainer;

    private AutoLinearLayout studyViewContainer;

    private TextView studyTimeTv, readTv, videoTv, listenTv, recordTv, exerciseTv, exampaperTv, practiseTv, wordbookTv, videoRecordTv;

    /**
     * Seven period titles, in the same order as the rows built in loadPage and the indices
     * switched on in openDetail. Index 5 is a spacer entry with no duration, and index 6 is the
     * total.
     */
    private String[] titles = {
            SkinUtils.getString(R.string.description_j_ri), SkinUtils.getString(R.string.description_b_zhou), SkinUtils.getString(R.string.description_s_zhou),
            SkinUtils.getString(R.string.title_b_yue), SkinUtils.getString(R.string.description_s_yue), "",
            SkinUtils.getString(R.string.title_z_ji)
    };

    /**
     * Reused across loads: loadPage clears it and refills it, then hands the same list to the
     * binder.
     */
    private List<DurationItem> items = new ArrayList<>();


    public StudyDurationPage(BaseActivity activity, UserProvider provider) {
        super(activity, provider);
    }


    /**
     * Maps a row position to a query period. Example: position 2 gives clientLastWeek. Position 5
     * falls to the default, so it opens the all-time query. The last position (6) opens nothing
     * here.
     */
    private void openDetail(int index) {
        // titles.length is 7, so only positions 0 to 5 open the detail screen.
        if (index < titles.length - 1) {
            eQueryUsageParam param;
            switch (index) {
                case 0:
                    param = eQueryUsageParam.day;
                    break;
                case 1:
                    param = eQueryUsageParam.week;
                    break;
                case 2:
                    param = eQueryUsageParam.clientLastWeek;
                    break;
                case 3:
                    param = eQueryUsageParam.month;
                    break;
                case 4:
                    param = eQueryUsageParam.clientLastMonth;
                    break;
                default:
                    param = eQueryUsageParam.all;
                    break;
            }
            StudyDetailActivity.start(getHostActivity(), currentUser().userId, param);
        }
    }

    /**
     * Computed once in initViews from the current user's activeDate; it decides whether tapping
     * the total row shows a dialog.
     */
    private boolean allowTotalDialog;

    private void initViews() {

        parentContainer = findView(R.id.parent);

        titleScrollView = (MyHorizontalScrollView) findView(R.id.title_scrollview);

        studyContainer = findView(R.id.study_container);
        studyViewContainer = findView(R.id.study_view_container);

        studyViewContainer.setBackground(SkinUtils.getDrawable(R.drawable.top_right_list_header_bg_alpha_white));

        ((View) findView(R.id.study_list_divider)).setVisibility(View.GONE);

        leftContainer = findView(R.id.left_container_linear);
        studyTimeTv = findView(R.id.study_time_tv);
        listenTv = findView(R.id.study_listen_tv);
        readTv = findView(R.id.study_read_tv);
        recordTv = findView(R.id.study_record_tv);
        videoTv = findView(R.id.study_video_tv);
        exerciseTv = findView(R.id.study_exercise_tv);
        practiseTv = findView(R.id.study_practise_tv);
        exampaperTv = findView(R.id.study_exampaper_tv);
        videoRecordTv = findView(R.id.study_video_recoed_tv);
        wordbookTv = findView(R.id.study_wordbook_tv);
        rightIv = findView(R.id.study_right_iv);


        // The study header row gets a fixed height scaled from 80 by screen width, independent of
        // its XML height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.scaleWidth(80));
        studyContainer.setLayoutParams(params);

        listenTv.setText(SkinUtils.getString(R.string.description_ting));
        readTv.setText(SkinUtils.getString(R.string.description_y_du));
        recordTv.setText(SkinUtils.getString(R.string.description_l_yin));
        exerciseTv.setText(SkinUtils.getString(R.string.description_x_ti));
        practiseTv.setText(SkinUtils.getString(R.string.title_l_xi));
        exampaperTv.setText(SkinUtils.getString(R.string.description_exampaper));
        videoRecordTv.setText(SkinUtils.getString(R.string.description_sppy));
        wordbookTv.setText(SkinUtils.getString(R.string.title_memory_word));
        videoTv.setText(SkinUtils.getString(R.string.description_s_pin));

        // INVISIBLE rather than GONE, so the icon still takes layout space; the post() block below
        // subtracts its width.
        rightIv.setVisibility(View.INVISIBLE);


        // Each category column appears only when the subject config enables it. initViews counts
        // the visible columns later to size them equally.
        listenTv.setVisibility(AppBootstrap.subjectModelConfig.hasListenMusic ? View.VISIBLE : View.GONE);
        recordTv.setVisibility(AppBootstrap.subjectModelConfig.hasRecordingWork ? View.VISIBLE : View.GONE);
        exerciseTv.setVisibility(AppBootstrap.subjectModelConfig.hasQuiz ? View.VISIBLE : View.GONE);
        practiseTv.setVisibility(AppBootstrap.subjectModelConfig.hasPractice && AppBootstrap.subjectModelConfig.hasPersonPracticeShow ? View.VISIBLE : View.GONE);
        exampaperTv.setVisibility(isExamPaperVisible() ? View.VISIBLE : View.GONE);
        videoRecordTv.setVisibility(isDubbingVisible() ? View.VISIBLE : View.GONE);
        wordbookTv.setVisibility(AppBootstrap.subjectModelConfig.hasReciteWords() ? View.VISIBLE : View.GONE);

        rightScrollView = findView(R.id.right_container_scrollview);

        leftRecycler = findView(R.id.left_recycler);
        // The same trailing arguments (2, 1) are used for both binders, so the left and right
        // lists are set up alike.
        leftBinder = new RecyclerViewBinder(getHostActivity(), leftRecycler, null, 2, 1);
        leftItem = new StudyDurationLeftRvItem();
        // This loader ignores offset and limit and always returns the whole titles array, so the
        // left column has exactly seven rows.
        leftBinder.setup(new PagedLoader<String>() {
            @Override
            public void loadPage(int offset, int limit, ListCallback<String> callback) {
                callback.onDataLoaded(Arrays.asList(titles), null);
            }
        }, leftItem, -1);

        leftBinder.refresh();

        rightRecycler = findView(R.id.right_recycler);
        rightRecycler.setNestedScrollingEnabled(false);

        rightBinder = new RecyclerViewBinder(getHostActivity(), rightRecycler, null, 2, 1);

        // True only when the user has an activeDate later than the fixed cutoff passed to
        // isLaterThan; a null activeDate leaves it false.
        allowTotalDialog = currentUser().activeDate != null && DateUtils.instance.isLaterThan(currentUser().activeDate, "2017-03-05");

        // The flag is also passed into the row item, so row rendering and the click handler below
        // use the same rule for the total row.
        rightItem = new StudyDurationRightRvItem(0, allowTotalDialog, getHostActivity());
        rightBinder.setup(this, rightItem, -1);
        rightBinder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, Object data) {
                // Position 6 is skipped by openDetail, so the total row either shows the dialog or
                // does nothing.
                openDetail(position);
                // 只有不是17年之前加入的学生，才有总时长的统计记录
                if (position == titles.length - 1 && allowTotalDialog) {
                    buildTotalDurationDialog();
                }
            }
        });
        rightBinder.refresh();
        // Scrolling the data area drags the title scroller to the same offset, and it moves each
        // row's right icon so it stays pinned at the visible right edge.
        rightScrollView.setScrollViewListener(new HorizontalScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                titleScrollView.scrollTo(x, y);

                // Only children currently attached to the layout manager are moved; rows bound
                // later are placed on the next scroll event.
                for (int i = 0; i < rightRecycler.getLayoutManager().getChildCount(); i++) {
                    View child = rightRecycler.getLayoutManager().getChildAt(i);
                    View view = child.findViewById(R.id.study_right_iv);
                    // The pin offset is measured once from the first child and cached. Example:
                    // scroll view width 600, icon width 40 and right padding 10 give 550.
                    if (scrollOffset == 0) {
                        scrollOffset = rightScrollView.getWidth() - view.getWidth() - view.getPaddingRight();
                    }
                    // Adding the scroll x cancels the scroll. With offset 550 and x 100, the icon
                    // sits at 650 in content coordinates, which is still 550 on screen.
                    view.setX(scrollOffset + x);
                }
            }


        });

        // Mirrors the sync in the other direction, so dragging the title row also scrolls the data
        // area.
        titleScrollView.setScrollViewListener(new HorizontalScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldX, int oldY) {
                rightScrollView.scrollTo(x, y);
            }
        });

        // visibleCount counts the category columns left visible by the config checks above.
        for (int i = 0; i < studyViewContainer.getChildCount(); i++) {
            if (studyViewContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                visibleCount++;
            }
        }


        // Posted so that widths are read after layout; before layout getWidth returns 0.
        parentContainer.post(new Runnable() {

            @Override
            public void run() {
                // Splits the space left after the right icon into visibleCount + 1 equal slots.
                // Example: parent 1000, icon 40, five visible columns give 960 / 6 = 160.
                int width = (parentContainer.getWidth() - rightIv.getWidth()) / (visibleCount + 1);
                // 如果readtv 宽度比width 小 则动态设置控件宽度
                if (readTv.getWidth() < width) {
                    for (int i = 0; i < studyViewContainer.getChildCount(); i++) {
                        if (studyViewContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                            studyViewContainer.getChildAt(i).setLayoutParams(new AutoLinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
                        }
                    }
                    studyTimeTv.setLayoutParams(new AutoLinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

                    leftContainer.setLayoutParams(new AutoLinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

                    // 更新
                    leftBinder.notifyDataChanged();
                    rightItem.setItemWidth(width);

                    rightBinder.notifyDataChanged();
                }
            }
        });

    }

    /**
     * Zero means "not yet measured"; the scroll listener fills it on its first event.
     */
    private float scrollOffset = 0;
    /**
     * Incremented in initViews and read in the posted width calculation.
     */
    private int visibleCount = 0;

    /**
     * 总学习时长弹窗
     */
    private void buildTotalDurationDialog() {
        MessageDialog messageDialog = new MessageDialog(getHostActivity());
        messageDialog.setMessage(SkinUtils.getString(R.string.message_dia_total_learn_duration));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), null);
        messageDialog.show();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // showDubbingTask is only read here; when true, a header fragment built from pageArg goes
        // above the content.
        if (showDubbingTask) {
            HeaderTitleFragment header = new HeaderTitleFragment(pageArg);
            addHeaderView(header);
        }
        inflateContainerStub(R.layout.scroll_subview_study_duration);
        // Runs after inflateContainerStub, because findView needs the inflated layout.
        initViews();
    }


    /**
     * Used by initViews to show or hide the video-record column.
     */
    private boolean isDubbingVisible() {
        return AppBootstrap.subjectModelConfig.hasDubbing();
    }

    /**
     * Used by initViews to show or hide the exam paper column.
     */
    private boolean isExamPaperVisible() {
        return AppBootstrap.subjectModelConfig.hasExaminationPaper();
    }


    /**
     * offset and limit are ignored; each call fetches the full stats for the current user and
     * returns one fixed set of seven rows.
     */
    @Override
    public void loadPage(int offset, int limit, ListCallback<DurationItem> callback) {
        ServiceRegistry.albumService.getUsageStats(currentUser().userId, new ResponseCallback<UsageStatsResponse>() {
            @Override
            public void onResult(UsageStatsResponse usageStatsResponse, Exception e) {
                // Cleared first, so a reload replaces the rows instead of appending to them.
                items.clear();

                // The response fields are read only when handleErrorWithMessage returns true.
                // Otherwise that call handles the error with the given message, and the else
                // branch supplies empty rows.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), usageStatsResponse, e, SkinUtils.getString(R.string.description_hqxytjxx))) {
                    items.add(new DurationItem(titles[0], usageStatsResponse.today));
                    items.add(new DurationItem(titles[1], usageStatsResponse.thisWeek));
                    items.add(new DurationItem(titles[2], usageStatsResponse.lastWeek));
                    items.add(new DurationItem(titles[3], usageStatsResponse.thisMonth));
                    items.add(new DurationItem(titles[4], usageStatsResponse.lastMonth));
                    // The spacer row always has a null duration, matching its title slot at index
                    // 5.
                    items.add(new DurationItem(titles[5], null));
                    items.add(new DurationItem(titles[6], usageStatsResponse.total));
                } else {
                    items.add(new DurationItem(titles[0], null));
                    items.add(new DurationItem(titles[1], null));
                    items.add(new DurationItem(titles[2], null));
                    items.add(new DurationItem(titles[3], null));
                    items.add(new DurationItem(titles[4], null));
                    items.add(new DurationItem(titles[5], null));
                    items.add(new DurationItem(titles[6], null));
                }


                // Marks the last row (index 6, the total) as selected on every load, whether it
                // succeeded or failed.
                rightItem.setSelectedIndex(items.size() - 1);
                callback.onDataLoaded(items, null);


                // Posted so it runs after the new rows are laid out. A scroll change drives the
                // listener set in initViews, which syncs the title row and positions each row's
                // right icon.
                rightScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        rightScrollView.scrollTo(1, 0);
                    }
                });

            }
        });

    }

}
