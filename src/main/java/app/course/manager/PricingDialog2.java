/*
 * Dialog that shows a course time card's title and its prices in a list with rounded corners. When
 * editable, it offers an edit area or an add area. onCreate inflates the layout, then initViews
 * wires the views and their clicks, then bindPrices decides what is visible from the price list.
 * Either click passes the same card to PriceActionListener and then closes the dialog. With no
 * prices, only the add area can appear; with prices, the list and the edit area appear instead.
 */
package app.course.manager;

import android.graphics.Outline;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseTimeCard;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.comment.HomeworkReviewPanel;
import com.quanevan.tyty.inst.ui.course.adapter.CourseCardItemPriceAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;

import tracking.ClickTracker;

public class PricingDialog2 extends CommonDialog {

    private TextView courseNameText;
    private RecyclerView priceRecycler;
    private final CourseTimeCard courseTimeCard;

    private AutoLinearLayout editPriceLayout;
    private AutoLinearLayout priceListLayout;
    private AutoLinearLayout addPriceLayout;
    private PriceActionListener listener;
    /**
     * When false, the edit and add areas are set INVISIBLE rather than GONE, so they keep their
     * space in the layout.
     */
    private boolean editable = false;

    public PricingDialog2(BaseActivity baseActivity, CourseTimeCard courseTimeCard, boolean editable, PriceActionListener listener) {
        super(baseActivity);
        this.courseTimeCard = courseTimeCard;
        this.editable = editable;
        this.listener = listener;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(true);
        setButtonsVisible(false);  
        setTitleText(SkinUtils.getString(R.string.title_sffs));
        inflateContent(R.layout.dialog_course_card_pricing_layout);
        initViews();
        bindPrices();
    }  
 
    private void bindPrices() {
        if (courseTimeCard == null) {
            return;
        } 
        courseNameText.setText(courseTimeCard.getTitle() == null ? "" : courseTimeCard.getTitle());
        // A null or empty list hides both the price list and the edit area, leaving only the add
        // area to follow editable.
        if(courseTimeCard.getPrices() == null || courseTimeCard.getPrices().isEmpty()){
            editPriceLayout.setVisibility(View.GONE);
            priceListLayout.setVisibility(View.GONE);
            addPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        }else {
            editPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
            priceListLayout.setVisibility(View.VISIBLE);
            addPriceLayout.setVisibility(View.GONE);
            // The adapter receives the card's price list as returned by getPrices.
            CourseCardItemPriceAdapter adapter = new CourseCardItemPriceAdapter(getActivity(),true,courseTimeCard.getPrices());
            priceRecycler.setAdapter(adapter);
            // The outline rounds the list's corners with a 15 dp radius, converted to pixels, and
            // setClipToOutline makes the rows clip to it.
            priceListLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                            HomeworkReviewPanel.dp2px(getActivity(), 15.0F));
                }
            });
            priceListLayout.setClipToOutline(true);
        }
    }

    private void initViews() {
        courseNameText = (TextView) findView(R.id.tv_course_name_value);
        priceRecycler = (RecyclerView) findView(R.id.rv_price);
        priceRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
        // change.
        priceRecycler.setHasFixedSize(true);
        editPriceLayout = (AutoLinearLayout) findView(R.id.ll_edit_price);
        priceListLayout = (AutoLinearLayout) findView(R.id.ll_price_list);
        addPriceLayout = (AutoLinearLayout) findView(R.id.ll_add_price);
        // These are only initial values, and bindPrices sets both again once the price list is
        // known.
        editPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);
        addPriceLayout.setVisibility(editable ? View.VISIBLE : View.INVISIBLE);

        editPriceLayout.setOnClickListener(this::onEditPriceClick);
        addPriceLayout.setOnClickListener(this::onAddPriceClick);
    }

    private void onEditPriceClick(View view){
        ClickTracker.onClick(view);
        // With a null listener the dialog still closes.
        if (listener != null) {
            listener.onEdit(courseTimeCard);
        }
        dismiss();
    }

    private void onAddPriceClick(View view){
        ClickTracker.onClick(view);
        if (listener != null) {
            listener.onAdd(courseTimeCard);
        }
        dismiss();
    }

    @Override
    protected boolean hasCustomWidth(){
        return false;
    }

    public static void showPricingDialog(BaseActivity baseActivity, CourseTimeCard courseTimeCard, boolean editable, PriceActionListener listener){
        new PricingDialog2(baseActivity, courseTimeCard, editable, listener).show();
    }

    /**
     * Both methods receive the card the dialog was opened with, and the dialog closes right after
     * either call.
     */
    public interface PriceActionListener{
        void onEdit(CourseTimeCard courseTimeCard);
        void onAdd(CourseTimeCard courseTimeCard);
    }

}
