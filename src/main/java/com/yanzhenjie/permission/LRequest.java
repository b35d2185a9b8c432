/*
 * Checks a fixed set of permissions against their current grant state and reports the result
 * through callbacks, with no prompt step of its own. permission, onGranted and onDenied only store
 * state and return this, so they must run before start. start asks the shared checker about each
 * permission using the source's context, then gives the granted listener the whole requested list
 * if none is missing, or the denied listener just the missing ones.
 */
package com.yanzhenjie.permission;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.yanzhenjie.permission.source.Source;
import request.RuntimeRequest;
import com.yanzhenjie.permission.checker.PermissionChecker;
import com.yanzhenjie.permission.checker.StrictChecker;

class LRequest implements RuntimeRequest {

    /**
     * Static, so one checker serves every request; each call still passes the context of that
     * request's Source.
     */
    private static final PermissionChecker CHECKER = new StrictChecker();

    private Source mSource;

    private String[] mPermissions;
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    LRequest(Source source) {
        this.mSource = source;
    }

    private void callbackFailed(@NonNull List<String> deniedPermissions) {
        if (mDenied != null) {
            mDenied.onAction(deniedPermissions);
        }
    }

    private void callbackSucceed() {
        if (mGranted != null) {
            List<String> permissions = Arrays.asList(this.mPermissions);
            // If the granted listener throws, the exception is swallowed and the denied listener
            // gets the full requested list, possibly after the granted listener has partly run.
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
    private static List<String> getDeniedPermissions(@NonNull Source source, @NonNull String... permissions) {
        // Keeps argument order; a permission passed twice and missing appears twice.
        List<String> permissionDenied = new ArrayList<>(1);

        for (String permission : permissions) {
            if (!CHECKER.hasPermission(source.getContext(), permission)) {
                permissionDenied.add(permission);
            }
        }
        return permissionDenied;
    }

    @Override
    public void start() {
        // Example: with {A, B} where only B is missing, the list is [B] and only the denied
        // listener runs, with [B].
        List<String> deniedPermissions = getDeniedPermissions(mSource, mPermissions);

        if (deniedPermissions.isEmpty()) {
            callbackSucceed();
        } else {
            callbackFailed(deniedPermissions);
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

    @NonNull
    @Override
    public RuntimeRequest rationale(Rationale<List<String>> rationale) {
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onGranted(Action<List<String>> listener) {
        this.mGranted = listener;
        return this;
    }

}
