/*
 * A row in the class-period change list that adds an operator column after the amount, date, type
 * and remark columns, and fills it with the operator's display name. It builds its own row and
 * does not call the parent's createView, so no edit icon or button is made here and editView stays
 * null. bind reuses the parent's filling of the other columns and then sets the operator.
 */
package app.obvarex;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserPeriodRecord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import app.helper.NickNameDisplay;
import app.ui.cell.ListCellBuilder;
import resource.SkinUtils;

/**
 * 课时変更记录单项(显示操作者)
 *
 */
public class ClassPeriodOperatorCell extends ClassPeriodRecordCell {
    public ClassPeriodOperatorCell(boolean editable) {
        super(editable);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        ListCellBuilder cellBuilder = new ListCellBuilder(container.getContext());
        // 变更数
        amountText = cellBuilder.addSingleLineText(this.editable ? widths()[0] :widthsDefault()[0]);
        // 变更日期
        dateText = cellBuilder.addTextWithLines(this.editable ? widths()[1] :widthsDefault()[1],2);
        // 操作类型
        operationText = cellBuilder.addSingleLineText(this.editable ? widths()[2] :widthsDefault()[2]);
        // 备注
        if(editable) {
            if (AppBootstrap.userSession.isGroupAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator()) {
                messageText = cellBuilder.addTextWithLines(widths()[3],2);
            }
        }
        // 操作者
        trailingView = cellBuilder.addSingleLineText(this.editable ? widths()[4] :widthsDefault()[3]);
        SkinUtils.setViewBackground(cellBuilder.getContainer(), R.drawable.bg_btn_press);
        cellBuilder.getContainer().setTag(this);
        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object model, boolean asLarge) {
        // The parent fills amount, date, operation type and remark first. The operator name is
        // then written into trailingView, with a dash when the name is empty.
        super.bind(position, model, asLarge);
        if(model instanceof SUserPeriodRecord){
            String userName = NickNameDisplay.userDisplayName(((SUserPeriodRecord)model).operator);
            ((TextView)trailingView).setText(TextUtils.isEmpty(userName)?"-": userName);
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
