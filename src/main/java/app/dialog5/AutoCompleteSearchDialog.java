/*
 * A dialog in which the user types into a search box and picks from a list of CourseOption items,
 * filtered by a case-insensitive substring match on the title. Each text change calls filterItems.
 * It records on every option where the match starts (minCount) and how long it is (maxCount),
 * shows or hides the result container, and preselects the first match. bindCell then uses those
 * two numbers to highlight the match in each row. Accepting, by the button or by tapping a row,
 * passes the selected option and the raw text to the SearchAcceptListener. The listener also gets
 * a DismissCallback and decides when the dialog closes.
 */
package app.dialog5;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.coursemodel.CourseOption;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.session.ListCallback;
import ui.cell.Cell;
import ui.paging.CellModel;
import ui.paging.PagedListView;
import resource.SkinUtils;
import tracking.ClickTracker;

public class AutoCompleteSearchDialog extends BaseMvpDialog implements CellModel<CourseOption> {

    /**
     * Handed to the accept listener so that the dialog closes only when the listener calls
     * onDismiss; until then it stays open.
     */
    public interface DismissCallback{
        void onDismiss();
    }

    public interface SearchAcceptListener{
        void onSearchAccept(CourseOption keyword, String input, DismissCallback dismissCallback);
    }

    SearchAcceptListener acceptListener;
    EditText searchInput;
    String hint;
    Button acceptButton, cancelButton;
    /**
     * The dialog itself, kept so that anonymous listeners can dismiss it without a qualified this.
     */
    Dialog self;
    private PagedListView<CourseOption, ListView> resultAdapter;
    private PullToRefreshListView listView;
    /**
     * The constructor replaces this with the caller's list, and filterItems writes match offsets
     * into those same CourseOption objects.
     */
    private List<CourseOption> items = new ArrayList<>();
    private boolean selectionMade;
    private AutoLinearLayout resultContainer;
    /**
     * The option passed to the listener on accept. It is the first match after an edit, the tapped
     * row after a row tap, or null when nothing matches or the text is empty.
     */
    public CourseOption selectedItem;

    /**
     * Last query text from onTextChanged, which loadPage reuses; it stays null until the first
     * edit.
     */
    CharSequence seq;
    String value;

    public AutoCompleteSearchDialog(BaseActivity context, List<CourseOption> options, String hint, SearchAcceptListener onAccept) {
        super(context, R.style.DiscoverDialog);

        this.self = this;
        this.hint = hint;
        this.items = options;
        this.acceptListener = onAccept;
    }

    /**
     * Example: the input " Ma " becomes "ma". For the title "Math" indexOf gives 0, so minCount is
     * 0 and maxCount is 2. For "Drama" it gives 3, so minCount is 3 and maxCount is 2. Titles
     * without the text are reset to 0 and 0 and left out of the result.
     */
    private List<CourseOption> filterItems(CharSequence text) {
        List<CourseOption> result = new ArrayList<>();
        String searchText = text.toString().toLowerCase().trim();

        // An empty query returns the full items list itself, not a copy, and clears every
        // highlight so that rows show plain titles.
        if (TextUtils.isEmpty(searchText)) {
            result = items;
            for (CourseOption co : items) {
                co.minCount = 0;
                co.maxCount = 0;
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                final int indexOf = items.get(i).title.toLowerCase().indexOf(searchText);
                if (-1 != indexOf) {
                    items.get(i).minCount = indexOf;
                    items.get(i).maxCount = searchText.length();
                    result.add(items.get(i));
                } else {
                    items.get(i).minCount = 0;
                    items.get(i).maxCount = 0;
                }
            }
        }
        // While selectionMade is set, the row picked in onItemSelected survives the refilter caused
        // by its own setText. The flag is then cleared, so the next edit again preselects the
        // first match.
        if (result.size() > 0) {
            // Shown whenever anything matches. For empty text, onTextChanged hides it again right
            // after this call.
            resultContainer.setVisibility(View.VISIBLE);
            if (!selectionMade)
                selectedItem = result.get(0);
        } else {
            resultContainer.setVisibility(View.GONE);
            if (!selectionMade)
                selectedItem = null;
        }
        selectionMade = false;
        return result;
    }


    /**
     * Creates the dialog and shows it at once; onCreate does the view setup when show runs.
     */
    public static void showSearch(BaseActivity context, List<CourseOption> options, String hint, SearchAcceptListener onAccept) {
        AutoCompleteSearchDialog dlg = new AutoCompleteSearchDialog(context, options, hint, onAccept);
        dlg.show();
    }

