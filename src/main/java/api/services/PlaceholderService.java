/*
 * A BaseService subclass that only passes the handler up and sends no requests.
 */
package api.services;

import android.os.Handler;

import com.quanevan.service.common.BaseService;

public class PlaceholderService extends BaseService {

	public PlaceholderService(Handler handler) {
		super(handler);
	}

}
