package com.yanzhenjie.permission;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import checker.ResourceUtils;
import checker.RuntimeChecker;
import host.PermissionHost;
import request.PendingRequest;
import request.PermissionsCallback;
import request.RationaleHandler;
import request.RuntimeRequest;
import com.yanzhenjie.permission.checker.PermissionChecker;

/**
 * Runtime request for API 23+. It filters out granted permissions, may show a rationale, asks
 * through PermissionActivity, then checks again once an answer arrives.
 */
@RequiresApi(api = 23)
class c_2 implements RuntimeRequest, PendingRequest, PermissionActivity.RequestListener {

    /**
     * g filters before asking and h checks again in a(); the two checkers are kept apart on
     * purpose.
     */
    private static final PermissionChecker g = new RuntimeChecker();
    private static final PermissionChecker h = new ResourceUtils();

    private PermissionHost a;

    private String[] b;
    private PermissionsCallback d;
    private PermissionsCallback e;
    private RationaleHandler c;

    private String[] f;

    c_2(PermissionHost source) {
        this.a = source;
    }

    private void f(@NonNull List<String> deniedPermissions) {
        if (e != null) {
            e.onResult(deniedPermissions);
        }
    }

    /**
     * The granted callback receives the full requested list b, not only the subset that was asked
     * for.
     */
    private void g() {
        if (d != null) {
            List<String> permissions = Arrays.asList(this.b);
            try {
                d.onResult(permissions);
            } catch (Exception ex) {
                if (e != null) {
                    e.onResult(permissions);
                }
            }
        }
    }

    /**
     * Filter deny permission.
     */
    private static List<String> h(PermissionChecker checker, @NonNull PermissionHost source, @NonNull String... permissions) {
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
    private static List<String> i(@NonNull PermissionHost source, @NonNull String... permissions) {
        List<String> permissionDenied = new ArrayList<>(1);

        for (String permission : permissions) {
            if (source.shouldShowRationale(permission)) {
                permissionDenied.add(permission);
            }
        }
        return permissionDenied;
    }

    @Override
    public void onRequestCallback() {
        a(f);
    }

    public void a(@NonNull String[] permissions) {
        // cancel() also ends up here with the pending set f, so a cancelled rationale still
        // reports whatever remains denied.
        List<String> deniedPermissions = h(h, a, permissions);

        if (deniedPermissions.isEmpty()) {
            g();
        } else {
            f(deniedPermissions);
        }
    }

    @Override
    public void start() {
        List<String> permissionDeniedList = h(g, a, b);
        // f keeps only the still-denied subset. execute() and cancel() both read it, so start()
        // must run before either of them.
        f = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);

        if (f.length > 0) {
            List<String> rationaleList = i(a, f);
            // A rationale appears only if a handler is set and at least one denied permission
            // wants one. This object is handed over so the handler can call execute() or cancel().
            if (rationaleList.size() > 0 && c != null) {
                c.showRationale(a.getContext(), rationaleList, this);
            } else {
                execute();
            }
        } else {
            // Nothing is denied, so granted is reported without asking.
            g();
        }
    }

    @NonNull
    @Override
    public RuntimeRequest permission(String... permissions) {
        this.b = permissions;
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onDenied(PermissionsCallback listener) {
        this.e = listener;
        return this;
    }

    @Override
    public void cancel() {
        a(f);
    }

    @NonNull
    @Override
    public RuntimeRequest rationale(RationaleHandler rationale) {
        this.c = rationale;
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onGranted(PermissionsCallback listener) {
        this.d = listener;
        return this;
    }

    @Override
    @RequiresApi(api = 23)
    public void execute() {
        PermissionActivity.requestPermission(a.getContext(), f, this);
    }
}
