/*
 * Checks PermissionsUtil.requestPermission in four cases: everything already granted, asked and
 * then granted, asked and refused, and a context that is not an Activity. The listener records
 * each callback as a string in calls, so every test compares the exact sequence of reports. Grants
 * are set through the shadow Application before or after the request to model the user's answer.
 */
package com.example.jihuojie.jihuojiepro.utils.granter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionsUtilTest {

    /**
     * Asked for together in the first three tests, which grant one or both to vary the outcome.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void permissionGranted(String[] permissions) {
            calls.add("granted " + Arrays.toString(permissions));
        }

        @Override
        public void permissionDenied(String[] permissions) {
            calls.add("denied " + Arrays.toString(permissions));
        }
    };

    @Test
    public void allGrantedReportsGrantedAtOnceWithoutAsking() {
        shadowOf(app).grantPermissions(STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(PermissionsUtil.hasPermission(activity, STORAGE));
        PermissionsUtil.requestPermission(activity, listener, STORAGE);

        // Exactly one granted report naming both permissions, and no permission request recorded
        // on the activity.
        assertEquals(Arrays.asList("granted " + Arrays.toString(STORAGE)), calls);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void askedAndGrantedReportsGrantedWhenTheScreenResumes() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        // With only phone state granted, a request for the whole STORAGE array is recorded and no
        // callback fires yet.
        PermissionsUtil.requestPermission(controller.get(), listener, STORAGE);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions));
        assertTrue(calls.isEmpty());

        // 用户在授权框里同意
        shadowOf(app).grantPermissions(STORAGE);
        // The report comes on resume, not at the grant. Two pause-resume cycles still leave one
        // entry, so it is delivered once.
        controller.pause().resume();
        controller.pause().resume();

        assertEquals(Arrays.asList("granted " + Arrays.toString(STORAGE)), calls);
    }

    @Test
    public void askedAndRefusedReportsDeniedWithTheMissingOnes() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

        PermissionsUtil.requestPermission(controller.get(), listener, STORAGE);
        controller.pause().resume();

        // The denied report names only the missing permission; the phone-state permission already
        // granted is left out.
        assertEquals(Arrays.asList("denied [" + Manifest.permission.WRITE_EXTERNAL_STORAGE + "]"), calls);
    }

    @Test
    public void notAnActivityReportsDeniedWithoutAsking() {
        // A plain Application context gets an immediate denied report naming the permission.
        PermissionsUtil.requestPermission(app, listener, Manifest.permission.CALL_PHONE);

        assertEquals(Arrays.asList("denied [" + Manifest.permission.CALL_PHONE + "]"), calls);
    }
}
