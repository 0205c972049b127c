/*
 * Loads unified native ads through NativeUnifiedAD, maps each one to a NativeExtAdData and reports
 * the list to a NativeExtAdListener. getAd stores its arguments in fields, checks the SDK library
 * and initialises MhGDTAdSdk. It then destroys the ads kept from the previous load and calls
 * loadData, and results arrive in the NativeADUnifiedListener callbacks. Each ad is checked
 * against banned words. When a final price is set, the ad's eCPM also decides whether it gets a
 * win or loss notification and whether it is delivered.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.MhGDTAdSdk;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads GDT unified native ads, applies bidding against the final price, and keeps the raw
 * results so they can be destroyed later.
 */
public class GdtNativeUnifiedImpl {

    public static final String TAG = "NAI";

    /**
     * Held until release() destroys its ads.
     */
    private List<NativeUnifiedADData> adList;

    private NativeUnifiedAD nativeAD;

    private Context mContext;
    private SdkParams mSdkParams;
    private NativeExtAdListener mListener;

    /**
     * Returns 0 for a null ad and otherwise the SDK's eCPM, which the bidding below compares with
     * the final price.
     */
    private int getECPM(NativeUnifiedADData _gdt) {
        int ecpm = 0;
        if (_gdt != null) {
            ecpm = _gdt.getECPM();
        }
        return ecpm;
    }

