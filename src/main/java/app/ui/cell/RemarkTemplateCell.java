/*
 * Builds a row for choosing a remark template with ListCellBuilder. The first span holds an
 * inflated layout with the dimension title and the check icon, and the second span holds a
 * two-line detail text. The fields are filled on this same instance, which is also the container's
 * tag. bindTemplate sets the title, joins the template's item titles into the detail text, and
 * uses busy as the selected flag for the check icon.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SRemarkTemplate;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;

public class RemarkTemplateCell extends ImageCell {

    public TextView dimensionText;
    public TextView detailText;
    public ImageView checkIcon;

    public RemarkTemplateCell() {
        super(R.drawable.user_head);
    }

    public static int[] getSpanSizes(){
        // Two spans of width 1. createView reads index 0 for the layout and index 1 for the detail
        // text.
        return new int[]{1, 1};
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder cellBuilder = new ListCellBuilder(parent.getContext());
        cellBuilder.setMarginEnabled(true);
        // Here the tag is this instance itself, unlike the static inflaters of the other cells, so
        // the fields set below belong to it.
        cellBuilder.getContainer().setTag(this);
        int[] spanSizes = getSpanSizes();
        // VersionSwitch's flag chooses between the two remark template layouts.
        View view = cellBuilder.inflateView(spanSizes[0], VersionSwitch.pickIntByFlag(R.layout.remark_template_select, R.layout.remark_template_select_port));
        dimensionText = ViewStyleHelper.findViewOf(view,R.id.dimension_tv);
        detailText = cellBuilder.addTextWithLines(spanSizes[1], 2);
        // The detail text gets 40 pixels of right padding and none on the other sides.
        detailText.setPadding(0,0,40,0);
        checkIcon = ViewStyleHelper.findViewOf(view,R.id.iv_check);

        return cellBuilder.getContainer();
    }

    @Override
    public void bind(int position, Object object, boolean busy) {
        if(object instanceof SRemarkTemplate){
            bindTemplate((SRemarkTemplate)object, busy);
        }
    }

    public void bindTemplate(SRemarkTemplate template, boolean busy){
        dimensionText.setText(template.title);
        // Titles are joined with "/"; for example A, B and C give "A/B/C". When vdoings is null,
        // detailText is cleared.
        if(template.vdoings != null){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < template.vdoings.size(); i ++) {
                sb.append(template.vdoings.get(i).vdoingTitle);
                if (i < template.vdoings.size() - 1) {
                    sb.append("/");
                }
            }
            detailText.setText(sb.toString());
        } else {
            detailText.setText("");
        }
        // busy serves as the checked state: true shows the selected drawable and false shows the
        // plain one.
        SkinUtils.setImageResource(checkIcon, busy ? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
    }

}
