/*
 * Shows one course that arrives as a JSON intent extra: title, description, lecture count, type,
 * cover, and a price block grouped into per-session, monthly and daily rows. Views are bound once
 * in initView and filled by refreshViews. refreshViews runs again after a child screen returns
 * RESULT_OK with a course id and the course is reloaded. Deletion first runs a server check, which
 * leads either to a confirm dialog or to an explanatory dialog. A completed delete finishes with
 * RESULT_OK, which start turns into true for its listener. onResume re-fetches how many sessions
 * have books added.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.CourseArgResponse;
import com.quanevan.service.social.model.course.CourseLectureIndexHasBooksResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.DeletedResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

public class CourseDetailActivity extends BaseActivity {
    private TextView courseDescView, titleView, lectureNumView, addedBooksView, lectureTypeView;
    private RoundImageView courseCover;
    private ImageView smartCourseCover;
    private AutoFrameLayout coverContainer;
    private AutoLinearLayout chargeContainer;
    /**
     * The course being shown. It is set from the intent in onCreate and replaced by onCourseLoaded
     * after a reload, and every service call here uses its id.
     */
    private SCourseArgu courseArgu;
    private ColorFiltButton deleteButton;

    /**
     * Each price kind (per session, month, day) has three views. The outer row is toggled by
     * updatePriceDividers, the parent holds detail lines, and the price parent holds price-only
     * lines. fillPriceSections empties and refills the inner two.
     */
    private LinearLayout periodOutContainer, monthOutContainer, dayOutContainer, periodParent, monthParent, dayParent, periodPriceParent, monthPriceParent, dayPriceParent;

    //针对同一个课种，不同的价格类型，展示多行
    private void fillPriceSections(List<CoursePrice> coursePriceList) {
        // A null or empty list returns before anything is cleared, so lines from an earlier fill
        // stay on screen.
        if (coursePriceList == null || coursePriceList.isEmpty()) {
            return;
        }
        periodParent.removeAllViews();
        monthParent.removeAllViews();
        dayParent.removeAllViews();
        periodPriceParent.removeAllViews();
        monthPriceParent.removeAllViews();
        dayPriceParent.removeAllViews();
        if (coursePriceList.isEmpty()) {
            return;
        }
        boolean hasPeriod = false;
        boolean hasMonth = false;
        boolean hasDay = false;
        // Each price adds two lines, a price-only line and a detail line, and several prices of
        // one type stack in the same row. Example: two month prices and one day price give two
        // lines in each month parent and one in each day parent, and the period row is hidden.
        for (CoursePrice item : coursePriceList) {
            // A null item or null price type is skipped; the remaining rows are still added.
            if (item == null || item.getPriceType() == null) continue;
            switch (item.getPriceType()) {
                case ordinary:
                    hasPeriod = true;
                    addPriceItem(periodPriceParent, R.string.description_course_y_ks, item, true);
                    addPriceItem(periodParent, R.string.description_brackets_yuan_per_ordinary, item, false);
                    break;
                case month:
                    hasMonth = true;
                    addPriceItem(monthPriceParent, R.string.description_course_y_month, item, true);
                    addPriceItem(monthParent, R.string.description_brackets_yuan_per_month, item, false);
                    break;
                case day:
                    hasDay = true;
                    addPriceItem(dayPriceParent, R.string.description_course_y_day, item, true);
                    addPriceItem(dayParent, R.string.description_brackets_yuan_per_day, item, false);
                    break;
                default:
                    break;
            }
        }
        updatePriceDividers(hasPeriod, hasMonth, hasDay);
    }

    /**
     * Counts the price kinds present and shows only their outer rows, then picks dividers. Zero or
     * one kind hides both dividers. Period with month shows only the first. Period with day, or
     * month with day, shows only the second. All three kinds show both.
     */
    private void updatePriceDividers(boolean hasPeriod, boolean hasMonth, boolean hasDay) {
        int sessionCount = 0;
        if (hasPeriod) {
            sessionCount += 1;
        }
        if (hasMonth) {
            sessionCount += 1;
        }
        if (hasDay) {
            sessionCount += 1;
        }
        periodOutContainer.setVisibility(hasPeriod ? View.VISIBLE : View.GONE);
        monthOutContainer.setVisibility(hasMonth ? View.VISIBLE : View.GONE);
        dayOutContainer.setVisibility(hasDay ? View.VISIBLE : View.GONE);
        if (sessionCount <= 1) {
            secondDivider.setVisibility(View.GONE);
            firstDivider.setVisibility(View.GONE);
            return;
        }
        if (sessionCount == 2) {
            if (hasPeriod && hasMonth) {
                firstDivider.setVisibility(View.VISIBLE);
                secondDivider.setVisibility(View.GONE);
            }
            if (hasPeriod && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }
            if (hasMonth && hasDay) {
                firstDivider.setVisibility(View.GONE);
                secondDivider.setVisibility(View.VISIBLE);
            }
        } else {
            secondDivider.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dividers between the price rows, bound in initView; only updatePriceDividers changes their
     * visibility.
     */
    private View firstDivider, secondDivider;

    /**
     * Builds one text line and appends it to priceParent. With showOnlyPrice, the resource format
     * gets just the formatted price. Otherwise it gets the price name, the formatted total price
     * and a quantity part.
     */
    private void addPriceItem(LinearLayout priceParent, @StringRes int priceTypeStrResId, CoursePrice item, boolean showOnlyPrice) {
        String priceTypeStr = SkinUtils.getString(priceTypeStrResId);
        TextView priceTextView = createPriceTextView();
        String priceStr;
        if (showOnlyPrice) {
            priceStr = String.format(priceTypeStr, PriceFormat.Companion.formatNullableDouble(item.getPrice()));
        } else {
            // A quantity of exactly 1.0 contributes an empty string; any other quantity
            // contributes its formatted value plus a trailing space. For example, quantity 1 adds
            // nothing and quantity 10 adds the formatted 10 followed by a space.
            String quantity = item.getQuantity().doubleValue() == 1.0 ? "" : PriceFormat.Companion.formatNullableDouble(item.getQuantity()) + " ";
            priceStr = String.format(priceTypeStr, item.getPriceName(), PriceFormat.Companion.formatNullableDouble(item.getTotalPrice()), quantity);
        }
        priceTextView.setText(priceStr);
        // The cast holds because createPriceTextView sets LinearLayout.LayoutParams, which are
        // margin params; the margin is scaled through the app's dimension scaler.
        if (priceParent.getChildCount() > 0) {//不是第一个，添加margin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) priceTextView.getLayoutParams();
            layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
            priceTextView.setLayoutParams(layoutParams);
        }
        priceParent.addView(priceTextView);
    }

    //初始化文本
    private TextView createPriceTextView() {
        // Each call returns a fresh full-width view, so addPriceItem can change its margin without
        // touching other lines.
        LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView priceTextView = new TextView(getHostActivity());
        priceTextView.setLayoutParams(priceLayoutParams); // 设置布局参数
        priceTextView.setGravity(Gravity.CENTER); // 设置文本居中
        priceTextView.setTextColor(SkinUtils.getColor(R.color.ls_color_black)); // 设置文本颜色
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28)); // 设置文本大小
        priceTextView.setMaxLines(2);                          // 允许2行
        priceTextView.setEllipsize(TextUtils.TruncateAt.END); // 超过2行自动截断
        return priceTextView;
    }

    /**
     * True only for a series-course open type with a non-empty id. It is computed once in
     * initView, so a later reload of courseArgu does not recompute it. It hides deletion and
     * prices and sends the books button to the outline screen.
     */
    private boolean isSeriesCourse;

    /**
     * Passes the course as a JSON extra that onCreate reads back, and routes the finish result
     * through notifyFinish so the listener gets true only for RESULT_OK.
     */
    public static void start(final BaseActivity from, SCourseArgu courseArgu, BooleanFinishListener listener) {
        Intent intent = new Intent(from, CourseDetailActivity.class);
        AppUtils.putJsonExtra(intent, courseArgu);
        from.startActivityWithCallback(intent, (resultCode, data) -> notifyFinish(listener, resultCode, data));
    }

    /**
     * 删除确认对话框
     */
    private void showDeleteConfirm(SCourseArgu courseArgu) {
        // The message joins the delete label and the course title; only the confirm button goes
        // on, through onDeleteConfirmed, to deleteCourse.
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setMessageText(String.format("%1$s：%2$s？", SkinUtils.getString(R.string.button_s_chu), courseArgu.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmRes(R.string.button_q_ding, v -> onDeleteConfirmed(courseArgu, v));
        dialog.show();
    }

    /**
     * A null listener is ignored; otherwise any code other than RESULT_OK reports false, including
     * the canceled result of a plain back press.
     */
    private static void notifyFinish(BooleanFinishListener listener, int code, Intent intent) {
        if (listener != null) {
            listener.onFinish(code == RESULT_OK);
        }
    }

    /**
     * With a non-empty msg2, the two texts are joined by a blank line and the msg part gets black
     * color and the normal content font size through SpanHelper. Otherwise msg is shown alone. The
     * single button only dismisses the dialog.
     */
    private void showTipDialog(String msg, String msg2) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        if (!TextUtils.isEmpty(msg2)) {
            String text = String.format("%1$s\n\n%2$s", msg, msg2);
            SpannableString span = SpanHelper.sizeAndColorFirst(text, msg, SkinUtils.getColor(R.color.ls_color_black), ViewStyleHelper.getScaledDimen(getHostActivity(), R.dimen.text_content_normal_font));
            dialog.setMessageSpan(span);
        } else {
            dialog.setMessageText(msg);
        }
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), v -> dismissDialog(dialog, v));
        dialog.show();
    }

    private void initView() {
        // Needs courseArgu already read from the intent, which is why onCreate reads the extra
        // before calling initView.
        isSeriesCourse = eCourseOpenType.seriesCourses.equals(courseArgu.openType) && !TextUtils.isEmpty(courseArgu.id);
        smartCourseCover = (ImageView) findView2(R.id.iv_smart_course_cover);
        courseCover = (RoundImageView) findView2(R.id.course_cover);
        courseDescView = (TextView) findView2(R.id.course_desc);
        titleView = (TextView) findView2(R.id.tv_course_name);
        chargeContainer = (AutoLinearLayout) findView2(R.id.ll_charge_contarin);
        coverContainer = (AutoFrameLayout) findView2(R.id.course_cover_container);
        lectureNumView = (TextView) findView2(R.id.tv_lecture_num);
        ColorFiltButton lessonSettingsView = (ColorFiltButton) findView2(R.id.course_edit_books);
        addedBooksView = (TextView) findView2(R.id.tv_added_books);

        periodOutContainer = (LinearLayout) findView2(R.id.ll_class_period_out_container);
        monthOutContainer = (LinearLayout) findView2(R.id.ll_class_month_out_container);
        dayOutContainer = (LinearLayout) findView2(R.id.ll_class_day_out_container);
        periodParent = (LinearLayout) findView2(R.id.ll_class_period_parent);//课时收费与课次详情
        monthParent = (LinearLayout) findView2(R.id.ll_class_month_parent);//月收费与课次详情
        dayParent = (LinearLayout) findView2(R.id.ll_class_day_parent);//日收费与课次详情
        firstDivider = findView2(R.id.view_div_line_first);//第一个分隔线
        secondDivider = findView2(R.id.view_div_line_second);//第二个分隔线
        periodPriceParent = (LinearLayout) findView2(R.id.ll_class_period_price_parent);//课时价格
        monthPriceParent = (LinearLayout) findView2(R.id.ll_class_month_price_parent);//月价格
        dayPriceParent = (LinearLayout) findView2(R.id.ll_class_day_price_parent);//日价格

        lectureTypeView = (TextView) findView2(R.id.tv_lecture_type);
        lessonSettingsView.setOnClickListener(this::onEditBooksClick);
        findView2(R.id.back_btn).setOnClickListener(this::onBackClick);
        ColorFiltButton editButton = (ColorFiltButton) findView2(R.id.btn_edit);
        editButton.setOnClickListener(this::onEditClick);

        deleteButton = (ColorFiltButton) findView2(R.id.btn_delete);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * 重新加载课程信息
     */
    private void reloadCourse() {
        // The loading shown here is closed by dismissLoading in onCourseLoaded, which runs whether
        // the request succeeds or fails.
        showLoadingOnUi();
        ServiceRegistry.ticketService.getCourseArg(courseArgu.id,
                (res, e) -> onCourseLoaded(res, e)
        );
    }

    /**
     * 根据最新的courseArgu刷新所有视图内容
     */
    private void refreshViews() {
        // An empty description falls back to a placeholder string, and the lecture count is the
        // number followed by a unit string.
        courseDescView.setText(TextUtils.isEmpty(courseArgu.desc) ? SkinUtils.getString(R.string.description_wu) : courseArgu.desc);
        titleView.setText(courseArgu.title);
        lectureNumView.setText(courseArgu.number + SkinUtils.getString(R.string.description_jie));
        addedBooksView.setVisibility(isSeriesCourse ? View.GONE : View.VISIBLE);

        //非固定价格或没有价格时，不显示收费信息
        chargeContainer.setVisibility(courseArgu.isFixPriced() && courseArgu.coursePrices != null && !courseArgu.coursePrices.isEmpty() ? View.VISIBLE : View.GONE);

        //展示lectureType
        String type = SkinUtils.getEnumText(courseArgu.lectureType);
        // An enum with no text clears the label instead of leaving an earlier value.
        if (TextUtils.isEmpty(type)) {
            lectureTypeView.setText("");
        } else {
            lectureTypeView.setText(type);
        }
        //展示收费信息
        fillPriceSections(courseArgu.coursePrices);

        // Series courses override the charge visibility set above: the charge block and delete
        // button are hidden and the phone cover background is fixed. The snapshot goes to
        // smartCourseCover with an error drawable, and the cover container is disabled. Other
        // courses hide smartCourseCover and load the snapshot, or a default chosen by
        // VersionSwitch, into courseCover.
        if (isSeriesCourse) {
            //如果是系列课，则不显示收费信息
            chargeContainer.setVisibility(View.GONE);
            //如果是系列课，则不能删除
            deleteButton.setVisibility(View.GONE);
            SkinUtils.setImageResource(courseCover, R.drawable.ls_course_opw_course_bg_cover_phone);
            if (TextUtils.isEmpty(courseArgu.snapshotUrl)) {
                SkinUtils.setImageResource(smartCourseCover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else {
                AppBootstrap.contentObserver.display(courseArgu.snapshotUrl, smartCourseCover, R.drawable.img_opw_book_error);
            }
            coverContainer.setEnabled(false);
            smartCourseCover.setVisibility(View.VISIBLE);
        } else {
            smartCourseCover.setVisibility(View.GONE);
            chargeContainer.setVisibility(courseArgu.isFixPriced() && courseArgu.coursePrices != null && !courseArgu.coursePrices.isEmpty() ? View.VISIBLE : View.GONE);
            if (TextUtils.isEmpty(courseArgu.snapshotUrl)) {
                SkinUtils.setImageResource(courseCover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else {
                AppBootstrap.contentObserver.display(courseArgu.snapshotUrl, courseCover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            }
        }
    }

    //删除检查回调
    private void onDeleteResult(DeletedResponse res, Exception e) {
        // When handleResponse accepts the check, the confirm dialog opens. Otherwise a non-null
        // response's code picks the dialog. -2029 pairs a fixed message with the group names, and
        // -2034 adds the course card names. -2035 offers to open the course's detail screen.
        // -2030, -2031 and -2036 show the server message alone. Any other code gets no dialog from
        // this switch.
        if (ErrorHandler.handleResponse(getHostActivity(), res, e, "", false, false)) {
            showDeleteConfirm(courseArgu);
        } else if (res != null) {
            switch (res.code) {
                case -2029: {
                    showTipDialog(SkinUtils.getString(R.string.message_yxbjybdgkcwfsc), res.getGroupNames());
                    break;
                }
                case -2030: {
                    showTipDialog(res.message, null);
                    break;
                }
                case -2031: {
                    showTipDialog(res.message, null);
                    break;
                }
                case -2034: {
                    showTipDialog(res.message, res.getCourseCardNames());
                    break;
                }
                case -2035: {
                    showCannotDeleteDialog(courseArgu, res.message);
                    break;
                }
                case -2036: {
                    showTipDialog(res.message, null);
                    break;
                }
            }
        }
    }

    //获取添加的课次数量回调
    private void onLectureIndexLoaded(CourseLectureIndexHasBooksResponse res, Exception e) {
        // Added sessions are capped at the course's lecture count: with 12 booked days and number
        // 10 the format receives 10 and 10. A null day list counts as 0.
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), res, e)) {
            int starTimes = res.days == null ? 0 : res.days.size();
            int totalTimes = courseArgu.number;
            int validTimes = starTimes > totalTimes ? totalTimes : starTimes;
            addedBooksView.setText(String.format(SkinUtils.getString(R.string.description_p_o_add_sessions), validTimes, courseArgu.number));
        }
    }

    //获取卡片列表回调
    private void onBookListLoaded(ValueCallback2<CourseBookListResponse> bookListCallback, CourseBookListResponse res, Exception e) {
        // Dismissing first closes the loading shown in fetchBookList; on failure the callback
        // still runs, with null.
        getHostActivity().dismissLoading();
        if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), res, e)) {
            bookListCallback.onValue(res);
        } else {
            bookListCallback.onValue(null);
        }
    }

    //获取课程详情回调
    private void onCourseLoaded(CourseArgResponse res, Exception e) {
        // courseArgu is replaced only when the detail and its price list are both present;
        // otherwise the old course stays on screen.
        if (ErrorHandler.handleError(getHostActivity(), res, e)) {
            if (res.courseDetail != null && res.courseDetail.coursePrices != null) {
                this.courseArgu = res.courseDetail;
                refreshViews();
            }
        }
        dismissLoading();
    }

    //打开课程大纲界面
    private void openCourseOutline(CourseBookListResponse cardList) {
        // The outline screen gets the course id, its background photo url and the fetched book
        // list, which is null when the fetch failed.
        CourseParam param = new CourseParam(courseArgu.id,
                courseArgu.appBackPhotoUrl,
                null,
                cardList);
        CourseOutlineActivity.start(getHostActivity(), param);
    }

    /**
     * 编辑唱本
     */
    private void onEditBooksClick(View view) {
        ClickTracker.onClick(view);
        // Series courses fetch the book list first and then open the outline. Other courses open
        // book editing only when number is above 0, so a click on a course with 0 lectures does
        // nothing.
        if (isSeriesCourse) {//系列课，不能编辑唱本，只能进入课程表编辑界面
            fetchBookList(courseArgu.id, bookListCallback -> openCourseOutline(bookListCallback));
        } else if (courseArgu.number > 0) {
            BaseActivity baseActivity = getHostActivity();
            EditBooksParameter.edit(baseActivity, courseArgu.id, courseArgu.number, null);
        }
    }

    //获取卡片列表
    private void fetchBookList(String courseId, ValueCallback2<CourseBookListResponse> bookListCallback) {
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0,
                (res, e) -> onBookListLoaded(bookListCallback, res, e)
        );
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        ClickTracker.onClick(view);
        finish();
    }

    /**
     * 编辑按钮点击事件
     */
    private void onEditClick(View view) {
        ClickTracker.onClick(view);
        CreateAndUpdateCourseActivity.launchEdit(getHostActivity(), courseArgu, null);
    }

    /**
     * 删除按钮点击事件
     */
    private void onDeleteClick(View view) {
        ClickTracker.onClick(view);
        // A click does not delete at once; it starts the server-side check whose reply
        // onDeleteResult handles.
        deleteCurrentCourse();
    }

    /**
     * 删除课程
     */
    public void deleteCourse(SCourseArgu course) {
        // Sends the request for course.id; the reply goes to onCourseDeleted.
        ServiceRegistry.ticketService.getCourse(course.id, (res, e) -> onCourseDeleted(res, e));
    }

    /**
     * 删除课程回调
     */
    private void onCourseDeleted(ServiceResponse res, Exception e) {
        // On a handled response the result is set to RESULT_OK before finishing, so the caller of
        // start receives true; on failure the screen stays open.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), res, e, SkinUtils.getString(R.string.message_sckc))) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Shown for refusal code -2035: one button only closes the dialog, and the confirm button
     * opens the course in MyCourseDetailAcivity.
     */
    public void showCannotDeleteDialog(final SCourseArgu course, String message) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(message);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_zbcl));
        dialog.addConfirmRes(R.string.button_qcl, v -> openMyCourseDetail(course, v));
        dialog.show();
    }

    private void openMyCourseDetail(final SCourseArgu course, View v) {
        MyCourseDetailAcivity.launchWithCourse(getHostActivity(), course);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with data is handled, and the data is passed on as this screen's result.
        // An empty "Course" extra then finishes the screen, and a non-empty one reloads the course
        // from the server.
        if (resultCode == RESULT_OK && data != null) {
            String courseId = data.getStringExtra("Course");
            setResult(RESULT_OK, data);
            if (TextUtils.isEmpty(courseId)) {
                finish();
            } else {
                reloadCourse();
            }
        }
    }

    private static void dismissDialog(MessageDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        //获取课程对象
        courseArgu = AppUtils.getJsonExtraByClass(getIntent(), SCourseArgu.class);
        // initView must run before refreshViews, which reads isSeriesCourse and fills the views
        // bound there.
        initView();
        refreshViews();
    }

    /**
     * 删除当前课程，执行删除前的必要检查
     */
    private void deleteCurrentCourse() {
        ServiceRegistry.ticketService.checkCourseDeleted(courseArgu.id,
                (res, e2) -> onDeleteResult(res, e2)
        );
    }

    /**
     * 删除确认按钮点击事件回调
     * @param courseArgu 课程对象
     * @param v 点击的View
     */
    private void onDeleteConfirmed(SCourseArgu courseArgu, View v) {
        deleteCourse(courseArgu);
    }

    /**
     * 获取添加的课次数量
     */
    private void loadLectureIndex() {
        // Called from onResume, so the added-session count refreshes each time the screen returns
        // to the foreground, such as after book editing.
        ServiceRegistry.ticketService.getLectureBookDays(courseArgu.id,
                (res, e) -> onLectureIndexLoaded(res, e)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLectureIndex();
    }
}
