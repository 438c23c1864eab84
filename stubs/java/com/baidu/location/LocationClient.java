// Stand-in for Baidu location SDK (not served): LocationClient. The fix comes from Android's
// LocationManager (a recent last-known fix, or a single update), is converted to the requested
// coordinate system and, if asked, given an address by the Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static final long MAX_FIX_AGE = 2 * 60 * 1000L;
    private static final long TIMEOUT = 20 * 1000L;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final List<LocationListener> pendingUpdates = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stopUpdates();
            // In this stub 63 means that no fix arrived within TIMEOUT (20 s). In the Baidu SDK,
            // TypeNetWorkException reports a network failure in reaching its location server.
            deliver(failure(BDLocation.TypeNetWorkException));
        }
    };
    private final Runnable nextScan = new Runnable() {
        @Override
        public void run() {
            requestLocation();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts and asks for the first fix (then one every scanSpan ms, if set). */
    public void start() {
        if (!started) {
            started = true;
            requestLocation();
        }
    }

    /** No callback comes after stop(). */
    public void stop() {
        started = false;
        handler.removeCallbacks(nextScan);
        stopUpdates();
    }

    /** Asks for one more fix. */
    private void requestLocation() {
        if (!started) {
            return;
        }
        handler.removeCallbacks(nextScan);
        stopUpdates();
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.locationMode != LocationClientOption.LocationMode.Battery_Saving
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.locationMode != LocationClientOption.LocationMode.Device_Sensors
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        try {
            Location best = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && System.currentTimeMillis() - last.getTime() < MAX_FIX_AGE
                        && (best == null || last.getAccuracy() < best.getAccuracy())) {
                    best = last;
                }
            }
            if (providers.isEmpty()) {
                deliver(failure(BDLocation.TypeCriteriaException));
            } else if (best != null) {
                resolve(best);
            } else {
                // 各来源同时请求, 先到的定位为准
                for (String provider : providers) {
                    LocationListener update = new SingleUpdate();
                    pendingUpdates.add(update);
                    locationManager.requestSingleUpdate(provider, update, Looper.getMainLooper());
                }
                handler.postDelayed(timeout, TIMEOUT);
            }
        } catch (SecurityException e) {
            stopUpdates();
            deliver(failure(BDLocation.TypeCriteriaException));
        }
    }

    private void stopUpdates() {
        handler.removeCallbacks(timeout);
        for (LocationListener update : pendingUpdates) {
            locationManager.removeUpdates(update);
        }
        pendingUpdates.clear();
    }

    private void resolve(final Location location) {
        final BDLocation result = new BDLocation();
        result.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double[] latLng = convert(location.getLatitude(), location.getLongitude(), option.coorType);
        result.latitude = latLng[0];
        result.longitude = latLng[1];
        result.coorType = option.coorType;
        result.radius = location.getAccuracy();
        result.time = formatTime(location.getTime());
        if (!option.isNeedAddress || !Geocoder.isPresent()) {
            deliver(result);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result.addrStr = address.getAddressLine(0);
                        result.country = address.getCountryName();
                        result.province = address.getAdminArea();
                        result.city = address.getLocality();
                        result.district = address.getSubLocality();
                        result.street = address.getThoroughfare();
                    }
                } catch (Exception ignored) {
                    // 没有地址时只交付坐标
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }).start();
    }

    private void deliver(BDLocation location) {
        if (!started) {
            return;
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(nextScan, option.scanSpan);
        }
    }

    private BDLocation failure(int locType) {
        BDLocation location = new BDLocation();
        location.locType = locType;
        location.coorType = option.coorType;
        location.time = formatTime(System.currentTimeMillis());
        return location;
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** WGS-84 -> GCJ-02 (outside China unchanged) -> BD-09 as coorType asks. */
    private static double[] convert(double lat, double lng, String coorType) {
        if ("wgs84".equalsIgnoreCase(coorType) || lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double x = lng - 105.0;
        double y = lat - 35.0;
        double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)
                + 160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)
                + 150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        lat += dLat * 180.0 / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        lng += dLng * 180.0 / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        if (!"bd09ll".equalsIgnoreCase(coorType)) {
            return new double[]{lat, lng};
        }
        double xPi = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private class SingleUpdate implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            stopUpdates();
            resolve(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