    @Override
    public void bindCell(int position, View convertView, CourseOption OB) {
        // The tag is the AutoCompleteItemHolder stored by createItemView.
        AutoCompleteItemHolder cell = (AutoCompleteItemHolder) convertView.getTag();
        // bind first sets the plain title, which the highlighted span below then replaces.
        cell.bind(position, OB, false);


        int minCount = OB.minCount;
        int maxCount = OB.maxCount;

        // Passes the match start and length recorded by filterItems, the theme color and the
        // scaled normal font size to SpanHelper.sizeAndColorRange; for an empty query both numbers
        // are 0.
        SpanHelper helper = new SpanHelper();
        // 设置高亮
        SpannableString textSpan = helper.sizeAndColorRange(
                OB.title, minCount, maxCount,
                SkinUtils.getColor(R.color.ls_color_theme),
                ViewStyleHelper.getScaledDimen(getContext(), com.quanevan.tyty.inst.R.dimen.text_content_normal_font));

        cell.textView.setText(textSpan);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so it is already in place while the base dialog creates
        // itself.
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_auto_complete_search);
        ViewStyleHelper.setupDialogWindowDefault(this);

        this.searchInput = (EditText) this.findViewById(R.id.dialog_input_search);
        this.acceptButton = (Button) this.findViewById(R.id.dialog_input_accept);
        this.cancelButton = (Button) this.findViewById(R.id.dialog_input_cancel);
        this.resultContainer = this.findViewById(R.id.search_container);

        this.searchInput.setHint(this.hint);
        this.listView = this.findViewById(R.id.lv_search);
        // The dialog is passed as the CellModel, so the list calls back into createCellView,
        // bindCell, loadPage and onItemSelected.
        this.resultAdapter = new PagedListView<CourseOption, ListView>(getActivity(), this, listView, 0);
        // The list starts with every option, unfiltered, before any text is typed.
        this.resultAdapter.setItems(items);
        this.resultAdapter.disablePullAndListeners();

        this.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                onAccept();
            }
        });

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Cancel closes the dialog without calling the accept listener.
                AutoCompleteSearchDialog.this.self.dismiss();
            }
        });

        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The latest query is stored so that loadPage filters with the same text.
                AutoCompleteSearchDialog.this.seq = s;
                // setText on the search box from onItemSelected also runs this, which is why
                // selectionMade exists.
                resultAdapter.setItems(filterItems(seq));
                // With empty text all items are loaded into the adapter, but the container stays
                // hidden until the user types.
                if (TextUtils.isEmpty(seq))
                    resultContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A touch outside does not close the dialog; only the buttons or the listener's
        // DismissCallback do.
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void setCellVisible(View convertView, boolean visible) {
        Object tag = convertView.getTag();
        // Only tags that implement Cell are forwarded; AutoCompleteItemHolder.setSelectable has an
        // empty body.
        if (tag instanceof Cell) {
            ((Cell) tag).setSelectable(visible);
        }
    }

    @Override
    public boolean onItemSelected(int position, CourseOption item) {
        // Must be set before setText, because setText runs filterItems synchronously and would
        // otherwise replace the tapped item with the first match.
        selectionMade = true;
        selectedItem = item;
        this.searchInput.setText(item.title);
        // Hides the list that the refilter from setText has just made visible again.
        resultContainer.setVisibility(View.INVISIBLE);
        onAccept();
        return true;
    }

    /**
     * Typed text that matches nothing exactly still sends the first match together with the raw
     * input, and the listener gets both to choose from.
     */
    public void onAccept() {
        value = this.searchInput.getText().toString();
        // Empty text always sends a null option, even if one was selected earlier.
        if (TextUtils.isEmpty(value))
            selectedItem = null;
        // acceptListener comes from the constructor, and the dialog stays open until the listener
        // calls onDismiss.
        this.acceptListener.onSearchAccept(selectedItem, value, new DismissCallback() {
            @Override
            public void onDismiss() {
                self.dismiss();
            }
        });
    }


    @Override
    public Class<?> getCellClass() {
        return AutoCompleteItemHolder.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return AutoCompleteItemHolder.createItemView(getLayoutInflater(), parent);
    }

    @Override
    public void loadPage(int startIndex, int maxCount, ListCallback<CourseOption> onDataLoaded) {
        // Ignores startIndex and maxCount and returns the whole filtered list as one page, with
        // null as the second argument.
        onDataLoaded.onDataLoaded(filterItems(seq), null);
    }

}