    /**
     * Destroys every ad of the last load. An exception from any destroy call is printed and ends
     * the loop, so later ads in the list are not destroyed.
     */
    private void release() {
        try {
            if (adList != null) {
                List<NativeUnifiedADData> del_data = adList;
                if (del_data != null) {
                    for (NativeUnifiedADData ite : del_data) {
                        MhExtLogUtil.i(TAG, "gdt destroy");
                        ite.destroy();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that destroys the ads of the last load through release.
     */
    public void destroy() {
        release();
    }

    /**
     * Starts one asynchronous load. The callbacks use the fields set here, so a later getAd on the
     * same instance changes where earlier results go.
     */
    public void getAd(final SdkParams params, final NativeExtAdListener mListener) {
        mContext = params.getContext();
        this.mListener = mListener;
        mSdkParams = params;
        // A missing SDK library fails at once with ERROR_CODE_AD_NO_MATCH.
        if (!SystemUtil.isGdtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, gdt aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return;
        }
        try {
            MhGDTAdSdk.init(mContext, mSdkParams);
            NativeADUnifiedListener listener = new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> data) {
                    try {
                        // The list is stored before the emptiness check, so release later destroys
                        // exactly what this load returned, even when nothing is delivered.
                        adList = data;
                        // Null or empty data is reported as the error ERROR_CODE_AD_NO_AD_LIST,
                        // where the feed loader uses onNoAD instead.
                        if (data == null || data.isEmpty()) {
                            if (GdtNativeUnifiedImpl.this.mListener != null) {
                                GdtNativeUnifiedImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                            }
                            return;
                        }
                        // With a null listener no wrapper is built and no win or loss notification
                        // is sent.
                        if (GdtNativeUnifiedImpl.this.mListener != null && data.size() > 0) {
                            ArrayList<NativeExtAdData> nativeAdDatas = new ArrayList<>();
                            for (int i = 0; i < data.size(); i++) {
                                NativeUnifiedADData d = data.get(i);
                                NativeExtAdData imgAd = new NativeExtAdData(mContext);
                                imgAd.setSdkParams(mSdkParams);
                                imgAd.setTitle(d.getTitle());
                                imgAd.setDescription(d.getDesc());
                                imgAd.setImageUrl(d.getImgUrl());
                                imgAd.setIconUrl(d.getIconUrl());
                                imgAd.setFloorPrice(mSdkParams.getFloorPrice());
                                imgAd.setFinalPrice(mSdkParams.getFinalPrice());
                                imgAd.setEcpm(getECPM(d));
                                // App ads get interactType 1, a download label and, when present,
                                // the app's compliance info. A null info leaves those fields
                                // unset, and the package size is cast from a long byte count to
                                // int.
                                if (d.isAppAd()) {
                                    imgAd.setInteractType(1);
                                    imgAd.setAction("立即下载");
                                    //用于下载类型广告合规检测
                                    try {
                                        final NativeUnifiedADAppMiitInfo appMiitInfo = d.getAppMiitInfo();
                                        if (appMiitInfo != null) {
                                            String publisher = appMiitInfo.getAuthorName();//开发者名字
                                            imgAd.setPublisher(publisher);
                                            int pkgSize = (int) appMiitInfo.getPackageSizeBytes();//app的大小
                                            imgAd.setPackage_size(pkgSize);
                                            String permissionInfoUrl = appMiitInfo.getPermissionsUrl();//App权限信息
                                            imgAd.setPermission_url(permissionInfoUrl);
                                            String appPrivacyUrl = appMiitInfo.getPrivacyAgreement();//App隐私协议
                                            imgAd.setPrivacy_url(appPrivacyUrl);
                                            String appVersion = appMiitInfo.getVersionName();//app版本信息
                                            imgAd.setApp_version(appVersion);
                                            String appinfoUrl = appMiitInfo.getDescriptionUrl();//App功能介绍
                                            imgAd.setAppinfo_url(appinfoUrl);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    imgAd.setInteractType(0);
                                    imgAd.setAction("查看详情");
                                }
                                // An empty piece of the banned list is skipped, and a match in the
                                // title or description drops the ad. This check runs after the
                                // compliance info is read but before bidding, so a dropped ad gets
                                // neither a win nor a loss notification.
                                if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                                    String[] banKeyWords = params.getBanKeyWord().split(",");
                                    boolean isContinue = false;
                                    for (String banKeyWord : banKeyWords) {
                                        if (banKeyWord.isEmpty()) {
                                            continue;
                                        }
                                        if ((imgAd.getTitle() != null && imgAd.getTitle().contains(banKeyWord)) ||
                                            (imgAd.getDescription() != null && imgAd.getDescription().contains(banKeyWord))) {
                                            isContinue = true;
                                            break;
                                        }
                                    }
                                    if (isContinue) {
                                        continue;
                                    }
                                }
                                imgAd.setUpType(NativeExtAdData.NATIVE_TYPE_GDT_UNIFIED);
                                // pattern type 2 is a video ad
                                if (d.getAdPatternType() == 2) {
                                    imgAd.setNativeType(1);
                                    MhExtLogUtil.d(TAG, "video width=" + d.getPictureWidth() + " height=" + d.getPictureHeight());
                                    // For video ads the picture size is stored as the video size;
                                    // otherwise it is stored as the image size.
                                    imgAd.setVideoHeight(d.getPictureHeight());
                                    imgAd.setVideoWidth(d.getPictureWidth());
                                } else {
                                    imgAd.setNativeType(0);
                                    imgAd.setImageHeight(d.getPictureHeight());
                                    imgAd.setImageWidth(d.getPictureWidth());
                                    MhExtLogUtil.d(TAG, "img width=" + d.getPictureWidth() + " height=" + d.getPictureHeight());
                                }
                                // Attaches the raw ad together with the caller's download-confirm
                                // setting.
                                imgAd.setGDTUnifiedData(d, params.getDownloadConfirm());
                                int ecpm = getECPM(d);
                                // Bidding applies only when a final price is set. With 0 or less,
                                // every unfiltered ad is kept and nothing is reported to the SDK.
                                if (mSdkParams.getFinalPrice() > 0) {
                                    // A tie counts as a loss: an eCPM of 500 against a final price
                                    // of 500 is dropped.
                                    if (ecpm <= mSdkParams.getFinalPrice()) {
                                        // The loss price is the eCPM times a random factor in
                                        // [1.5, 2.0), truncated to int. An eCPM of 100 gives 150
                                        // to 199, and an eCPM of 0 gives 0.
                                        d.sendLossNotification((int) (ecpm * (1.5 + Math.random() * 0.5)), 1, "2");
                                        if (GdtNativeUnifiedImpl.this.mListener != null) {
                                            // onECPMFailed can fire once per losing ad, before the
                                            // single onADLoaded or error for the whole list.
                                            GdtNativeUnifiedImpl.this.mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), ecpm);
                                        }
                                        continue;
                                    } else {
                                        // A winning ad reports its own eCPM as the price and is
                                        // kept.
                                        d.sendWinNotification(ecpm);
                                    }
                                }
                                nativeAdDatas.add(imgAd);
                            }
                            // When filtering or bidding removed every ad, the result is
                            // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR.
                            if (nativeAdDatas.size() <= 0) {
                                if (GdtNativeUnifiedImpl.this.mListener != null) {
                                    GdtNativeUnifiedImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                }
                                return;
                            }
                            if (GdtNativeUnifiedImpl.this.mListener != null) {
                                GdtNativeUnifiedImpl.this.mListener.onADLoaded(nativeAdDatas);
                            }
                        }
                    } catch (Exception e) {
                        // An exception in the middle of the loop reports ERROR_CODE_AD_ERROR.
                        // Notifications already sent for earlier ads stay sent.
                        MhExtLogUtil.e(TAG, "gdt load Exception", e);
                        if (GdtNativeUnifiedImpl.this.mListener != null) {
                            GdtNativeUnifiedImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // The SDK's error code is only logged; the listener always gets
                    // ERROR_CODE_AD_OTHER_SDK_REQUEST.
                    MhExtLogUtil.i(TAG, "getGDTNativeUnifiedAD，onNoAD， err: " + adError.getErrorCode());
                    if (GdtNativeUnifiedImpl.this.mListener != null) {
                        GdtNativeUnifiedImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }
            };
            // Destroys the previous load's ads before a new NativeUnifiedAD replaces nativeAD.
            release();
            this.nativeAD = new NativeUnifiedAD(mContext, mSdkParams.getPosId(), listener);
            nativeAD.setMinVideoDuration(0);
            nativeAD.setMaxVideoDuration(0);
            // The requested count is passed as is, without the 1 to 3 clamp used by the feed
            // loader.
            nativeAD.loadData(mSdkParams.getAdCount());
        } catch (Exception e) {
            MhExtLogUtil.e(TAG, "gdt init load ad ", e);
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
            }
        }
    }

}
