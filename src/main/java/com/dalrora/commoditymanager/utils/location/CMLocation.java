/*
 * Holds one Baidu location fix as fixed values. The constructor reads each field of the BDLocation
 * once and the getters only return them, so the object shows the fix as it was when built.
 */
package com.dalrora.commoditymanager.utils.location;

import com.baidu.location.BDLocation;

/**
 * 返回给 H5 页面的定位结果; its getters are the JSON fields, e.g.
 * {"latitude":39.915,"longitude":116.404,"coorType":"bd09ll","radius":30.0,"address":"...",
 * "country":"中国","province":"北京市","city":"北京市","district":"东城区","street":"...","time":"2021-03-08 10:00:00"}
 */
public class CMLocation {

    /**
     * Degrees in the coordinate system named by coorType.
     */
    private final double latitude;
    private final double longitude;
    private final String coorType;
    /**
     * Passed on as the SDK reports it, without rounding.
     */
    private final float radius;
    private final String address;
    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;
    /**
     * Kept as the SDK's text rather than parsed into a date.
     */
    private final String time;

    /**
     * location must not be null, as every field is read from it directly.
     */
    public CMLocation(BDLocation location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Taken from the fix rather than set here, so it follows the coordinate type the fix was
        // made in.
        coorType = location.getCoorType();
        radius = location.getRadius();
        address = location.getAddrStr();
        country = location.getCountry();
        province = location.getProvince();
        city = location.getCity();
        district = location.getDistrict();
        street = location.getStreet();
        time = location.getTime();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** 坐标系, bd09ll */
    public String getCoorType() {
        return coorType;
    }

    /** 精度 (米) */
    public float getRadius() {
        return radius;
    }

    public String getAddress() {
        return address;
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

    /** yyyy-MM-dd HH:mm:ss */
    public String getTime() {
        return time;
    }
}
