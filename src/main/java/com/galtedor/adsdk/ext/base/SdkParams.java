/*
 * Carries the request settings for one ad load as a mutable bean: placement, context and container
 * views, sizes, prices, privacy flags and interaction options. Nothing is validated; each setter
 * stores its argument as given. A few accessors derive booleans from int fields instead of
 * returning them: downloadConfirm and the yao flag count as enabled only when equal to 1, the
 * interaction type enables shake for any non-zero value, and the interact effect is classified
 * through ExtAdEffect.
 */
package com.galtedor.adsdk.ext.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** 统一广告参数
 */
public class SdkParams {

	/**
	 * Container size in whatever unit the caller supplies. It stays 0 until setViewContainerWidth
	 * or setViewContainerHeight is called.
	 */
	private int viewContainerWidth;

	private int viewContainerHeight;
	/** 广告位ID **/
	private String posId;

	/** 传入的上下文 **/
	private Context context;

	private String appName;

	private String banKeyWord;

	private String appId;

	private String appSecret;

	private int adCount;

	// 设置广告尺寸方向
	private int orientation;

	private View skipView;

	/** 动态广告容器 **/
	private ViewGroup viewContainer;

	// 移动网络是否自动播放 default:false
	private boolean isMobileNetworkAutoPlay = false;

	/**
	 * 视频是否静音
	 **/
	private boolean isMute;

	/**
	 * 竞价获得
	 **/
	private int finalPrice;

	/**
	 * 底价
	 **/
	private int floorPrice;

	private String oaid;

	/**
	 * Read back through getSplashType rather than a getter named after the field, and defaults to
	 * 0.
	 */
	private int splashLoadType = 0;
	//个性化权益参数
	private int personalizedState;

	// 是否自动弹下载确认框 default:false
	private int downloadConfirm = 0;

	/**
	 * Starts at ExtAdEffect.CLICK_TYPE_NULL, so isInteractNull is true until a value is set.
	 */
	private int interactEffect = ExtAdEffect.CLICK_TYPE_NULL;

	// 摇一摇参数
	private int extsdk_interaction_type;

	// 延迟渲染
	private int isLazyShow = 0;

	/**
	 * Plain int that defaults to 0. getAdShow returns it without interpreting the value.
	 */
	private int isAdShow = 0;

	private int yao_disable_sensor = 0;

	/**
	 * Only setCfg writes the five read* permission flags, and it always writes them together. Each
	 * flag is read by its own getPermission* method, and all of them default to false.
	 */
	private boolean readDeviceId;

	private boolean readAppList;

	private boolean readLocation;

	private boolean readStorage;

	private boolean readAndroidId;

	public int getPersonalizedState() {
		return personalizedState;
	}

	public void setPersonalizedState(int personalizedState) {
		this.personalizedState = personalizedState;
	}

	/**
	 * Returns splashLoadType, which is set through setSplashLoadType.
	 */
	public int getSplashType() {
		return splashLoadType;
	}

	public void setSplashLoadType(int splashLoadType) {
		this.splashLoadType = splashLoadType;
	}


	//广告尺寸方向
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setMute(boolean mute) {
		isMute = mute;
	}

	public boolean isMute() {
		return isMute;
	}
	
	/**
	 * Argument order matters: deviceId, appList, location, storage and androidId map to the read*
	 * fields in that order. Swapping two booleans at a call site silently swaps the permissions,
	 * because all five have the same type.
	 */
	public void setCfg(boolean deviceId, boolean appList, boolean location, boolean storage, boolean androidId) {
		readDeviceId = deviceId;
		readAppList = appList;
		readLocation = location;
		readStorage = storage;
		readAndroidId = androidId;
	}
	
	public boolean getPermissionAppList() {
		return readAppList;
	}
	
	public boolean getPermissionLocation() {
		return readLocation;
	}
	
	public boolean getPermissionReadDeviceID() {
		return readDeviceId;
	}
	
	public boolean getPermissionStorage() {
		return readStorage;
	}
	
	public boolean getPermissionReadAndroidID() {
		return readAndroidId;
	}


	public int getViewContainerWidth() {
		return viewContainerWidth;
	}

