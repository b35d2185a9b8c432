/*
 * Reverse-geocodes an Android Location by sending its coordinates, an output format and a key to
 * the geocoder URL held in AppBootstrap.serverConfig, and delivers a LocationResponse to the
 * callback.
 */
package api.services;

import android.location.Location;
import android.os.Handler;

import com.quanevan.service.common.BaseService;
import com.quanevan.service.common.HttpRequests;
import com.quanevan.service.common.JsonRequest;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRunnable;
import com.quanevan.service.social.model.LocationResponse;

public class GeocoderService extends BaseService {

    public GeocoderService(Handler handler) {
        super(handler);
    }

    public String getServicePath() {
        return com.quanevan.tyty.common.app.AppBootstrap.serverConfig.geocoderUrl;
    }

    /**
     * The location is sent as "latitude,longitude" built from the two doubles; for example, 31.2
     * and 121.5 give "31.2,121.5". A null location throws before anything is queued. ak goes out
     * as "key", and no token header is added.
     */
    public void geocodeLocation(Location location, String ak, ResponseCallback<LocationResponse> callback) {
        ServiceRunnable<LocationResponse> request = new JsonRequest<LocationResponse>(getServicePath(), "geocoder", LocationResponse.class);
        request.setHandler(mHandler);
        request.setCallback(callback);
        request.setRequestConfig(HttpRequests.newGet());
        request.addParam("output", "json");
        request.addParam("location", location.getLatitude() + "," + location.getLongitude());
        request.addParam("key", ak);
        RunInThread(request);
    }
}
