/*
 * Shows a grid of shares and lets the user pick one to star, returning the pick to the screen that
 * opened it. start() launches the screen with the media type as an extra and turns the result code
 * into a boolean for the caller. onCreate builds the header (search and sort buttons), inflates
 * the frame, adds a NewestRecordFragment and gives it a PagedLoader. The loader queries the share
 * service with the current timeScope, which the sort menu changes before calling refresh().
 * onStart sets the grid to five columns and installs the selection handler: a confirmation dialog,
 * then addStarShares, then RESULT_OK with the share under "SHARE".
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SharesResponse;
import com.quanevan.service.social.model.eCrowdScope;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.social.model.eTimeScope;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.tools.DateUtils;
import callback.PairCallback;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import callback.BooleanFinishListener;

import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

public class RecommendStroiesActivity extends ViewBaseActivity {

    private NewestRecordFragment recordFragment;
    /**
     * Sort menu state, read fresh on every page load, so a change takes effect on the next
     * refresh(); starts at month, which matches the header's initial sort label.
     */
    public eTimeScope timeScope = eTimeScope.month;
    private SheetMenuControllerView sortButton;
    private LSSheetMenu sheetMenu;
    /**
     * Parsed from the launching intent in onCreate; falls back to story when the extra is absent.
     */
    private eQueryMeidaType mediaType;


    /**
     * Builds a new menu on every tap; the five string ids are listed in the same order that the
     * switch below maps to time scopes.
     */
    private void showSortMenu(View view) {
        sheetMenu = new LSSheetMenu(getHostActivity(), new int[]{R.string.button_z_bang, R.string.button_b_yue
                , R.string.button_s_yue, R.string.button_b_zhou, R.string.button_s_zhou}
        );

        sheetMenu.attachController(sortButton);

        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                ClickTracker.onItemClick(adapterView,view,i,l);

                // The position is the index into the string array above, so reordering one without
                // the other mislabels the button. Example: position 3 shows button_b_zhou, sets
                // week and reloads. A position outside 0..4 changes nothing.
                switch (i) {
                    case 0: {

                        sortButton.setText(SkinUtils.getString(R.string.button_z_bang));

                        timeScope = eTimeScope.all;
                        recordFragment.refresh();

                    }
                    break;
                    case 1: {

                        sortButton.setText(SkinUtils.getString(R.string.button_b_yue));

                        timeScope = eTimeScope.month;
                        recordFragment.refresh();
                    }
                    break;
                    case 2: {

                        sortButton.setText(SkinUtils.getString(R.string.button_s_yue));

                        timeScope = eTimeScope.lastMonth;
                        recordFragment.refresh();
                    }
                    break;
                    case 3: {
                        sortButton.setText(SkinUtils.getString(R.string.button_b_zhou));
                        timeScope = eTimeScope.week;
                        recordFragment.refresh();
                    }
                    break;
                    case 4: {
                        sortButton.setText(SkinUtils.getString(R.string.button_s_zhou));
                        timeScope = eTimeScope.lastWeek;
                        recordFragment.refresh();
                    }
                    break;
                }
            }
        });

        // The menu is attached to sortButton before it opens, and the button's arrow is turned up
        // once it is shown.
        sheetMenu.showAt(view, view.getWidth(), AppBootstrap.appRuntime.screenRatio.scale(5));
        sortButton.setArrowUp(true);
    }

    /**
     * The listener receives true only when this screen ends with RESULT_OK; any other result code,
     * including a back press, gives false.
     */
    public static void start(BaseActivity activity, eQueryMeidaType mediaType, BooleanFinishListener l) {

        Intent intent = new Intent(activity, RecommendStroiesActivity.class);
        // The enum's toString() is stored here and read back with valueOf() in onCreate, so the
        // two must keep producing the constant's name.
        intent.putExtra(".MediaType", mediaType.toString());

        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultListener() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    l.onFinish(true);
                } else {
                    l.onFinish(false);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes from activities started here: 1000 finishes this screen with RESULT_OK and
        // 1002 with RESULT_CANCELED. Any other code leaves it open.
        if (resultCode == 1000) {
            setResult(RESULT_OK);
            finish();
        } else if (resultCode == 1002) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeaderBaseView headerView = new HeaderBarTitle(SkinUtils.getString(R.string.title_xzzp));
        setHeaderWithBinder(headerView);
        headerView.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        // Search button: its dialog passes non-empty input, together with the current media type,
        // to SearchStudentActivity. Empty input only shows a toast and starts nothing.
        ColorFiltButton button = headerView.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        SkinUtils.setText(button, R.string.button_s_suo);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClickTracker.onClick(view);

                InputDialog inputDialog = new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_ssxymc), new InputDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (!TextUtils.isEmpty(text)) {
                            SearchStudentActivity.start(RecommendStroiesActivity.this, text, mediaType);
                        } else {
                            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_input_student_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                inputDialog.show();
            }
        });

        // The sort button opens the time-scope sheet; its initial label is the same string that
        // menu position 1 sets with month.
        sortButton = headerView.addRightSheetMenuPadded(false);
        sortButton.setText(R.string.button_b_yue);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClickTracker.onClick(view);
                showSortMenu(view);
            }
        });

        // The stub is inflated with the frame layout before the fragment transaction below, which
        // targets R.id.frame_container.
        ViewStub base_view_conteiner_stub = (ViewStub) findViewById(R.id.base_view_conteiner_stub);
        base_view_conteiner_stub.setLayoutResource(R.layout.layout_frame_contaner);
        base_view_conteiner_stub.inflate();

        String strMediaType = this.getIntent().getStringExtra(".MediaType");

        this.mediaType = eQueryMeidaType.story;
        if (strMediaType != null) {
            // valueOf() throws IllegalArgumentException for a name that is not an eQueryMeidaType
            // constant.
            this.mediaType = eQueryMeidaType.valueOf(strMediaType);
        }

        // init receives false and the media type; the fragment is then committed before the loader
        // is attached to it.
        recordFragment = new NewestRecordFragment();
        recordFragment.init(false, this.mediaType);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, recordFragment);
        transaction.commit();
        // The loader captures this copy, so its queries use the media type fixed when onCreate
        // ran.
        final eQueryMeidaType type = this.mediaType;

        recordFragment.setLoader(new PagedLoader<SShare>() {
            @Override
            public void loadPage(int start, int size, final ListCallback<SShare> callback) {

                // Work on a local copy so that the mapping below never rewrites the user's choice
                // in timeScope. all, month and week go out unchanged with today's start-time text.
                eTimeScope scopeService = timeScope;
                String startTime = DateUtils.dateOnlyFormatter.getStartTimeTextNow();

                // the service only knows month and week; the previous periods are sent with their own start time
                if (scopeService == eTimeScope.lastMonth) {
                    scopeService = eTimeScope.month;
                    startTime = DateUtils.dateOnlyFormatter.getCurrentDateTime();
                } else if (scopeService == eTimeScope.lastWeek) {
                    scopeService = eTimeScope.week;
                    startTime = DateUtils.dateOnlyFormatter.getNowDateTimeString();
                }

                // start and size come from the fragment's paging. Every query covers all crowds
                // and is tied to the signed-in profile's groupId.
                ServiceRegistry.shareService.queryShares(type, eCrowdScope.all, scopeService, AppBootstrap.userSession.profile.groupId, startTime, start, size, new ResponseCallback<SharesResponse>() {
                    @Override
                    public void onResult(SharesResponse response, Exception e) {
                        // A true result from the checker means success, and the shares are handed
                        // on. On failure the error is wrapped from the response if there is one,
                        // otherwise from the exception, so the fragment always receives exactly
                        // one of data or error.
                        if (ResponseChecker.handleErrorWithMessage(getHostActivity(), response, e, SkinUtils.getString(R.string.message_tst_get_product))) {
                            callback.onDataLoaded(response.shares, null);
                        } else if (response != null) {
                            callback.onDataLoaded(null, new ServiceResult(response));
                        } else {
                            callback.onDataLoaded(null, new ServiceResult(e));
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds the most recent selection dialog; each share selection replaces it.
     */
    private MessageDialog dialog2;

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every onStart and relies on recordFragment having been created in onCreate.
        recordFragment.gridView.setNumColumns(5);

        // Reassigned on every start, so only the latest handler is active. The Boolean argument is
        // not consulted.
        recordFragment.onShareSelected = new PairCallback<Boolean, Object>() {
            @Override
            public void onResult(Boolean success, Object data) {
                // The selected item must be an SShare or this cast throws ClassCastException.
                final SShare share = (SShare) data;

                dialog2 = new MessageDialog(RecommendStroiesActivity.this);
                dialog2.setTitleText(SkinUtils.getString(R.string.title_tjmxzp));
                dialog2.setMessage(String.format(SkinUtils.getString(R.string.message_dig_set_star_product_enq_s), share.title));
                dialog2.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
                dialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The service takes a list, so the single chosen share is wrapped in one.
                        List<SShare> shareList = new ArrayList<SShare>();

                        shareList.add(share);

                        ServiceRegistry.shareService.addStarShares(shareList, "0", new ResponseCallback<ServiceResponse>() {
                            @Override
                            public void onResult(ServiceResponse response, Exception e) {
                                // Only on success does the screen return the share under "SHARE"
                                // and close. On failure it stays open so the user can pick again.
                                if (ResponseChecker.handleErrorWithMessage(RecommendStroiesActivity.this, response, e, SkinUtils.getString(R.string.message_tst_add_star_product))) {
                                    final Intent intent = new Intent();
                                    intent.putExtra("SHARE", share);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }
                        });
                    }
                });
                dialog2.show();

            }
        };
    }
}
