/*
 * Holds the views of one student row and fills them from an SUserPeriod, turning its lists of
 * lesson amounts into display text. createView inflates the row, keeps each child view in a public
 * field and stores the cell in the view's tag; bindData then fills those views. Each PeriodInfo
 * entry counts as an ordinary lesson amount or a day amount. In the private builders the last
 * entry of each kind decides the value, and a zero there clears it. Teacher sessions get separate
 * exceed lines for lessons and days and no amount row; other sessions get one combined exceed line
 * and the amount.
 */
package com.quanevan.tyty.inst.ui.manage;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.PeriodInfo;
import com.quanevan.service.social.model.course.SUserPeriod;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.List;

import app.ui.cell.ImageCell;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import resource.SkinUtils;

public class UserPeriodCell extends ImageCell {
    public DisguiseImageView headImage;
    public TextView nameView;
    public TextView phoneView;
    public TextView totalView;
    public TextView consumingView;
    public TextView dayNumView, periodNumView;
    public ImageView operationIcon;
    public AutoLinearLayout periodLayout;
    public AutoLinearLayout dayLayout;
    public AutoRelativeLayout operationContainer;
    public TextView beyondView;
    public TextView amountView;
    public TextView periodBeyondView;
    public TextView dayBeyondView;
    public AutoLinearLayout amountLayout;

