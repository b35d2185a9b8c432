/*
 * Keeps the accounts remembered on this device for the login screen, stores them in preferences as
 * one Gson JSON string, and shows them in a drop-down under the username field. The constructor
 * loads the list and drops invalid entries. The add, delete, update and clear methods change the
 * in-memory list and then write the whole list back, while getCurrentUser and getUserList change
 * it without writing. The drop-down reads the same list through getUserList and deletes through
 * delUser, so the drop-down, the manager and preferences stay in step. The last phone number used
 * to log in is kept apart, in its own preference file and key.
 */
package com.quanevan.tyty.common.app;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLoginType;
import com.quanevan.common.config.ConfigBase;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.social.model.UserBean;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CircleImageView;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tracking.ClickTracker;
import app.helper.ViewStyleHelper;
import app.reflect2.TypeToken;
import app.session.ListCallback;
import app.session.PagedLoader;
import resource.SkinUtils;
import ui.paging.ViewHolderBinder;

public class AccountManager extends ConfigBase {
    /**
     * Newest first, since additions go to index 0. It is never null after construction, because
     * loadList replaces a missing or unreadable value with an empty list.
     */
    private List<UserBean> userList;
    private final String USER_LIST_KEY = "userList";
    private String Tag = getClass().getSimpleName();
    /**
     * These are static so the phone can be read before any instance exists, as KidsSetting does
     * when it picks the default login type.
     */
    public static final String PHONE_LOGIN_SAVE_NAME = "data";
    public static final String PHONE_LOGIN_SAVE_KEY = "phone";
    /**
     * Set when invalid entries are dropped in loadList or getUserList; nothing here resets it.
     */
    private boolean isRemove = false;

    public AccountManager(Context context) {
        super(context);
        loadList();
    }

    public static void saveLastLoginPhone(Context context, String phone) {
        PreferenceHelper.putStringValue(context, PHONE_LOGIN_SAVE_NAME, PHONE_LOGIN_SAVE_KEY, phone);
    }

    public static String getLastSaveLoginPhone(Context context) {
        return PreferenceHelper.getStringValue(context, PHONE_LOGIN_SAVE_NAME, PHONE_LOGIN_SAVE_KEY);
    }

    /**
     * Both addUser overloads build a bean and hand it to addUserToFirst, which always returns
     * true.
     */
    public boolean addUser(String name, String password, String photoUrl, String showName, eGroupRole role, int adminRole) {
        UserBean newUser = new UserBean(name, password, photoUrl, showName, role, adminRole);
        return addUserToFirst(newUser);
    }

    public boolean addUser(eLoginType type, AuthResponse authResponse, String name, String password, String photoUrl,
                           String showName, eGroupRole role, int adminRole) {
        UserBean newUser = new UserBean(type, authResponse, name, password, photoUrl, showName, role, adminRole);
        return addUserToFirst(newUser);
    }

    /**
     * Looks up an existing entry by name through getUser. If that entry also matches via
     * UserBean.equals against its name, it is deleted (and the list saved) before the new bean
     * goes to index 0. The whole list is then saved.
     */
    private boolean addUserToFirst(UserBean newUser) {
        UserBean user = getUser(newUser.name);
        if (null != user) {
            if (newUser.equals(user.name)) {
                delUser(newUser.name);
            }
        }
        userList.add(0, newUser);

        saveList();
        return true;
    }

    public void clearAll() {
        if (userList != null) {
            userList.clear();
            saveList();
        }
    }

    /**
     * remove is given getUser's result, so an unknown name passes null and yields false.
     * Preferences are rewritten only when something was actually removed.
     */
    public boolean delUser(String name) {
        if (userList != null) {
            boolean result = userList.remove(getUser(name));
            if (result) {
                saveList();
            }
            return result;
        }
        return false;
    }

