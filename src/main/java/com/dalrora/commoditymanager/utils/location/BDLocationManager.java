package com.dalrora.commoditymanager.utils.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位, one fix per request. A request made while one is running is answered by that same
 * fix. Call from the main thread; results arrive there too.
 */
public class BDLocationManager {

    private static BDLocationManager instance;

    private LocationClient locationClient;
    private final List<LocationListener> waitingListeners = new ArrayList<>();

    private final BDAbstractLocationListener bdLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            List<LocationListener> listeners = new ArrayList<>(waitingListeners);
            waitingListeners.clear();
            // Only a GPS or network fix counts; any other type tells why there is none.
            boolean located = location != null
                    && (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation);
            for (LocationListener listener : listeners) {
                if (located) {
                    listener.onLocation(location);
                } else {
                    listener.onLocationFailed();
                }
            }
        }
    };

    private BDLocationManager() {
    }

    public static synchronized BDLocationManager getInstance() {
        if (instance == null) {
            instance = new BDLocationManager();
        }
        return instance;
    }

    /**
     * Asks for the current position: GPS and network, Baidu coordinates (bd09ll), with the
     * address. The location permission must already be granted.
     */
    public void startLocation(Context context, LocationListener listener) {
        if (locationClient == null) {
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setScanSpan(0);
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            locationClient = new LocationClient(context.getApplicationContext());
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(bdLocationListener);
        }
        waitingListeners.add(listener);
        if (!locationClient.isStarted()) {
            locationClient.start();
        }
    }

    public interface LocationListener {
        void onLocation(BDLocation location);

        void onLocationFailed();
    }
}
