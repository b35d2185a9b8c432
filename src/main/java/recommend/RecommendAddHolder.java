/*
 * List cell that inflates the recommendation item layout, sizes its content area from the screen
 * width and shows a ContentItem's cover image and title. createView builds a new holder and stores
 * it as the view's tag, and bind then fills that holder's widgets.
 */
package recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;

import app.torlelix.DeviceInfo;
import app.content2.ContentItem;
import ui.cell.Cell;

/**
 * 书籍item
 */
public class RecommendAddHolder implements Cell {
    /**
     * Widget fields are set only on the holder created inside createView, so bind must be called
     * on the tag of an inflated view; on any other instance they are null.
     */
    public RoundImageView bookImage;
    public TextView descText;
    public TextView detailText;
    public View coverView;
    public View contentLayout;
    public ImageView deleteButton;

    public RecommendAddHolder() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_recommend_add, parent, false);
        RecommendAddHolder holder = new RecommendAddHolder();
        holder.bookImage = (RoundImageView) view.findViewById(R.id.iv_item_book);
        holder.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
        holder.descText = (TextView) view.findViewById(R.id.tv_book_desc);
        holder.coverView = view.findViewById(R.id.bg_cover);
        holder.contentLayout = view.findViewById(R.id.rl_book_content);
        holder.detailText = (TextView) view.findViewById(R.id.tv_book_detail);
        // Width is a quarter of the screen minus 60 dp; e.g. a 1920 px screen where 60 dp is 120
        // px gives 480 − 120 = 360 px. The context cast requires parent to belong to a
        // BaseActivity.
        int itemWidth = (DeviceInfo.getScreenWidth((BaseActivity) parent.getContext()) / 4) - AppBootstrap.appRuntime.dimenScaler.dpToPx(60);

        // Height is the width plus a vertically scaled 10, so the content area is slightly taller
        // than wide.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(itemWidth, itemWidth + AppBootstrap.appRuntime.dimenScaler.scaleY(10));
        holder.contentLayout.setLayoutParams(layoutParams);
        // The tag is how callers reach this new holder later.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bind(int position, Object itemData, boolean selceted) {
        // itemData must be a ContentItem or the cast throws ClassCastException; position and the
        // selection flag are not read.
        ContentItem item = (ContentItem) itemData;
        // Cover comes from item.coverUrl through the shared content observer, passing
        // R.drawable.ls_recommend_read alongside it.
        AppBootstrap.contentObserver.loadImage(item.coverUrl, bookImage, R.drawable.ls_recommend_read);
        descText.setText(item.title);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

}