    public UserPeriodCell() {
        super(R.drawable.user_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.cell_stu_lesson_collect, parent, false);
        headImage = (DisguiseImageView) ViewStyleHelper.findViewOf(view, R.id.hn_head);
        headImage.setLevelCenter();
        nameView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_name);
        phoneView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_phone);
        totalView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_total);
        consumingView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_consuming);
        periodNumView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_period_num);
        dayNumView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_day_num);
        amountView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_amount);
        periodBeyondView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_period_beyond);
        dayBeyondView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_day_beyond);
        operationIcon = (ImageView) ViewStyleHelper.findViewOf(view, R.id.iv_operation);
        periodLayout = (AutoLinearLayout) ViewStyleHelper.findViewOf(view, R.id.ll_period);
        dayLayout = (AutoLinearLayout) ViewStyleHelper.findViewOf(view, R.id.ll_day);
        operationContainer = (AutoRelativeLayout) ViewStyleHelper.findViewOf(view, R.id.operation_container);
        beyondView = (TextView) ViewStyleHelper.findViewOf(view, R.id.tv_beyond);
        amountLayout = (AutoLinearLayout) ViewStyleHelper.findViewOf(view, R.id.ll_amount);
        // The cell stores itself as the view's tag so list code can reach these fields again
        // through getTag.
        view.setTag(this);
        return view;
    }

    public void bindData(SUserPeriod data) {
        // The head pendant shows only for members with dress data; in every other case the pendant
        // view is hidden, so a recycled row does not keep the last one.
        if ((null != data.dress) && (data.isMember())) {
            headImage.setDisguise(data.dress.headPendant);
            headImage.getDisguiseIv().setVisibility(View.VISIBLE);
        } else {
            headImage.getDisguiseIv().setVisibility(View.GONE);
        }
        if (data.isMember()) {
            // The second argument is true unless the row is the logged-in user.
            headImage.setNewLevelIv(data.level, !AppBootstrap.userSession.isCurrentUser(data.userId));
        } else {
            headImage.setNewLevelIv("", false);
        }

        headImage.setSourceUrl(data.photourl);
        // The note name wins over the nickname, and the mobile number over the username, unless
        // the preferred value is empty.
        nameView.setText(TextUtils.isEmpty(data.nicknameNote) ? data.nickname : data.nicknameNote);
        phoneView.setText(TextUtils.isEmpty(data.mobile) ? data.username : data.mobile);
        totalView.setText(buildSummaryText(data.totalNumberList));
        consumingView.setText(buildSummaryText(data.consumeNumberList));
        // The same residue list feeds both lines: true picks the ordinary lesson amount, false the
        // day amount.
        String residueStr = buildResidueText(data.residueNumberList, true);
        periodNumView.setText(residueStr);
        String residueDayStr = buildResidueText(data.residueNumberList, false);
        dayNumView.setText(residueDayStr);
        //超上课次
        if (buildExceedText(data.exceedNumberList) == null) {//为空
            if (AppBootstrap.userSession.isTeacher()) {
                periodBeyondView.setVisibility(View.GONE);
                dayBeyondView.setVisibility(View.GONE);
            } else {
                beyondView.setVisibility(View.GONE);
            }
        } else {
            if (AppBootstrap.userSession.isTeacher()) {
                periodBeyondView.setVisibility(View.VISIBLE);
                periodBeyondView.setText(buildExceedPartText(data.exceedNumberList, true));
                dayBeyondView.setVisibility(View.VISIBLE);
                dayBeyondView.setText(buildExceedPartText(data.exceedNumberList, false));
            } else {
                beyondView.setVisibility(View.VISIBLE);
                beyondView.setText(buildExceedText(data.exceedNumberList));
            }
        }
        amountLayout.setVisibility(AppBootstrap.userSession.isTeacher() ? View.GONE : View.VISIBLE);
        // A residue text of "" hides its layout, while "-" (list null or empty) keeps it shown. If
        // both layouts end up hidden, the period line is shown with "-" so a residue value always
        // appears. For example, a list with only a day entry of 30 hides the period line and shows
        // the day line.
        periodLayout.setVisibility((TextUtils.isEmpty(periodNumView.getText().toString().trim())) ? View.GONE : View.VISIBLE);
        dayLayout.setVisibility((TextUtils.isEmpty(dayNumView.getText().toString().trim())) ? View.GONE : View.VISIBLE);
        if ((View.GONE == periodLayout.getVisibility()) && (View.GONE == dayLayout.getVisibility())) {
            periodLayout.setVisibility(View.VISIBLE);
            periodNumView.setText("-");
        }
        // The consumed price becomes a string, goes through PriceFormat and gets the yuan sign in
        // front.
        amountView.setText(String.format("￥%s", PriceFormat.Companion.format(String.valueOf(data.consumePeriodPrice))));
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
    }

    /**
     * Builds the combined exceed text for non-teacher sessions. It returns null for a null or
     * empty list, when both kinds are zero or absent, or when any step throws (the exception is
     * printed). Parentheses are removed from the formatted text. With both kinds present, the day
     * value follows a slash and both numbers are colored; lessons 2 and days 5 give one string
     * with 2 and 5 in the warning color.
     */
    private SpannableString buildExceedText(List<PeriodInfo> periodInfoList) {
        SpannableString result = null;
        try {
            if ((periodInfoList == null) || (periodInfoList.isEmpty())) return null;
            String periodNum = null, periodDayNum = null;
            for (PeriodInfo periodInfo : periodInfoList) {
                if (periodInfo.isOrdinary()) {
                    // Zero is tested by magnitude, so any zero clears the value, and a later entry
                    // of the same kind overwrites an earlier one.
                    if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                        periodNum = PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber));
                    } else {
                        periodNum = null;
                    }
                } else if (periodInfo.isDay()) {
                    if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                        periodDayNum = PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber));
                    } else {
                        periodDayNum = null;
                    }
                }
            }
            if (periodNum != null || periodDayNum != null) {
                int color = SkinUtils.getColor(R.color.ls_warning_number_color);
                if ((periodNum != null) && (periodDayNum != null)) {
                    result = SpanHelper.colorAllOccurrences(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_day), periodNum, "/" + periodDayNum).replace("(", "").replace(")", ""), color, periodNum,
                            periodDayNum);
                } else if (periodNum != null) {
                    result = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), periodNum).replace("(", "").replace(")", ""), periodNum, color);
                } else if (periodDayNum != null) {
                    result = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_day), periodDayNum).replace("(", "").replace(")", ""), periodDayNum, color);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds the single-kind exceed text for teacher sessions. typeOrdinary picks lessons or days,
     * and only that number is colored. Unlike buildExceedText, parentheses are kept. It returns
     * null on an empty list, a zero or absent value, or any exception.
     */
    private SpannableString buildExceedPartText(List<PeriodInfo> periodInfoList, boolean typeOrdinary) {
        SpannableString result = null;
        try {
            if ((periodInfoList == null) || (periodInfoList.isEmpty())) return null;
            String periodNum = null, periodDayNum = null;
            for (PeriodInfo periodInfo : periodInfoList) {
                if (typeOrdinary) {
                    if (periodInfo.isOrdinary()) {
                        if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                            periodNum = PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber));
                        } else {
                            periodNum = null;
                        }
                    }
                } else {
                    if (periodInfo.isDay()) {
                        if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                            periodDayNum = PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber));
                        } else {
                            periodDayNum = null;
                        }
                    }
                }
            }
            if (periodNum != null || periodDayNum != null) {
                int color = SkinUtils.getColor(R.color.ls_warning_number_color);
                if (typeOrdinary) {
                    if (periodNum != null) {
                        result = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), periodNum), periodNum, color);
                    }
                } else {
                    if (periodDayNum != null) {
                        result = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_chaoshang_x_day), periodDayNum), periodDayNum, color);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "-" for a null or empty list, or when both kinds are zero or absent. With both
     * present, the lesson line and the day line are joined by a newline, so 10 lessons and 30 days
     * give two lines.
     */
    private String buildSummaryText(List<PeriodInfo> periodInfoList) {
        String result = "-";
        if ((periodInfoList == null) || (periodInfoList.isEmpty())) return result;
        String periodNum = null, periodDayNum = null;
        for (PeriodInfo periodInfo : periodInfoList) {
            if (periodInfo.isOrdinary()) {
                if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                    periodNum = String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber)));
                } else {
                    periodNum = null;
                }
            } else if (periodInfo.isDay()) {
                if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                    periodDayNum = String.format(SkinUtils.getString(R.string.description_course_warn_left_day), PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber)));
                } else {
                    periodDayNum = null;
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        if ((periodNum != null) && (periodDayNum != null)) {
            builder.append(periodNum);
            builder.append("\n");
            builder.append(periodDayNum);
        } else if (periodNum != null) {
            builder.append(periodNum);
        } else if (periodDayNum != null) {
            builder.append(periodDayNum);
        }
        if (!builder.toString().isEmpty()) {
            result = builder.toString();
        }
        return result;
    }

    /**
     * Parses both kinds like buildSummaryText but returns only the one that typeOrdinary asks for.
     * A null or empty list gives "-", while a list with no non-zero value of that kind gives "",
     * which bindData uses to hide the line.
     */
    private String buildResidueText(List<PeriodInfo> periodInfoList, boolean typeOrdinary) {
        String result = "-";
        if ((periodInfoList == null) || (periodInfoList.isEmpty())) return result;
        String periodNum = null, periodDayNum = null;
        for (PeriodInfo periodInfo : periodInfoList) {
            if (periodInfo.isOrdinary()) {
                if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                    periodNum = String.format(SkinUtils.getString(R.string.description_course_warn_left), PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber)));
                } else {
                    periodNum = null;
                }
            } else if (periodInfo.isDay()) {
                if ((new BigDecimal(periodInfo.periodNumber)).abs().compareTo(new BigDecimal("0")) != 0) {
                    periodDayNum = String.format(SkinUtils.getString(R.string.description_course_warn_left_day), PriceFormat.Companion.format(String.valueOf(periodInfo.periodNumber)));
                } else {
                    periodDayNum = null;
                }
            }
        }
        StringBuilder builder = new StringBuilder();

        if (typeOrdinary) {
            if (periodNum != null) {
                builder.append(periodNum);
            }
        } else {
            if (periodDayNum != null) {
                builder.append(periodDayNum);
            }
        }

        return builder.toString().isEmpty() ? "" : builder.toString();
    }
}
