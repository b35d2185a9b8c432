/*
 * Shows a receiver's name, mobile and address in a dialog that can only be made through its
 * Builder, which copies the texts in before onCreate lays it out. When a submit handler is set,
 * the dialog shows an ok and cancel row and hides the close icon. Ok hands the work to the handler
 * and closes once the handler reports back; cancel just closes. In a portrait app closing fades
 * the dialog out, elsewhere it closes at once. Static helpers join an SUser's address and pick its
 * contact details.
 */
package app.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.AddressLoader;

import callback.BooleanFinishListener;

import app.helper.ViewStyleHelper;

import dialog.MessageDialog;

import address.AddressItem;

import java.util.ArrayList;
import java.util.List;

public class ReceiverAddressDialog extends BaseMvpDialog {

    private String titleText;
    private String nameText;
    private String mobileText;
    private String detailText;
    private String fullAddress;
    private ImageView closeButton;

    private View contentView;
    private View dialogView;
    private AddressSubmitHandler submitHandler;

    /**
     * True while the closing fade runs; a second close request during that time is ignored.
     */
    private boolean animating = false;
    private boolean dismissable = true;
    /**
     * With dismissable true, the click listener given to dismissWithAnimation fires at most once
     * per dialog, because this count becomes 1 the first time.
     */
    private int clickCount = 0;

    /**
     * Replaced as a whole by onAddressDataLoaded; the empty lists cover the time before the loader
     * calls back.
     */
    private List<AddressItem<String>> provinces = new ArrayList<AddressItem<String>>();
    private List<List<AddressItem<String>>> cities = new ArrayList<List<AddressItem<String>>>();
    private List<List<List<AddressItem<String>>>> districts = new ArrayList<List<List<AddressItem<String>>>>();

    /**
     * Private, so dialogs come only from Builder.build, which fills the fields through readBuilder
     * before show triggers onCreate.
     */
    private ReceiverAddressDialog(BaseActivity context) {
        super(context);
    }


    /**
     * Joins province, city, district and receive address with no separator; null or the literal
     * "null" becomes empty. Example: "A", "null", "C", "D" gives "ACD".
     */
    public static String joinAddress(SUser sUser) {
        String province = sUser.province != null && !sUser.province.equals("null") ? sUser.province : "";
        String city = sUser.city != null && !sUser.city.equals("null") ? sUser.city : "";
        String district = sUser.district != null && !sUser.district.equals("null") ? sUser.district : "";
        String rec = sUser.receiveAddress != null && !sUser.receiveAddress.equals("null") ? sUser.receiveAddress : "";

        return new StringBuffer().append(province).append(city).append(district).append(rec).toString();
    }

