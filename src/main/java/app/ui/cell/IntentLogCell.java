/*
 * Shows one intention-log entry as a two-line list row. createView builds the row through
 * ListCellBuilder, keeps the info and content text views, and tags the container with this cell.
 * bind fills those views from an SIntendLog. The first line joins the operation time and the
 * operator name. The second joins a bracketed label for the operation type with the operation
 * content.
 */
package app.ui.cell;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.SIntendLog;
import com.quanevan.service.social.model.eLogIntentionType;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class IntentLogCell implements Cell {

    private TextView infoText;
    private TextView contentText;

    public   IntentLogCell() {
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // The row height comes from list_cell_h; the log layout is inflated with span 1.0f, and
        // VersionSwitch.pickIntByFlag chooses between the regular and the portrait layout.
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext(), R.dimen.list_cell_h);
        cellBuilder.setMarginEnabled(false);
        View rootView = cellBuilder.inflateView(1.0f, VersionSwitch.pickIntByFlag(R.layout.cell_potential_log, R.layout.cell_potential_log_port));


        infoText = rootView.findViewById(R.id.tv_log_info);
        contentText = rootView.findViewById(R.id.tv_log_content);

        // The container, not the inflated layout, is the view handed back, so it carries the tag;
        // its padding and background are cleared after inflating.
        cellBuilder.getContainer().setTag(this);
        cellBuilder.getContainer().setPadding(0, 0, 0, 0);
        cellBuilder.getContainer().setBackground(null);
        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object obj, boolean isSelected) {
        if(obj instanceof SIntendLog){
            SIntendLog log  = (SIntendLog) obj;
            // Time and name are separated by five spaces; String.format prints a null field as
            // "null".
            String time = String.format("%s     %s", log.operationTime, log.operatorName);
            infoText.setText(time);

            StringBuilder content = new StringBuilder();
            // A null or unlisted type adds no label.
            if(!TextUtils.isEmpty(describeOperationType(log.operationType))){
                content.append(describeOperationType(log.operationType));
            }
            if(!TextUtils.isEmpty(log.operationContent)){
                // For addUser a fixed string replaces the content text, but only when
                // operationContent is non-empty. For example, buyCourse with content "X" gives the
                // bracketed buy-course label followed by "X".
                if (eLogIntentionType.addUser.equals(log.operationType)){
                    content.append(SkinUtils.getString(R.string.description_cjzhcg));
                }else{
                    content.append(log.operationContent);
                }
            }
            contentText.setText(content.toString());

        }
    }

    /**
     * Maps each of seven operation types to its localized name inside 【】 brackets; null and any
     * other type give an empty string.
     */
    private String describeOperationType(eLogIntentionType operationType) {
        if(operationType == null){
            return "";
        }
        switch (operationType) {
            case addUser:
                return "【" + SkinUtils.getString(R.string.description_cjzh_ch) + "】";
            case updatePeriod:
                return "【" + SkinUtils.getString(R.string.description_operation_type_updatePeriod_text) + "】";
            case buyCourse:
                return "【" + SkinUtils.getString(R.string.description_operation_type_buyCourse_text) + "】";
            case dropCourse:
                return "【" + SkinUtils.getString(R.string.description_operation_type_dropCourse_text) + "】";
            case addClass:
                return "【" + SkinUtils.getString(R.string.description_operation_type_addClass_text) + "】";
            case removeClass:
                return "【" + SkinUtils.getString(R.string.description_operation_type_removeClass_text) + "】";
            case buyPeriod:
                return "【" + SkinUtils.getString(R.string.description_operation_type_buyPeriod_text) + "】";
            default:
                return "";
        }
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    private static final CellFactory<IntentLogCell> FACTORY = new ClassCellFactory<IntentLogCell>(IntentLogCell.class);

    public static CellFactory<IntentLogCell> getFactory() {
        return FACTORY;
    }
}
