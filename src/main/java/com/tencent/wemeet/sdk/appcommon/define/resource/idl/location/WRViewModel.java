package com.tencent.wemeet.sdk.appcommon.define.resource.idl.location;

public class WRViewModel {
    /**
     * Location Prop MapType: 300009
     * Universal Usage: Place Fetching
     * Attribute Data Type: {@link #Prop_Location_LocationInfoFields}
     * {@link LocationInfoFields}
     */
    public static final int Prop_Location_kMapLocationInfo = 300009;
    /**
     *Location Prop MapType: 300010
     * Universal Usage: System location settings
     * Attribute data type: {@link #Prop_Location_SystemEnableSetParamsFields}
     * {@link SystemEnableSetParamsFields}
     */
    public static final int Prop_Location_kMapSystemEnableSetParams = 300010;
    /**
     *Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringProvider
     * Universal Information: Location provider
     * Attribute data type: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringProvider = 300013L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kIntegerTime
     * Universal Use: Time
     * Attribute data type: {@link Integer}
     * {@link Integer}
     */
    public static final long Prop_Location_LocationInfoFields_kIntegerTime = 300014L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kDoubleLatitude
     * Universal Use: Latitude
     * Attribute data type: {@link Double}
     * {@link Double}
     */
    public static final long Prop_Location_LocationInfoFields_kDoubleLatitude = 300015L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kDoubleLongitude
     * Universal Use: Longitude
     * Attribute data type: {@link Double}
     * {@link Double}
     */
    public static final long Prop_Location_LocationInfoFields_kDoubleLongitude = 300016L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kDoubleAccuracy
     * Universal Usage: Accuracy
     * Attribute data type: {@link Double}
     * {@link Double}
     */
    public static final long Prop_Location_LocationInfoFields_kDoubleAccuracy = 300017L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kDoubleBearing
     * Universal Use: Orientation
     * Attribute data type: {@link Double}
     * {@link Double}
     */
    public static final long Prop_Location_LocationInfoFields_kDoubleBearing = 300018L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kIntegerAreaStat
     * Universal information encoding: label of location (domestic/foreign)
     * Attribute Type: {@link Integer} Enumeration class name: LocationState
     * {@link LocationState}
     */
    public static final long Prop_Location_LocationInfoFields_kIntegerAreaStat = 300019L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringNation
     * General Information: Country
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringNation = 300020L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringProvince
     * General Information: Province
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringProvince = 300021L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringCity
     * General usage: City
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringCity = 300022L;
    /**
     *Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringDistrict
     * General information: County/district
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringDistrict = 300023L;
    /**
     *Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringCityCode
     * General Information: Administrative code
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringCityCode = 300024L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringTown
     * General usage: Towns/townships
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringTown = 300025L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringVillage
     * General Information: Village
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringVillage = 300026L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringStreet
     * General usage: Street
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringStreet = 300027L;
    /**
     * Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringStreetNo
     * General Information: Number
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringStreetNo = 300028L;
    /**
     *Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringName
     * General Usage: Name
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringName = 300029L;
    /**
     *Location Prop FieldType: #Prop_Location_LocationInfoFields_kStringAddress
     * General Information: Address
     * Attribute Value: {@link String}
     * {@link String}
     */
    public static final long Prop_Location_LocationInfoFields_kStringAddress = 300030L;
    /**
     *Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanRateLimit
     * Universal Usage: rate limit
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanRateLimit = 300034L;
    /**
     * Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanServiceSwitch
     * General Information: Phone's positioning service switch
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanServiceSwitch = 300035L;
    /**
     *Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanPermGranted
     * Universal Use: Permission overall Authorization
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanPermGranted = 300036L;
    /**
     * Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanFinePermGranted
     * Universal Information: Precise positioning permission has been obtained
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanFinePermGranted = 300037L;
    /**
     *Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermGranted
     * Universal Usage: Rough position permission has been obtained
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermGranted = 300038L;
    /**
     *Location Prop FieldType: #Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermEnable
     * Universal usage: rough position permission available
     * Attribute Value: {@link Boolean}
     * {@link Boolean}
     */
    public static final long Prop_Location_SystemEnableSetParamsFields_kBooleanCoarsePermEnable = 300039L;
}
