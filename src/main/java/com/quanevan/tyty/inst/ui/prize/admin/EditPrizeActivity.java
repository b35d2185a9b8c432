/*
 * Hosts one prize form whose mode, publish, update, exchange or view, comes from the "status"
 * extra set by the four static start methods. onCreate binds the views and builds a
 * PrizeActionDispatcher for that mode, which drives the screen through the PrizeEditView methods
 * implemented here: the mode setups such as publishAction, exchangeAction and openViewPage, and
 * the fillers publishMdse, exchangeMdse and viewMdse. When an id was passed, onEditDisabled
 * fetches the prize from the album service and hands it to the dispatcher. The publish button also
 * goes through the dispatcher, and the submit methods validate the inputs and pass them, with the
 * picked local image path, to PublishPrizeHelper.
 */
package com.quanevan.tyty.inst.ui.prize.admin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GetAchievementResponse;
import com.quanevan.service.social.model.MdseResponse;
import com.quanevan.service.social.model.SMdse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.NumberInputWatcher;
import com.quanevan.tyty.common.customView.crop.CropActivity;
import com.quanevan.tyty.common.tools.ValidationUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.prize.PublishPrizeHelper;
import com.quanevan.tyty.qpinst.ui.prize.admin.EditPrizePortActivity;
import com.yalantis.ucrop.model.AspectRatio;

import callback.ValueCallback2;

import app.permission.Permissions;

import ui.prize.PrizeActionDispatcher;
import ui.prize.PrizeEditView;

import resource.SkinUtils;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import tracking.ClickTracker;

import app.version.VersionSwitch;

public class EditPrizeActivity extends BaseActivity implements PrizeEditView {
    private static final int highlightColor = VersionSwitch.selectRes(R.color.ls_color_theme, R.color.ls_new_color_red);

    /**
     * Created in onCreate for the parsed mode; it receives the primary, secondary and tertiary
     * actions and the loaded prize, and is released in onDestroy.
     */
    private PrizeActionDispatcher presenter;
    /**
     * Carries out publish, update and exchange with the values collected on this form; its
     * activity reference is dropped in onDestroy.
     */
    private PublishPrizeHelper publishHelper;

    /**
     * Read from the "isPublic" extra, false when absent, and forwarded unchanged to publish and
     * update.
     */
    private boolean isPublic;
    private eEditPrizeStatus status;
    /**
     * Id from the "mdse" extra; null when started through startPublish, which sends none.
     */
    private String mdseId;
    /**
     * Set only by the onEditDisabled fetch, so it stays null in publish mode and while that fetch
     * is pending or has failed.
     */
    private SMdse mdse;
    private String localImagePath; //  本地路径保存在这个中

    private ColorFiltImageView backBtn;
    private TextView titleView;
    private EditText titleInput;
    private TextView titleLimitView;
    private EditText descInput;
    private TextView descLimitView;
    private TextView coverIntegrationView;
    private TextView myPointsView;
    private ImageView prizeImage;
    private EditText pointsInput;
    private EditText stockInput;
    private TextView reminderView;
    private TextView hintView1;
    private TextView hintView2;
    private ColorFiltImageView addPointsBtn;
    private ColorFiltImageView delPointsBtn;
    private ColorFiltImageView addStockBtn;
    private ColorFiltImageView delStockBtn;
    private TextView publishBtn;

    private RelativeLayout myPointsLayoutPort; // 可兑换积分
    private LinearLayout pointsContainer; // 所需积分
    private TextView needPointsView;  // 所需积分
    private LinearLayout stockContainer; // 剩余库存
    private LinearLayout myPointsLayout; // 可兑换积分
    private ViewGroup stockLayout;
    private TextView needIntegrationView;
    private TextView stockNumberView;
    private TextView nameView;
    private TextView briefView;


    /**
     * Starts publish mode with no prize id, so mdseId stays null and isMdseMissing never blocks
     * the publish button. VersionSwitch.selectClass picks this class or EditPrizePortActivity, and
     * every start method writes the extras keys that onCreate reads.
     */
    public static void startPublish(BaseActivity baseActivity, boolean isPublic, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(baseActivity, VersionSwitch.selectClass(EditPrizeActivity.class, EditPrizePortActivity.class));
        intent.putExtra("status", eEditPrizeStatus.publish.toString());
        intent.putExtra("isPublic", isPublic);

        baseActivity.startActivityWithCallback(intent, callback);
    }

