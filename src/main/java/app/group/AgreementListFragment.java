/*
 * Builds a tabbed page for adding students to a group and wires the title, add and pending-task
 * actions, each of which finishes the host activity. initPages walks tabNames in order and matches
 * each name against three skin strings. Each match creates its page, gives it search and confirm
 * buttons, passes in the existing members and adds it as a tab. isDirty lets callers learn whether
 * anything changed by combining this fragment's own flag with flags read from the pages.
 */
package app.group;

import android.view.View;

import app.handler.Callback;
import app.ui.fragment.TabMenuPageFragment;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.manage.AddStudentToInstActivity;

import tracking.ClickTracker;

import resource.SkinUtils;

import java.util.List;

@SuppressWarnings("ALL")

public class AgreementListFragment extends TabMenuPageFragment {
    private AddStudentPage stxyPage;
    private ClassStudentPickPage2 gkxyPage;
    private ClassStudentPickPage syxyPage;
    private boolean studentAdded;

    /**
     * Tab position of the syxy page, or -1 when no tab name matches it; the gkxy page's empty
     * listener switches tabs only when this is set.
     */
    private int syxyIndex = -1;
    protected List<String> tabNames;
    private ColorFiltButton addButton;
    private SGroupInfo groupInfo;

    private List<SUser> members;

    /**
     * True if the pending task fired, or if any page that was created reports a change; a page
     * whose tab name was absent stays null and is skipped.
     */
    public boolean isDirty() {
        return studentAdded || (getSyxyPage() != null && getSyxyPage().joined) || (getGkxyPage() != null && getGkxyPage().classChanged) || (getStxyPage() != null && getStxyPage().classChanged);
    }

    public AgreementListFragment(BaseActivity activity, List<String> tabNames, SGroupInfo groupInfo, List<SUser> users) {
        super(activity);
        this.tabNames = tabNames;
        this.groupInfo = groupInfo;

        this.members = users;
    }

    @Override
    public void initPages() {
        getTitleImageButton().setVisibility(View.VISIBLE);
        getTitleImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                getContext2().finish();
            }
        });

        // The task registered under 161 sets studentAdded before finishing, so isDirty reports
        // true for the caller afterwards.
        addPendingTask(161, new Callback() {
            @Override
            public void onMessage(int messageId, Object messageObj) {
                studentAdded = true;
                getContext2().finish();
            }
        });
        addButton = createTextButtonByText(SkinUtils.getString(R.string.button_x_zeng), R.dimen.spinner_2_length_w);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AddStudentToInstActivity.Companion.startForGroup(getContext2(),groupInfo);
            }
        });

        // tabCount counts only tabs actually added, so syxyIndex is a real tab position: if the
        // names match gkxy, then nothing, then syxy, syxyIndex becomes 1, not 2.
        int tabCount = 0;
        for (int i = 0; i < tabNames.size(); ++i) {
            String tabName = tabNames.get(i);
            if ((SkinUtils.getString(R.string.button_gkxy)).equals(tabName) ) {
                // When the gkxy page reports an empty list, the listener moves focus to the syxy
                // tab, if one was added.
                gkxyPage = new ClassStudentPickPage2(getContext2(), groupInfo, new ClassStudentPickPage2.EmptyListener() {
                    @Override
                    public void onEmpty() {
                        if (syxyIndex >= 0)
                            selectTab(syxyIndex);
                    }
                });

                gkxyPage.setSearchButton(createTextButtonByText(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
                gkxyPage.setConfirmButton(createTextButtonByText(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
                gkxyPage.addExistingUsers(members);
                addTab(tabName, gkxyPage);
                ++tabCount;
            }

            if ((SkinUtils.getString(R.string.button_syxy)).equals(tabName)) {
                syxyIndex = tabCount;
                syxyPage = new ClassStudentPickPage(getContext2(), groupInfo);
                syxyPage.setSearchButton(createTextButtonByText(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
                // Only the syxy page gets addButton as its footer, so the button that opens the
                // add-student screen is tied to that tab's focus changes.
                syxyPage.setFooterButton(addButton);
                syxyPage.setConfirmButton(createTextButtonByText(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
                syxyPage.addExistingUsers(members);
                addTab(tabName, syxyPage);
                ++tabCount;
            }

            if ((SkinUtils.getString(R.string.button_stxy)).equals(tabName)) {
                stxyPage = new AddStudentPage(getContext2(), groupInfo);
                stxyPage.setSearchButton(createTextButtonByText(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
                stxyPage.setConfirmButton(createTextButtonByText(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
                stxyPage.addExistingUsers(members);
                addTab(tabName, stxyPage);
                ++tabCount;
            }
        }

    }

    public AddStudentPage getStxyPage() {
        return stxyPage;
    }

    public ClassStudentPickPage2 getGkxyPage() {
        return gkxyPage;
    }

    public ClassStudentPickPage getSyxyPage() {
        return syxyPage;
    }

}
