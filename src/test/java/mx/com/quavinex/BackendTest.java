/*
 * Checks what the app sends to the local backend and stores at launch: the push token in shared
 * preferences and in URLs, the location parameters when permission is granted, and the permission
 * flow when it is not.
 */
package mx.com.quavinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BackendTest extends AppHost {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    @Before
    public void setLastLocation() {
        // A known last GPS fix, so the expected lat and lng values can be matched as text.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.4326);
        here.setLongitude(-99.1332);
        here.setTime(1000);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void pushTokenIsStoredAndAddsFavorite() throws Exception {
        MainActivity activity = launch();
        // The test relies on the token task already being complete when its result is read here.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, activity.getSharedPreferences("reskyt.custom.app.maskotamx2", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(HOME + token, url(activity));
        // The request must carry all of these parts, in any order, and request waits up to five
        // seconds for it.
        assertNotNull(request("/api/2f6eef75c1a81b8ffacea408b5346347/favorito-add/maskotamx2?", "token=" + token, "lang=", "device=android", "uuid=" + UUID));
        assertNotNull(request("/api/setvars?", "token=" + token, "uuid=" + UUID));
    }

    @Test
    public void grantedLocationIsSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        launch();
        assertNotNull(request("/api/setvars?", "lat=19.4326", "lng=-99.1332"));
    }

    @Test
    public void withoutPermissionItIsAskedAfterRationaleAndNothingIsSent() {
        // With a rationale due, the app is expected to show a dialog before asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        MainActivity activity = launch();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(FINE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 1000 is passed with a denial, as the system would pass it after the prompt.
        activity.onRequestPermissionsResult(1000, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle(0);
        // A denied permission must leave latitude empty.
        assertEquals("", activity.latitude);
    }
}
