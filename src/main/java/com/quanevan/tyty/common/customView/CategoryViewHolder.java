/*
 * Holds the views of one category tab item, looked up once from the inflated item layout so later
 * code can reach them without repeated searches. The tab and cursor buttons fill fields inherited
 * from TabViewHolderBase; the rest are public fields on this holder.
 */
package com.quanevan.tyty.common.customView;

import android.view.View;
import android.widget.Button;

import com.quanevan.tyty.common.R;
import resource.SkinUtils;

public class CategoryViewHolder extends TabViewHolderBase {
    public View itemView;
    public View headView;
    public IndexView indexView;
    public Button deleteButton;
    public CircleImageView editTitleButton;
    /**
     * The casts require the item layout to hold these ids with matching view types, or
     * construction fails with a ClassCastException.
     */
    CategoryViewHolder(View itemView) {
        this.itemView = itemView;
        tabButton = (ColorFiltButton) itemView.findViewById(R.id.btn);
        cursorButton = (Button) itemView.findViewById(R.id.tab_cursor);
        headView = itemView.findViewById(R.id.head);
        indexView = (IndexView) itemView.findViewById(R.id.index_btn);
        deleteButton = (Button) itemView.findViewById(R.id.delete_btn);
        editTitleButton = itemView.findViewById(R.id.edit_title_btn);
        // The edit icon is set through SkinUtils rather than on the view directly, so the skin
        // helper chooses the drawable.
        SkinUtils.setImageResource(editTitleButton ,R.drawable.ls_edit_category);
    }
}
