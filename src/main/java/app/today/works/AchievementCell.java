/*
 * Shows one achievement row. inflateCell inflates the layout, caches its child views on a new
 * AchievementCell and stores that cell as the view's tag; bind later fills those views from an
 * AchievementItem. An item with empty text shows only a transparent spacer, while any other item
 * shows its text and three counters.
 */
package app.today.works;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.SAchvStat;
import com.quanevan.tyty.inst.R;

import app.helper.ViewStyleHelper;

import ui.cell.Cell;

public class AchievementCell implements Cell {

    public LinearLayout container;
    public TextView timeText;
    public TextView starText;
    public TextView flowerText;
    public TextView medalText;
    public View marginStub;

    public static View inflateCell(LayoutInflater inflater, ViewGroup parent) {
        // Inflated with a null root, so the view is not attached here and the parent argument goes
        // unused.
        View view = inflater.inflate(R.layout.cell_achivement, null);
        AchievementCell cell = new AchievementCell();

        cell.marginStub = view.findViewById(R.id.achivement_margin_stub);
        cell.marginStub.setBackground(new ColorDrawable(Color.TRANSPARENT));
        cell.container = view.findViewById(R.id.achivement_contaienr);
        cell.timeText = view.findViewById(R.id.achivement_time_tv);
        cell.starText = view.findViewById(R.id.achivement_star_tv);
        cell.flowerText = view.findViewById(R.id.achivement_flower_tv);
        cell.medalText = view.findViewById(R.id.achivement_medal_tv);

        ViewStyleHelper.applyTypeface(inflater.getContext(), cell.timeText, cell.starText, cell.flowerText, cell.medalText);

        // The cell is kept as the tag so whoever holds the view can get back to its cached fields.
        view.setTag(cell);
        return view;
    }

    @Override
    public void bind(int index, Object data, boolean selected) {
        // Data of any other type is ignored and the views keep what they showed before.
        if (data instanceof AchievementItem) {
            AchievementItem item = (AchievementItem) data;
            // TextUtils.isEmpty is true for both null and an empty string, so either makes a
            // spacer row.
            if (TextUtils.isEmpty(item.text)){
                // 只显示占位空白
                marginStub.setVisibility(View.VISIBLE);
                container.setVisibility(View.GONE);
            }else{
                marginStub.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                timeText.setText(String.valueOf(item.text));
                // Without stats every counter reads 0; the medal counter shows the thumb count.
                if (item.stat == null){
                    starText.setText(String.valueOf(0));
                    flowerText.setText(String.valueOf(0));
                    medalText.setText(String.valueOf(0));
                }else{
                    starText.setText(String.valueOf(item.stat.star));
                    flowerText.setText(String.valueOf(item.stat.flower));
                    medalText.setText(String.valueOf(item.stat.thumb));
                }
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflateCell(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