    /**
     * Returns null when there is no session or profile. A logged-in user missing from the list is
     * built from the profile, with the username used when the nickname is empty, and put at index
     * 0 in memory only. saveList is not called here, so the entry is written out by the next
     * change that saves.
     */
    public UserBean getCurrentUser() {
        UserBean user = null;
        if (AppBootstrap.userSession != null && AppBootstrap.userSession.profile != null) {
            user = getUser(AppBootstrap.userSession.profile.username);
            if (null == user) {
                user = new UserBean();
                user.name = AppBootstrap.userSession.profile.username;
                user.photoUrl = AppBootstrap.userSession.profile.photourl;
                user.showName = TextUtils.isEmpty(AppBootstrap.userSession.profile.nickname) ? AppBootstrap.userSession.profile.username : AppBootstrap.userSession.profile.nickname;
                user.role = AppBootstrap.userSession.profile.role;
                user.adminRole = AppBootstrap.userSession.profile.adminRole;
                userList.add(0, user);
            }
        }
        return user;
    }

    /**
     * Linear scan that matches each bean by equals against the name; returns the first hit, or
     * null after logging the miss.
     */
    public UserBean getUser(String name) {
        if (userList != null) {
            for (UserBean user : userList) {
                if (user.equals(name)) {
                    return user;
                }
            }
        }
        LSLogUtils.d(Tag, "账号管理：用户不存在");
        return null;
    }

    /**
     * Drops invalid beans from the stored list itself and returns that same list object, not a
     * copy, so changes on either side are shared. The removals are not saved until the next
     * saveList.
     */
    public List<UserBean> getUserList() {
        Iterator<UserBean> iterator = userList.iterator();
        while (iterator.hasNext()) {
            UserBean userBean = iterator.next();
            if (userBean.isInvalid()) {
                isRemove = true;
                iterator.remove();
            }
        }
        return userList;
    }

    /**
     * An empty password or photo URL leaves the stored value unchanged. An unknown name changes
     * nothing and saves nothing.
     */
    public void updateUser(String name, String password, String photoUrl) {
        UserBean user = getUser(name);
        if (null != user) {
            if (!TextUtils.isEmpty(password)) {
                user.password = password;
            }
            if (!TextUtils.isEmpty(photoUrl)) {
                user.photoUrl = photoUrl;
            }
            saveList();
        }
    }

    /**
     * Rewrites the whole list under USER_LIST_KEY in the preference file named by ConfigBase's
     * Name().
     */
    private void saveList() {
        String json = new Gson().toJson(userList);
        PreferenceHelper.putStringValue(mContext, Name(), USER_LIST_KEY, json);
    }

    private void loadList() {
        String jsonUsers = PreferenceHelper.getStringValue(mContext, Name(), USER_LIST_KEY);
        // Gson returns null for a missing or empty stored string, and the null check below turns
        // that into an empty list.
        userList = new Gson().fromJson(jsonUsers, new TypeToken<List<UserBean>>() {
        }.getType());
        if (userList == null) {
            userList = new ArrayList<>();
        }else {
            // Invalid entries are dropped on load, but the trimmed list is not written back here.
            Iterator<UserBean> iterator = userList.iterator();
            while (iterator.hasNext()) {
                UserBean userBean = iterator.next();
                if (userBean.isInvalid()) {
                    isRemove=true;
                    iterator.remove();
                }
            }
        }
        LSLogUtils.d(userList);
    }

