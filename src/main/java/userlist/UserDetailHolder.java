/*
 * Builds and fills one list row for a user record. createView assembles the row once with
 * ListCellBuilder, sizing each column by a ratio or a scaled width, and caches the child views in
 * fields. bind and bindUser then overwrite those views from an SUser each time the row is reused.
 * The validity badge is not set by bind; callers apply it separately through bindStatus, which
 * picks colours and text from the activation flag and the days left. The container is tagged with
 * the holder, so code holding only the row view can get back to these fields.
 */
package userlist;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.SpanEndTextView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import app.device.SizeUtils;

import resource.SkinUtils;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

@SuppressWarnings("rawtypes")
public class UserDetailHolder extends ImageCell
{
	public TextView positionView;
	public TextView stateView;
	public TextView hnTagView;
	public TextView phoneView;
	public TextView nameView;
	public TextView periodView;
	public TextView startDateView;
	public TextView courseView;
	public TextView endDateView;
	public SpanEndTextView classView;
	public CheckBox checkBox;
	public DisguiseImageView headView;
	public ViewGroup checkBoxBackground;
	public View optionLayout;
	public ViewGroup managerOptionLayout;
	public ViewGroup teachOptionLayout;
	public ViewGroup rewardLayout;
	public ViewGroup shareLayout;
	public ViewGroup nickLayout;
	public View periodLayout;
	public View linesLayout;
	public View classLayout;
	public View buyView;
	public View assignLayout;
	public View moreLayout;
	public ViewGroup buyLayout;

	private ImageView buyIconView;
	private TextView buyTextView;
	private TextView assignTextView;
	private TextView moreTextView;
	private ImageView assignIconView;
	private ImageView moreIconView;

	public UserDetailHolder()
	{
		super(R.drawable.user_head);
	}

