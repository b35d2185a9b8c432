/*
 * Builds and fills one row of a tabular user list. createView lays out the columns once, using
 * widths from getColumnWidths, and caches the child views. bind writes the one-based row number,
 * then bindUser fills avatar, selection, course, lesson counts, role and validity dates from an
 * SUser. The state column is not touched by bind; setActiveFilter sets it, from the user's own
 * dates when the filter is 'all' and directly from the chosen filter otherwise.
 */
package userlist;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quanevan.service.social.model.eQueryActiveType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.VerticalImageButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;
import com.quanevan.tyty.inst.ui.manage.validily.ValidityUtils;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;

@SuppressWarnings("rawtypes")
public class UserHeadHolder extends ImageCell
{
	public TextView indexView;
	public TextView roleView;
	public TextView stateView;
	public TextView tagView;
	public TextView phoneView;
	public TextView nameView;
	public TextView periodView;
	public TextView startDateView;
	public TextView courseView;
	public TextView endDateView;
	public CheckBox checkBox;
	public DisguiseImageView headView;
	public View periodLayout;
	public View linesLayout;
	public VerticalImageButton actionButton;
	public VerticalImageButton editPeriodButton;

	/**
	 * Relative column weights, built as a new array on every call; createView reads entries 1 to
	 * 7.
	 */
	public static int[] getColumnWidths()
	{
		return new int[]{3, 2, 10, 6, 7, 7, 7, 4};
	}

	public UserHeadHolder()
	{
		super(R.drawable.user_head);
	}

	/**
	 * Uses the same day-based rules as the detail row's badge, but sets only text and colour:
	 * stress colour for the under-a-week, past and inactive states, and gray while in use.
	 */
	private void setValidityText(SUser modal)
	{
		if (modal.isvalidate)
		{
			if (ValidityUtils.isLimitedDate(modal.endDate))
			{
				int day = DateUtils.dateOnlyFormatter.daysUntil(modal.endDate);
				// daysUntil plus one: a result of 6 gives 7, the last value in the seven-day
				// branch, and -1 gives 0, which takes the day <= 0 branch.
				day += 1;

				if (day > 0 && day <= 7)
				{// 7天内到期
					stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
					stateView.setText(SkinUtils.getString(R.string.description_yzndq));
				}
				else if (day <= 0)
				{
					stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
					stateView.setText(SkinUtils.getString(R.string.description_ygq));
				}
				else if (modal.isvalidate)
				{
					stateView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
					stateView.setText(SkinUtils.getString(R.string.description_syz));
				}
			}
			else
			{
				stateView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
				stateView.setText(SkinUtils.getString(R.string.description_syz));
			}
		}
		else
		{
			stateView.setText(SkinUtils.getString(R.string.description_wjh));
			stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup parent)
	{
		ListCellBuilder builder = new ListCellBuilder(parent.getContext());
		{
			builder.setMarginEnabled(false);

			// Column widths come from getColumnWidths by index; the index column takes weight 2
			// and the head column 10.
			indexView = builder.addSingleLineText(getColumnWidths()[1]);

			View headLayout = builder.inflateView(getColumnWidths()[2], R.layout.user_head_with_name);
			{
				tagView = ViewStyleHelper.findViewOf(headLayout, R.id.hn_tag);
				checkBox = ViewStyleHelper.findViewOf(headLayout, R.id.hn_checkbox);
				headView = ViewStyleHelper.findViewOf(headLayout, R.id.hn_head);
				nameView = ViewStyleHelper.findViewOf(headLayout, R.id.hn_name_tv);
				phoneView = ViewStyleHelper.findViewOf(headLayout, R.id.hm_phone_tv);
			}

			courseView = builder.addSingleLineText(getColumnWidths()[3]);
			periodLayout = builder.inflateView(getColumnWidths()[3], R.layout.user_lesson_period);
			periodView = periodLayout.findViewById(R.id.lesson_period_tv);
			// The edit button is looked up inside the period layout, not the row container.
			editPeriodButton = periodLayout.findViewById(R.id.edit_lesson_period_btn);

			roleView = builder.addTextWithLines(getColumnWidths()[4], 2);
			stateView = builder.addSingleLineText(getColumnWidths()[5]);

			linesLayout = builder.inflateView(getColumnWidths()[6], R.layout.lines_2tv);
			{
				startDateView = ViewStyleHelper.findViewOf(linesLayout, R.id.top_tv);
				endDateView = ViewStyleHelper.findViewOf(linesLayout, R.id.bottom_tv);
			}

			actionButton = builder.addSizedButton(getColumnWidths()[7], 5);
		}

		// Text sizes are set after the builder block, once roleView and stateView exist.
		roleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));

		stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenDp(parent.getContext(), R.dimen.text_button_content_rect_font));

		builder.getContainer().setTag(this);
		builder.getContainer().setPadding(0, 0, 0, 0);
		builder.updateBackground();

		return builder.getContainer();
	}

	@Override
	public void bind(int index, Object data, boolean isHighlight)
	{
		if (data instanceof SUser)
		{
			SUser user = (SUser) data;
			// Shows a one-based row number, so index 0 displays '1'.
			indexView.setText(String.valueOf(index + 1));

			bindUser(user);
		}
	}

	/**
	 * Filter strings are compared with the enum values' toString. For a specific filter the label
	 * comes from the filter itself, not from the user's dates, and an unrecognised string leaves
	 * stateView as it was.
	 */
	public void setActiveFilter(String activeType, SUser o)
	{
		if (eQueryActiveType.all.toString().equals(activeType))
		{
			setValidityText(o);
		}
		else if (eQueryActiveType.inUse.toString().equals(activeType))
		{
			stateView.setText(SkinUtils.getString(R.string.description_syz));
			stateView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
		}
		else if (eQueryActiveType.notActive.toString().equals(activeType))
		{
			stateView.setText(SkinUtils.getString(R.string.description_wjh));
			stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
		}
		else if (eQueryActiveType.inWeek.toString().equals(activeType))
		{
			stateView.setText(SkinUtils.getString(R.string.description_yzndq));
			stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
		}
		else if (eQueryActiveType.overdue.toString().equals(activeType))
		{
			stateView.setText(SkinUtils.getString(R.string.description_ygq));
			stateView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
		}
	}

	public void bindUser(SUser modal)
	{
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
			// Uses setLevelIv, while the detail row uses setNewLevelIv; the flag is true only for
			// users other than the signed-in one.
			headView.setLevelIv(modal.level, !AppBootstrap.userSession.isCurrentUserId(modal.userId));
		}
		else
		{
			headView.setLevelIv("", false);
		}

		headView.setSourceUrl(modal.photourl);

		checkBox.setChecked(modal.isSelected);

		if (ValidityUtils.isLimitedDate(modal.endDate))
		{
			// 顯示有效期
			int textSize = startDateView.getResources().getDimensionPixelOffset(R.dimen.text_content_normal_font);
			startDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			endDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));

			int visibility = View.GONE;
			// The start date is shown only for active users whose start date is before the end
			// date, but its text is set either way.
			if (modal.isvalidate && ValidityUtils.isDateBefore(modal.startDate, modal.endDate))
			{
				visibility = View.VISIBLE;
			}
			startDateView.setVisibility(visibility);
			startDateView.setText(DateUtils.dateOnlyFormatter.format(modal.startDate, "yyyy/MM/dd"));
			// The end date is formatted as yyyy/MM/dd and then placed into the
			// description_zhi_sub_enq_s format string.
			endDateView.setText(String.format(SkinUtils.getString(R.string.description_zhi_sub_enq_s), DateUtils.dateOnlyFormatter.format(modal.endDate, "yyyy/MM/dd")));
		}
		else
		{
			int textSize = startDateView.getResources().getDimensionPixelOffset(R.dimen.text_button_content_rect_font);
			startDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			endDateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(textSize));
			// 不显示有效期
			startDateView.setVisibility(View.GONE);
			if (!modal.isvalidate)
			{// 未激活
				// Inactive users with a duration type and a non-zero duration get the duration
				// text; other cases show '-'.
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

		if (NickNameDisplay.userDisplayName(modal) != null)
		{
			nameView.setText(NickNameDisplay.userDisplayName(modal));
		}

		phoneView.setVisibility(View.VISIBLE);
		// The phone column falls back to the username when mobile is null or empty.
		if (!TextUtils.isEmpty(modal.mobile))
		{
			phoneView.setText(modal.mobile);
		}
		else
		{
			phoneView.setText(modal.username);
		}

		// A null role, or any role not listed in the switch, leaves the description empty.
		String roleDescription = "";
		if (modal.role != null)
		{
			switch (modal.role)
			{
				case groupMember:
					roleDescription = SkinUtils.getString(R.string.description_x_yuan);
					break;
				case groupEducator:
					roleDescription = SkinUtils.getString(R.string.description_role_jiaowu);
					break;
				case groupTeacher:
					roleDescription = SkinUtils.getString(R.string.description_l_shi);
					break;
				case groupTrial:
					roleDescription = SkinUtils.getString(R.string.description_syyh);
					break;
				case saler:
					roleDescription = SkinUtils.getString(R.string.description_x_shou);
					break;
				case groupHeadTeacher:
					roleDescription = SkinUtils.getString(R.string.description_fgly);
					break;
				case groupUGC:
					roleDescription = SkinUtils.getString(R.string.description_tsgly);
					break;
				case groupAdmin:
					// Admin checks run in the order super, campus, subject, so a user passing
					// several gets the first matching title. If none match, the plain admin label
					// is used.
					if (modal.isSuperAdmin())
					{
						roleDescription = SkinUtils.getString(R.string.title_cjgly);
					}
					else if (modal.isCampusAdmin())
					{
						roleDescription = SkinUtils.getString(R.string.title_xqgly);
					}
					else if (modal.isSubjectAdmin())
					{
						roleDescription = SkinUtils.getString(R.string.title_xkgly);
					}
					else
					{
						roleDescription = SkinUtils.getString(R.string.description_gly);
					}
					break;
			}
		}
		roleView.setText(roleDescription);

		// Builds 'available/total' as in the detail row: 5 and 12 give '5/12', and total null
		// gives '5'. Available null leaves buffer null, and the text becomes '0/0'.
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

		// Non-members show '0/0' regardless of their counts.
		if (modal.isMember() && !TextUtils.isEmpty(buffer))
		{
			periodView.setText(buffer.toString());
		}
		else
		{
			periodView.setText("0/0");
		}

		courseView.setText(modal.course != null ? modal.course.courseName : "");
	}
}
