/*
 * Provides a list cell showing one student whose deletion failed, as a name followed by the
 * failure message. createView3 inflates the row, builds a holder whose two text views are sized
 * and styled, and stores it as the view's tag. bind passes each row item to bindData, which fills
 * both texts. getCreator exposes one shared factory built from this class.
 */
package app.dialog;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class DeleteStudentFailHolder implements Cell {
    public TextView nameView;
    public TextView failMessageView;

    public DeleteStudentFailHolder() {
    }

    /**
     * Returns null if inflation throws, so the caller gets no view instead of an exception.
     */
    public static View createView3(LayoutInflater inflater, ViewGroup parent) {
        View view = null;
        try {

            view= inflater.inflate(R.layout.item_del_user_fail_dialog_list,parent,false);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        DeleteStudentFailHolder holder = new DeleteStudentFailHolder();
        holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        holder.failMessageView = (TextView) view.findViewById(R.id.tv_message);

        // The value from getScaledDimen is applied with COMPLEX_UNIT_PX, that is, as raw pixels
        // rather than sp.
        holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(parent.getContext(),R.dimen.font_text_t4));
        holder.failMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(parent.getContext(),R.dimen.font_text_t4));
        ViewStyleHelper.applyTypeface(parent.getContext(),holder.nameView);
        ViewStyleHelper.applyTypeface(parent.getContext(),holder.failMessageView);

        // The tag is the only link from the returned view back to the holder's text views.
        view.setTag(holder);

        return view;
    }

    public void bindData(Object entry) {
        // Entries of any other type are ignored and leave the texts unchanged. The name gets a
        // trailing colon, so nickname X is shown as "X:".
        if (entry instanceof DeleteStudentMessage.studentMessage) {
            DeleteStudentMessage.studentMessage message = (DeleteStudentMessage.studentMessage) entry;
            this.nameView.setText(String.format("%s:",message.nickName));
            this.failMessageView.setText(message.failMessage);
        }
    }

    private static CellFactory<DeleteStudentFailHolder> creator = new ClassCellFactory<>(DeleteStudentFailHolder.class);
    public static CellFactory<DeleteStudentFailHolder> getCreator() {
        return creator;
    }
    @Override
    public void setSelectable(boolean selectable) {

    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup list) {
        return createView3(inflater,list);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {
        bindData(data);
    }
}
