/*
 * Handles runtime permission requests. permission(...) records the permission names, rationale and
 * callback are optional, and request() either reports at once when nothing is denied or starts the
 * transparent PermissionActivity. The pending instance reaches that activity through the static
 * sCurrent. The activity may close and hand control to the rationale listener, which either
 * restarts it with the rationale skipped or reports without asking. Otherwise it asks the system
 * for the denied permissions, and the result triggers deliver, which checks the grant state again
 * and splits the denials into forever and once lists. sCurrent holds a single request, so a new
 * request started before the activity reads it replaces the earlier one.
 */
package com.valnoza.driverclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限申请：全部已授权时直接回调，否则通过透明的 PermissionActivity 申请
 */
public final class PermissionUtils {

    /**
     * This extra is true only on the relaunch after the rationale, so the rationale is not offered
     * a second time.
     */
    private static final String EXTRA_SKIP_RATIONALE = "skip_rationale";
    /** 正在进行的申请，由 PermissionActivity 读取 */
    private static PermissionUtils sCurrent;

    private final List<String> mPermissions;
    private OnRationaleListener mOnRationaleListener;
    private FullCallback mCallback;

    private PermissionUtils(String... permissions) {
        // Copied into a mutable list in call order; duplicates are kept.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        if (getDenied(Utils.getContext()).isEmpty()) {
            // When nothing is denied, deliver reports onGranted before the null activity is ever
            // used.
            deliver(null);
        } else {
            startPermissionActivity(false);
        }
    }

    private void startPermissionActivity(boolean skipRationale) {
        // The static handoff is set before the activity starts, because
        // PermissionActivity.onCreate reads it.
        sCurrent = this;
        Context context = Utils.getContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        // NEW_TASK is needed because the activity is started from the application Context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_SKIP_RATIONALE, skipRationale);
        context.startActivity(intent);
    }

    private List<String> getDenied(Context context) {
        List<String> denied = new ArrayList<>();
        // Below API 23 permissions are granted at install time, so nothing is reported as denied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return denied;
        }
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 按当前授权状态回调；activity 为 null（用户在说明框里拒绝再申请）时未授权的都算永久拒绝
     */
    private void deliver(Activity activity) {
        if (mCallback == null) {
            return;
        }
        Context context = activity != null ? activity : Utils.getContext();
        List<String> denied = getDenied(context);
        // For example, mPermissions [A, B, C] with denied [B] gives granted [A, C]; removeAll
        // drops every occurrence of a denied name.
        List<String> granted = new ArrayList<>(mPermissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            mCallback.onGranted(granted);
            return;
        }
        List<String> deniedForever = new ArrayList<>();
        List<String> deniedOnce = new ArrayList<>();
        for (String permission : denied) {
            // After a denial, a false shouldShowRequestPermissionRationale marks the permission as
            // one the system will no longer prompt for. With no activity this cannot be checked,
            // so every denial is counted as forever.
            if (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                deniedForever.add(permission);
            } else {
                deniedOnce.add(permission);
            }
        }
        mCallback.onDenied(deniedForever, deniedOnce);
    }

    private boolean shouldShowRationale(Activity activity) {
        // Without a listener the rationale step is skipped entirely.
        if (mOnRationaleListener == null) {
            return false;
        }
        // Returns true as soon as any still-denied permission qualifies for a rationale.
        for (String permission : getDenied(activity)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public interface OnRationaleListener {

        /**
         * The listener receives a ShouldRequest: again(true) relaunches the request without the
         * rationale, and again(false) reports the current state through deliver(null).
         */
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {

        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * 透明页面，只负责弹出系统权限框并接收结果
     */
    public static class PermissionActivity extends Activity {

        private static final int REQUEST_CODE = 1;
        private PermissionUtils request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Takes the pending request and clears the static right away. An instance of this
            // activity created without a pending request, such as one rebuilt by the system, finds
            // null and finishes.
            request = sCurrent;
            sCurrent = null;
            if (request == null) {
                finish();
                return;
            }
            boolean skipRationale = getIntent().getBooleanExtra(EXTRA_SKIP_RATIONALE, false);
            if (!skipRationale && request.shouldShowRationale(this)) {
                // 先关闭本页，由调用方页面展示说明，再决定是否重新申请
                finish();
                // The listener may answer after this activity is gone, so the request is captured
                // in its own final reference.
                final PermissionUtils pending = request;
                pending.mOnRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                    @Override
                    public void again(boolean again) {
                        if (again) {
                            pending.startPermissionActivity(true);
                        } else {
                            // deliver(null) counts every permission that is still denied as denied
                            // forever.
                            pending.deliver(null);
                        }
                    }
                });
                return;
            }
            List<String> denied = request.getDenied(this);
            // Only the denied permissions are passed to the system dialog; already-granted ones
            // are not asked again.
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The request code is not checked, so any permission result is passed to deliver.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            finish();
            // Clearing request after delivering means the callback runs at most once for each
            // activity instance.
            if (request != null) {
                request.deliver(this);
                request = null;
            }
        }
    }
}
