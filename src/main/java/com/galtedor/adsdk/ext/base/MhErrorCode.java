/*
 * Holds the SDK's integer error codes as public constants with no behaviour. Most sit in the
 * consecutive block 100160 to 100176, and the last four use values outside that block.
 */
package com.galtedor.adsdk.ext.base;

public class MhErrorCode {
	// 广告SDK错误码
	
	/**
	 * 广告已展示，必须要关闭广告后才进行重复请求
	 */
	public static final int ERROR_CODE_AD_SHOW_REPEAT = 100160;
	
	/**
	 * 没有初始化
	 */
	public static final int ERROR_CODE_AD_NOT_INIT = 100161;
	
	/**
	 * 没有广告
	 */
	public static final int ERROR_CODE_AD_NO_MATCH = 100162;
	
	/**
	 * 第三方广告SDK初始化错误
	 */
	public static final int ERROR_CODE_AD_OTHER_SDK_INIT = 100163;
	
	// Activity context传递错误 
	public static final int ERROR_CODE_AD_CONTEXT_ACTIVITY = 100164;
	
	// 缓存没有广告
	public static final int ERROR_CODE_AD_NO_CACHE = 100165;
	// 广告展示错误 
	public static final int ERROR_CODE_AD_SHOW_ERROR = 100166;
	
	// 请求广告第三方错误
	public static final int ERROR_CODE_AD_OTHER_SDK_REQUEST = 100167;
	
	// 第三方返回错误
	public static final int ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR = 100168;
	
	// 广告请求失败错误
	public static final int ERROR_CODE_AD_REQUEST_FAIL = 100169;
	
	// 广告请求失败错误
	public static final int ERROR_CODE_AD_REQUEST_CONTENT_FAIL = 100170;
	
	// 广告请求失败错误
	public static final int ERROR_CODE_AD_REQUEST_CONFIG_SAVE_FAIL = 100171;
	
	// 广告请求失败错误，没有广告列表
	public static final int ERROR_CODE_AD_NO_AD_LIST = 100172;
	
	// 广告请求超时
	public static final int ERROR_CODE_AD_TIME_OUT = 100173;
	// 广告有效配置为空
	public static final int ERROR_CODE_AD_CFG = 100174;
	// 广告有效配置内容格式错误
	public static final int ERROR_CODE_AD_CFG_CONTENT_FORMAT = 100175;
	// 广告竞价失败
	public static final int ERROR_CODE_AD_BIDING_FAIL = 100176;

	/**
	 * These four constants carry no description and lie outside the 100160 to 100176 block, so
	 * nothing about them can be inferred from their position. Callers should compare against the
	 * constant names rather than the raw numbers.
	 */
	public static final int ERROR_CODE_AD_NO_NET = 100503;
	
	/**
	 * Lower than every other code here, so a range check against the 1001xx block would not match
	 * it.
	 */
	public static final int ERROR_CODE_AD_REQUEST_COUNT = 100004;

	/**
	 * Sits in the 1020xx range together with ERROR_CODE_AD_REQUEST_FREQUENCY, apart from the main
	 * block.
	 */
	public static final int ERROR_CODE_AD_ERROR = 102006;

	public static final int ERROR_CODE_AD_REQUEST_FREQUENCY = 102007;
}
