/*
 * Requests feed ads through the TTAdNative SDK and turns each one into a NativeExtAdData for a
 * NativeExtAdListener. getAd stores its arguments in fields and checks that the SDK library is
 * present. It then clamps the ad count, initialises and starts the SDK through TTAdManagerHolder,
 * and issues an asynchronous load. Every outcome reaches the listener either from the
 * FeedAdListener callbacks or from the catch blocks. Returned ads pass a banned-word filter and
 * are tagged with interaction, compliance and video or image details. When a final price is set,
 * the whole response is refused rather than bid on.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Instance fields hold the latest request, and the anonymous callbacks read mListener and
 * mSdkParams from them. A second getAd on the same instance therefore sends the results of the
 * first request to the newer listener.
 */
public class CsjNativeImpl {

    public static final String TAG = "NAI";

    private Context mContext;
    private SdkParams mSdkParams;
    private NativeExtAdListener mListener;

    /**
     * Starts one asynchronous load and returns before any ad arrives. The listener may be null, in
     * which case every report is skipped.
     */
    public void getAd(final SdkParams params, final NativeExtAdListener mListener) {
        mContext = params.getContext();
        this.mListener = mListener;
        mSdkParams = params;
        // Without the SDK library the request fails at once with ERROR_CODE_AD_ERROR, and nothing
        // is initialised.
        if (!SystemUtil.isTtAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, csj aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
            }
            return;
        }
        MhExtLogUtil.i(TAG, "getAd, csj aar ok");
        // The application context is used for SDK set-up, while createAdNative and each
        // NativeExtAdData get the caller's context.
        Context context = mContext.getApplicationContext();
        int adCount = mSdkParams.getAdCount();
        if (adCount > 3) {
            //穿山甲支持1-3个返回的广告数
            adCount = 3;
        }
        try {
            // This is the lower half of the clamp: 0 or a negative count becomes 1. Together with
            // the cap above, a requested count of 5 is sent as 3 and a count of 0 is sent as 1.
            if (adCount < 1) {
                adCount = 1;
            }
            // The SDK is initialised and started on every getAd, before the native loader is
            // created. An exception here or in loadFeedAd lands in the outer catch.
            TTAdManagerHolder.init(context, mSdkParams.getAppId(), mSdkParams.getAppName());
            TTAdManagerHolder.start(context);
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            // The slot asks for deep-link support, preload loading, the clamped count and 640x320
            // images.
            mTTAdNative.loadFeedAd(new AdSlot.Builder().setCodeId(mSdkParams.getPosId()).setSupportDeepLink(true).setAdLoadType(TTAdLoadType.PRELOAD)
                .setAdCount(adCount).setImageAcceptedSize(640, 320).build(),
                new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The SDK's own error code is forwarded unchanged rather than mapped to an
                        // MhErrorCode.
                        MhExtLogUtil.i(TAG, "csj onError, code: " + code + " msg=" + msg);
                        if (CsjNativeImpl.this.mListener != null) {
                            CsjNativeImpl.this.mListener.onADError(code);
                        }
                    }
                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> ads) {
                        MhExtLogUtil.i(TAG, "csj onFeedAdLoad ");
                        try {
                            // A null or empty list is reported as onNoAD, not as an error.
                            if (ads == null || ads.size() == 0) {
                                MhExtLogUtil.i(TAG, "csj no ad");
                                if (CsjNativeImpl.this.mListener != null) {
                                    CsjNativeImpl.this.mListener.onNoAD();
                                }
                                return;
                            }
                            // Any positive final price makes the whole response fail with
                            // ERROR_CODE_AD_NO_AD_LIST. Ads are delivered only when the final
                            // price is 0 or less.
                            if (mSdkParams.getFinalPrice() > 0) {
                                MhExtLogUtil.i(TAG, "csj bid fail");
                                if (CsjNativeImpl.this.mListener != null) {
                                    CsjNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_AD_LIST);
                                }
                                return;
                            }
                            ArrayList<NativeExtAdData> data = new ArrayList<>();
                            for (int i = 0; i < ads.size(); i++) {
                                TTFeedAd ttFeedAd = ads.get(i);
                                // Each wrapper is built from the request's params. Title and
                                // description are set first because the banned-word check below
                                // reads them back from imgAd.
                                NativeExtAdData imgAd = new NativeExtAdData(mContext);
                                imgAd.setSdkParams(params);
                                imgAd.setMute(params.isMute());
                                imgAd.setTitle(ttFeedAd.getTitle());
                                imgAd.setFloorPrice(params.getFloorPrice());
                                imgAd.setFinalPrice(params.getFinalPrice());
                                imgAd.setDescription(ttFeedAd.getDescription());
                                // Ads whose title or description contains any comma-separated
                                // banned word are dropped. An empty piece, as in "a,,b", is
                                // skipped, since every string contains it.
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
                                // An ad with an empty or null image list is kept without an image
                                // url.
                                if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
                                    imgAd.setImageUrl(ttFeedAd.getImageList().get(0).getImageUrl());
                                }
                                // An icon that is missing or not valid is replaced by a fixed
                                // fallback url.
                                if (ttFeedAd.getIcon() != null && ttFeedAd.getIcon().isValid()) {
                                    imgAd.setIconUrl(ttFeedAd.getIcon().getImageUrl());
                                } else {
                                    imgAd.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                                }
                                int interactionType = ttFeedAd.getInteractionType();
                                // Interaction type 4 gets interactType 1 and a download label.
                                // Type 5 and every other type get interactType 0, with a call
                                // label or a details label.
                                if (interactionType == 4) {
                                    imgAd.setInteractType(1);
                                    imgAd.setAction("立即下载");
                                    //用于下载类型广告合规检测
                                    try {
                                        // If the compliance info is null or a getter throws, the
                                        // catch only prints the trace. Fields set before the
                                        // failure stay set, the rest stay unset, and the ad is
                                        // still kept.
                                        ComplianceInfo info = ttFeedAd.getComplianceInfo();
                                        String publisher = info.getDeveloperName();//开发者名字
                                        imgAd.setPublisher(publisher);
                                        int pkgSize = ttFeedAd.getAppSize();//app的大小
                                        imgAd.setPackage_size(pkgSize);
                                        String permissionInfoUrl = info.getPermissionUrl();//App权限信息
                                        imgAd.setPermission_url(permissionInfoUrl);
                                        String appPrivacyUrl = info.getPrivacyUrl();//App隐私协议
                                        imgAd.setPrivacy_url(appPrivacyUrl);
                                        String appVersion = info.getAppVersion();//app版本信息
                                        imgAd.setApp_version(appVersion);
                                        String appinfoUrl = info.getFunctionDescUrl();//App功能介绍
                                        imgAd.setAppinfo_url(appinfoUrl);
                                        MhExtLogUtil.i(TAG, "csj  publisher==" + publisher);
                                        MhExtLogUtil.i(TAG, "csj  pkgSize==" + pkgSize);
                                        MhExtLogUtil.i(TAG, "csj  permissionInfoUrl==" + permissionInfoUrl);
                                        MhExtLogUtil.i(TAG, "csj  appPrivacyUrl==" + appPrivacyUrl);
                                        MhExtLogUtil.i(TAG, "csj  appVersion==" + appVersion);
                                        MhExtLogUtil.i(TAG, "csj  appinfoUrl==" + appinfoUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (interactionType == 5) {
                                    imgAd.setInteractType(0);
                                    imgAd.setAction("立即拨打");
                                } else {
                                    imgAd.setInteractType(0);
                                    imgAd.setAction("查看详情");
                                }

                                // image mode 5 is a video ad
                                if (ttFeedAd.getImageMode() == 5) {
                                    MhExtLogUtil.i(TAG, "csj  video");
                                    imgAd.setNativeType(1);
                                    imgAd.setUpType(NativeExtAdData.NATIVE_TYPE_TT_VIDEO);

                                } else {
                                    MhExtLogUtil.i(TAG, "csj  image");
                                    imgAd.setUpType(NativeExtAdData.NATIVE_TYPE_TT_IMAGE);
                                    imgAd.setNativeType(0);

                                }
                                // The SDK's own TTFeedAd is stored in the wrapper after all other
                                // fields are filled.
                                imgAd.setCsjNativeData(ttFeedAd);
                                data.add(imgAd);
                            }

                            // If the filter dropped every ad, this is also reported as onNoAD.
                            if (data.size() <= 0) {
                                if (CsjNativeImpl.this.mListener != null) {
                                    CsjNativeImpl.this.mListener.onNoAD();
                                }
                                return;
                            }
                            if (CsjNativeImpl.this.mListener != null) {
                                CsjNativeImpl.this.mListener.onADLoaded(data);
                            }
                        } catch (Exception e) {
                            // Any exception while converting ads reports
                            // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR, so no partial list is
                            // delivered.
                            MhExtLogUtil.e(TAG, "csj load Exception", e);
                            if (CsjNativeImpl.this.mListener != null) {
                                CsjNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }
                });
        } catch (Exception e) {
            // Failures before the load is issued report ERROR_CODE_AD_OTHER_SDK_REQUEST to the
            // listener passed in, which at this point is the same object as the field.
            MhExtLogUtil.e(TAG, "csj init load ad ", e);
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
            }
        }
    }

}
