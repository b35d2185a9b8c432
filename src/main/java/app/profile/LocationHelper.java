package app.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quanevan.service.social.model.LocationResponse;
import com.quanevan.service.user.model.SLocation;
import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.List;

/**
 * Finds the city the device is in, for the profile's area. The callers ask for the location
 * permissions first. The last fix of the network or GPS provider is turned into a city by the
 * device's geocoder, off the main thread; the callback runs on the main thread with the city, or
 * with null when there is no fix or no address for it.
 */
public class LocationHelper {

    public interface LocationCallback {
        void onLocationResult(SLocation location, LocationResponse response);
    }

    private static LocationHelper instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    public void requestLocation(final LocationCallback callback) {
        final Context context = AppBootstrap.appContext;
        final Location fix = context == null ? null : lastKnownLocation(context);
        if (fix == null) {
            callback.onLocationResult(null, null);
            return;
        }
        new Thread(() -> {
            final SLocation location = cityOf(context, fix);
            mainHandler.post(() -> callback.onLocationResult(location, null));
        }, "LocationHelper").start();
    }

    @SuppressLint("MissingPermission")
    private static Location lastKnownLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Permission refused or provider missing: that provider gives no fix.
            }
        }
        return best;
    }

    private static SLocation cityOf(Context context, Location fix) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            String city = !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : address.getAdminArea();
            if (TextUtils.isEmpty(city)) {
                return null;
            }
            SLocation location = new SLocation();
            location.city = city;
            return location;
        } catch (Exception e) {
            return null;
        }
    }
}
