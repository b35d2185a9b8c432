/*
 * Renders one shared-item row with a snapshot image, title, formatted date and review status.
 * createView21 inflates item_user_share and puts the image view into ImageCell's imageView field,
 * so setImageUrl has a target. It then applies the app typeface to the whole view tree and tags
 * the root with the holder.
 */
package ui.userinfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.user.cell.UserShareObj;

import app.ui.cell.ImageCell;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;

public class UserShareItemHolder extends ImageCell {

    public TextView titleView;
    public TextView dateView;
    public TextView statusView;

    public static View createView21(LayoutInflater inflater, ViewGroup parent) {
        // With no parent passed to inflate, any layout_ attributes on the root of item_user_share
        // are not turned into layout params during inflation.
        View view = inflater.inflate(R.layout.item_user_share, null);
        UserShareItemHolder holder = new UserShareItemHolder();
        holder.imageView = (ImageView) view.findViewById(R.id.item_user_share_image);
        holder.titleView = view.findViewById(R.id.item_user_share_title);
        holder.dateView = view.findViewById(R.id.item_user_share_date);
        holder.statusView = view.findViewById(R.id.item_user_share_status);

        ViewStyleHelper.applyTypefaceRecursive(inflater.getContext(), view);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if (obj instanceof UserShareObj) {
            UserShareObj userShareObj = ((UserShareObj) obj);

            setImageUrl(userShareObj.snapshotUrl);
            titleView.setText(userShareObj.title);
            // The date is formatted with the shared DateUtils.dateTimeFormatter.
            dateView.setText(DateUtils.dateTimeFormatter.format(userShareObj.date));
            statusView.setText(userShareObj.description);

            // Reviewed shares show their status in the stress colour and others in gray. Both
            // branches set the colour, so reused rows do not carry it over.
            if (!userShareObj.hasReview) {
                statusView.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));

            } else {
                statusView.setTextColor(SkinUtils.getColor(R.color.text_stress_color));
            }
        }
    }

    public UserShareItemHolder() {
        // The drawable resource passed to ImageCell, where CourseItemHolder passes its own.
        super(R.drawable.ls_book_default);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createView21(inflater, parent);
    }

}
