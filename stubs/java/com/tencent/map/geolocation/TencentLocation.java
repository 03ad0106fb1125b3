// Stand-in for the Tencent geolocation SDK (com.tencent.map.geolocation): TencentLocation, a location fix with its
// address parts (null where unknown).
package com.tencent.map.geolocation;

public interface TencentLocation {
    double getLatitude();

    double getLongitude();

    float getAccuracy();

    float getBearing();

    String getName();

    String getAddress();

    String getNation();

    String getProvince();

    String getCity();

    String getCityCode();

    String getDistrict();

    String getTown();

    String getVillage();

    String getStreet();

    String getStreetNo();

    /** Whether the fix lies in mainland China (1) or not (0); null when unknown. */
    Integer getAreaStat();
}
