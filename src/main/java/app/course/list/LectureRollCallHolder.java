/*
 * Builds and fills one row of a roll-call student list. buildView lays out weighted columns
 * through ListCellBuilder: an avatar, a name block and an operation button on non-portrait apps,
 * or a two-line name and a portrait icon on portrait apps, with the price column left out when the
 * session hides prices. bind then takes an SUserLecture and writes the avatar, name, mobile,
 * status, period, price and operation texts into the views that layout created. The period cell is
 * the most involved: bindPeriod composes styled two-line text for lectures that went over their
 * period, adding an icon and click state when the over-period can still be handled.
 */
package app.course.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.mall.model.Dress;
import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.service.social.model.course.eExceedPeriodStatus;
import com.quanevan.service.social.model.course.eHandleResult;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.qpinst.ui.course.progress.LectureDetailPortActivity;
import com.ruffian.library.widget.RTextView;
import com.zhy.autolayout.AutoLinearLayout;

import java.math.BigDecimal;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;
import app.dialog5.CenteredImageSpan;
import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.device.SizeUtils;
import resource.SkinUtils;

public class LectureRollCallHolder extends ImageCell {
    /**
     * Relative widths of the six landscape columns (avatar, name block, status, period, price,
     * operation), 36 parts in all; the period weight of 8 is also reused for the portrait icon
     * column.
     */
    private static final float[] columnWeights = {3f, 7f, 5f, 8f, 7f, 6f};
    public ImageView portraitView;
    public TextView mobileView, periodView, priceView;
    public TextView nameView, statusView;
    public RTextView leaveTagView;
    public AutoLinearLayout nameLayout;
    public RTextView operationView;
    public AutoLinearLayout operationLayout;
    public DisguiseImageView avatarView;
    /**
     * Set by buildView from the parent ViewGroup; bindPeriod needs it to resolve the font size of
     * the second line.
     */
    public Context context;

    public LectureRollCallHolder() {
        super(R.drawable.ls_head);
    }

    /**
     * 显示费用，未开始或无费用时显示-
     */
    private void bindPrice(SUserLecture userLecture) {
        // A lecture that has not started shows a dash even when a price is present; otherwise an
        // empty price also gives a dash, and any other value is formatted by PriceFormat and
        // followed by the currency suffix string.
        if (eLectureStatus.not_start.equals(userLecture.getLectureStatus())) {
            priceView.setText("-");
        } else {
            priceView.setText(TextUtils.isEmpty(userLecture.getExpensesPrice()) ? "-" : PriceFormat.Companion.formatStringOrZero(userLecture.getExpensesPrice()) + SkinUtils.getString(R.string.description_p_o_rmb));
        }
    }

