/*
 * Footer row that shows one fixed string resource and ignores bound data. createView and
 * createCell inflate the layout, set the text from stringResId and tag the view with this
 * instance. bind does nothing, so the text stays as set at creation.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class FixEndMsgCell implements Cell, CellFactory {
    @StringRes
    private int stringResId;
    public FixEndMsgCell(int stringResId){
        this.stringResId = stringResId;
    }
    /**
     * Without an argument the row shows R.string.button_ckgzxx.
     */
    public FixEndMsgCell() {
        this.stringResId = R.string.button_ckgzxx;
    }
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.cell_fixend_earlier_msg, parent,false);
        TextView textView = itemView.findViewById(com.quanevan.tyty.common.R.id.addFixEndMsgTv);
        SkinUtils.setText(textView, stringResId);
        itemView.setTag(this);
        return itemView;
    }

    public View createCell(LayoutInflater inflater, ViewGroup parent) {
        return createView(inflater, parent);
    }

    public void bind(int position, Object data, boolean isSelected) {

    }

    /**
     * One factory shared by all instances, used only to report FixEndMsgCell.class from
     * getCellClass.
     */
    private static CellFactory<FixEndMsgCell> cellFactory = new ClassCellFactory<>(FixEndMsgCell.class);

    public Class getCellClass() {
        return cellFactory.getCellClass();
    }

    public void setSelectable(boolean selectable) {

    }

    public void bindCell(int position, Object data, Object tag, boolean isSelected) {
        bind(position, data, isSelected);
    }
}