    /**
     * Starts exchange mode for an existing prize; the id goes under the "mdse" key, and the
     * callback gets the result that setSubmitEnabled sets.
     */
    public static void startExchange(BaseActivity baseActivity, boolean isPublic, String mdseId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(baseActivity, VersionSwitch.selectClass(EditPrizeActivity.class, EditPrizePortActivity.class));
        intent.putExtra("status", eEditPrizeStatus.exchange.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);

        baseActivity.startActivityWithCallback(intent, callback);
    }

    /**
     * Starts update mode; the extras match startExchange and only the status differs.
     */
    public static void startUpdate(BaseActivity baseActivity, boolean isPublic, String mdseId, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(baseActivity, VersionSwitch.selectClass(EditPrizeActivity.class, EditPrizePortActivity.class));
        intent.putExtra("status", eEditPrizeStatus.update.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);

        baseActivity.startActivityWithCallback(intent, callback);
    }

    /**
     * Opens the read-only view mode and passes no callback, so the caller handles no result.
     */
    public static void startView(BaseActivity baseActivity,boolean isPublic, String mdseId) {
        Intent intent = new Intent(baseActivity, VersionSwitch.selectClass(EditPrizeActivity.class,EditPrizePortActivity.class));
        intent.putExtra("status", eEditPrizeStatus.view.toString());
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("mdse", mdseId);
        baseActivity.startActivityWithCallback(intent, null);
    }

    @Override
    public void showLoading() {
        dismissLoading();
    }

