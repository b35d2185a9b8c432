/*
 * Builds a tabbed follow-up screen. The title image button finishes the activity. Outside student
 * mode a first tab holds a TraceFilterHost built with (true, false); a second tab always holds one
 * built with (false, false). Each tab gets a hidden clear button handed to its host and its own
 * "more" button. Every "more" button opens the same sheet menu, whose search, filter and sort
 * entries act on whichever host getLayoutHelper returns at that moment. The sort dialog writes the
 * chosen entry into that host's queryArgu and selectedPosition, then calls the host's onStop.
 */
package trace;

import android.view.View;

import tracking.ClickTracker;
import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.user.model.QuickChosen;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.QuickChosenDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

public class FollowPage extends TabMenuPageFragment {
    /**
     * Host of the first tab; it and firstMoreMenu stay null when Permissions.isNotStudentMode() is
     * false, because only the second tab is then built.
     */
    private TraceFilterHost todayTraceList;
    private SheetMenuControllerView firstMoreMenu;
    private TraceFilterHost myFollowList;
    private SheetMenuControllerView followMoreMenu;


    public FollowPage(BaseActivity context) {
        super(context);
    }

    @Override
    public void initPages() {
        getTitleImageButton().setVisibility(View.VISIBLE);
        // The click is logged through ClickTracker before the activity is finished, the same
        // pattern every listener in this page follows.
        getTitleImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                getContext2().finish();
            }
        });
        // addTab calls run in display order, so when this branch runs its tab sits before the
        // follow tab.
        if (Permissions.isNotStudentMode()) {
            // The two hosts differ only in the first constructor flag: true here, false for
            // myFollowList.
            todayTraceList = new TraceFilterHost(getContext2(), true, false);
            addTab(SkinUtils.getString(R.string.description_q_bu), todayTraceList);

            ColorFiltButton clearBtn = addButton(todayTraceList, R.string.button_q_xiao);
            // The button starts hidden; the host receives it through setClearButton, and a click
            // asks the host to clearStudentFilter.
            clearBtn.setVisibility(View.GONE);
            todayTraceList.setClearButton(clearBtn);
            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    FollowPage.this.todayTraceList.clearStudentFilter();
                }
            });


            firstMoreMenu = addSheetMenuView(todayTraceList);
            firstMoreMenu.setText(SkinUtils.getString(R.string.button_course_more));
            firstMoreMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Both tabs share showMoreMenu and pass their own button so the sheet is
                    // anchored to the button that was tapped.
                    FollowPage.this.showMoreMenu(firstMoreMenu);
                }
            });
        }

        myFollowList = new TraceFilterHost(getContext2(), false, false);
        addTab(SkinUtils.getString(R.string.title_my_follow), myFollowList);

        // A local of the same name as in the branch above, scoped separately, so this second
        // button is distinct and belongs to myFollowList.
        ColorFiltButton clearBtn = addButton(myFollowList, R.string.button_q_xiao);
        clearBtn.setVisibility(View.GONE);
        myFollowList.setClearButton(clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                FollowPage.this.myFollowList.clearStudentFilter();
            }
        });

        followMoreMenu = addSheetMenuView(myFollowList);
        followMoreMenu.setText(SkinUtils.getString(R.string.button_course_more));
        followMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                FollowPage.this.showMoreMenu(followMoreMenu);
            }
        });
    }

    /**
     * Acts on the host of the current tab via getLayoutHelper; reached from the "more" sheet's
     * filter entry, while lockList below backs its search entry.
     */
    public void filterList() {
        TraceFilterHost host = (TraceFilterHost) getLayoutHelper();
        host.onFilterClick();
    }

    public void lockList() {
        TraceFilterHost host = (TraceFilterHost) getLayoutHelper();
        host.onSearchClick();
    }


    /**
     * Builds a three-entry sheet menu (search, filter, sort) anchored to the given button; each
     * entry logs its click and then delegates to lockList, filterList or openSortDialog.
     */
    private void showMoreMenu(SheetMenuControllerView v) {
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.setActivityAndAnchor(getContext2(), v);
        builder.setTitle(SkinUtils.getString(R.string.button_course_more));

        builder.addItem(SkinUtils.getString(R.string.button_s_suo), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                lockList();
            }
        });
        builder.addItem(SkinUtils.getString(R.string.button_shai_xuan), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                filterList();
            }
        });
        builder.addItem(SkinUtils.getString(R.string.button_kssx), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                openSortDialog();
            }
        });
        // The value passed to setTitleRes depends on whether the app language is eLan.en.
        builder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ? 230 : 190);
        builder.build();
    }

    private void openSortDialog() {
        TraceFilterHost host = (TraceFilterHost) getLayoutHelper();
        // Nothing opens until the current host exists and has a quickChosenList to offer.
        if (host != null && host.quickChosenList != null) {
            QuickChosenDialog dialog = new QuickChosenDialog(getContext2(), SkinUtils.getString(R.string.button_kssx));
            dialog.setList(host.quickChosenList);
            dialog.setSelectedPosition(host.selectedPosition);
            dialog.setListener(new QuickChosenDialog.OnQuickChosenListener() {

                @Override
                public void onChosen(QuickChosen chosen, int position) {
                    // Picking the already selected row does nothing; otherwise the chosen type's
                    // string becomes the host's quickSearch, the position is stored, and
                    // host.onStop() is called so the host can react to the new choice.
                    if (host.selectedPosition != position) {
                        host.queryArgu.quickSearch = chosen.type.toString();
                        host.selectedPosition = position;

                        host.onStop();
                    }
                }
            });
            dialog.show();
        }
    }
}
