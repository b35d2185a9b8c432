package ui.paging;

import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.zhy.autolayout.AutoRelativeLayout;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import resource.SkinUtils;
import ui.subview.LayoutSubview;

/**
 * Default view of a grid or list, with optional image, header, content and button.
 */
public class GridListDefaultView extends LayoutSubview implements VisibilityListener
{
    /** Root container laid out automatically. */
    private AutoRelativeLayout containerLayout;
    /** Illustration image view. */
    private ImageView imageView;
    /** Header text field. */
    private TextView headerView;
    /** Body text field. */
    private TextView contentView;
    /** Action button. */
    private ColorFiltButton button;
    /** Placeholder used to offset content under a header. */
    private View listHeadPlaceholder;
    /** Placeholder used to reserve space above content. */
    private View topHeadPlaceholder;
    /** Whether this view may be shown when there is no data. */
    private boolean contentVisible = true;
    /** Whether the parent's children drawing order is enabled when notified. */
    boolean reorderChildren = false;
    /** Highlight color passed to the span helpers. */
    int textColor = SkinUtils.getColor(R.color.text_stress_color);
    /** Whether the list head placeholder is hidden. */
    private boolean listHeadHidden;

    /**
     * The layout is picked by VersionSwitch from the two layout resources. listHeadHidden is only
     * stored here and is read by onRootViewReady.
     */
    public GridListDefaultView(BaseActivity activity, boolean listHeadHidden) {
        super(activity, VersionSwitch.pickIntByFlag(R.layout.subview_grid_list_default_view, R.layout.subview_grid_list_default_view_port));
        this.listHeadHidden = listHeadHidden;
    }

