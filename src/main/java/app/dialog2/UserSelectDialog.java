/*
 * Shows a selectable list of users in a CommonDialog and returns the chosen one through
 * SelectListener when the confirm button is pressed. In list mode every user row shows a check
 * icon. In input mode a text field filters users, either by a built-in case-sensitive substring
 * match on name or through a FilterListener that fills the dialog's result list. One adapter
 * serves both RecyclerViews and picks its data source from the filter text on every count and
 * bind. Users that carry a count are checked against a limit string from CluePopUtil; they are
 * greyed and ignore taps when count plus countStep exceeds it.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SIntendTracers;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.intention.CluePopUtil;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class UserSelectDialog extends CommonDialog {
    private EditText filterInput;
    private View filterContainer;

    private String title;
    /**
     * The amount added to a user's count when testing it against the limit. With 1, a user at
     * count 5 under a limit of 5 gives 6 > 5 and is blocked.
     */
    private int countStep = 1;

    /**
     * A sentinel count meaning the item carries no count. Every UserItem constructor except the
     * tracer one leaves count at this value, and such items skip the limit check.
     */
    private static int DEFAULT_ID = -9999;

    /**
     * Supplied by setUsers and null until then; getItemCount reports zero rows in that case.
     */
    private List<UserItem> allUsers;  // 完整用户列表
    /**
     * Created anew on each switch into input mode. The adapter reads it only while the filter text
     * is non-empty.
     */
    private List<UserItem> filteredUsers;            // 过滤后的用户列表
    private UserItem selectedUser;
    private SelectListener selectListener;
    private FilterListener filterListener;

    private RecyclerView userListView;
    private RecyclerView filterResultView; // 输入模式下的结果列表
    private RecyclerView.Adapter<UserViewHolder> adapter;

    private boolean inputMode;
    /**
     * Stops a second TextWatcher being added when input mode is entered again.
     */
    private boolean filterWatcherAdded;

    public UserSelectDialog(BaseActivity activity, String title, boolean inputMode, SelectListener selectListener) {
        super(activity);
        this.title = title;
        this.inputMode = inputMode;
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void onSelect(UserSelectDialog dialog, UserItem selectedUser);

    }

    public interface FilterListener {
        void onFilter(String filterText, List<UserItem> filteredResults);
    }

    /**
     * 更新对话框标题
     * @param title 新标题
     */
    public void updateTitle(String title) {
        this.title = title;
        setTitleText(title);
    }

    /**
     * 切换输入模式（带过滤功能）或列表模式
     */
    public void setFilterMode(boolean input) {
        // Uses the views found in onCreate, so it must not be called before the dialog is created.
        // Each mode attaches the shared adapter and a layout manager to its RecyclerView only on
        // first entry.
        inputMode = input;
        if (inputMode) {
            // 输入模式：显示输入框和过滤结果列表
            filteredUsers = new ArrayList<>();

            // 设置文本变化监听
            if (!filterWatcherAdded) {
            filterWatcherAdded = true;
            // The watcher reads the filteredUsers field at each change, so it always uses the list
            // created by the latest switch into input mode.
            filterInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Clearing the text empties the results. With empty text the adapter falls
                    // back to allUsers, so the full list shows again.
                    if (TextUtils.isEmpty(s)) {
                        filteredUsers.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        filterUsers(s.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            }

            // 显示输入控件，隐藏原有列表
            filterContainer.setVisibility(View.VISIBLE);
            filterResultView.setVisibility(View.VISIBLE);
            userListView.setVisibility(View.GONE);
            if (filterResultView.getAdapter() == null) {
                filterResultView.setAdapter(adapter);
                filterResultView.setLayoutManager(new LinearLayoutManager(getContext()));
            }

        } else {
            //  切换为原有列表模式
            if (userListView.getAdapter() == null) {
                userListView.setAdapter(adapter);
                userListView.setLayoutManager(new LinearLayoutManager(getContext()));
            }
            userListView.setVisibility(View.VISIBLE);
            filterResultView.setVisibility(View.GONE);
            filterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflateContent(R.layout.dialog_user_list);
        setTitleText(title);
        setCloseVisible(false);

        // The adapter must exist before setFilterMode below, which attaches it to a RecyclerView.
        createAdapter();
        // 初始化视图
        userListView = (RecyclerView) findView(R.id.list);
        filterResultView = (RecyclerView) findView(R.id.list_input);
        filterContainer = findView(R.id.filter_container);
        filterInput = (EditText) findView(R.id.et_filter);

        // Sets view visibility for the mode given to the constructor.
        setFilterMode(inputMode);



        // 设置适配器
        if(inputMode){
            filterResultView.setAdapter(adapter);
            filterResultView.setLayoutManager(new LinearLayoutManager(getContext()));
        }else {
            userListView.setAdapter(adapter);
            userListView.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        // The left button dismisses; the right button confirms the current selection.
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), view -> {
            onCloseClick(view);

        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), view -> {
            onRootClick(view);
        });


    }



    /**
     * Row model. extra, rank and account are each filled only by some constructors, and count is
     * set only from a tracer.
     */
    public static class UserItem {

        public String id;
        public String name;
        public String extra;
        public int rank;
        public int count = DEFAULT_ID;
        public String account;

        public UserItem(SIntendTracers.SIntendTracer tracer){
            this.id = tracer.tracerId;
            this.name = tracer.tracerName;
            this.count = tracer.count;
            this.account = tracer.tracerAccount;
        }

        public UserItem(String id, String name, String extra) {
            this.id = id;
            this.name = name;
            this.extra = extra;
        }

        public UserItem(String id, String name){
            this.id = id;
            this.name = name;
        }

        public UserItem(String id, String name, int rank){
            this.id = id;
            this.name = name;
            this.rank = rank;
        }
    }



    /**
     * Without a FilterListener, keeps users whose name contains the text, case-sensitively and in
     * allUsers order: "ab" matches "abc" but not "ABC". With a listener, it gets the dialog's own
     * result list to fill. That branch neither clears the list nor notifies the adapter;
     * refreshList does the notifying.
     */
    private void filterUsers(String filterText) {
        if(filterListener!=null){
            filterListener.onFilter(filterText, this.filteredUsers);
        }else {
            filteredUsers.clear();
            for (UserItem user : allUsers) {
                if (user.name.contains(filterText)) {
                    filteredUsers.add(user);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }

    @Override
    public boolean hasCustomWidth() {
        return true;
    }

    /**
     * Does nothing until onCreate has created the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requires onCreate to have run, since filterInput is found there.
     */
    public void setHint(String hint) {
        this.filterInput.setHint(hint);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public String getTitle() {
        return title;
    }


    static class UserViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View container;
        public ImageView checkBox;
        public UserViewHolder(View v) {
            super(v);

            container = v.findViewById(R.id.container);
            nameView = v.findViewById(R.id.tv_name);
            checkBox = v.findViewById(R.id.hn_checkbox);
        }
    }



    private void createAdapter() {
        adapter = new RecyclerView.Adapter<UserViewHolder>() {

            @NonNull
            @Override
            public UserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row layout follows inputMode at the moment each holder is created.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(inputMode ? R.layout.item_user_list_input : R.layout.item_user_list, parent, false);
                return new UserViewHolder(v);

            }

            @Override
            public void onBindViewHolder(@NonNull UserViewHolder holder, int position) {
                UserItem user;
                // Uses the same source rule as getItemCount. The two must agree, or positions fall
                // outside the list being read.
                if (!TextUtils.isEmpty(filterInput.getText()) && filteredUsers != null) {
                    user = filteredUsers.get(position);
                } else {
                    user = allUsers.get(position);
                }

                // Checkbox visibility is set on every bind because holders are recycled. The
                // selection branches below may then hide or show it again.
                holder.checkBox.setVisibility(inputMode ? View.GONE : View.VISIBLE);
                // Items without a count are matched to the selection by id. Items with a count are
                // matched by account and also get the limit display.
                boolean unLimit = user.count == DEFAULT_ID;
                if (unLimit) {
                    holder.nameView.setText(user.name);
                    // The colour is reset to black because a recycled holder may have been greyed
                    // by a counted item.
                    holder.nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    if (selectedUser != null && !TextUtils.isEmpty(selectedUser.id)) {
                        if (inputMode) {
                            if (selectedUser.id.equals(user.id)) {
                                // In input mode only the selected row shows its checkbox, with the
                                // ls_pitch_on image. In list mode every row shows either the
                                // selected or the unselected icon.
                                SkinUtils.setImageResource(holder.checkBox, R.drawable.ls_pitch_on);
                            }
                            holder.checkBox.setVisibility(selectedUser.id.equals(user.id) ? View.VISIBLE : View.GONE);
                        } else {
                            SkinUtils.setImageResource(holder.checkBox, selectedUser.id.equals(user.id) ? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
                        }

                    }
                } else {
                    // A limit string of "0" turns off both the count suffix and the greying.
                    // Otherwise counted names show as name(count), unless
                    // CluePopUtil.isDefaultTracer returns true for the item.
                    if (!TextUtils.equals(CluePopUtil.getVisibleCluesNumber(), "0")) {
                        holder.nameView.setText(CluePopUtil.isDefaultTracer(user)?user.name:user.name + "(" + user.count + ")");
                    } else {
                        holder.nameView.setText(user.name);
                    }

                    // 线索上限不为0且分配后会超出上限时置灰
                    if (!TextUtils.equals(CluePopUtil.getVisibleCluesNumber(), "0")
                            && (user.count + countStep) > Integer.parseInt(CluePopUtil.getVisibleCluesNumber())) {
                        holder.nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                    } else {
                        holder.nameView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
                    }

                    if (selectedUser != null && !TextUtils.isEmpty(selectedUser.account)) {
                        if (inputMode){
                            if (selectedUser.account.equals(user.account)) {
                                SkinUtils.setImageResource(holder.checkBox, R.drawable.ls_pitch_on);
                            }
                            holder.checkBox.setVisibility(selectedUser.account.equals(user.account) ? View.VISIBLE : View.GONE);
                        }else {
                            SkinUtils.setImageResource(holder.checkBox,  selectedUser.account.equals(user.account)? R.drawable.ls_icon_chooseuser_selected : R.drawable.ls_icon_chooseuser);
                        }
                    }

                }

                UserItem item = user;
                holder.container.setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    // Repeats the greying test so a greyed row ignores taps. With limit "3", count
                    // 2 gives 2+1 = 3, which is not above 3, so the tap selects; count 3 gives 4 >
                    // 3, so the tap is ignored.
                    if (item.count != DEFAULT_ID && !TextUtils.equals(CluePopUtil.getVisibleCluesNumber(), "0")
                            && (item.count + countStep) > Integer.parseInt(CluePopUtil.getVisibleCluesNumber())) {
                        return;
                    }
                    setSelectedUser(item);
                    // Rebinds every row so the previously selected row loses its mark.
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                // Counts the filtered results only while filter text exists and the list has been
                // created. Otherwise counts allUsers, or zero when none were set.
                if (!TextUtils.isEmpty(filterInput.getText()) && filteredUsers != null) {
                    return filteredUsers.size();
                } else {
                    return allUsers == null ? 0 : allUsers.size();
                }
            }
        };
    }

    /**
     * Only stores the choice and does not redraw rows; refreshList does that.
     */
    public void setSelectedUser(UserItem selectedUser) {
        this.selectedUser = selectedUser;
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    private void onRootClick(View v) {
        ClickTracker.onClick(v);
        // Confirm does nothing and keeps the dialog open if no user is selected or no listener was
        // given.
        if (selectListener == null || selectedUser == null) return;
        selectListener.onSelect(UserSelectDialog.this, selectedUser);
        dismiss();

    }

    /**
     * Keeps the caller's list reference. The adapter reads it on each count and bind, so later
     * changes show after refreshList.
     */
    public void setUsers(List<UserItem> users){
        this.allUsers = users;
    }

}
