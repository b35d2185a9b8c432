package com.yanzhenjie.permission;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.yanzhenjie.permission.source.Source;
import request.RuntimeRequest;
import com.yanzhenjie.permission.checker.DoubleChecker;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StandardChecker;

/**
 * Runtime request for API 23+. It filters out granted permissions, may show a rationale, asks
 * through PermissionActivity, then checks again once an answer arrives.
 */
@RequiresApi(api = 23)
class MRequest implements RuntimeRequest, RequestExecutor, PermissionActivity.RequestListener {

    /**
     * CHECKER filters before asking and DOUBLE_CHECKER checks again in onRequestPermissionsResult(); the two checkers are kept apart on
     * purpose.
     */
    private static final PermissionChecker CHECKER = new StandardChecker();
    private static final PermissionChecker DOUBLE_CHECKER = new DoubleChecker();

    private Source mSource;

    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;
    private Rationale<List<String>> mRationaleListener;

    private String[] mDeniedPermissions;

    MRequest(Source source) {
        this.mSource = source;
    }

    private void callbackFailed(@NonNull List<String> deniedPermissions) {
        if (mDenied != null) {
            mDenied.onAction(deniedPermissions);
        }
    }

    /**
     * The granted callback receives the full requested list mPermissions, not only the subset that was asked
     * for.
     */
    private void callbackSucceed() {
        if (mGranted != null) {
            List<String> permissions = Arrays.asList(this.mPermissions);
            try {
                mGranted.onAction(permissions);
            } catch (Exception ex) {
                if (mDenied != null) {
                    mDenied.onAction(permissions);
                }
            }
        }
    }

    /**
     * Filter deny permission.
     */
    private static List<String> getDeniedPermissions(PermissionChecker checker, @NonNull Source source, @NonNull String... permissions) {
        List<String> permissionDenied = new ArrayList<>(1);

        for (String permission : permissions) {
            if (!checker.hasPermission(source.getContext(), permission)) {
                permissionDenied.add(permission);
            }
        }
        return permissionDenied;
    }

    /**
     * Filter permissions that should show a rationale.
     */
    private static List<String> getRationalePermissions(@NonNull Source source, @NonNull String... permissions) {
        List<String> permissionDenied = new ArrayList<>(1);

        for (String permission : permissions) {
            if (source.isShowRationalePermission(permission)) {
                permissionDenied.add(permission);
            }
        }
        return permissionDenied;
    }

    @Override
    public void onRequestCallback() {
        onRequestPermissionsResult(mDeniedPermissions);
    }

    public void onRequestPermissionsResult(@NonNull String[] permissions) {
        // cancel() also ends up here with the pending set mDeniedPermissions, so a cancelled rationale still
        // reports whatever remains denied.
        List<String> deniedPermissions = getDeniedPermissions(DOUBLE_CHECKER, mSource, permissions);

        if (deniedPermissions.isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed(deniedPermissions);
        }
    }

    @Override
    public void start() {
        List<String> permissionDeniedList = getDeniedPermissions(CHECKER, mSource, mPermissions);
        // mDeniedPermissions keeps only the still-denied subset. execute() and cancel() both read it, so start()
        // must run before either of them.
        mDeniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);

        if (mDeniedPermissions.length > 0) {
            List<String> rationaleList = getRationalePermissions(mSource, mDeniedPermissions);
            // A rationale appears only if a handler is set and at least one denied permission
            // wants one. This object is handed over so the handler can call execute() or cancel().
            if (rationaleList.size() > 0 && mRationaleListener != null) {
                mRationaleListener.showRationale(mSource.getContext(), rationaleList, this);
            } else {
                execute();
            }
        } else {
            // Nothing is denied, so granted is reported without asking.
            callbackSucceed();
        }
    }

    @NonNull
    @Override
    public RuntimeRequest permission(String... permissions) {
        this.mPermissions = permissions;
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onDenied(Action<List<String>> listener) {
        this.mDenied = listener;
        return this;
    }

    @Override
    public void cancel() {
        onRequestPermissionsResult(mDeniedPermissions);
    }

    @NonNull
    @Override
    public RuntimeRequest rationale(Rationale<List<String>> rationale) {
        this.mRationaleListener = rationale;
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onGranted(Action<List<String>> listener) {
        this.mGranted = listener;
        return this;
    }

    @Override
    @RequiresApi(api = 23)
    public void execute() {
        PermissionActivity.requestPermission(mSource.getContext(), mDeniedPermissions, this);
    }
}
