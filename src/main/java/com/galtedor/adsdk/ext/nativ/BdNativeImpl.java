/*
 * Requests native feed ads from the Baidu mobile ads SDK and turns them into NativeExtAdData items
 * for a NativeExtAdListener. getAd applies the download-confirm policy, bid floor and permission
 * settings from SdkParams, then loads asynchronously. When a final price is set, only ads whose
 * eCPM is strictly above it are kept, and each rejected ad triggers onECPMFailed. Kept ads are
 * dropped if their title or description contains a banned keyword; the rest are mapped, with
 * download details when those are complete. The items then go, together with
 * sdkParams.getAdCount(), through MhExtAdUtil.getBestNativeExtAdDataList to onADLoaded.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtAdUtil;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class BdNativeImpl {

    /**
     * Log tag for every MhExtLogUtil message written by this class.
     */
    public static final String TAG = "NAI";
    private Context mContext;

    private SdkParams mSdkParams;
    private NativeExtAdListener mListener;

    /**
     * Parses the SDK's eCPM level string as an int. A null, empty or non-numeric value falls back
     * to 0; for example "120" gives 120, while "" or "12.5" gives 0.
     */
    private int getECPM(NativeResponse nativeResponse) {
        int ecpm = 0;
        try {
            String ecpmStr = nativeResponse.getECPMLevel();
            ecpm = Integer.parseInt(ecpmStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecpm;
    }

    /**
     * Returns true only when the action type is 2 and app version, publisher, privacy link and
     * permission link are all non-empty. Any missing field or any exception gives false, so an
     * incomplete download ad is mapped as a plain detail ad.
     */
    private boolean isDownloadAd(NativeResponse nativeResponse) {
        boolean isDownload = false;
        try {
            int actType = nativeResponse.getAdActionType();
            if (actType == 2) {
                if (TextUtils.isEmpty(nativeResponse.getAppVersion())) {
                    return false;
                }

                if (TextUtils.isEmpty(nativeResponse.getPublisher())) {
                    return false;
                }

                if (TextUtils.isEmpty(nativeResponse.getAppPrivacyLink())) {
                    return false;
                }

                if (TextUtils.isEmpty(nativeResponse.getAppPermissionLink())) {
                    return false;
                }
                isDownload = true;
            }

        } catch (Exception e) {

        }
        return isDownload;
    }

    /**
     * The fields are set first because the load callback reads mListener and mContext. When
     * SystemUtil.isBdAAROk() is false, nothing is requested and ERROR_CODE_AD_NO_MATCH is
     * reported.
     */
    public void getAd(final SdkParams sdkParams, NativeExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        if (SystemUtil.isBdAAROk()) {
            try {
                BaiduNativeManager mBaiduNative = new BaiduNativeManager(mContext, mSdkParams.getPosId());
                mBaiduNative.setAppSid(mSdkParams.getAppId());

                int confrim;

                // The download-confirm policy is 2 when the caller asks for download confirmation
                // and 3 otherwise. The value is passed unchanged to RequestParameters along with
                // the floor price as bid floor.
                if (sdkParams.isDownloadConfirm()) {
                    confrim = 2;
                } else {
                    confrim = 3;
                }

                RequestParameters requestParameters = new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(confrim).setBidFloor(sdkParams.getFloorPrice())
                        .build();
                // Permission flags are applied through static MobadsPermissionSettings methods
                // before loadFeedAd is called.
                MobadsPermissionSettings.setPermissionReadDeviceID(sdkParams.getPermissionReadDeviceID());
                MobadsPermissionSettings.setPermissionStorage(sdkParams.getPermissionStorage());
                MobadsPermissionSettings.setPermissionLocation(sdkParams.getPermissionLocation());
                MobadsPermissionSettings.setPermissionAppList(sdkParams.getPermissionAppList());

                mBaiduNative.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
                    @Override
                    public void onNativeLoad(List<NativeResponse> list) {
                        try {
                            // A null or empty list from the SDK reports ERROR_CODE_AD_NO_AD_LIST.
                            if (list == null || list.size() == 0) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                }
                                return;
                            }

                            List<NativeResponse> adList = new ArrayList<>();

                            // In bidding mode an ad is kept only when its eCPM is strictly greater
                            // than the final price. For a final price of 100, an eCPM of 100 is
                            // rejected with onECPMFailed(floor, 100, 100), while 101 is kept. With
                            // no final price every ad is kept.
                            if (sdkParams.getFinalPrice() > 0) {
                                for (NativeResponse ad : list) {
                                    int price = getECPM(ad);
                                    MhExtLogUtil.i(TAG, "bd price =" + price + "  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                                    if (price > sdkParams.getFinalPrice()) {
                                        adList.add(ad);
                                        MhExtLogUtil.i(TAG, "bd success price =" + price + "  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                                    } else {
                                        if (mListener != null) {
                                            mListener.onECPMFailed(sdkParams.getFloorPrice(), sdkParams.getFinalPrice(), price);
                                            MhExtLogUtil.i(TAG, "bd bid fail getFloorPrice==" + sdkParams.getFloorPrice() + "  getFinalPrice==" + sdkParams.getFinalPrice() + "   getECPM=" + price);
                                        }
                                    }
                                }
                            } else {
                                MhExtLogUtil.i(TAG, "bd else  floor price=" + sdkParams.getFloorPrice() + "  final price=" + sdkParams.getFinalPrice());
                                adList.addAll(list);
                            }

                            // Every ad lost the bid, which is reported as a response error rather
                            // than as no ad list.
                            if (adList.isEmpty()) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    MhExtLogUtil.i(TAG, "adList no data  fail  may  bidding fail");
                                }
                                return;
                            }

                            if (mListener != null && adList.size() > 0) {
                                List<NativeExtAdData> mData = new ArrayList<>();

                                // Labelled loop, so that a banned-keyword match in the inner loop
                                // can skip straight to the next ad.
                                LABEL:
                                for (int i = 0; i < adList.size(); i++) {
                                    NativeResponse nativeResponse = adList.get(i);
                                    NativeExtAdData mNativeData = new NativeExtAdData(mContext);

                                    mNativeData.setSdkParams(sdkParams);
                                    mNativeData.setMute(sdkParams.isMute());
                                    mNativeData.setTitle(nativeResponse.getTitle());
                                    mNativeData.setDescription(nativeResponse.getDesc());
                                    mNativeData.setFloorPrice(sdkParams.getFloorPrice());
                                    mNativeData.setFinalPrice(sdkParams.getFinalPrice());
                                    mNativeData.setEcpm(getECPM(nativeResponse));

                                    // Banned keywords are a comma-separated list, and empty pieces
                                    // such as the middle of "a,,b" are skipped. A match in the
                                    // title or description drops the ad; for example "game,loan"
                                    // drops an ad titled "Best loan rates".
                                    if (sdkParams.getBanKeyWord() != null && sdkParams.getBanKeyWord().length() > 0) {
                                        String keyword[] = sdkParams.getBanKeyWord().split(",");
                                        boolean hasKeyword = false;
                                        for (int j = 0; j < keyword.length; j++) {
                                            if (keyword[j].isEmpty()) {
                                                continue;
                                            }
                                            if ((mNativeData.getTitle() != null && mNativeData.getTitle().contains(keyword[j])) || (mNativeData.getDescription() != null && mNativeData.getDescription().contains(keyword[j]))) {
                                                hasKeyword = true;
                                                break;
                                            }
                                        }

                                        if (hasKeyword) {
                                            continue LABEL;
                                        }

                                    }

                                    mNativeData.setIconUrl(nativeResponse.getIconUrl());
                                    mNativeData.setImageUrl(nativeResponse.getImageUrl());
                                    // A missing icon is replaced by a fixed fallback icon URL, so
                                    // the item's icon URL is never empty.
                                    if (TextUtils.isEmpty(nativeResponse.getIconUrl())) {
                                        mNativeData.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                                    }

                                    // Download ads get interact type 1 and a default download
                                    // label. The SDK's button text replaces that label when it is
                                    // non-empty, and publisher, size, permission, privacy, version
                                    // and function-link details are copied.
                                    if (isDownloadAd(nativeResponse)) {
                                        mNativeData.setInteractType(1);
                                        String actionBtnStr = "立即打开";
                                        if (nativeResponse.getAdActionType() == 2) {
                                            actionBtnStr = "立即下载";
                                        }
                                        mNativeData.setAction(actionBtnStr);

                                        String cta = nativeResponse.getActButtonString();
                                        if (!TextUtils.isEmpty(cta)) {
                                            mNativeData.setAction(cta);
                                        }

                                        // An exception while copying the app details leaves the
                                        // remaining fields unset, but the ad is still added.
                                        try {
                                            mNativeData.setPublisher(nativeResponse.getPublisher());
                                            mNativeData.setPackage_size((int) nativeResponse.getAppSize());
                                            mNativeData.setPermission_url(nativeResponse.getAppPermissionLink());
                                            mNativeData.setPrivacy_url(nativeResponse.getAppPrivacyLink());
                                            mNativeData.setApp_version(nativeResponse.getAppVersion());
                                            mNativeData.setAppinfo_url(nativeResponse.getAppFunctionLink());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Other ads get interact type 0 and a fixed detail label.
                                        mNativeData.setInteractType(0);

                                        mNativeData.setAction("查看详情");
                                    }
                                    // Each item also keeps the raw NativeResponse and is tagged
                                    // with NATIVE_TYPE_BD as its up type.
                                    mNativeData.setNativeType(0);
                                    mNativeData.setUpType(NativeExtAdData.NATIVE_TYPE_BD);
                                    mNativeData.setBdData(nativeResponse);

                                    mData.add(mNativeData);
                                }

                                // If keyword filtering removed every ad, no ad list is reported
                                // instead of an empty onADLoaded.
                                if (mData.size() > 0) {

                                    if (mListener != null) {
                                        mListener.onADLoaded(MhExtAdUtil.getBestNativeExtAdDataList(mData, sdkParams.getAdCount()));
                                    }

                                } else {
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception while processing the list becomes a response error and
                            // is logged.
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                MhExtLogUtil.e(TAG, "bd load Exception", e);
                            }
                        }
                    }

                    // A load failure maps to ERROR_CODE_AD_OTHER_SDK_REQUEST, while onNoAd below
                    // maps to ERROR_CODE_AD_NO_AD_LIST. Both log the SDK's reason and message.
                    @Override
                    public void onNativeFail(int reason, String message) {
                        MhExtLogUtil.i(TAG, "onNativeFail code:" + reason + " code=" + message);
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }
                    }

                    // Video download and landing-page close events produce no listener call.
                    @Override
                    public void onVideoDownloadSuccess() {

                    }

                    @Override
                    public void onVideoDownloadFailed() {

                    }

                    @Override
                    public void onNoAd(int reason, String message) {
                        MhExtLogUtil.i(TAG, "onNoAd code:" + reason + " code=" + message);
                        if (mListener != null) {
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                        }
                    }

                    @Override
                    public void onLpClosed() {

                    }
                });
            } catch (Exception e) {
                // Exceptions while creating the manager or starting the load are reported as a
                // request error.
                MhExtLogUtil.e(TAG, "bd init load ad ", e);
                if (mListener != null) {
                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }
        } else {
            MhExtLogUtil.i(TAG, "getAd, bd aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return;
        }
    }
}
