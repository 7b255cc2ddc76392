/*
 * Holds the server base address and two relative endpoint paths as string constants for building
 * request URLs.
 */
package com.cytavan.lkage.wuxian.entity;

public class ApiConfig {

    public final static String baseUrl = "http://203.0.113.10/m/";

    //根据key查询value
    public static final String queryConfigByKey = "api/queryConfigByKey";

    //加载信息
    public static final String getPolicyInfo = "api/getPolicyInfo";
}
