// Stand-in for ByteDance AppLog (bdtracker): its request-timeout error, under the name the code imports. No request goes out here, so nothing throws it.
package com.bytedance.bdtracker;

public class k3_2 extends Exception {
}
