// Stand-in for ShareSDK: what a platform holds of the signed-in account; empty, since no one can sign in.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }

    public String getUserId() {
        return "";
    }

    public String getUserName() {
        return "";
    }

    public String getToken() {
        return "";
    }
}