    private void loadAddressData() {
        AddressLoader loader = new AddressLoader();
        // Uses the application context for the loader; the results arrive in onAddressDataLoaded.
        loader.loadAddresses(getActivity().getApplicationContext(), this::onAddressDataLoaded);

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.dialog_top_right_cancel_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracking.ClickTracker.onClick(view);

                dismiss();
            }
        });

        contentView = findViewById(R.id.dialog_centent);
        dialogView = findViewById(R.id.mdialog_layout);

        TextView title = (TextView) findViewById(R.id.receiver_address_title_tv);
        title.setText(titleText);
        TextView name = (TextView) findViewById(R.id.receiver_address_name_tv);
        TextView mobile = (TextView) findViewById(R.id.receiver_address_mobile_tv);
        TextView address = (TextView) findViewById(R.id.receiver_address_address_tv);

        View okBtn = (ColorFiltButton) findViewById(R.id.receiver_addres_ok_btn);
        name.setText(nameText);
        mobile.setText(mobileText);
        address.setText(detailText);


        // Without a submit handler only the close icon shows. With one, the ok and cancel row
        // shows and the close icon is hidden, so the user must choose a button.
        closeButton.setVisibility(submitHandler == null ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_button).setVisibility(submitHandler == null ? View.GONE : View.VISIBLE);

        okBtn.setOnClickListener(v -> onOkClick(v));
        findViewById(R.id.receiver_addres_cancel_btn).setOnClickListener(v -> onCancelClick(v));
    }

    private void onAddressDataLoaded(List<AddressItem<String>> provinces1,
                                     List<List<AddressItem<String>>> citylist,
                                     List<List<List<AddressItem<String>>>> districtslist) {

        provinces = provinces1;
        cities = citylist;
        districts = districtslist;


    }

    private void onOkClick(View v) {

        tracking.ClickTracker.onClick(v);
        if (submitHandler != null) {
            // The dialog stays open until the handler calls the listener it was given.
            submitHandler.submit(flag -> onConfirmCallback(v, flag));
        } else {
            dismissWithAnimation(v, null);
        }
    }

    private void onCancelClick(View v) {

        tracking.ClickTracker.onClick(v);
        dismissWithAnimation(v, null);
    }


    private void readBuilder(ReceiverAddressDialog.Builder builder) {
        titleText = ReceiverAddressDialog.Builder.getTitle(builder);
        nameText = ReceiverAddressDialog.Builder.getName(builder);
        mobileText = ReceiverAddressDialog.Builder.getMobile(builder);
        detailText = ReceiverAddressDialog.Builder.getDetail(builder);
        fullAddress = ReceiverAddressDialog.Builder.getFullAddress(builder);
        submitHandler = ReceiverAddressDialog.Builder.getCallback(builder);
    }


    private void dismissWithAnimation(final View v, final MessageDialog.ClickListener clickListener) {


        // Outside portrait apps the dialog closes at once, with no fade.
        if (!AppBootstrap.isPortraitApp()) {
            dismiss();
        } else {
            if (animating) {
                return;
            }
            //动画
            ObjectAnimator bgAni = ObjectAnimator.ofFloat(contentView, "alpha", 1.0f, 0.80f);
            ObjectAnimator dialogAni = ObjectAnimator.ofFloat(dialogView, "alpha", 1.0f, 0f);
            bgAni.setDuration(200);
            dialogAni.setDuration((long) (200));
            dialogAni.setInterpolator(new AccelerateInterpolator());

            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // Dismiss runs inside a try, so a failure while closing still lets the
                    // listener call and the reset of animating below go ahead.
                    try {
                        dismiss();
                        super.onAnimationEnd(animation);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (dismissable) {
                        try {
                            if (clickListener != null && v != null) {
                                if (clickCount == 0) {
                                    clickCount++;
                                    clickListener.onClick(v);
                                }
                            }
                        } catch (Exception e) {
                            AppBootstrap.appSettings.logger.report(e);
                            e.printStackTrace();
                        }
                    }
                    // Cleared only here, so a new close can start once this fade ends.
                    animating = false;

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                    super.onAnimationStart(animation);
                }
            });
            set.play(bgAni);
            set.play(dialogAni).after((long) (0));
            set.start();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_receiver_address);
        ViewStyleHelper.setupDialogWindowDefault(this);

        // Both run after setContentView, because findViewById searches the layout it sets.
        loadAddressData();
        initViews();

    }

    /**
     * The implementor does the submission and must call finishListener to close the dialog.
     */
    public interface AddressSubmitHandler {
        void submit(BooleanFinishListener finishListener);
    }

    public static final class Builder {


        private AddressSubmitHandler callback;
        private String title;
        private String fullAddress;
        private String name;
        private String mobile;
        private String detail;

        /**
         * Each call makes a new dialog from the builder's current values, so one builder can build
         * several dialogs.
         */
        public ReceiverAddressDialog build(BaseActivity context) {
            ReceiverAddressDialog dialog = new ReceiverAddressDialog(context);
            dialog.readBuilder(this);
            return dialog;
        }

        /**
         * Sets both the shown detail line and the full address to the same text.
         */
        public ReceiverAddressDialog.Builder setAddress(String address) {
            this.detail = address;
            this.fullAddress = address;
            return this;
        }

        public ReceiverAddressDialog.Builder setMobile(String mobile) {
            this.mobile = mobile;
            return this;
        }

        public ReceiverAddressDialog.Builder setName(String name) {
            this.name = name;
            return this;
        }

        public ReceiverAddressDialog.Builder setCallback(AddressSubmitHandler callback) {
            this.callback = callback;
            return this;
        }

        public ReceiverAddressDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        static String getDetail(ReceiverAddressDialog.Builder builder) {
            return builder.detail;
        }


        static String getMobile(ReceiverAddressDialog.Builder builder) {
            return builder.mobile;
        }


        static String getName(ReceiverAddressDialog.Builder builder) {
            return builder.name;
        }

        static AddressSubmitHandler getCallback(ReceiverAddressDialog.Builder builder) {
            return builder.callback;
        }

        static String getTitle(ReceiverAddressDialog.Builder builder) {
            return builder.title;
        }

        static String getFullAddress(ReceiverAddressDialog.Builder builder) {
            return builder.fullAddress;
        }


    }

    /**
     * Prefers the receive mobile and falls back to the account mobile when it is null or empty.
     */
    public static String getContactMobile(SUser user) {
        return TextUtils.isEmpty(user.receiveMobile) ? user.mobile : user.receiveMobile;
    }

    /**
     * Same rule for the name: receive name first, nickname otherwise.
     */
    public static String getContactName(SUser user) {
        return TextUtils.isEmpty(user.receiveName) ? user.nickname : user.receiveName;
    }

    /**
     * Fades out whether flag is true or false.
     */
    private void onConfirmCallback(View v, boolean flag) {

        dismissWithAnimation(v, null);
    }

}
