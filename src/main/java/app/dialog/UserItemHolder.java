/*
 * List cell for a user row that shows a name and an avatar with an optional pendant.
 * createItemView inflates the row, styles the name and stores a holder in the view's tag. bindData
 * fills the holder for two kinds of data.
 */
package app.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.DisguiseImageView;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class UserItemHolder implements Cell {
    /**
     * Shared factory for this cell type, exposed through getCreator.
     */
    private static CellFactory<UserItemHolder> creator = new ClassCellFactory<UserItemHolder>(UserItemHolder.class);

    public DisguiseImageView avatar;
    public TextView nameText;

    /**
     * Returns null if inflation throws. The views are set on a new holder stored as the tag, not
     * on the instance whose createView is called.
     */
    public static View createItemView(LayoutInflater inflater, ViewGroup parent) {
        View itemView;
        try {
            itemView = inflater.inflate(R.layout.item_user_dialog_list, parent, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        UserItemHolder holder = new UserItemHolder();
        holder.avatar = (DisguiseImageView) itemView.findViewById(R.id.user_icon);
        holder.nameText = (TextView) itemView.findViewById(R.id.tv_name);

        // Size is applied in pixels from a scaled dimension.
        holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(parent.getContext(), R.dimen.font_text_t4));

        ViewStyleHelper.applyTypeface(parent.getContext(), holder.nameText);

        itemView.setTag(holder);

        return itemView;
    }

    /**
     * Data of any other type leaves the row unchanged.
     */
    public void bindData(Object data) {

        if (data instanceof SUser) {
            SUser info = (SUser) data;
            nameText.setText(info.nickname);

            // The pendant is shown only for members that have dress data; otherwise its view is
            // hidden.
            if (info.dress != null && info.isMember()) {
                avatar.setDisguise(info.dress.headPendant);
                avatar.getDisguiseIv().setVisibility(View.VISIBLE);
            }else {
                avatar.getDisguiseIv().setVisibility(View.GONE);
            }

            String url = info.photourl;
            avatar.setSourceUrl(url);
        }else if (data instanceof ExchangeGroupResponse.NoBuyCourseStudentInfosBean) {
            ExchangeGroupResponse.NoBuyCourseStudentInfosBean noBuyCourseStudentInfosBean = (ExchangeGroupResponse.NoBuyCourseStudentInfosBean) data;

            nameText.setText(noBuyCourseStudentInfosBean.nickname);
            avatar.setSourceUrl(null);
            avatar.getDisguiseIv().setVisibility(View.GONE);
        }
    }

    public static CellFactory<UserItemHolder> getCreator() {
        return creator;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return createItemView(inflater, parent);
    }

    @Override
    public void bind(int position, Object item, boolean selectable) {
        bindData(item);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
