// Stand-in for Baidu location SDK (not served): receiver of LocationClient results.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    /** Called on the main thread, with a fix or with the reason for none (getLocType()). */
    public abstract void onReceiveLocation(BDLocation location);
}
