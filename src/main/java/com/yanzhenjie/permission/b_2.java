package com.yanzhenjie.permission;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import checker.GroupService;
import host.PermissionHost;
import request.PermissionsCallback;
import request.RationaleHandler;
import request.RuntimeRequest;
import com.yanzhenjie.permission.checker.PermissionChecker;

/**
 * Request used below API 23. It never asks the user. It only checks each permission and reports
 * the result, and any rationale handler is ignored.
 */
class b_2 implements RuntimeRequest {

    private static final PermissionChecker e = new GroupService();

    private PermissionHost a;

    private String[] b;
    private PermissionsCallback c;
    private PermissionsCallback d;

    b_2(PermissionHost source) {
        this.a = source;
    }

    private void a(@NonNull List<String> deniedPermissions) {
        if (d != null) {
            d.onResult(deniedPermissions);
        }
    }

    private void f() {
        if (c != null) {
            List<String> permissions = Arrays.asList(this.b);
            // If the granted callback throws, the same full list is passed to the denied callback
            // instead.
            try {
                c.onResult(permissions);
            } catch (Exception ex) {
                if (d != null) {
                    d.onResult(permissions);
                }
            }
        }
    }

    /**
     * Filter deny permission.
     */
    private static List<String> g(@NonNull PermissionHost source, @NonNull String... permissions) {
        List<String> permissionDenied = new ArrayList<>(1);

        for (String permission : permissions) {
            if (!e.hasPermission(source.getContext(), permission)) {
                permissionDenied.add(permission);
            }
        }
        return permissionDenied;
    }

    @Override
    public void start() {
        // permission() must be called before start(), because the loop needs a non-null array.
        List<String> deniedPermissions = g(a, b);

        if (deniedPermissions.isEmpty()) {
            f();
        } else {
            a(deniedPermissions);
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
        this.d = listener;
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest rationale(RationaleHandler rationale) {
        // Accepted so calls can be chained, but it has no effect on this path.
        return this;
    }

    @NonNull
    @Override
    public RuntimeRequest onGranted(PermissionsCallback listener) {
        this.c = listener;
        return this;
    }

}
