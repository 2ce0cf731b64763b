// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: the privacy consent
// switch. No QQ SDK is here to use it.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
