package com.soltetra.controller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.soltetra.controller";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "publish";
  public static final int VERSION_CODE = 2018112701;
  public static final String VERSION_NAME = "V1.1.2";
  public static final String SERVERS_CN[] = {
			"https://cn.api.example/",// http api
			"tcp://203.0.113.10:1883",// mqtt
			"203.0.113.11:7781",// stun
  };
  public static final String SERVERS_OTHER[] = {
			"https://global.api.example/",// http api
			"tcp://203.0.113.20:1883",// mqtt
			"203.0.113.21:7781",// stun
  };
  public static final String SERVERS_DEBUG[] = {
	  "https://debug.api.example/",// http api
	  "tcp://203.0.113.10:1883",// mqtt
	  "203.0.113.11:7781",// stun
  };
  /**
   * 服务器版本，是否为正式版本
   */
  public static final boolean S_OFFICIAL_VERSION = true;
  /**
   * 是否使用新自定义格式
   */
  public static final boolean S_NEW_CUSTOM_FORMAT = false;
  public static final int S_LAN_PORT = 20175;
}
