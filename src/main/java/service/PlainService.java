/*
 * A BaseService bound to the given Handler that adds no requests.
 */
package service;

import android.os.Handler;

import com.quanevan.service.common.BaseService;

public class PlainService extends BaseService {
    public PlainService(Handler mh) {
        super(mh);
    }
}