    /** Applies supplied styling to the content view. */
    private void applyContent(SpannableString styledText, boolean centered)
    {
        contentView.setText(styledText);
        // LinkMovementMethod makes clickable spans from setContentWithLink respond to taps.
        // Without it the text would render but ignore touches.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // When not centered, alignment follows the view start, so right-to-left layouts align to
        // the right.
        if(centered){
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }else{
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    /** Applies styling with a custom color to the content view. */
    private void applyContentWithColor(SpannableString styledText, int color, boolean centered)
    {
        // This sets the base text color of the whole view. It is separate from the textColor field
        // that SpanHelper uses for highlighted parts.
        contentView.setTextColor(color);
        contentView.setText(styledText);

        if(centered){
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }else{
            contentView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        }

        contentView.setVisibility(View.VISIBLE);
    }

    /** Shows the root view only when there is no data and showing is allowed. */
    @Override
    public void setVisibleFlag(boolean visible){
        // Drawing order is touched only when reorderChildren is set and the parent is an
        // AutoRelativeLayout; any other parent is left alone.
        if(reorderChildren) {
            if (rootView.getParent() instanceof AutoRelativeLayout) {
                ((AutoRelativeLayout) rootView.getParent()).setChildrenDrawingOrderEnabled(true);
            }
        }
        // The root is shown only when visible is false (no data) and contentVisible is true. If
        // either visible is true or contentVisible is false, it is GONE.
        setRootVisibility(visible || !contentVisible ? View.GONE: View.VISIBLE);
    }

    /** Displays the illustration image using the provided resource. */
    public void setImageResource(int resId){
        // The image stays as the layout left it until this is called.
        SkinUtils.setImageResource(imageView, resId);
        imageView.setVisibility(View.VISIBLE);
    }

    /** Forces the root view to stretch across the parent container. */
    public void fillParent(){
        // The root view must already have layout params here, since they are changed in place
        // rather than created.
        ViewGroup.LayoutParams layoutParams = getRootView().getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getRootView().setLayoutParams(layoutParams);
    }

    /** Assigns a click listener and label to the inline button. */
    public void setButton(int labelRes, View.OnClickListener listener){
        // The label is resolved before the null check. When the layout has no button, the call
        // does nothing else.
        String label = SkinUtils.getString(labelRes);
        if(null != button){
            button.setText(label);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
    }

    /** Populates the content area from string resources and colors subsequences. */
    public void setContentFromResources(int resId, int... colorSpanIds){
        // The content is always centered here; use setContentFromResourcesAligned to choose
        // alignment.
        SpannableString styledText = SpanHelper.colorStringResources(resId,getTextColor(),colorSpanIds);
        applyContent(styledText,true);
    }

    /** Populates the content area with formatted parts and custom color. */
    public void setColoredContent(String rawText, int textColorRes, String... highlightSpans){
        // textColorRes goes straight to setTextColor, so it must be a color value, not a resource
        // id.
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        applyContentWithColor(styledText,textColorRes,true);

    }

    /** Sets content enabling partial highlighted spans. */
    public void setContentFormatted(String rawText, String... highlightSpans){
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        applyContent(styledText,true);
    }

    /** Populates the content area from string resources and colors subsequences. */
    public void setContentFromResourcesAligned(boolean aligned, int resId, int... colorSpanIds){
        SpannableString styledText = SpanHelper.colorStringResources(resId,getTextColor(),colorSpanIds);
        applyContent(styledText, aligned);
    }

    /** Populates content with clickable substrings of the raw text. */
    public void setContentWithLink(boolean aligned, String rawText, ValueCallback2<Integer> linkCallback, String... clickableIds){
        contentView.setVisibility(View.VISIBLE);
        // Taps on these spans work only because applyContent installs LinkMovementMethod
        // afterwards.
        SpannableString styledText = SpanHelper.clickableListItems(rawText, getTextColor(), clickableIds, contentView, linkCallback);
        applyContent(styledText, aligned);
    }

    /** Sets content enabling partial highlighted spans with explicit alignment. */
    public void setContentFormattedAligned(boolean aligned, String rawText, String... highlightSpans){
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        applyContent(styledText, aligned);
    }

    /** Configures the header text using string resources. */
    public void setHeader(int resId, int... colorSpanIds){
        SpannableString styledText = SpanHelper.colorStringResources(resId,getTextColor(),colorSpanIds);
        headerView.setText(styledText);
        headerView.setVisibility(View.VISIBLE);
    }

    /** Configures the header text with custom styling parameters. */
    public void setHeaderStyled(String rawText, int textColor, @DimenRes int textSizeRes, String... highlightSpans){
        // Highlights use the textColor field, while the textColor parameter, which shadows it,
        // only sets the header's base color.
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        headerView.setTextColor(textColor);
        // The size is given in pixels, so the scaled value from ViewStyleHelper is not scaled
        // again by density.
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimenPx(getContext2(),textSizeRes));
        headerView.setText(styledText);
        headerView.setVisibility(View.VISIBLE);
    }

    /** Sets the header text with a custom text color. */
    public void setHeaderColored(String rawText, int textColorRes, String... highlightSpans){
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        // textColorRes is used as a color value, not a resource id.
        headerView.setTextColor(textColorRes);
        headerView.setText(styledText);
        headerView.setVisibility(View.VISIBLE);
    }

    /** Sets the header text allowing partial formatting. */
    public void setHeaderFormatted(String rawText, String... highlightSpans){
        SpannableString styledText = SpanHelper.colorFirstOccurrences(rawText, getTextColor(), highlightSpans);
        headerView.setText(styledText);
        headerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRootViewReady(){
        containerLayout = (AutoRelativeLayout) findView3(R.id.grid_list_default_container);
        imageView = (ImageView) findView3(R.id.grid_list_default_img);
        headerView = (TextView) findView3(R.id.grid_list_default_header);
        contentView = (TextView) findView3(R.id.grid_list_default_content);
        button = (ColorFiltButton) findView3(R.id.grid_list_default_btn);
        listHeadPlaceholder = (View) findView3(R.id.grid_list_default_list_head_placeholder);
        topHeadPlaceholder = (View) findView3(R.id.grid_list_default_top_head_placeholder);

        // This applies the flag passed to the constructor; the placeholder is never toggled again.
        if(listHeadHidden){
            listHeadPlaceholder.setVisibility(View.GONE);
        }else{
            listHeadPlaceholder.setVisibility(View.VISIBLE);
        }

        // The view starts hidden and appears only when setVisibleFlag reports no data.
        setRootVisibility(View.GONE);
    }

    /** Sets the top margin of the main container. */
    public void setListTopMargin(int resDimenPx){
        // New LinearLayout params replace any earlier ones, so width and height reset to
        // MATCH_PARENT and other margins to 0. The container's parent must be a LinearLayout for
        // these params to apply. The given value is passed through dimenScaler before use.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(resDimenPx);
        containerLayout.setLayoutParams(layoutParams);
    }

    /** Shows the button if available. */
    public void showButton() {
        if(null != button) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /** Sets the top margin of the main container. */
    public void setTopMargin(int resDimenPx){
        // Same effect as setListTopMargin: the params are replaced wholesale and the value is
        // scaled.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(resDimenPx);
        containerLayout.setLayoutParams(layoutParams);
    }

    /** Hides the button if available. */
    public void hideButton() {
        if(null != button) {
            button.setVisibility(View.GONE);
        }
    }

    /** @return the highlight color. */
    private int getTextColor(){
        return textColor;
    }

    /**
     * Updates the highlight color.
     *
     * @param color replacement color value
     */
    public void setTextColorValue(int color){
        // Only text set after this call uses the new color; text already shown keeps its spans.
        textColor = color;
    }

    /** Sets whether the parent's children drawing order is enabled when notified. */
    public void setReorderChildren(boolean reorder){
        // Takes effect on the next setVisibleFlag call.
        reorderChildren = reorder;
    }

    /** Sets whether this view may be shown when there is no data. */
    public void setContentVisible(boolean visible)
    {
        // Takes effect on the next setVisibleFlag call; false keeps the view GONE whatever the
        // data.
        contentVisible = visible;
    }

    /** Shows the top head placeholder. */
    public void showTopHeadPlaceholder(){
        // Nothing here hides it again once shown.
        topHeadPlaceholder.setVisibility(View.VISIBLE);
    }

    // Names the state view's callers use for the calls above.

    public View getContentView() {
        return getRootView();
    }

    /** Hides the state view when there is data and shows it when there is none. */
    public void setHasData(boolean hasData) {
        setVisibleFlag(hasData);
    }

    public void setEmptyViewEnabled(boolean enabled) {
        setContentVisible(enabled);
    }

    public void setImageRes(int resId) {
        setImageResource(resId);
    }

    public void setIconRes(int resId) {
        setImageResource(resId);
    }

    public void setEmptyIcon(int resId) {
        setImageResource(resId);
    }

    /** Sets the image's width and height, in design units. */
    public void setImageSize(int size) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = AppBootstrap.appRuntime.dimenScaler.scaleX(size);
        layoutParams.height = layoutParams.width;
        imageView.setLayoutParams(layoutParams);
    }

    public void setTitleText(String text) {
        setHeaderFormatted(text);
    }

    public void setEmptyMessage(String text) {
        setHeaderFormatted(text);
    }

    public void setMessageText(boolean aligned, String rawText, String... highlightSpans) {
        setContentFormattedAligned(aligned, rawText, highlightSpans);
    }

    public void showDescription(boolean aligned, String rawText, String... highlightSpans) {
        setContentFormattedAligned(aligned, rawText, highlightSpans);
    }
}