    /**
     * Picks the period text in priority order: audition users first, then unhandled lectures
     * (waiting text), then not-started lectures (dash), then a split on automatic consumption and
     * on whether the exceed period is above zero. Clickability is cleared first so a recycled row
     * does not keep the previous lecture's click state; only the over-period branches can turn it
     * back on.
     */
    private void bindPeriod(SUserLecture userLecture) {
        periodView.setOnClickListener(null);
        periodView.setClickable(false);

        if (periodView == null) {
            return;
        }

        if (userLecture.getUser().isAudition()) {
            periodView.setText(SkinUtils.getString(R.string.description_stbkks));
        } else {
            if (eHandleResult.unHandle.equals(userLecture.getHanderResult())) {
                periodView.setText(SkinUtils.getString(R.string.description_waiting));
            } else if (eLectureStatus.not_start.equals(userLecture.getLectureStatus())) {
                periodView.setText("-");
            } else {
                // Auto-consumed lectures show a fixed label instead of a consumed count; a
                // positive exceed period adds a second line with either the handled text or the
                // reminder action.
                if (userLecture.isAutoConsume()) {
                    if (userLecture.getExceedPeriod() != null && userLecture.getExceedPeriod().compareTo(BigDecimal.ZERO) > 0) {//超时长
                        //是否已经处理
                        boolean isHandler = false;
                        StringBuilder schedule = new StringBuilder();
                        schedule.append(SkinUtils.getString(R.string.description_financial_anzdxh)).append("\n");
                        // normalStr is the first line plus its newline, so its length is where
                        // every tail span starts; for example, a 4-character label gives normalStr
                        // length 5, and the tail spans run from offset 5 to the end.
                        String normalStr = schedule.toString();
                        if (eExceedPeriodStatus.handle.equals(userLecture.getExceedPeriodStatus())) {
                            isHandler = true;
                            //不需要提示
                            schedule.append(String.format(SkinUtils.getString(R.string.description_bccs_format), SkinUtils.getString(R.string.button_wxbk)));
                        } else {//需要提示 操作
                            schedule.append(String.format(SkinUtils.getString(R.string.description_bccs_format), SkinUtils.getString(R.string.button_bztx)));
                        }
                        // A lecture that is not yet handled is still treated as handled when the
                        // session cannot handle exceed periods, which hides the icon, greys the
                        // tail and leaves the cell unclickable.
                        if (!isHandler) {
                            isHandler = !AppBootstrap.userSession.canHandleExceedPeriod();
                        }
                        // The two trailing spaces leave one space before the last character, which
                        // the image span replaces. Parentheses are stripped from the whole string
                        // after formatting, so span offsets must be taken from this final text.
                        String text_schedule = schedule.append("  ").toString().replace("(", "").replace(")", "");
                        SpannableString styledTextSchedule = new SpannableString(text_schedule);

                        if (!isHandler) {
                            Drawable drawable = SkinUtils.getDrawable(R.drawable.btn_financial_text);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                            // The drawable covers only the final space, [length-1, length), so it
                            // sits at the end of the second line.
                            styledTextSchedule.setSpan(imageSpan, text_schedule.length() - 1, text_schedule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        //把小尾巴给 灰色
                        if (isHandler) {
                            styledTextSchedule.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), normalStr.length(), styledTextSchedule.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        } else {
                            styledTextSchedule.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_black)), normalStr.length(), styledTextSchedule.toString().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            //如果是提示风格的
                            int indexStart = text_schedule.indexOf(SkinUtils.getString(R.string.button_bztx));
                            int indexEnd = styledTextSchedule.toString().length();
                            styledTextSchedule.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme)), indexStart, indexEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        //定义后面文本的大小
                        styledTextSchedule.setSpan(new AbsoluteSizeSpan(ViewStyleHelper.getDimensionPx(context, R.dimen.font_text_px_24)), normalStr.length(), styledTextSchedule.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        periodView.setText(styledTextSchedule);
                        periodView.setGravity(Gravity.CENTER);
                        periodView.setClickable(!isHandler);
                    } else {
                        String periodStr = SkinUtils.getString(R.string.description_financial_anzdxh);
                        periodView.setText(periodStr);
                        periodView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    }
                } else {
                    // Manually consumed lectures with a positive exceed period show the consumed
                    // count on the first line and the exceed amount on the second, both truncated
                    // to two decimals; for example, consumed 3.459 becomes 3.45 and exceed 1.256
                    // becomes 1.25 before PriceFormat formats them.
                    if (userLecture.getExceedPeriod() != null && userLecture.getExceedPeriod().compareTo(BigDecimal.ZERO) > 0) {
                        //消耗xx课时，超出xx课时
                        StringBuilder schedule = new StringBuilder();
                        String normalStr = PriceFormat.Companion.formatBigDecimal(userLecture.getConsumedPeriod().setScale(2, BigDecimal.ROUND_DOWN)) + SkinUtils.getString(R.string.description_k_shi);
                        schedule.append(normalStr).append("\n");

                        //是否已经处理
                        boolean isHandler = false;
                        if (eExceedPeriodStatus.handle.equals(userLecture.getExceedPeriodStatus())) {
                            isHandler = true;
                            //不需要提示
                            schedule.append(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi_wubuk_format), PriceFormat.Companion.formatBigDecimal(userLecture.getExceedPeriod().setScale(2, BigDecimal.ROUND_DOWN))));
                        } else {//需要提示 操作
                            schedule.append(String.format(SkinUtils.getString(R.string.description_chaoshang_x_keshi), PriceFormat.Companion.formatBigDecimal(userLecture.getExceedPeriod().setScale(2, BigDecimal.ROUND_DOWN))));
                        }
                        if (!isHandler) {
                            isHandler = !AppBootstrap.userSession.canHandleExceedPeriod();
                        }
                        // Only one trailing space is appended here; the arrow image span replaces
                        // it when the lecture can still be handled.
                        String text_schedule = schedule.append(" ").toString().replace("(", "").replace(")", "");
                        SpannableString styledTextSchedule = new SpannableString(text_schedule);

                        if (!isHandler) {
                            Drawable drawable = SkinUtils.getDrawable(R.drawable.redarrow);
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
                            styledTextSchedule.setSpan(imageSpan, text_schedule.length() - 1, text_schedule.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        //定义后面文本的大小
                        styledTextSchedule.setSpan(new AbsoluteSizeSpan(ViewStyleHelper.getDimensionPx(context, R.dimen.font_text_px_24)), normalStr.length(), styledTextSchedule.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The whole tail, arrow included, is grey when the lecture is handled or
                        // not permitted, and red otherwise.
                        styledTextSchedule.setSpan(new ForegroundColorSpan(SkinUtils.getColor(isHandler ? R.color.ls_color_light : R.color.ls_new_color_red)), normalStr.length(), styledTextSchedule.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        periodView.setText(styledTextSchedule);
                        periodView.setGravity(Gravity.CENTER);
                        periodView.setClickable(!isHandler);
                    } else {
                        // With no exceed period, the consumed count is truncated to two decimals
                        // and followed by the period unit string.
                        String price = eLectureStatus.not_start.equals(userLecture.getLectureStatus()) ? "-" : PriceFormat.Companion.formatBigDecimal(userLecture.getConsumedPeriod().setScale(2, BigDecimal.ROUND_DOWN));
                        periodView.setText(price + SkinUtils.getString(R.string.description_k_shi));
                    }
                }
            }
        }
    }

    @Override
    public void bind(int position, Object o, boolean isScrolling) {
        // Items that are not SUserLecture leave the row unchanged.
        if (o instanceof SUserLecture) {
            SUserLecture userLecture = ((SUserLecture) o);
            // Avatar, head pendant and audition tag are set only on non-portrait apps, because
            // only that layout creates avatarView; the pendant shows only for members who have a
            // dress.
            if (!AppBootstrap.isPortraitApp()) {
                avatarView.setSourceUrl(userLecture.getUser().photourl);
                Dress dress = userLecture.getUser().dress;
                if (dress != null && userLecture.getUser().isMember()) {
                    avatarView.getDisguiseIv().setVisibility(View.VISIBLE);
                    avatarView.setDisguise(userLecture.getUser().dress.headPendant);
                } else {
                    avatarView.getDisguiseIv().setVisibility(View.GONE);
                }
                avatarView.getHnTag().setVisibility(userLecture.getUser().isAudition() ? View.VISIBLE : View.GONE);
            }
            bindPeriod(userLecture);
            nameView.setText(NickNameDisplay.userDisplayName(userLecture.getUser()));
            // the portrait layout has no mobile column
            if (mobileView != null) {
                // Falls back to the username when the mobile number is empty.
                if (userLecture.getUser() == null || TextUtils.isEmpty(userLecture.getUser().mobile)) {
                    mobileView.setText(userLecture.getUser().username);
                } else {
                    mobileView.setText(userLecture.getUser().mobile);
                }
            }
            statusView.setText(LectureStatusHelper.getLectureStatusText(userLecture.getLectureStatus()));
            // Price is bound only when prices are shown, the same condition under which buildView
            // creates priceView.
            if (!AppBootstrap.userSession.isPriceHidden()) {
                bindPrice(userLecture);
            }
            bindOperation(userLecture);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup viewGroup) {
        return buildView(inflater, viewGroup);
    }

    /**
     * Fills a new holder rather than this instance and stores it as the container's tag. Columns
     * follow the builder call order: the avatar and name block (or the portrait name), then
     * status, period, the optional price, and finally the portrait icon or the operation layout.
     */
    public View buildView(LayoutInflater inflater, ViewGroup viewGroup) {
        LectureRollCallHolder holder = new LectureRollCallHolder();
        ListCellBuilder builder = new ListCellBuilder(viewGroup.getContext());
        builder.setMarginEnabled(false);
        holder.context = viewGroup.getContext();
        if (!AppBootstrap.isPortraitApp()) {
            // The avatar is square: 100 units scaled by the horizontal scaler, used for both width
            // and height.
            int avatarWidth = AppBootstrap.appRuntime.dimenScaler.scaleX(100);
            holder.avatarView = builder.addDisguiseImage(columnWeights[0], avatarWidth, avatarWidth);
            holder.nameLayout = (AutoLinearLayout) builder.inflateView(columnWeights[1], R.layout.roll_call_item_name_leave_tag);
            holder.nameView = holder.nameLayout.findViewById(R.id.tv_name);
            holder.mobileView = holder.nameLayout.findViewById(R.id.tv_mobile);
            holder.leaveTagView = holder.nameLayout.findViewById(R.id.tv_leave_tag);
            holder.nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            holder.nameView = builder.addTextWithLines(LectureDetailPortActivity.columnWeights[0], 2);
            holder.nameView.setGravity(Gravity.CENTER);
        }
        holder.statusView = builder.addSingleLineText(columnWeights[2]);
        holder.periodView = builder.addTextWithLines(columnWeights[3], 2);
        if (!AppBootstrap.userSession.isPriceHidden()) {
            holder.priceView = builder.addTextWithLines(columnWeights[4], 2);
        }
        if (AppBootstrap.isPortraitApp()) {
            holder.portraitView = builder.addScaledImage(columnWeights[3], AppBootstrap.appRuntime.dimenScaler.scaleX(24), AppBootstrap.appRuntime.dimenScaler.scaleY(24));
            holder.portraitView.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_roll_portrait));
        } else {
            // Margins passed are 0 and half of the scaled list cell item margin.
            holder.operationLayout = (AutoLinearLayout) builder.inflateViewWithMargins(columnWeights[5], R.layout.roll_call_item_operation, 0, AppBootstrap.appRuntime.dimenScaler.scaleX(viewGroup.getContext().getResources().getDimensionPixelOffset(R.dimen.list_cell_item_margin)) / 2);
            holder.operationView = holder.operationLayout.findViewById(R.id.tv_operation);
            holder.operationView.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            holder.operationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.scaleWidth(22));
            holder.operationView.getHelper().p(SkinUtils.getColor(R.color.ls_color_theme));
            holder.operationView.getHelper().q(SizeUtils.scaleHeight(2));
        }
        // The holder is tagged before the background update, so it is reachable from the returned
        // container.
        builder.getContainer().setTag(holder);
        builder.updateBackground();
        return builder.getContainer();
    }

    /**
     * Does nothing in the portrait layout, where operationView is not created. A not-started
     * lecture gets one button label; any other status gets the other.
     */
    public void bindOperation(SUserLecture userLecture) {
        if (operationView != null) {
            if (eLectureStatus.not_start.equals(userLecture.getLectureStatus())) {
                operationView.setText(SkinUtils.getString(R.string.button_d_ming));
            } else {
                operationView.setText(SkinUtils.getString(R.string.button_x_gai));
            }
        }
    }
}
