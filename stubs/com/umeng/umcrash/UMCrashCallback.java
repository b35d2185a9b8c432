// Stand-in for Umeng crash reporting: gives extra text for a crash report.
package com.umeng.umcrash;

public interface UMCrashCallback {

    String onCallback();
}
