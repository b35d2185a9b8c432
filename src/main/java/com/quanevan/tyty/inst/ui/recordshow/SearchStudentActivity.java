/*
 * Lets the user pick a student and then some of that student's works to add as star works, and
 * returns a result code to the caller. start launches it with a search key and a media type, and
 * onCreate reads both before initView shows a SearchStudentFragment in the frame container.
 * Choosing a student swaps in a SearchStudentProductionFragment for that user and reveals the
 * confirm button, which submits the chosen works. The close button steps back from the works list
 * to the student list, or cancels the activity when the student list is showing.
 */
package com.quanevan.tyty.inst.ui.recordshow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class SearchStudentActivity extends ViewBaseActivity {
    HeaderBarTitle titleBar;
    SearchStudentFragment searchFragment;
    SearchStudentProductionFragment productionFragment;
    FragmentManager fragmentManager;

    private ColorFiltButton confirmButton;

    private String searchKey;
    /**
     * Media type for the works list; it defaults to story when the intent carries none.
     */
    private eQueryMeidaType mediaType;

    private void showSearchList() {
        // Stepping back happens only while the works fragment is visible: the confirm button is
        // hidden and the student-list title comes back.
        if (productionFragment != null && productionFragment.isVisible()) {
            confirmButton.setVisibility(View.GONE);
            titleBar.setTitle(SkinUtils.getString(R.string.title_xzxy));
            if (searchFragment == null) {
                searchFragment = new SearchStudentFragment();
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, searchFragment).commit();
        } else {
            // When the student list is showing, back ends the activity with RESULT_CANCELED.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private void initView() {
        confirmButton = titleBar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        // INVISIBLE rather than GONE keeps the button's space in the header until a student is
        // picked.
        confirmButton.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onConfirmProductions();
            }
        });

        // The frame container must be inflated from the stub before any transaction targets
        // R.id.frame_container.
        ViewStub stub = findViewById(R.id.base_view_conteiner_stub);
        stub.setLayoutResource(R.layout.layout_frame_contaner);
        stub.inflate();

        searchFragment = new SearchStudentFragment();
        // The key goes into the fragment's arguments before the commit, and the fragment reads it
        // when its view is created.
        searchFragment.setSearchKey(searchKey);
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame_container, searchFragment).commit();

        searchFragment.setUserSelectListener(new UserSelectListener() {
            @Override
            public void onUserSelected(SUser user) {
                showUserProductions(user);
            }
        });

        titleBar.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showSearchList();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_xzxy));
        setHeaderWithBinder(titleBar);
        titleBar.setCloseButtonIcon(R.drawable.ls_new_style_back_btn);
        // These extra keys must match the ones written by start.
        searchKey = getIntent().getStringExtra("kSearchKey");
        String strMediaType = getIntent().getStringExtra("MediaType");

        mediaType = eQueryMeidaType.story;
        if (strMediaType != null) {
            // valueOf throws IllegalArgumentException if the extra names no constant.
            mediaType = eQueryMeidaType.valueOf(strMediaType);
        }

        initView();
    }

    private void onConfirmProductions() {
        // Does nothing until a student has been picked and the works fragment exists.
        if (productionFragment != null) {
            productionFragment.submitSelected(new FinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // Result 1000 tells the caller that works were added; on failure the
                        // activity stays open and shows a toast, so the user can try again.
                        SearchStudentActivity.this.setResult(1000);
                        SearchStudentActivity.this.finish();
                    } else {
                        ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_add_student_product_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    private void showUserProductions(SUser user) {
        titleBar.setTitle(SkinUtils.getString(R.string.title_xzzp));
        // One works fragment is reused for every student, and setUserAndType replaces its
        // arguments each time.
        if (productionFragment == null) {
            productionFragment = new SearchStudentProductionFragment();
        }
        productionFragment.setUserAndType(user.getID(), mediaType);
        confirmButton.setVisibility(View.VISIBLE);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, productionFragment).commit();
    }

    public static void start(Activity activity, String searchKey, eQueryMeidaType mediaType) {
        Intent newIntent = new Intent(activity, SearchStudentActivity.class);
        newIntent.putExtra("kSearchKey", searchKey);
        newIntent.putExtra("MediaType", mediaType.toString());
        // Launched for a result with request code 0, so the caller gets 1000, 1002 or
        // RESULT_CANCELED back.
        activity.startActivityForResult(newIntent, 0);
    }

    public interface UserSelectListener {
        void onUserSelected(SUser user);
    }

    public interface FinishListener {
        void onFinish(boolean success);
    }
}
