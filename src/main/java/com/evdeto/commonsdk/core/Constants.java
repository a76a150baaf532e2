/*
 * Holds process-wide settings. The constants name app types, storage keys and server endpoints.
 * The mutable statics endPoint, picsbucketName, APPTYPE and DEBUG are filled by AcsmSdkApp.init().
 */
package com.evdeto.commonsdk.core;

public class Constants {


    public final static int FARMING = 1;
    public final static int EXPERT = 2;
    public static int APPTYPE;

    public static String endPoint;
    /**
     * Stays true until AcsmSdkApp.init() overwrites it.
     */
    public static boolean DEBUG = true;

    //测试服务
    public static final String test_endPoint = System.getProperty("farming.server", "http://img-test.example");
    /**
     * Both endpoint constants read the same "farming.server" system property. When that property
     * is set, test and online resolve to the same address.
     */
    public static final String test_picbucketName = "acsm-test";

    //正式服务
    public static final String online_endPoint = System.getProperty("farming.server", "http://img-online.example");
    public static final String online_picbucketName = "acsm-newbackward";

    public static  String picsbucketName;

    //企业id
    public static final String ENTERPRISE_INFO_id = "enterprise_info_id";

    //企业id
    public static final String CHOICE_ENTERPRISE_INFO_ID = "enterprise_info_id";

    //oss 认证信息
    public final static String OSS_CERTIFICATION = "OssCertification";
    //oss 种植业oss信息
    public final static String OSS_FARMING = "OssFarming";
    //oss 直播视频地址
    public final static String OSS_VIDEO = "OssVideo";
}
