/*
 * Asks whether to handle a course for students who have not bought it yet. Cancelling leads to a
 * tip dialog: its confirm ends the flow with finishListener.onFinish(false), and its cancel brings
 * this dialog back. Confirming swaps this dialog for a paged student picker. Picking a student
 * goes straight to CourseDealActivity, or first through NeedBindCourseDialog when any course lacks
 * a price, and a finished deal refreshes the picker. The picker's finish button ends the flow with
 * onFinish(true).
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.UserListResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;

import java.util.Iterator;
import java.util.List;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.SpanHelper;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import callback.BooleanFinishListener;

import ui.cell.ItemSelectListener;

import tracking.ClickTracker;

public class NeedCourseDialog extends CommonDialog {
    /**
     * Created anew each time the confirm button is pressed; refreshSelection reloads it after a
     * deal finishes.
     */
    private NeedBuyCourseUserListDialog<SUser> userSelectDialog;
    private String courseTitle, classId;
    private List<SCourseArgu> courseArgus;
    /**
     * Computed once, when the class is loaded, through the app runtime's scaler.
     */
    private static final int DIALOG_HEIGHT = AppBootstrap.appRuntime.dimenScaler.scaleX(270);

    /**
     * The title and classId are the query parameters for the student list. courseArgus is handed
     * to NeedBindCourseDialog in non-manage mode, so it may be reordered and have prices written
     * into it.
     */
    public NeedCourseDialog(BaseActivity activity, String title, List<SCourseArgu> courseArgus, String classId) {
        super(activity);
        this.courseTitle = title;
        this.courseArgus = courseArgus;
        this.classId = classId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_need_course);
        setCloseVisible(false);
        setButtonsVisible(false);
        setTitleText(SkinUtils.getString(R.string.title_qxdj));
        initButtons();
    }

    private void initButtons() {
        TextView titleTv = findView(R.id.tv_course_title);
        TextView tipTv = findView(R.id.tv_course_tip);
        tipTv.setVisibility(View.VISIBLE);
        ColorFiltButton cancel = findView(R.id.cancel);
        ColorFiltButton sure = findView(R.id.sure);

        // With the English setting, the confirm button's text size is set to a scaled 22.
        if (AppBootstrap.kidsSetting.isEn()) {
            sure.setTextSize(SizeUtils.scaleWidth(22));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Dismisses before showing the tip so that only one dialog is up; the tip's cancel
                // calls show() to bring this one back.
                dismiss();
                showTipDialog();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSelectUserDialog();
            }
        });
    }

    private void refreshSelection() {
        if (userSelectDialog != null) {
            userSelectDialog.refresh();
        }
    }

    /**
     * Set through setOnFinishListener and may be null, so every call checks it. It receives false
     * when the user declines in the tip dialog and true from the picker's finish button.
     */
    BooleanFinishListener finishListener;

    private void showTipDialog() {
        String tipStr = SkinUtils.getString(R.string.description_need_course_small_tip);
        String redStr = SkinUtils.getString(R.string.description_need_course_small_height_span);
        int color = SkinUtils.getColor(com.quanevan.tyty.common.R.color.ls_natgeo_activecode_blue_color);
        SpannableString boldSpan = SpanHelper.colorFirstOccurrences(tipStr, color, redStr);

        MessageDialog dialog2 = new MessageDialog(getActivity());
        dialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi))
                .setMessage(SkinUtils.getString(R.string.description_need_course_tip))
                .setSubMessageSpan(boldSpan)
                .addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes only the tip and re-shows the course dialog, so the user is back
                        // at the first question.
                        dialog2.dismiss();
                        show();
                    }
                })
                .addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        NeedCourseDialog.this.dismiss();
                        dialog2.dismiss();
                        if (finishListener != null) {
                            finishListener.onFinish(false);
                        }
                    }
                });
        dialog2.show();
    }

    private void showSelectUserDialog() {
        // Each selected student is handed to onUserSelected.
        userSelectDialog = new NeedBuyCourseUserListDialog<SUser>(getActivity(), SkinUtils.getString(R.string.title_select_stu), new ItemSelectListener<SUser>() {
            @Override
            public boolean onItemSelected(int i, SUser user) {
                onUserSelected(user);
                return false;
            }
        }, new PagedLoader<SUser>() {
            @Override
            public void loadPage(int pageNo, int pageSize, ListCallback<SUser> listCallback) {
                // Loads each page of students who have not bought the course for this title and
                // class.
                ServiceRegistry.bannerService.getNoBuyCourseUsers(courseTitle, classId, pageNo, pageSize, new ResponseCallback<UserListResponse>() {
                    @Override
                    public void onResult(UserListResponse response, Exception error) {
                        boolean e = ErrorHandler.handleErrorWithMessage(getActivity(), response, error, SkinUtils.getString(R.string.button_xgmc));
                        // If the response fails or the activity is gone, the callback gets a
                        // ServiceResult built from error instead of data.
                        if (e && getActivity() != null) {
                            if (response.users != null) {
                                // Audition users are removed in place with the iterator before the
                                // page is passed on.
                                Iterator<SUser> it = response.users.iterator();
                                while (it.hasNext()) {
                                    if (it.next().isAudition()) {
                                        it.remove();
                                    }
                                }
                            }

                            listCallback.onDataLoaded(response.users, null);
                            if (pageNo == 0) {
                                // A null user list on the first page dismisses this dialog as
                                // well.
                                if (response.users == null) {
                                    NeedCourseDialog.this.dismiss();
                                }
                            }
                        } else {
                            listCallback.onDataLoaded(null, new ServiceResult(error));
                        }
                    }
                });
            }
        });
        userSelectDialog.setFinishButton(SkinUtils.getString(R.string.button_zdl), new ActionUserFailListDialog.FinishCallback() {
            @Override
            public void onFinish() {
                userSelectDialog.dismiss();
                if (finishListener != null) {
                    finishListener.onFinish(true);
                }
            }
        });
        userSelectDialog.setDialogType(DIALOG_HEIGHT);
        // Cancelling the picker calls show() and brings this dialog back.
        userSelectDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                show();
            }
        });
        // Shows the picker first, then dismisses this dialog.
        userSelectDialog.show();
        dismiss();
    }

    /**
     * If any course has null or empty coursePrices, the flow goes through NeedBindCourseDialog in
     * non-manage mode; otherwise the deal activity starts at once. Either way, a finished deal
     * refreshes the picker.
     */
    public void onUserSelected(SUser user) {
        boolean isNeedSystemSet = false;
        for (int i = 0; i < courseArgus.size(); i++) {
            if (courseArgus.get(i).coursePrices == null || courseArgus.get(i).coursePrices.size() == 0) {
                //未定价处理方式
                isNeedSystemSet = true;
            }
        }

        if (isNeedSystemSet) {
            NeedBindCourseDialog dialog = new NeedBindCourseDialog(getActivity(), courseArgus, false, new NeedBindCourseDialog.CourseDialogListener() {
                @Override
                public void onConfirmed() {

                }

                @Override
                public void onPurchased() {
                    // Reached once NeedBindCourseDialog finds every course priced; starts the deal
                    // for the chosen student.
                    CourseDealActivity.Companion.startWithCallback(getActivity(), user, courseArgus,
                            finish -> {
                                if(finish){
                                    //处理完后刷新
                                    refreshSelection();
                                }
                            });
                }

                @Override
                public void onCourseDetailLoaded(SCourseArgu courseArgu) {
                    // Copies the fetched prices into the entry with the same id, stopping at the
                    // first match, so the list passed to the deal activity carries them.
                    for (int j = 0; j < courseArgus.size(); j++) {
                        if (courseArgus.get(j).id.equals(courseArgu.id)) {
                            courseArgus.get(j).coursePrices = courseArgu.coursePrices;
                            break;
                        }
                    }
                }
            });
            dialog.show();
        } else {
            CourseDealActivity.Companion.startWithCallback(getActivity(), user, courseArgus,
                    finish -> {
                        if(finish){
                            //处理完后刷新
                            refreshSelection();
                        }
                    });
        }
    }

    public void setOnFinishListener(BooleanFinishListener listener) {
        finishListener = listener;
    }
}
