/*
 * OkHttp Dns hook that maps each lookup through HttpDnsHelper.resolveHost and turns the resulting
 * string into addresses with InetAddress.getAllByName. A single shared instance is created lazily
 * under a lock.
 */
package dns;

import android.util.Log;

import androidx.annotation.NonNull;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDnsResolver implements Dns {
    private static String TAG = "OkHttpDns";

    private static OkHttpDnsResolver instance;
    private static Object lock = new Object();

    public static OkHttpDnsResolver getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each creating an instance.
                if (instance == null) {
                    instance = new OkHttpDnsResolver();
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(@NonNull String ip) throws UnknownHostException {

        String newip = HttpDnsHelper.resolveHost(ip);
        Log.d(TAG, "mDnsCache IP: " + newip);
        if(newip != null) {
            // 如果新的解析存在
            InetAddress[] addresses = InetAddress.getAllByName(newip);
            return Arrays.asList(addresses);
        } else {
            return Dns.SYSTEM.lookup(ip);
        }
    }

    private OkHttpDnsResolver() {}
}
