// Stand-in for Baidu location SDK (not served): BDLocation, one location result.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;   // 没有可用的定位来源(权限或定位开关)
    public static final int TypeNetWorkException = 63;    // 限定时间内没有拿到定位
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    String time;
    String coorType;
    String addrStr;
    String country;
    String province;
    String city;
    String district;
    String street;

    /** TypeGpsLocation or TypeNetWorkLocation for a fix, otherwise the reason there is none. */
    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public String getTime() {
        return time;
    }

    /** The coordinate system of latitude/longitude: wgs84, gcj02 or bd09ll. */
    public String getCoorType() {
        return coorType;
    }

    /** Address parts are filled only with LocationClientOption.setIsNeedAddress(true). */
    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
