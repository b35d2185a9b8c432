/*
 * Shows a paged list or grid of coursewares for one owner and lets the user pick items, returning
 * the picks in one of three ways depending on which callbacks the constructor received. The class
 * is its own page loader and cell renderer for the PagedListView built in onRootViewReady, which
 * fetches pages through the lesson service and asks bindCell to fill each cell. Taps are routed to
 * lessonPicker first, then selectionListener, and otherwise to a plain local selection. All routes
 * share the selectedCoursewares map, which drives the send-icon state. Results leave as an
 * activity result intent or as a coursewaresSelected event, after which the hosting activity is
 * finished.
 */
package com.quanevan.tyty.inst.ui.select.media;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import app.select.ShareGridPage;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.CoursewareListResponse;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.EmptyStateMessages;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.select.media.iListener.SelectType;
import com.quanevan.tyty.inst.ui.select.media.subview.LiveContentSubview;

import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.SearchListFragment;

import app.footer.FooterBar;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.ui.cell.BookCell2;
import app.ui.cell.MusicCourseCell;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.subview.SubviewCollection;

import ui.cell.ItemSelectListener;

import ui.paging.PagedListView;
import ui.paging.CellRenderer;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import app.callbacks2.CoursewareCallback;
import app.callbacks2.LessonCallback;
import app.callbacks2.ShareCallback;

import app.data.NamedList;

import review.EventCodes;

public class CoursewareSelectList extends SearchListFragment implements PagedLoader<SCoursewares>, CellRenderer<SCoursewares> {

    private String ownerId;
    private String initialKeyword;
    private eAgcType agcType;

    private CoursewareCallback selectionListener;
    /**
     * Keyed by contentId, so a second pick of the same contentId replaces the first rather than
     * adding a duplicate; LinkedHashMap keeps pick order, which is the order of the lists built by
     * toOpusList and toCoursewareList.
     */
    private Map<String, SCoursewares> selectedCoursewares = new LinkedHashMap<>();

    private boolean showConfirmButton;

    private SubviewCollection closeListener;
    private LessonCallback lessonPicker;
    private ShareCallback liveSession;

    private PagedListView<SCoursewares, GridView> adapter;
    /**
     * filterKeyword is passed to every page request; it stays null until a filter is first
     * cleared, after which it is the empty string.
     */
    private boolean filterActive;
    private String filterKeyword;
    private boolean allowMultiple;

    /**
     * Live and lesson variant: agcType stays null, so cells are BookCell2, and selectionListener
     * stays null, so taps go to lessonPicker or to local selection.
     */
    public CoursewareSelectList(BaseActivity context, String ownerId, String initialKeyword, boolean showConfirmButton, boolean multiSelect, ShareCallback liveSession, LessonCallback lessonPicker, SubviewCollection closeListener, boolean allowMultiple) {
        super(context, multiSelect);
        this.lessonPicker = lessonPicker;
        this.liveSession = liveSession;
        this.ownerId = ownerId;
        this.closeListener = closeListener;
        this.initialKeyword = initialKeyword;
        this.showConfirmButton = showConfirmButton;
        this.allowMultiple = allowMultiple;
    }

    /**
     * Picker variant with a selection callback: initialKeyword and lessonPicker stay null, so
     * onRootViewReady adds no header and keeps the wider grid; a non-null agcType switches cells
     * to MusicCourseCell.
     */
    public CoursewareSelectList(BaseActivity context, String ownerId, boolean showConfirmButton, eAgcType agcType, CoursewareCallback selectionListener,boolean allowMultiple) {
        super(context);
        this.selectionListener = selectionListener;
        this.showConfirmButton = showConfirmButton;
        this.ownerId = ownerId;
        this.agcType = agcType;
        this.allowMultiple = allowMultiple;
    }

    /**
     * Without a confirm button and without callbacks nothing else fills the map, so it returns
     * just this item, e.g. a tap on contentId "a" posts a one-item list and finishes.
     */
    private void putAndFinish(SCoursewares item) {
        selectedCoursewares.put(item.contentId, item);
        returnSelected(selectedCoursewares);
    }

