/*
 * Binder interface whose Stub.asInterface turns an IBinder into an OaidService. A null binder
 * gives null, and an object in the same process registered under the descriptor string is returned
 * directly. Any other binder is wrapped in Proxy2, which only hands the binder back through
 * asBinder.
 */
package oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface OaidService extends IInterface {
    static abstract class Stub extends Binder implements OaidService{

        public static OaidService asInterface(IBinder b){
            if(b == null){
                return null;
            }

            IInterface interfaceObj = b.queryLocalInterface("com.hihonor.cloudservice.oaid.IOAIDService");
            if(interfaceObj != null && interfaceObj instanceof OaidService){
                return  (OaidService)interfaceObj;
            }

            return new Proxy2(b);
        }

        public static class Proxy2 implements OaidService {
            public IBinder remote;

            public Proxy2(IBinder binder){
                this.remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }


}
