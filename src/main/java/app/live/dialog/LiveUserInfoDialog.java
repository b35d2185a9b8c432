/*
 * Shows a live-class member's profile card with action buttons for flowers, microphone, drawing
 * and platform. The constructor inflates the layout and binds every view at once, so the setters
 * can be called before the card is shown. Each button tap goes to the LiveUserInfoListener, so
 * setActionListener must be called before the buttons are used. showUser shows the dialog, then
 * fills in the name, avatar and flower count and picks each icon's state. It reads the map given
 * to setUserMicStates, so that map must be set before showUser is called.
 */
package app.live.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.skin.listener.LocaleUtils;
import java.util.Map;
import resource.SkinViewHelper;
import tracking.ClickTracker;

public class LiveUserInfoDialog extends BaseMvpDialog {
    private final ImageView headImage;
    private final TextView nameText;
    private final TextView flowerCountText;
    private final ImageView flowerImage;
    private final ImageView giveFlowerButton;
    private final ImageView micButton;
    private final ImageView paintButton;
    private final ImageView platformButton;
    private final RelativeLayout micContainer;
    private final RelativeLayout platformContainer;
    private final RelativeLayout giveFlowerContainer;
    private final RelativeLayout paintContainer;
    private LiveUserInfoListener actionListener;
    /**
     * Microphone state per user, keyed by txImUserId. In showUser, a user missing from the map
     * counts as off.
     */
    private Map<String, Boolean> micStates;

    public interface LiveUserInfoListener {
        void onGiveFlower();

        void onMicToggle();

        void onPaintToggle();

        void onPlatformToggle();
    }

    public LiveUserInfoDialog(BaseActivity baseActivity, eClassColorType colorType) {
        super(baseActivity);
        if (colorType == eClassColorType.cartoon) {
            setSkinCallback(LocaleUtils.getCartoonStyle());
        }
        // The content is set in the constructor, not in onCreate, so all the final view fields are
        // assigned as soon as the object exists.
        setContentView(R.layout.live_user_info_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);
        this.headImage = (ImageView) findView(R.id.live_user_head);
        this.nameText = (TextView) findViewById(R.id.live_dialog_name);
        this.flowerCountText = (TextView) findViewById(R.id.live_dialog_flower_count);
        this.flowerImage = (ImageView) findViewById(R.id.live_dialog_flower);
        this.giveFlowerButton = (ImageView) findViewById(R.id.iv_live_btn_give_flower);
        this.micButton = (ImageView) findViewById(R.id.iv_live_btn_mic);
        this.platformButton = (ImageView) findViewById(R.id.iv_live_btn_up_plat);
        this.paintButton = (ImageView) findViewById(R.id.iv_live_btn_draw_enable);
        this.micContainer = (RelativeLayout) findView(R.id.rl_btn_mic_container);
        this.platformContainer = (RelativeLayout) findView(R.id.rl_up_plat_container);
        this.giveFlowerContainer = (RelativeLayout) findView(R.id.rl_give_flower_container);
        this.paintContainer = (RelativeLayout) findView(R.id.rl_draw_enable_container);
        // A tap anywhere on the root, outside the card, dismisses the dialog.
        findView(R.id.live_userinfo_root_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveUserInfoDialog.this.dismiss();
            }
        });
        // This listener only tracks the click. Because the card consumes the tap, taps on the card
        // do not reach the root listener and do not dismiss the dialog.
        findView(R.id.live_userinfo_container).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
            }
        });
        // Each action button forwards to actionListener without dismissing, so the dialog stays
        // open after the tap.
        this.giveFlowerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveUserInfoDialog.this.actionListener.onGiveFlower();
            }
        });
        this.micButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveUserInfoDialog.this.actionListener.onMicToggle();
            }
        });
        this.platformButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveUserInfoDialog.this.actionListener.onPlatformToggle();
            }
        });
        this.paintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ClickTracker.onClick(view);
                LiveUserInfoDialog.this.actionListener.onPaintToggle();
            }
        });
        // Without achievements, the give-flower button and the count are hidden while the flower
        // image stays. A later setInteractionMode(false) makes them visible again.
        if (!AppBootstrap.subjectModelConfig.isHasAchievement()) {
            this.giveFlowerContainer.setVisibility(View.GONE);
            this.flowerCountText.setVisibility(View.GONE);
        }
    }

    private void updatePaintIcon(boolean enabled) {
        // true shows the on drawable and false the off drawable. Applying it through
        // SkinViewHelper lets the icon follow the current skin.
        SkinViewHelper.setImageResource(this.paintButton, enabled ? R.drawable.btn_live_paint_on : R.drawable.btn_live_paint_off);
    }

    private void updateMicIcon(boolean enabled) {
        SkinViewHelper.setImageResource(this.micButton, enabled ? R.drawable.btn_live_members_microphone_on : R.drawable.btn_live_members_microphone_disabled);
    }

    private void updatePlatformIcon(boolean enabled) {
        SkinViewHelper.setImageResource(this.platformButton, enabled ? R.drawable.btn_live_members_platform_on : R.drawable.btn_live_members_platform_disabled);
    }

    public boolean checkShowing() {
        return isShowing();
    }

    public void dismissIfShowing() {
        if (checkShowing()) {
            dismiss();
        }
    }

    public void setActionListener(LiveUserInfoListener liveUserInfoListener) {
        this.actionListener = liveUserInfoListener;
    }

    public void setFlowerCount(String count) {
        this.flowerCountText.setText(count);
    }

    /**
     * true sets five views to GONE and false sets them VISIBLE, including the flower views hidden
     * in the constructor. platformContainer is left as it is.
     */
    public void setInteractionMode(boolean hidden) {
        this.flowerCountText.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.flowerImage.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.giveFlowerContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.micContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
        this.paintContainer.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setMicVisible(boolean visible) {
        this.micContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPaintVisible(boolean visible) {
        this.paintContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets platformContainer exactly as setPlatformVisible does.
     */
    public void setPlatformContainerVisible(boolean visible) {
        this.platformContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlatformVisible(boolean visible) {
        this.platformContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUserMicStates(Map<String, Boolean> map) {
        this.micStates = map;
    }

    public void showUser(SGalmeTecUser sGalmeTecUser, boolean onPlatform) {
        // The dialog is shown first, then the user's data is filled into the views already bound
        // in the constructor.
        show();
        this.nameText.setText(NickNameDisplay.userDisplayName(sGalmeTecUser));
        AppBootstrap.contentObserver.loadImage(sGalmeTecUser.photourl, this.headImage);
        setFlowerCount(sGalmeTecUser.lectureFlower);
        // The mic icon is on only if the map has the user's key and its value is true. Checking
        // containsKey first means get() is only unboxed for users that are present.
        updateMicIcon(this.micStates.containsKey(sGalmeTecUser.txImUserId) && this.micStates.get(sGalmeTecUser.txImUserId).booleanValue());
        updatePlatformIcon(onPlatform);
        // The platform icon follows the caller's onPlatform flag, and the paint icon follows the
        // user's drawEnable field.
        updatePaintIcon(sGalmeTecUser.drawEnable);
    }
}