    /**
     * Lets selectionListener fill the result intent, then finishes with result code 1001 rather
     * than Activity.RESULT_OK, so the caller must check for that code.
     */
    private void finishWithIntent() {
        Intent data = new Intent();
        selectionListener.onIntentResult(data);
        getContext2().setResult(1001, data);
        getContext2().finish();
    }

    /**
     * Fills a recycled cell by the holder type in its tag; the tag must match what createCellView
     * produced, otherwise the cell is left untouched.
     */
    @Override
    public void bindCell(int position, View convertView, SCoursewares item) {
        if (convertView.getTag() instanceof BookCell2) {
            BookCell2 holder = (BookCell2) convertView.getTag();
            AppBootstrap.contentObserver.loadImage(item.snapshotUrl, holder.imageView, false);
            holder.bottomTitle.setText(item.title);
            holder.timeText.setText(DateUtils.formatter.formatDate(item.date));

            // The filled send icon marks an item already in selectedCoursewares; other items get
            // the outline icon.
            if (selectedCoursewares.containsKey(item.contentId)) {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send_n);
            }

            // Only one callback is asked: isBusy when selectionListener is set, otherwise
            // isLoading from lessonPicker; with neither, both stay false.
            boolean isBusy = false;
            boolean isLoading = false;
            if (selectionListener != null) {
                isBusy = selectionListener.isBusy();
            } else if (lessonPicker != null) {
                isLoading = lessonPicker.isLoading();
            }

            // Despite its name, visible true hides the button: it is shown whenever the callback
            // is busy or loading or a confirm button exists, e.g. showConfirmButton true gives
            // visible false and a VISIBLE button.
            boolean visible = !isBusy && !isLoading && !showConfirmButton;
            holder.collectBtn.setVisibility(visible ? View.GONE : View.VISIBLE);
            // Live multi-select overrides the rule above: only selected items show the button,
            // always with the filled icon.
            if (liveSession != null && liveSession.isMultiSelect()) {
                if (selectedCoursewares.containsKey(item.contentId)) {
                    SkinUtils.setImageResource(holder.collectBtn, R.drawable.ls_icon_send);
                    holder.collectBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.collectBtn.setVisibility(View.GONE);
                }
            }

        } else if (convertView.getTag() instanceof MusicCourseCell) {
            MusicCourseCell holder = (MusicCourseCell) convertView.getTag();
            holder.titleDesc.setText(item.title);

            // Course groups load a group cover using compactMode and show the collection tag;
            // single items hide the tag and show the uploader's nickname as the bottom line.
            if (item.isCoursewareGroup()) {
                AppBootstrap.contentObserver.loadGroupImage(item.snapshotUrl, holder.cover, compactMode);
                holder.label.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_tag_collection));
                setViewShown(holder.label, true);
            } else {
                setViewShown(holder.label, false);
                AppBootstrap.contentObserver.loadImage(item.snapshotUrl, holder.cover, false);
                holder.titleBottom.setText(String.format(SkinUtils.getString(R.string.description_upload_music_or_course), item.user.nickname));
            }

            if (selectedCoursewares.containsKey(item.contentId)) {
                SkinUtils.setImageResource(holder.shareBtn, R.drawable.ls_icon_send);
            } else {
                SkinUtils.setImageResource(holder.shareBtn, R.drawable.ls_icon_send_n);
            }

            boolean isBusy = false;
            boolean isLoading = false;
            if (selectionListener != null) {
                isBusy = selectionListener.isBusy();
            } else if (lessonPicker != null) {
                isLoading = lessonPicker.isLoading();
            }

            // Same visibility rule and live override as the BookCell2 branch, applied to shareBtn.
            boolean visible = !isBusy && !isLoading && !showConfirmButton;
            holder.shareBtn.setVisibility(visible ? View.GONE : View.VISIBLE);

            if (liveSession != null && liveSession.isMultiSelect()) {
                if (selectedCoursewares.containsKey(item.contentId)) {
                    SkinUtils.setImageResource(holder.shareBtn, R.drawable.ls_icon_send);
                    holder.shareBtn.setVisibility(View.VISIBLE);
                } else {
                    holder.shareBtn.setVisibility(View.GONE);
                }
            }

        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // A portrait app gets a pull-to-refresh list, otherwise a grid, whose column count is only
        // set when the view really is a grid.
        PullToRefreshAdapterViewBase view = createContentView2(AppBootstrap.isPortraitApp() ? iRightBaseViewListener.eContentStyle.ePullToRefreshList : iRightBaseViewListener.eContentStyle.ePullToRefreshGrid);

        boolean gridView = view instanceof PullToRefreshGridView;
        if (gridView) {
            ((PullToRefreshGridView) view).getRefreshableView().setNumColumns(5);
        }
        // A header is added when there is a keyword to show or a lesson picker, and the grid
        // narrows from 5 to 4 columns to make room.
        if (!TextUtils.isEmpty(initialKeyword) || lessonPicker != null) {
            setupActionButtons();
            if (gridView) {
                ((PullToRefreshGridView) view).getRefreshableView().setNumColumns(4);
            }
        }

        // Pages of 20 are requested through loadPage and drawn through createCellView and
        // bindCell, both supplied by this object.
        adapter = new PagedListView<>(getContext2(), this, this, view, 20);
        //空状态设置图片和文字
        if (agcType != null) {
            // Only music_score and tutorial set an empty-state message here; any other non-null
            // agcType leaves it unset.
            if (agcType == eAgcType.music_score) {
                adapter.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_music_score), null);
            } else if (agcType == eAgcType.tutorial) {
                adapter.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, SkinUtils.getString(R.string.nodata_message_header_no_course), null);
            }
        } else {
            // With no agcType the list is a teacher's shared materials, so the empty state uses
            // that message.
            adapter.showEmptyStateWithDesc(R.drawable.ls_default_works_icon, EmptyStateMessages.noTeacherShareHeader(), null);
        }
        // Routing order: lessonPicker wins over selectionListener, which wins over plain local
        // selection.
        adapter.setItemSelectListener(new ItemSelectListener<SCoursewares>() {
            @Override
            public boolean onItemSelected(final int index, final SCoursewares item) {
                if (lessonPicker != null) {
                    if (liveSession != null && liveSession.isMultiSelect()) {
                        // Live multi-select: a pick is first selected, then marked as changed. The
                        // item is then added to the map, never removed, and the cells are
                        // redrawn.
                        lessonPicker.onLessonSelected(item.toLesson(), index, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    lessonPicker.onLessonSelectChanged(item.toLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (!selectedCoursewares.containsKey(item.contentId)) {
                                                selectedCoursewares.put(item.contentId, item);
                                            }
                                            adapter.onRefresh();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // After a successful pick, a picker still loading keeps the screen open
                        // and toggles the item; otherwise selectCourseware finishes the screen.
                        lessonPicker.onLessonSelected(item.toLesson(), index, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (lessonPicker.isLoading()) {
                                        toggleAndNotifyLesson(item);
                                    } else {
                                        selectCourseware(item);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Same two-way choice as the lesson path, with isBusy deciding between
                    // toggling in place and finishing.
                    if (selectionListener != null) {
                        selectionListener.onCoursewareSelected(item, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success) {
                                    if (selectionListener.isBusy()) {
                                        toggleAndNotifyLesson(item);
                                    } else {
                                        selectCourseware(item);
                                    }
                                }
                            }
                        });
                    } else {
                        // With no callbacks, a confirm button means taps toggle and wait for
                        // confirmSelection; without it the first tap returns at once.
                        if (showConfirmButton) {
                            toggleSelection(item);
                        } else {
                            putAndFinish(item);
                        }
                    }
                }
                // Returns false for every tap, whichever route handled it.
                return false;
            }
        });
        // Loads the first page once the adapter and tap handling are in place.
        adapter.loadNextPage();
    }

    /**
     * Adds or removes by contentId and redraws the cells so the send icons follow the new state.
     */
    private void toggleSelection(SCoursewares item) {
        if (selectedCoursewares.containsKey(item.contentId)) {
            selectedCoursewares.remove(item.contentId);
        } else {
            selectedCoursewares.put(item.contentId, item);
        }
        adapter.notifyChanged();
    }

    /**
     * Builds a header from initialKeyword; portrait apps put the confirm button in a footer bar
     * and wire the back view to dismiss, while others put confirm and close buttons on the right
     * of the header.
     */
    private void setupActionButtons() {
        HeaderTitleFragment titleFragment = new HeaderTitleFragment(initialKeyword, false, compactMode);
        addHeaderView(titleFragment);

        if (AppBootstrap.isPortraitApp()) {
            FooterBar footerBar = new FooterBar();
            addFbrBottomView(footerBar);

            if (showConfirmButton) {
                footerBar.addTextButton(SkinUtils.getString(R.string.button_w_cheng)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        confirmSelection();
                    }
                });

            }
            titleFragment.getBackView().setOnClickListener(v -> onBackClicked(v));
        } else {
            if (showConfirmButton) {
                titleFragment.addRightTextButton(SkinUtils.getString(R.string.button_w_cheng)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        confirmSelection();
                    }
                });
            }

            // Compact mode styles the close control through ShareGridPage, otherwise a close image
            // button is added; both only dismiss when closeListener is set.
            if (compactMode) {
                ShareGridPage.styleOfflineButton(titleFragment, v -> onDismissClicked(v));
            } else {
                titleFragment.addRightImageButton(R.drawable.ls_close_chat_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (closeListener != null) {
                            closeListener.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the picks on the app event bus under coursewaresSelected inside a NamedList named "0",
     * then finishes the activity; an empty map still posts an empty list.
     */
    private void returnSelected(Map<String, SCoursewares> selectedCoursewares) {
        // Opus objects are sent only when both initialKeyword is non-empty and closeListener is
        // set; otherwise the courseware objects themselves are sent.
        AppBootstrap.appRuntime.eventBus.post(EventCodes.coursewaresSelected, new NamedList("0", (!TextUtils.isEmpty(initialKeyword) && closeListener != null) ? toOpusList(selectedCoursewares) : toCoursewareList(selectedCoursewares)));
        getContext2().finish();
    }


    /**
     * Same effect as onDismissClicked: track the click, then dismiss through closeListener if one
     * exists.
     */
    private void onBackClicked(View view) {
        ClickTracker.onClick(view);
        if (closeListener != null) {
            closeListener.dismiss();
        }
    }

    private void onDismissClicked(View view) {
        ClickTracker.onClick(view);
        if (closeListener != null) {
            closeListener.dismiss();
        }
    }

    /**
     * Converts each non-null pick with toOpus, in pick order; null values are skipped.
     */
    private List<SOpus> toOpusList(Map<String, SCoursewares> selectedCoursewares) {
        List<SOpus> list = new ArrayList<>();
        for (Map.Entry<String, SCoursewares> i : selectedCoursewares.entrySet()) {
            SCoursewares value = i.getValue();
            if (value != null) {
                list.add(value.toOpus());
            }
        }
        return list;
    }

    /**
     * Copies the non-null picks in pick order into a new list.
     */
    private List<SCoursewares> toCoursewareList(Map<String, SCoursewares> selectedCoursewares) {
        List<SCoursewares> list = new ArrayList<>();
        for (Map.Entry<String, SCoursewares> i : selectedCoursewares.entrySet()) {
            SCoursewares value = i.getValue();
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }


    /**
     * Toggles a keyword filter on the given search button; a null button does nothing.
     */
    public void toggleKeywordFilter(ColorFiltButton searchButton) {
        if (searchButton == null) {
            return;
        }

        // Turning off clears the keyword, restores the search styling and reloads from the first
        // page.
        if (filterActive) {
            LiveContentSubview.styleSearchButton(searchButton, compactMode);

            filterKeyword = "";
            filterActive = false;
            adapter.resetAndLoad();
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkbmc), new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String input) {
                    // Empty input keeps the filter off and only shows a hint toast; non-empty
                    // input stores the keyword, switches the button to cancel styling and reloads.
                    if (!TextUtils.isEmpty(input)) {
                        filterKeyword = input;
                        filterActive = true;
                        LiveContentSubview.styleCancelButton(searchButton, compactMode);

                        adapter.resetAndLoad();
                    } else {
                        ToastUtils.makeToast(getContext2(), SkinUtils.getString(R.string.description_qsrkbmc), Toast.LENGTH_SHORT).show();
                    }
                }
            }).show();
        }
    }

    /**
     * Asks the lesson service for one page of this owner's coursewares, passing the current
     * filterKeyword, and hands the outcome to the paging callback.
     */
    @Override
    public void loadPage(final int pageIndex, int pageSize, final ListCallback<SCoursewares> callback) {
        ServiceRegistry.lessonService.listCoursewares(ownerId, filterKeyword, pageIndex, pageSize, new ServiceCallback<CoursewareListResponse>() {
            @Override
            public void onResult(CoursewareListResponse result, Exception error) {
                // When the response passes the error check its coursewares are delivered;
                // otherwise a null list with the error wrapped in a ServiceResult.
                if (ErrorHandler.handleResponse(getContext2(), result, error, "", false, true)) {
                    callback.onDataLoaded(result.coursewares, null);
                } else {
                    callback.onDataLoaded(null, new ServiceResult(error));
                }
                // Runs after success and failure alike, so an active filter always marks the
                // adapter's state as checked.
                if (filterActive) {
                    adapter.setStateChecked(true);
                }
            }
        });
    }


    /**
     * The cell type follows agcType; this choice, getCellClass and bindCell's tag checks must stay
     * in step.
     */
    @Override
    public View createCellView(ViewGroup parent) {
        if (agcType == null) {
            return BookCell2.inflateLayout(getLayoutInflater2(), parent, compactMode);
        } else {
            return new MusicCourseCell(R.drawable.ls_book_default).createView(getLayoutInflater2(), parent);
        }
    }

    /**
     * Returns the holder class matching createCellView: BookCell2 when agcType is null,
     * MusicCourseCell otherwise.
     */
    @Override
    public Class<?> getCellClass() {
        if (agcType == null) {
            return BookCell2.class;
        } else {
            return MusicCourseCell.class;
        }
    }

    @Override
    public void setCellVisible(View cellView, boolean visible) {

    }

    /**
     * Sets RESULT_OK with the picker's intent only when a lessonPicker exists; the activity is
     * finished either way.
     */
    private void finishWithLessonResult() {
        Intent data = new Intent();
        if (lessonPicker != null) {
            lessonPicker.onIntentResult(data);
            getContext2().setResult(Activity.RESULT_OK, data);
        }
        getContext2().finish();
    }

    /**
     * Called by the header or footer confirm button; checks selectionListener first, then
     * lessonPicker, and otherwise posts the local picks on the event bus.
     */
    public void confirmSelection() {
        if (selectionListener != null) {
            finishWithIntent();
        } else if (lessonPicker != null) {
            Intent data = new Intent();
            lessonPicker.onIntentResult(data);
            getContext2().setResult(Activity.RESULT_OK, data);
            getContext2().finish();
        } else {
            returnSelected(selectedCoursewares);
        }
    }

    /**
     * Reached only from tap paths where lessonPicker or selectionListener is set. The lesson path
     * finishes whatever the change reports.
     */
    public void selectCourseware(SCoursewares item) {
        if (lessonPicker != null) {
            lessonPicker.onLessonSelectChanged(item.toLesson(), SelectType.Def, 0, 1, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    finishWithLessonResult();
                }
            });
        } else {
            // The selection path finishes only when onCoursewaresLoaded reports success, so a
            // failure leaves the list open.
            selectionListener.onCoursewaresLoaded(item, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        finishWithIntent();
                    }
                }
            });
        }

    }

    /**
     * Toggles the pick, tells whichever callbacks exist, then redraws the cells.
     */
    private void toggleAndNotifyLesson(SCoursewares item) {
        if (selectedCoursewares.containsKey(item.contentId)) {
            selectedCoursewares.remove(item.contentId);
        } else {
            selectedCoursewares.put(item.contentId, item);
        }
        // Both notifications are sent whether the toggle added or removed the item.
        if (lessonPicker != null) {
            lessonPicker.onLessonAdded(item.toLesson(), 0);
        }
        if (selectionListener != null) {
            selectionListener.onCoursewareRemoved(item);
        }
        adapter.notifyChanged();
    }

}