    /**
     * Returns the shown pop-up so the caller can dismiss it. The arrow is reset to 0 degrees
     * first, turns to 180 while the pop-up opens, and turns on to 360, then 0, when it closes.
     */
    public PopupWindow showSheetMenuBelowInputUsernameEditText(final BaseActivity activity, View arrow, View anchor, OnUserSelectedListener listener) {
        arrow.setRotation(0);
        final View arrowView = arrow;
        final View anchorView = anchor;
        final OnUserSelectedListener callback = listener;
        final PopupWindow popupWindow = new PopupWindow(activity);
        final View root = LayoutInflater.from(activity).inflate(R.layout.popupwindow_login_history_users, null, false);
        final RecyclerView rvHistoryUsers = (RecyclerView) root.findViewById(R.id.rv_history_users);
        // This is the live list, so rows removed by delUser are gone the next time the loader
        // hands it over.
        final List<UserBean> users = getUserList();
        final RecyclerViewBinder binder = new RecyclerViewBinder(activity, rvHistoryUsers, null, 0, 1);
        // The loader ignores page and pageSize and hands over the whole list in one call.
        binder.setup(new PagedLoader() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback listCallback) {
                listCallback.onDataLoaded(users, null);
            }
        }, new ViewHolderBinder<UserBean, HistoryUserHolder>() {
            @Override
            public void bindHolder(HistoryUserHolder holder, int position, final UserBean bean) {
                AppBootstrap.contentObserver.display(bean.photoUrl, holder.photoView);
                holder.nameView.setText(bean.name);
                holder.deleteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        // Deletes and saves first, then refreshes so the row disappears, and hides
                        // the arrow once no accounts remain.
                        delUser(bean.name);
                        binder.refresh();

                        if (getUserList().size() > 0) {
                            arrowView.setVisibility(View.VISIBLE);
                        } else {
                            arrowView.setVisibility(View.GONE);
                        }
                    }
                });
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);

                        // Hands the chosen name and its stored password to the caller before
                        // closing the pop-up.
                        callback.onUserSelected(bean.name, bean.password);
                        popupWindow.dismiss();
                    }
                });
            }

            @Override
            public HistoryUserHolder createHolder(ViewGroup parent, int i) {
                return new HistoryUserHolder(parent, i, ViewStyleHelper.isLargeScreen(activity));
            }
        }, -1);
        binder.refresh();

        popupWindow.setContentView(root);
        // The pop-up is the anchor's width plus 20 scaled units, except when
        // AppBootstrap.isProduct17() is true, where it matches the anchor exactly. showAsDropDown
        // below shifts it 10 scaled units to the left.
        popupWindow.setWidth(anchorView.getWidth() + (AppBootstrap.isProduct17() ? 0 : AppBootstrap.appRuntime.dimenScaler.scaleX(20)));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A transparent background drawable is set because PopupWindow needs one for outside
        // touches to dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(R.color.transparent)));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Continues from 180 to 360 so the arrow keeps turning the same way. At 360 it is
                // set back to 0, the same visual angle, so the next opening animation starts from
                // 0.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(180, 360);
                valueAnimator.setInterpolator(new LinearInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int value = (int) animator.getAnimatedValue();
                        arrowView.setRotation(value);
                        if (value == 360) {
                            arrowView.setRotation(0);
                        }
                    }
                });
                valueAnimator.setDuration(200);
                valueAnimator.start();
            }
        });


        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 180);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int value = (int) animator.getAnimatedValue();
                arrowView.setRotation(value);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();


        popupWindow.showAsDropDown(anchorView, -AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0);

        return popupWindow;
    }

    public interface OnUserSelectedListener {
        void onUserSelected(String userName, String password);
    }

    /**
     * Inner, non-static holder that picks the large-screen cell layout or the portrait one.
     */
    class HistoryUserHolder extends ViewHolderBase {
        public final TextView nameView;
        public final ColorFiltImageView deleteView;
        public final CircleImageView photoView;

        public HistoryUserHolder(ViewGroup parent, int viewType, boolean isLargeScreen) {
            super(isLargeScreen ? R.layout.cell_history_users : R.layout.cell_history_users_port, parent, viewType);

            nameView = (TextView) findView4(R.id.tv_username);
            deleteView = (ColorFiltImageView) findView4(R.id.iv_user_delete);
            photoView = (CircleImageView) findView4(R.id.iv_photo);
        }
    }

}
