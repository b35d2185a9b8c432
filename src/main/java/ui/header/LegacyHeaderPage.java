/*
 * Binds a list-item header row. The constructor picks one of two layouts by flag, and setView
 * looks up the views, fills in the title and sizes its text. title, spannableTitle and
 * isCompactStyle are only read in setView, so they must be set before a view is attached. In a
 * portrait app the title row is hidden and a content-back container is looked up instead.
 */
package ui.header;

import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTextview;

import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import resource.SkinUtils;
import ui.paging.ListItemHolder;

/**
 * @deprecated 请勿新增类似的 HeaderPage
 */
@Deprecated
public class LegacyHeaderPage extends ListItemHolder {

    public HeaderTextview titleView;
    public SpannableString spannableTitle;
    public String title;
    protected boolean isCompactStyle;
    LinearLayout contentBack;
    private LinearLayout textContainer;

    public LegacyHeaderPage(String title) {
        super(
                VersionSwitch.pickIntByFlag(R.layout.header_textview_style, R.layout.header_textview_style_port)
        );
        this.title = title;
    }

    @Override
    public void setView(View view) {
        super.setView(view);

        // Both lookups run on every setView, so the fields always point into the currently
        // attached view.
        titleView = (HeaderTextview) findView(R.id.header_tv);
        textContainer = (LinearLayout) findView(R.id.header_text_container);

        if ( AppBootstrap.isPortraitApp() ) {
            ((View) findView(R.id.header_title_container)).setVisibility(View.GONE);
            contentBack = (LinearLayout) findView(R.id.dialog_content_back);
        }

        // The plain title wins over a spannable one, and only the spannable path marks the view as
        // custom-styled.
        if (this.title != null) {
            titleView.setText(this.title);
        } else if (spannableTitle != null) {
            titleView.setIsCustomStyle(true);
            titleView.setText(spannableTitle);
        }

        // Compact headers get a white text container and the shared base text size; the others get
        // a fixed 28, scaled vertically.
        if (isCompactStyle) {
            setContainerBackground();

            if (titleView != null) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(ViewStyleHelper.baseSize));
            }
        } else {
            if (titleView != null) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleY(28));
            }
        }
    }

    /**
     * Null unless setView ran in a portrait app; when present, asking for it also makes it
     * visible.
     */
    public View getContentBack() {

        if (contentBack != null) {
            contentBack.setVisibility(View.VISIBLE);
        }

        return contentBack;
    }

    /***
     * @return 放置关闭图标的区域，调用后可见
     */
    public View getCloseSubview() {
        View closeContainer = (View) findView(R.id.header_close_subview);
        closeContainer.setVisibility(View.VISIBLE);
        return closeContainer;
    }

    protected void setContainerBackground() {
        if (textContainer != null) {
            textContainer.setBackgroundColor(SkinUtils.getColor(R.color.white));
        }
    }

    /**
     * Looks the container up again instead of using textContainer, so it acts on whatever view is
     * attached now.
     */
    public void setTextContainerVisibility(int visibility) {
        ((View) findView(R.id.header_text_container)).setVisibility(visibility);
    }


    public LegacyHeaderPage(String title, boolean isCompactStyle) {
        super(
                VersionSwitch.pickIntByFlag(R.layout.header_textview_style, R.layout.header_textview_style_port)
        );
        this.title = title;
        this.isCompactStyle = isCompactStyle;
    }

}