	/**
	 * Chooses the badge text, text colour and background colour. Inactive users get the redo
	 * colours, and active users without a limited end date get the theme colours. Otherwise the
	 * days left decide.
	 */
	private void applyStatus(SUser modal)
	{
		if (modal.isvalidate)
		{
			if (ValidityUtils.isLimitedDate(modal.endDate))
			{
				int day = DateUtils.dateOnlyFormatter.daysUntil(modal.endDate);
				// Adds one so the end date itself counts as a remaining day: a daysUntil result of
				// 6 becomes 7, still inside the seven-day branch, while -1 becomes 0 and falls to
				// the day <= 0 branch.
				day += 1;

				if (day > 0 && day <= 7)
				{// 7天内到期
					setStatusText(SkinUtils.getColor(R.color.ls_color_task_tip_of_days), SkinUtils.getString(R.string.description_yzndq), SkinUtils.getColor(R.color.ls_color_task_tip_of_days_1));
				}
				else if (day <= 0)
				{
					// The background uses the place-text colour at alpha 25 out of 255, about 10%
					// opacity.
					setStatusText(SkinUtils.getColor(R.color.ls_my_profile_text_color2), SkinUtils.getString(R.string.description_ygq), ColorUtils.setAlphaComponent(SkinUtils.getColor(R.color.ls_color_course_place_text), 25));
				}
				else if (modal.isvalidate)
				{
					// Reached when more than seven days are left.
					setStatusText(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
				}
			}
			else
			{
				setStatusText(SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getString(R.string.description_syz), SkinUtils.getColor(R.color.ls_color_theme_1));
			}
		}
		else
		{
			setStatusText(SkinUtils.getColor(R.color.ls_color_task_redo), SkinUtils.getString(R.string.description_wjh), SkinUtils.getColor(R.color.ls_color_task_redo_1));
		}

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent)
	{
		ListCellBuilder builder = new ListCellBuilder(parent.getContext());
		{
			ViewGroup.LayoutParams lp = builder.getContainer().getLayoutParams();
			// Fixes the row height to the scaled table_cell_h dimension before any column is
			// added.
			lp.height = ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.table_cell_h);
			builder.getContainer().setLayoutParams(lp);

			builder.setMarginEnabled(false);


			// The first column has a fixed scaled width of 106; the later columns take ratios from
			// ViewStyleHelper.
			View positionLayout = builder.inflateViewWithWidth(AppBootstrap.appRuntime.dimenScaler.scaleX(106), R.layout.user_head_with_position);
			{
				positionView = ViewStyleHelper.findViewOf(positionLayout, R.id.tv_position);
				checkBoxBackground = ViewStyleHelper.findViewOf(positionLayout, R.id.hn_checkbox_bg);
				checkBox = ViewStyleHelper.findViewOf(positionLayout, R.id.hn_checkbox);
			}

			View headLayout = builder.inflateView(ViewStyleHelper.getRowRatio(), R.layout.user_head_with_name_2);
			{
				headView = ViewStyleHelper.findViewOf(headLayout, R.id.hn_head);
				headView.setLevelCenter();
				// The tag text view comes from the head view itself, not from the inflated layout.
				hnTagView = headView.getHnTag();
				nameView = ViewStyleHelper.findViewOf(headLayout, R.id.hn_name_tv);
				phoneView = ViewStyleHelper.findViewOf(headLayout, R.id.hm_phone_tv);
			}

			View stateLayout = builder.inflateView(ViewStyleHelper.getIconRatio(), R.layout.user_head_with_state);
			{
				stateView = ViewStyleHelper.findViewOf(stateLayout, R.id.tv_state);
				stateView.setMinWidth(SizeUtils.scaleHeight(130));
			}

			classLayout = builder.inflateView(ViewStyleHelper.getDialogRatio(), R.layout.user_head_with_class);
			{
				classView = ViewStyleHelper.findViewOf(classLayout, R.id.tv_class_name);
			}

			courseView = builder.addSingleLineText(ViewStyleHelper.getCaptionRatio());

			periodLayout = builder.inflateView(ViewStyleHelper.getTextRatio(), R.layout.user_lesson_period_2);
			periodView = periodLayout.findViewById(R.id.lesson_period_tv);

			linesLayout = builder.inflateView(ViewStyleHelper.getDefaultRatio(), R.layout.lines_2tv_new);
			{
				startDateView = ViewStyleHelper.findViewOf(linesLayout, R.id.top_tv);
				endDateView = ViewStyleHelper.findViewOf(linesLayout, R.id.bottom_tv);
			}

			// The option column holds the action buttons, with each icon and label loaded through
			// SkinUtils. Only the containers and a few icons and labels are kept in fields; the
			// reward, share and nick icons and labels are set once here and never referenced
			// again.
			optionLayout = builder.inflateView(ViewStyleHelper.getSubjectRatio(), R.layout.user_head_with_optione);
			{
				moreLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_more);
				managerOptionLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_manager_option);
				teachOptionLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_teach_option);
				buyView = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_buy);
				buyLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_buy_root);
				assignLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_dispense_class);

				assignIconView = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_dispense_class);
				SkinUtils.setImageResource(assignIconView, R.drawable.ls_cell_theme_assign_class);

				assignTextView = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_dispense_class);
				assignTextView.setText(SkinUtils.getString(R.string.button_fb));

				buyIconView = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_buy);
				SkinUtils.setImageResource(buyIconView, R.drawable.ls_cell_theme_buycourse);

				buyTextView = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_buy);
				buyTextView.setText(SkinUtils.getString(R.string.description_g_ke));

				moreIconView = ViewStyleHelper.findViewOf(optionLayout, R.id.iv_more);
				SkinUtils.setImageResource(moreIconView, R.drawable.ls_cell_theme_more);

				moreTextView = ViewStyleHelper.findViewOf(optionLayout, R.id.tv_more);
				moreTextView.setText(SkinUtils.getString(R.string.button_course_more));

				rewardLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_reward);
				shareLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_share);
				nickLayout = ViewStyleHelper.findViewOf(optionLayout, R.id.ll_nick);

				SkinUtils.setImageResource(ViewStyleHelper.findViewOf(optionLayout, R.id.iv_reward), R.drawable.ls_cell_theme_prize);
				((TextView) ViewStyleHelper.findViewOf(optionLayout, R.id.tv_reward)).setText(SkinUtils.getString(R.string.button_jljf));

				SkinUtils.setImageResource(ViewStyleHelper.findViewOf(optionLayout, R.id.iv_share), R.drawable.ls_cell_theme_share_content);
				((TextView) ViewStyleHelper.findViewOf(optionLayout, R.id.tv_share)).setText(SkinUtils.getString(R.string.title_fxnr));

				SkinUtils.setImageResource(ViewStyleHelper.findViewOf(optionLayout, R.id.iv_nick), R.drawable.ls_cell_theme_nike_name);
				((TextView) ViewStyleHelper.findViewOf(optionLayout, R.id.tv_nick)).setText(SkinUtils.getString(R.string.button_bznc));
			}

			// Must come after the state layout is inflated, because stateView is assigned there.
			stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.font_text_px_22));

			// Tags the container with this holder so the holder can be recovered from the row
			// view.
			builder.getContainer().setTag(this);
			builder.getContainer().setPadding(0, 0, 0, 0);

		}
		return builder.getContainer();
	}

	@Override
	public void bind(int index, Object data, boolean isHighlight)
	{
		// Non-SUser data is ignored, so the views keep whatever the row last displayed.
		if (data instanceof SUser)
		{
			SUser user = (SUser) data;
			bindUser(user);
		}
	}

	/**
	 * Kept apart from bindUser; the badge changes only when this method is called.
	 */
	public void bindStatus(SUser modal)
	{
		applyStatus(modal);
	}

	public void setStatusText(int color, String stateStr, int bgColor)
	{
		stateView.setTextColor(color);
		stateView.setText(stateStr);
		// Paints the badge background in bgColor through ViewStyleHelper, passing a size argument
		// scaled from 8.
		ViewStyleHelper.setSolidGradientBackground(stateView, bgColor, AppBootstrap.appRuntime.dimenScaler.scaleX(8));
	}

	public void bindUser(SUser modal)
	{
		// The head pendant is shown only for members with dress data. Otherwise its image view is
		// hidden, so a reused row does not keep another user's pendant.
		if (modal.dress != null && modal.isMember())
		{
			headView.setDisguise(modal.dress.headPendant);
			headView.getDisguiseIv().setVisibility(View.VISIBLE);
		}
		else
		{
			headView.getDisguiseIv().setVisibility(View.GONE);
		}

		if (modal.isMember())
		{
			// The second argument is true only when the row's user is not the signed-in user;
			// non-members get an empty level and false.
			headView.setNewLevelIv(modal.level, !AppBootstrap.userSession.isCurrentUserId(modal.userId));
		}
		else
		{
			headView.setNewLevelIv("", false);
		}

		headView.setSourceUrl(modal.photourl);

		checkBox.setChecked(modal.isSelected);

		// Dated validity uses the normal content font and shows only the formatted end date; the
		// start date view stays hidden in both branches.
		if (ValidityUtils.isLimitedDate(modal.endDate))
		{
			// 顯示有效期
			int textSize = startDateView.getResources().getDimensionPixelOffset(R.dimen.text_content_normal_font);
			startDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			endDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));

			int visibility = View.GONE;
			startDateView.setVisibility(visibility);
			endDateView.setText(DateUtils.dateOnlyFormatter.format(modal.endDate, "yyyy/MM/dd"));
		}
		else
		{
			int textSize = startDateView.getResources().getDimensionPixelOffset(R.dimen.text_button_content_rect_font);
			startDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			endDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			// 不显示有效期
			startDateView.setVisibility(View.GONE);
			// Without a limited end date, only inactive users with a duration type and a non-zero
			// duration show duration text from ValidityUtils; all others show '-'.
			if (!modal.isvalidate)
			{// 未激活
				if (modal.timeDurType != null && modal.duration != 0)
				{
					endDateView.setText(ValidityUtils.getDurationText(modal.timeDurType, modal.duration));
				}
				else
				{
					endDateView.setText("-");
				}
			}
			else
			{
				endDateView.setText("-");
			}
		}

		// A null display name clears nameView.
		if (NickNameDisplay.userDisplayName(modal) != null)
		{
			nameView.setText(NickNameDisplay.userDisplayName(modal));
		}
		else
		{
			nameView.setText("");
		}

		phoneView.setVisibility(View.VISIBLE);
		// Falls back to the username when mobile is null or empty.
		if (!TextUtils.isEmpty(modal.mobile))
		{
			phoneView.setText(modal.mobile);
		}
		else
		{
			phoneView.setText(modal.username);
		}

		// Builds 'available/total' from the boxed counts: available 5 and total 12 give '5/12',
		// and total null gives '5'. Available null leaves buffer null, which TextUtils.isEmpty
		// treats as empty, so the text below becomes '0/0'.
		StringBuilder buffer = null;
		if (modal.available != null)
		{
			buffer = new StringBuilder(String.valueOf(modal.available.intValue()));
		}
		if (buffer != null)
		{
			if (modal.total != null)
			{
				buffer.append("/");
				buffer.append(modal.total.intValue());
			}
		}

		// Non-members show '0/0' whatever their counts.
		if (modal.isMember() && !TextUtils.isEmpty(buffer))
		{
			periodView.setText(buffer.toString());
		}
		else
		{
			periodView.setText("0/0");
		}

		courseView.setText(modal.course != null ? modal.course.courseName : "");

		// The group or class text is filled by ViewStyleHelper from the whole user record.
		ViewStyleHelper.setUserGroupText(classView, modal);
	}
}