    /**
     * Prepares the form for editing an existing prize: edit title, publish label, hidden points
     * balance, visible stock section, image picking on tap and the input limits. Unlike
     * publishAction it leaves the current prize image in place instead of resetting it to the
     * add-photo drawable.
     */
    @Override
    public void refreshDetail() {
        titleView.setText(SkinUtils.getString(R.string.title_bjjp));
        publishBtn.setText(SkinUtils.getString(R.string.button_qdfb));
        // Portrait and other layouts hold different points views, and initView binds only the
        // matching field, so each branch touches only its own.
        if(AppBootstrap.isPortraitApp()==true){
            myPointsLayoutPort.setVisibility(View.GONE);
        }else{
            myPointsLayout.setVisibility(View.GONE);
            showStockReminder();
        }

        stockLayout.setVisibility(View.VISIBLE);
        prizeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickPrizeImage();
            }
        });

        setupInputLimits();
    }

    /**
     * Attaches the length and range rules; it is called from refreshDetail and publishAction, the
     * two modes where the inputs stay editable.
     */
    private void setupInputLimits() {
        EditTextLimiter.of(titleInput).limit(12, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int limit, int validCount) {
                titleLimitView.setText(String.format(SkinUtils.getString(R.string.description_zi_enq_2s), validCount, limit));
            }
        });

        EditTextLimiter.of(descInput).limit(100, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int limit, int validCount) {
                descLimitView.setText(String.format(SkinUtils.getString(R.string.description_zi_enq_2s), validCount, limit));
            }
        });

        // Points are held within 0 to 999999 while typing.
        NumberInputWatcher.create(pointsInput)
                .setMinValueInt(0)
                .setMaxValueInt(999999)
                .attachWatcher();

        // TYPE_CLASS_NUMBER without the signed flag offers no minus key, which fits the zero
        // minimum; the stock field is left alone because its range goes down to -1.
        pointsInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // -1 is allowed as a stock value
        NumberInputWatcher.create(stockInput)
                .setMinValueInt(-1)
                .setMaxValueInt(999999)
                .attachWatcher();
    }

    /**
     * Adds one to the parsed points text, so "5" becomes "6"; wired only to the portrait plus
     * button in initView.
     */
    private void increasePoints(View view) {
        ClickTracker.onClick(view);
        String countText = pointsInput.getText().toString().trim();
        int count = Integer.parseInt(countText);
        count += 1;
        pointsInput.setText(String.valueOf(count));
    }

    /**
     * Subtracts one and floors at zero: "3" becomes "2", and "0" stays "0".
     */
    private void decreasePoints(View view) {
        ClickTracker.onClick(view);
        String countText = pointsInput.getText().toString().trim();
        int count = Integer.parseInt(countText);
        count -= 1;
        count = count < 0 ? 0 : count;
        pointsInput.setText(String.valueOf(count));
    }

    /**
     * Adds one to the parsed stock; from -1 the next value is 0.
     */
    private void increaseStock(View view) {
        ClickTracker.onClick(view);
        String countText = stockInput.getText().toString().trim();
        int count = Integer.parseInt(countText);
        count += 1;
        stockInput.setText(String.valueOf(count));
    }

    /**
     * Subtracts one but never goes below -1: "0" becomes "-1" and "-1" stays "-1".
     */
    private void decreaseStock(View view) {
        ClickTracker.onClick(view);
        String countText = stockInput.getText().toString().trim();
        int count = Integer.parseInt(countText);
        count -= 1;
        if (count < -1) {
            count = -1;
        }
        stockInput.setText(String.valueOf(count));
    }

    /**
     * The callback receives a file path after cropping, or null when nothing was chosen. A null
     * path leaves localImagePath and the preview as they are.
     */
    private void pickPrizeImage() {
        // Cropping is turned on with the ratios from getAspectRatios, and the cropped file path
        // arrives in the callback below.
        MediaSelector mediaSelector = MediaSelector.getInstance().enableCrop().setAspectRatios(getAspectRatios());
        mediaSelector.pickImage(getHostActivity(), new ValueCallback2<String>() {

            @Override
            public void onValue(String value) {
                if (value != null) {
                    localImagePath = value;
                    // The whole file is decoded only for the preview; publish and update send
                    // localImagePath, not this bitmap.
                    Bitmap sourceBitmap = BitmapFactory.decodeFile(value);
                    prizeImage.setImageBitmap(sourceBitmap);
                } else {
                    // 这里用户没有选择图片
                    // The previous selection, if any, is kept so it matches the preview.
                }
            }
        });
    }

    /**
     * Offers the two CropActivity constants followed by 16:9, 1:1 and 4:3.
     */
    private AspectRatio[] getAspectRatios() {
        AspectRatio[] aspectRatios = new AspectRatio[]{CropActivity.DEFAULT_RATIO, CropActivity.ALTERNATE_RATIO, new AspectRatio(16, 9), new AspectRatio(1, 1), new AspectRatio(4, 3)};

        return aspectRatios;
    }

    /**
     * Passes the text "-1" with the theme color and the t6 font size to SpanHelper to style it
     * inside the stock reminder. It is called only for non-portrait layouts, from initView,
     * refreshDetail and publishAction, and exchangeMdse later hides the reminder.
     */
    private void showStockReminder() {
        String remindStr = SkinUtils.getString(R.string.description_szwkcwxz);
        SpanHelper spanHelper = new SpanHelper();
        SpannableString spanStr = spanHelper.sizeAndColorFirst(remindStr, String.valueOf(-1), SkinUtils.getColor(R.color.ls_color_theme),ViewStyleHelper.getDimenPx(activity,R.dimen.font_text_t6));
        reminderView.setText(spanStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // VersionSwitch chooses one of two layouts, and initView then looks up ids that must exist
        // in whichever one is used.
        setContentView(VersionSwitch.selectLayout(R.layout.activity_edit_prize, R.layout.activity_edit_prize_port));

        // The start methods write the status with toString() and valueOf parses it back, so both
        // must give the enum constant's name.
        String statusText = getIntent().getStringExtra("status");
        // Without a status no presenter or helper is created and no view is bound; only the layout
        // is shown.
        if (TextUtils.isEmpty(statusText)) {
            return;
        }
        status = eEditPrizeStatus.valueOf(statusText);
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        mdseId = getIntent().getStringExtra("mdse");
        // The dispatcher is built for the parsed status, so the mode decides what its actions do.
        presenter = new PrizeActionDispatcher(this, status);
        publishHelper = new PublishPrizeHelper(getHostActivity(), this);
        // Views are bound before the dispatcher's actions below, in case those call back into this
        // class's view methods, which use the fields.
        initView();

        // The secondary and then the tertiary action each run once, after the views exist; what
        // they do depends on the dispatcher and the mode.
        presenter.onSecondaryAction();

        presenter.onTertiaryAction();

        // With an input box or frame skin, both number inputs get the skinned background and the
        // points input also gets a skinned text color; the stock input keeps its text color.
        if(AppBootstrap.userSession.hasInputBoxSkin()||AppBootstrap.userSession.hasInputFrameSkin()){
            SkinUtils.setBackground(pointsInput, VersionSwitch.selectRes(R.drawable.edit_box_bg, R.color.ls_color_white));
            SkinUtils.setTextColor(pointsInput, VersionSwitch.selectRes(R.color.ls_color_theme, R.color.ls_new_color_sub_main));
            SkinUtils.setBackground(stockInput, VersionSwitch.selectRes(R.drawable.edit_box_bg, R.color.ls_color_white));
        }
    }

    @Override
    protected String getSceneSuffix() {
        // Status is null when the activity started without a status extra, and an empty suffix is
        // used then; otherwise the suffix is the constant's name, such as publish.
        if (status == null) {
            return "";
        }

        return status.name();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the helper's activity reference and then releases the dispatcher, after the base
        // teardown.
        publishHelper.detachActivity();
        presenter.release();
    }

    @Override
    public void refreshList() {
        showLoadingOnUi();
    }

    /**
     * Checks the three required inputs in order and stops at the first failure with a long toast:
     * the title must be non-empty, the points text must pass ValidationUtils.isNumber, and the
     * stock text must be non-empty, not a lone minus and at least -1. The description and the
     * image are not checked. A true result is what lets updatePrize and publishPrize parse points
     * and stock with Integer.valueOf.
     */
    private boolean validateInput() {
        String titleText = titleInput.getText() != null ? titleInput.getText().toString() : null;
        if (TextUtils.isEmpty(titleText)) {
            showLongToast(SkinUtils.getString(R.string.message_prize_name_can_not_null));
            return false;
        }

        String pointsText = pointsInput.getText()!=null?pointsInput.getText().toString():null;
        if (TextUtils.isEmpty(pointsText) || !ValidationUtils.isNumber(pointsText)) {
            showLongToast(SkinUtils.getString(R.string.message_prize_must_more_0));
            return false;
        }

        String stockText = stockInput.getText()!=null?stockInput.getText().toString():null;
        // The lone "-" test runs before Integer.valueOf, which would throw NumberFormatException
        // on that text.
        if (TextUtils.isEmpty(stockText) || stockText.equals("-") || Integer.valueOf(stockText)<-1 ) {
            showLongToast(SkinUtils.getString(R.string.message_tst_stock_must_more__1));
            return false;
        }

        return true;
    }

    // an id was passed in but its details have not been loaded
    public boolean isMdseMissing() {
        // Used by the publish button handler. In publish mode mdseId is null, so this is false. In
        // the other modes it stays true until onEditDisabled has stored the fetched prize.
        if (mdse == null && mdseId != null) {
            return true;
        }

        return false;
    }

    @Override
    public void updatePrize() {
        // After validation the update carries the loaded prize, the raw title and description
        // text, the local image path (null if no new image was picked) and the parsed points and
        // stock.
        if (validateInput()) {
            publishHelper.update(mdse, titleInput.getText().toString(), descInput.getText().toString(), isPublic, this.localImagePath, Integer.valueOf(pointsInput.getText().toString()), Integer.valueOf(stockInput.getText().toString()));
        }
    }

    @Override
    public void publishPrize() {
        if (validateInput()) {
            // Same values as updatePrize, but no existing prize is passed.
            publishHelper.publish(titleInput.getText().toString(), descInput.getText().toString(), isPublic, this.localImagePath, Integer.valueOf(pointsInput.getText().toString()), Integer.valueOf(stockInput.getText().toString()));
        }
    }

    @Override
    public void exchangePrize () {
        // Runs without validateInput because exchange mode makes every input read-only; only the
        // host activity and the loaded prize are passed.
        publishHelper.exchange(this.getHostActivity(), mdse);
    }

    @Override
    public void publishAction() {
        // Sets up an empty form for a new prize with the add-photo drawable as the image; apart
        // from the title and the image it matches refreshDetail.
        titleView.setText(SkinUtils.getString(R.string.title_tjjp));
        publishBtn.setText(SkinUtils.getString(R.string.button_qdfb));
        SkinUtils.setImageResource(prizeImage, VersionSwitch.selectRes(R.drawable.ls_add_photo, R.drawable.ls_add_photo_portrait));

        if(AppBootstrap.isPortraitApp()==true){
            myPointsLayoutPort.setVisibility(View.GONE);
        }else{
            myPointsLayout.setVisibility(View.GONE);
            showStockReminder();
        }

        stockLayout.setVisibility(View.VISIBLE);
        prizeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                pickPrizeImage();
            }
        });

        setupInputLimits();
    }

    @Override
    public void exchangeAction() {
        // Makes every input read-only and shows the user's spendable points instead of the stock
        // section.
        titleView.setText(SkinUtils.getString(R.string.title_dhjp));
        publishBtn.setText(SkinUtils.getString(R.string.button_ljdh));

        titleInput.setEnabled(false);
        titleLimitView.setVisibility(View.INVISIBLE);
        descInput.setEnabled(false);
        descInput.setHint("");
        descLimitView.setVisibility(View.INVISIBLE);
        pointsInput.setEnabled(false);
        stockInput.setEnabled(false);

        GetAchievementResponse achievementResponse = AppBootstrap.userSession.profile.userAchievement;
        if (achievementResponse != null) {
            // Spendable points are total minus consumed: 500 total and 120 consumed shows 380.
            // Without achievement data the view keeps its layout text.
            int canExchangePoints = achievementResponse.totalPoints - achievementResponse.consumedPoints;
            myPointsView.setText(String.valueOf(canExchangePoints));
        }

        // In portrait the editable points row and the first hint give way to needPointsView, which
        // exchangeMdse fills with the prize's points.
        if(AppBootstrap.isPortraitApp()==true){
            myPointsLayoutPort.setVisibility(View.VISIBLE);
            pointsContainer.setVisibility(View.GONE);
            hintView1.setVisibility(View.GONE);
            needPointsView.setVisibility(View.VISIBLE);
        }else{
            myPointsLayout.setVisibility(View.VISIBLE);
        }

        stockLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSubmitEnabled(boolean isEnabled) {
        if (isEnabled) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Fills the form from a loaded prize for editing. A missing sku or invt shows 0, and a stock
     * of -1 is written as the number so it stays editable.
     */
    @Override
    public void publishMdse(SMdse mdse) {
        titleInput.setText(mdse.title);

        // An empty description is replaced by placeholder text, written as real text in the
        // placeholder color; a present one uses the gray color.
        if (TextUtils.isEmpty(mdse.desc)) {
            descInput.setText(SkinUtils.getString(R.string.description_zwjj));
            descInput.setTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));
        } else {
            descInput.setText(mdse.desc);
            descInput.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        }


        // Without a snapshot URL the add-photo drawable is shown; otherwise the image loads from
        // the URL, with a placeholder drawable shown while it loads.
        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            SkinUtils.setImageResource(prizeImage, VersionSwitch.selectRes(R.drawable.ls_add_photo,R.drawable.ls_add_photo_portrait));
        } else {
            AppBootstrap.contentObserver.displayImage(mdse.snapshotUrl, prizeImage, R.drawable.ls_good_trans_placeholder);
        }

        pointsInput.setText(mdse.sku!=null ? String.valueOf(mdse.sku.points) : "0");
        stockInput.setText(mdse.invt!=null ? String.valueOf(mdse.invt.quantity) : "0");
    }

    /**
     * Fills the read-only exchange form. Unlike publishMdse, an empty image shows the empty-prize
     * drawable and a stock of -1 is shown as a text label.
     */
    @Override
    public void exchangeMdse(SMdse mdse) {
        titleInput.setText(mdse.title);
        if (TextUtils.isEmpty(mdse.desc)) {
            descInput.setText(SkinUtils.getString(R.string.description_zwjj));
            descInput.setTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));
        } else {
            descInput.setText(mdse.desc);
            descInput.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        }

        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            SkinUtils.setImageResource(prizeImage, R.drawable.ls_prize_empty);
        } else {
            AppBootstrap.contentObserver.displayImage(mdse.snapshotUrl, prizeImage, R.drawable.ls_good_trans_placeholder);
        }

       if(AppBootstrap.isPortraitApp()==true){
           needPointsView.setText(mdse.sku!=null?String.valueOf(mdse.sku.points):"0");
        }

        pointsInput.setText(mdse.sku!=null ? String.valueOf(mdse.sku.points) : "0");

        if (mdse.invt == null) {
            stockInput.setText("0");
        } else {
            // A quantity of -1 is displayed as a string resource instead of the number; 0 and
            // positive counts appear as digits.
            if (mdse.invt.quantity == -1) {
                stockInput.setText(SkinUtils.getString(R.string.description_you));
            } else {
                stockInput.setText(String.valueOf(mdse.invt.quantity));
            }
        }

        // The stock reminder is hidden, since the stock is not edited in this mode.
        reminderView.setVisibility(View.GONE);
    }

    @Override
    public void viewMdse(SMdse mdse) {
        titleInput.setText(mdse.title);
        if (TextUtils.isEmpty(mdse.desc)) {
            descInput.setText(SkinUtils.getString(R.string.description_zwjj));
            descInput.setTextColor(SkinUtils.getColor(R.color.text_content_placeholder_color));
        } else {
            descInput.setText(mdse.desc);
            descInput.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        }

        if (TextUtils.isEmpty(mdse.snapshotUrl)) {
            SkinUtils.setImageResource(prizeImage, R.drawable.ls_prize_empty);
        } else {
            AppBootstrap.contentObserver.displayImage(mdse.snapshotUrl, prizeImage, R.drawable.ls_good_trans_placeholder);
        }

        pointsInput.setText(mdse.sku!=null ? String.valueOf(mdse.sku.points) : "0");

        stockInput.setText(mdse.invt!=null ? String.valueOf(mdse.invt.quantity) : "0");
    }

    @Override
    public void openViewPage() {
        titleView.setText(SkinUtils.getString(R.string.title_jpxq));
        publishBtn.setVisibility(View.GONE);

        titleInput.setEnabled(false);
        titleLimitView.setVisibility(View.INVISIBLE);

        descInput.setEnabled(false);
        descInput.setHint("");
        descLimitView.setVisibility(View.INVISIBLE);

        pointsInput.setEnabled(false);
        stockInput.setEnabled(false);

        // Portrait hides the points, stock and balance rows and the first hint; other layouts hide
        // only the balance row.
        if(AppBootstrap.isPortraitApp()==true){
            stockContainer.setVisibility(View.GONE);
            pointsContainer.setVisibility(View.GONE);
            myPointsLayoutPort.setVisibility(View.GONE);
            hintView1.setVisibility(View.GONE);
        }else{
            myPointsLayout.setVisibility(View.GONE);
        }

        stockLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditDisabled() {
        if (mdseId == null) {
            return;
        }

        ServiceRegistry.albumService.getMdseById(mdseId, new ResponseCallback<MdseResponse>() {
            @Override
            public void onResult(MdseResponse resp, Exception ex) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), resp, ex, SkinUtils.getString(R.string.message_tst_get_prize))) {
                    mdse = resp.data;
                    presenter.onMdseSelected(mdse);
                }
            }
        });
    }

    /**
     * The fields for the other orientation stay null. Every use of myPointsLayoutPort,
     * stockContainer, pointsContainer, needPointsView or myPointsLayout is guarded by
     * AppBootstrap.isPortraitApp().
     */
    private void initView() {
        backBtn = (ColorFiltImageView) findView2(R.id.edit_prize_back_btn);
        titleView = (TextView) findView2(R.id.edit_prize_title_imgv);

        titleInput = (EditText) findView2(R.id.edit_prize_title_et);
        titleInput.setHint(SkinUtils.getString(R.string.description_qsrjpmc));

        titleLimitView = (TextView) findView2(R.id.edit_prize_title_limit_tv);
        descInput = (EditText) findView2(R.id.edit_prize_desc_et);
        descInput.setHint(SkinUtils.getString(R.string.description_msyxndjprd));

        descLimitView = (TextView) findView2(R.id.edit_prize_desc_limit_tv);
        coverIntegrationView = (TextView) findView2(R.id.edit_prize_can_cover_integration);

        // Only non-portrait layouts relabel this view.
        if(AppBootstrap.isPortraitApp()==false){
            coverIntegrationView.setText(SkinUtils.getString(R.string.description_kdjf_sub));
        }

        myPointsView = (TextView) findView2(R.id.edit_prize_my_points_tv); // 可交换成的分
        prizeImage = (ImageView) findView2(R.id.edit_prize_imgv);// 上传的图片
        pointsInput = (EditText) findView2(R.id.edit_prize_points_et);
        stockInput = (EditText) findView2(R.id.edit_prize_stock_et);
        reminderView = (TextView) findView2(R.id.edit_prize_remider_tv);
        hintView1 = (TextView) findView2(R.id.hint_admin_1);
        hintView1.setText(SkinUtils.getString(R.string.description_ckzwszyb));
        hintView2 = (TextView) findView2(R.id.hint_admin_2);
        addPointsBtn = (ColorFiltImageView) findView2(R.id.add_prize_points_btn);
        delPointsBtn = (ColorFiltImageView) findView2(R.id.del_prize_points_btn);
        addStockBtn = (ColorFiltImageView) findView2(R.id.add_prize_stock_btn);
        delStockBtn = (ColorFiltImageView) findView2(R.id.del_prize_stock_btn);
        publishBtn = (TextView) findView2(R.id.edit_prize_publish_btn);

        if(AppBootstrap.isPortraitApp()==true){
            myPointsLayoutPort = (RelativeLayout) findView2(R.id.edit_prize_my_points_layout_port);
            stockContainer = (LinearLayout) findView2(R.id.edit_prize_stock);
            pointsContainer = (LinearLayout) findView2(R.id.edit_prize_points);
            needPointsView = (TextView) findView2(R.id.edit_prize_need_points);
        }else{
            myPointsLayout = (LinearLayout) findView2(R.id.edit_prize_my_points_layout);
        }

        stockLayout = (ViewGroup) findView2(R.id.edit_prize_stock_layout);

        SpanHelper spanHelper = new SpanHelper();
        SpannableString spanString = null;

        // The second hint formats one string resource into another. Portrait colors the "*" red;
        // other layouts highlight two fragments in the theme color, label the form rows and show
        // the stock reminder.
        if (AppBootstrap.isPortraitApp()) {
            spanString = spanHelper.colorFirst(String.format(SkinUtils.getString(R.string.sale_description_zxytgxxhhm),SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num)),"*",SkinUtils.getColor(R.color.ls_new_color_red));
        }else{
            spanString = spanHelper.highlightPair(String.format(SkinUtils.getString(R.string.description_zxytgxxhhm), SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num)), SkinUtils.getString(R.string.description_zhu), SkinUtils.getString(R.string.message_alt_prize_content_note_tip_num), SkinUtils.getColor(R.color.ls_color_theme), SkinUtils.getColor(R.color.ls_color_theme));
            needIntegrationView = (TextView) findViewById(R.id.edit_prize_need_integration);
            needIntegrationView.setText(SkinUtils.getString(R.string.description_sxjf_sub));
            stockNumberView = (TextView) findViewById(R.id.edit_prize_stock_number);
            stockNumberView.setText(SkinUtils.getString(R.string.description_kcsl_sub));
            nameView = (TextView) findViewById(R.id.edit_prize_name);
            if (nameView != null) {
                nameView.setText(SkinUtils.getString(R.string.description_jpmc_sub));
            }
            briefView = (TextView) findViewById(R.id.edit_prize_brief);
            briefView.setText(SkinUtils.getString(R.string.description_jpjj_sub));
            showStockReminder();
        }

        hintView2.setText(spanString);

        // Admins start with a stock of -1; publishMdse and viewMdse overwrite it once a prize
        // loads.
        if (AppBootstrap.userSession.isAdmin()) {
            stockInput.setText("-1");
        }

        if (AppBootstrap.userSession.isAdmin()) {
            hintView1.setVisibility(View.VISIBLE);
            // hintView2 is visible only when Permissions.isNotInternal() returns true.
            hintView2.setVisibility(!Permissions.isNotInternal()?View.GONE:View.VISIBLE);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                finish();
            }
        });

        // The primary action goes through the dispatcher, which acts for the current mode. When an
        // id was passed but the prize has not loaded, a toast is shown instead.
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (!isMdseMissing()) {
                    presenter.onPrimaryAction();
                } else {
                    showLongToast(SkinUtils.getString(R.string.message_tst_prize_info_get_fail));
                }
            }
        });

        // The plus and minus buttons get listeners only in portrait; in other layouts a tap on
        // them does nothing.
        if(AppBootstrap.isPortraitApp()==true){
            addPointsBtn.setOnClickListener((view)-> increasePoints(view));

            delPointsBtn.setOnClickListener((view)->decreasePoints(view));

            addStockBtn.setOnClickListener((view)->increaseStock(view));

            delStockBtn.setOnClickListener((view)->decreaseStock(view));
        }
    }
}