	public void setViewContainerWidth(int viewContainerWidth) {
		this.viewContainerWidth = viewContainerWidth;
	}

	public int getViewContainerHeight() {
		return viewContainerHeight;
	}

	public void setViewContainerHeight(int viewContainerHeight) {
		this.viewContainerHeight = viewContainerHeight;
	}

	public String getPosId() {
		return posId;
	}

	public void setPosId(String posId) {
		this.posId = posId;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public View getSkipView() {
		return skipView;
	}

	public void setSkipView(View skipView) {
		this.skipView = skipView;
	}

	public ViewGroup getViewContainer() {
		return viewContainer;
	}

	public void setViewContainer(ViewGroup viewContainer) {
		this.viewContainer = viewContainer;
	}

	public void setMobileNetworkAutoPlay(boolean mobileNetworkAutoPlay) {
		isMobileNetworkAutoPlay = mobileNetworkAutoPlay;
	}

	public boolean isMobileNetworkAutoPlay() {
		return isMobileNetworkAutoPlay;
	}

	public void setAdCount(int adCount) {
		this.adCount = adCount;
	}

	public int getAdCount() {
		return adCount;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setFinalPrice(int finalPrice) {
		this.finalPrice = finalPrice;
	}

	public int getFinalPrice() {
		return finalPrice;
	}

	public void setFloorPrice(int floorPrice) {
		this.floorPrice = floorPrice;
	}

	public int getFloorPrice() {
		return floorPrice;
	}

	public void setOaid(String oaid) {
		this.oaid = oaid;
	}

	public String getOaid() {
		return oaid;
	}


	public void setDownloadConfirm(int downloadConfirm) {
		this.downloadConfirm = downloadConfirm;
	}

	public int getDownloadConfirm() {
		return downloadConfirm;
	}

	/**
	 * True only for the value 1. Any other value, such as 2 or -1, yields false, even though
	 * getDownloadConfirm returns it unchanged.
	 */
	public boolean isDownloadConfirm() {
		return downloadConfirm == 1;
	}

	public void setBanKeyWord(String banKeyWord) {
		this.banKeyWord = banKeyWord;
	}

	public String getBanKeyWord() {
		return banKeyWord;
	}

	public void setInteractEffect(int interactEffect) {
		this.interactEffect = interactEffect;
	}

	public int getInteractEffect() {
		return interactEffect;
	}

	/**
	 * True for CLICK_TYPE_NULL (-1, the initial value) and for CLICK_TYPE_0. For example, after
	 * setInteractEffect(2) it returns false.
	 */
	public boolean isInteractNull() {
		return ExtAdEffect.isEffectNull(interactEffect);
	}
	/**
	 * True only for effect codes 3 and 4.
	 */
	public boolean isInteractShakeEffect() {
		return ExtAdEffect.isShakeEffect(interactEffect);
	}

	public int getExtSdkInteractionType() {
		return extsdk_interaction_type;
	}

	/**
	 * Independent of interactEffect: a params object can report shake here while
	 * isInteractShakeEffect is false, and the reverse can also happen.
	 */
	public boolean isExtEnableShake() {
		// 0表示无交互，非0表示支持摇一摇
		return extsdk_interaction_type != 0;
	}
	
	public void setExtSdkInteractionType(int extsdk_interaction_type) {
		this.extsdk_interaction_type = extsdk_interaction_type;
	}

	/**
	 * Stored as an int that defaults to 0, and no boolean view is derived from it.
	 */
	public void setLazyShow(int isLazyShow) {
		this.isLazyShow = isLazyShow;
	}

	public int getLazyShow() {
		return isLazyShow;
	}

	public int getAdShow() {
		return isAdShow;
	}

	public void setAdShow(int isAdShow) {
		this.isAdShow = isAdShow;
	}

	/**
	 * Only the value 1 disables the sensor. The default 0 and every other value return false.
	 */
	public boolean isYaoDisableSensor() {
		return yao_disable_sensor == 1;
	}
	
	public void setYaoDisableSensor(int yao) {
		this.yao_disable_sensor = yao;
	}
}
