// Stand-in for Umeng push: handles push messages as they arrive; none arrive here.
package com.umeng.message;

public class UmengMessageHandler {
}
