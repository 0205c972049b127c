/*
 * Requests native ads from KsAdSDK and turns them into NativeExtAdData for a NativeExtAdListener.
 * getAd checks that the SDK library is present, initializes KsAdSDK with the app id and name,
 * builds a scene from the numeric position id with an ad count capped at 3, and starts
 * loadNativeAd. The load callback keeps ads above the final price when one is set, converts each
 * kept ad, skips those whose title or description contains a banned keyword, and reports
 * onADLoaded or onADError. The callbacks read the listener and context from fields, so each getAd
 * call replaces where earlier requests on the same instance report.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.NativeAdExtraData;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Meant for one request at a time: getAd overwrites mListener and mContext, so reuse an instance
 * only after its previous load has reported back.
 */
public class KsNativeImpl {
    /**
     * The same tag value is used by TnxNativeImpl, so log lines from both loaders share one
     * filter.
     */
    public static final String TAG = "NAI";
    private NativeExtAdListener mListener;
    private Context mContext;

    public String forTest() {
        return "for test";
    }

    public KsNativeImpl() {
    }

    /**
     * Reports through the listener only, never through a return value. Error codes are
     * ERROR_CODE_AD_NO_MATCH when the library check fails, ERROR_CODE_AD_OTHER_SDK_REQUEST for
     * setup exceptions or an SDK error, ERROR_CODE_AD_ERROR for an empty ad list, and
     * ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR when nothing survives filtering or conversion throws.
     */
    public void getAd(final SdkParams p, NativeExtAdListener listener) {
        this.mContext = p.getContext();
        this.mListener = listener;
        if(SystemUtil.isKsAAROk())
        {
            // KsAdSDK.init receives the application context rather than the caller's context. The
            // stored mContext is still the caller's context and is later passed to each
            // NativeExtAdData.
            final Context ctx = mContext.getApplicationContext();
            try {
                String appid = p.getAppId();
                String appName = p.getAppName();
                // Every "L" in the position id is removed before parsing, so "12345L" becomes
                // 12345. A non-numeric or null id throws here, and the outer catch reports
                // ERROR_CODE_AD_OTHER_SDK_REQUEST.
                final Long mPosId = Long.valueOf(p.getPosId().replace("L", ""));

                // Initialization runs on every getAd call, before the scene is built and the load
                // starts.
                KsAdSDK.init(ctx, new SdkConfig.Builder()
                        .appId(appid)
                        .appName(appName)
                        .showNotification(true)
                        .build());
                KsScene scene = new KsScene.Builder(mPosId)
                        .build();
                // Shake is enabled only when both the interaction flag and the extension flag are
                // true. If either is false, shake is off.
                boolean enableShake=( p.isInteractShakeEffect() && p. isExtEnableShake());
                MhExtLogUtil.i(TAG, "ks  ad count="+p.getAdCount()+"  shake="+p.isInteractShakeEffect()+"  ext shake="+p. isExtEnableShake()+"  enable="+enableShake);
                // If building or attaching the extra data throws, the exception is ignored and the
                // load continues without the shake setting.
                try {
                    NativeAdExtraData nativeAdExtraData = new NativeAdExtraData();
                    nativeAdExtraData.setEnableShake(enableShake);
                    scene.setNativeAdExtraData(nativeAdExtraData);
                }catch (Exception e)
                {}
                // Caps the requested count at 3, so 5 becomes 3 and 2 stays 2. Zero or negative
                // counts are passed through unchanged.
                if(p.getAdCount()>3){
                    scene.setAdNum(3);
                }else {
                    scene.setAdNum(p.getAdCount());
                }


                KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

                    @Override
                    public void onError(int code, String msg) {
                        // The SDK code and message only go to the log. Every SDK error reaches the
                        // listener as the same ERROR_CODE_AD_OTHER_SDK_REQUEST.
                        MhExtLogUtil.i(TAG, "ks  code=="+code+"  msg=="+msg);
                        if (mListener != null) {
                            MhExtLogUtil.i(TAG, "mListener ERROR_CODE_AD_ERROR");
                            mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                        }else {
                            MhExtLogUtil.i(TAG, "mListener null");
                        }
                    }

                    @Override
                    public void onNativeAdLoad(@Nullable List<KsNativeAd> adList) {
                        MhExtLogUtil.i(TAG, "ks  onNativeAdLoad");
                        try {
                            // A null or empty list maps to ERROR_CODE_AD_ERROR. With no listener
                            // set, the callback returns without any report.
                            if (adList == null || adList.isEmpty()) {
                                if (mListener != null) {
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_ERROR);
                                    MhExtLogUtil.i(TAG, "adList is null");
                                }
                                return;
                            }
                            List<KsNativeAd> adListXml = new ArrayList<>();
                            // A final price above 0 turns on bidding. The comparison is strict, so
                            // with a final price of 100 an eCPM of 100 fails and 101 passes. Each
                            // failing ad fires its own onECPMFailed, so the listener can get
                            // several of those before onADLoaded.
                            if (p.getFinalPrice() > 0) {
                                for (KsNativeAd ad : adList) {
                                    int ecpmPrice = getECPM(ad);

                                    MhExtLogUtil.i(TAG, "ks price =" + ecpmPrice + "  floor price=" + p.getFloorPrice() + "  final price=" + p.getFinalPrice());
                                    if (ecpmPrice > p.getFinalPrice()) { // ecpm 大于竞赛地板价
                                        //创意通过
                                        adListXml.add(ad);
                                        MhExtLogUtil.i(TAG, "ks success price =" + ecpmPrice + "  floor price=" + p.getFloorPrice() + "  final price=" + p.getFinalPrice());
                                    } else {
                                        if (mListener != null) {
                                            mListener.onECPMFailed(p.getFloorPrice(), p.getFinalPrice(), ecpmPrice);
                                            MhExtLogUtil.i(TAG, "bid fail getFloorPrice==" + p.getFloorPrice() + "  getFinalPrice==" + p.getFinalPrice() + "   getECPM=" + ecpmPrice);
                                        }
                                    }
                                }
                            }else {
                                // Without a final price, every returned ad is kept whatever its
                                // eCPM.
                                MhExtLogUtil.i(TAG, "ks else  floor price=" + p.getFloorPrice() + "  final price=" + p.getFinalPrice());
                                adListXml.addAll(adList);
                            }

                            if (!adListXml.isEmpty()) {
                                ArrayList<NativeExtAdData> list = new ArrayList<>();
                                for (int i = 0; i < adListXml.size(); i++) {
                                    KsNativeAd item = adListXml.get(i);
                                    NativeExtAdData mhAdData = new NativeExtAdData(mContext);
                                    mhAdData.setSdkParams(p);
                                    mhAdData.setMute(p.isMute());
                                    // This title is replaced a few lines below: download-type ads
                                    // (interaction type 1) use the app name, all others use the
                                    // product name.
                                    mhAdData.setTitle(item.getAppName());
                                    mhAdData.setFloorPrice(p.getFloorPrice());
                                    mhAdData.setFinalPrice(p.getFinalPrice());
                                    int adPrice=getECPM(item);
                                    mhAdData.setEcpm(adPrice);
                                    mhAdData.setTitle(item.getInteractionType() == 1 ? item.getAppName() : item.getProductName());
                                    // An empty title gets a fixed placeholder text, so the keyword
                                    // check below also tests that placeholder.
                                    if (TextUtils.isEmpty(mhAdData.getTitle())) {
                                        mhAdData.setTitle("赞助商");
                                    }
                                    mhAdData.setDescription(item.getAdDescription());
                                    // The ban list is split on commas, and the empty pieces from
                                    // input like "a,,b" are skipped. Matching is a case-sensitive
                                    // substring test on title or description. Any hit makes the
                                    // continue below skip this ad in the outer loop, so the ad
                                    // never reaches the result list.
                                    if (p.getBanKeyWord() != null && p.getBanKeyWord().length() > 0) {
                                        String[] words = p.getBanKeyWord().split(",");

                                        boolean keywordMatch = false;
                                        for (int j = 0; j < words.length; j++) {
                                            if (words[j].isEmpty()) {
                                                continue;
                                            }
                                            if ((mhAdData.getTitle() != null && mhAdData.getTitle().contains(words[j]))
                                                    || (mhAdData.getDescription() != null && mhAdData.getDescription().contains(words[j]))) {
                                                keywordMatch = true;
                                                break;
                                            }
                                        }
                                        if (keywordMatch) {
                                            continue;
                                        }
                                    }

                                    mhAdData.setIconUrl(item.getAppIconUrl());
                                    mhAdData.setAction(item.getActionDescription());
                                    List<KsImage> adImages = item.getImageList();
                                    if (adImages != null && !adImages.isEmpty()) {
                                        // Only the first image is used, and only when it is
                                        // non-null and reports itself valid. Otherwise the image
                                        // URL stays unset.
                                        KsImage adImage = adImages.get(0);
                                        if (adImage != null && adImage.isValid()) {
                                            mhAdData.setImageUrl(adImage.getImageUrl());
                                        }
                                    }
                                    // An empty icon URL from the SDK is replaced by a default logo
                                    // URL.
                                    if (TextUtils.isEmpty(item.getAppIconUrl())) {
                                        mhAdData.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                                    }
                                    if (item.getInteractionType() == 1) {
                                        MhExtLogUtil.i(TAG, "ks  DOWNLOAD");
                                        mhAdData.setInteractType(1);
                                        // The download details are read inside their own try. A
                                        // failure partway keeps the fields already set, and the ad
                                        // is still delivered.
                                        try {
                                            String publisher = item.getCorporationName();
                                            mhAdData.setPublisher(publisher);

                                            // The package size is a long narrowed to int, so sizes
                                            // above Integer.MAX_VALUE wrap.
                                            int pkgSize = (int) item.getAppPackageSize();
                                            mhAdData.setPackage_size(pkgSize);

                                            String permissionInfoUrl = item.getPermissionInfoUrl();
                                            mhAdData.setPermission_url(permissionInfoUrl);

                                            String appPrivacyUrl = item.getAppPrivacyUrl();
                                            mhAdData.setPrivacy_url(appPrivacyUrl);

                                            String appVersion = item.getAppVersion();
                                            mhAdData.setApp_version(appVersion);

                                            String appinfoUrl = item.getIntroductionInfoUrl();
                                            mhAdData.setAppinfo_url(appinfoUrl);

                                            MhExtLogUtil.i(TAG, "ks  publisher==" + publisher);
                                            MhExtLogUtil.i(TAG, "ks  pkgSize==" + pkgSize);
                                            MhExtLogUtil.i(TAG, "ks  permissionInfoUrl==" + permissionInfoUrl);
                                            MhExtLogUtil.i(TAG, "ks  appPrivacyUrl==" + appPrivacyUrl);
                                            MhExtLogUtil.i(TAG, "ks  appVersion==" + appVersion);
                                            MhExtLogUtil.i(TAG, "ks  appinfoUrl==" + appinfoUrl);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        MhExtLogUtil.i(TAG, "ks  getInteractionType=" + item.getInteractionType());
                                        mhAdData.setInteractType(0);
                                    }

                                    int materialType = item.getMaterialType();
                                    // A video ad is added to the list, and break then ends the
                                    // conversion loop. The video therefore becomes the last entry,
                                    // and ads after it in adListXml are not converted. Because of
                                    // break, the setKsData and add at the end of the loop body are
                                    // not reached for it.
                                    if (materialType == 1) { // 视频
                                        mhAdData.setNativeType(1);
                                        list.add(mhAdData);
                                        mhAdData.setKsData(item);
                                        mhAdData.setUpType(NativeExtAdData.NATIVE_TYPE_KS_VIDEO);
                                        mhAdData.setVideoWidth(item.getVideoWidth());
                                        mhAdData.setVideoHeight(item.getVideoHeight());
                                        MhExtLogUtil.i(TAG, "ks  video");
                                        break;
                                    } else {
                                        MhExtLogUtil.i(TAG, "ks  image");
                                        mhAdData.setUpType(NativeExtAdData.NATIVE_TYPE_KS_IMAGE);
                                        mhAdData.setNativeType(0);
                                        // For non-video ads, the width and height come from
                                        // getVideoCoverImage. They are left unset when it returns
                                        // null.
                                        KsImage mKsImage = item.getVideoCoverImage();
                                        if (mKsImage != null) {
                                            mhAdData.setImageWidth(mKsImage.getWidth());
                                            mhAdData.setImageHeight(mKsImage.getHeight());
                                        }
                                    }

                                    mhAdData.setKsData(item);
                                    list.add(mhAdData);
                                }
                                // Reached when every kept ad was dropped by the keyword filter.
                                if (list.size() == 0) {
                                    if (mListener != null) {
                                        mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                } else {
                                    if(mListener!=null){
                                        mListener.onADLoaded(list);
                                    }
                                }
                            } else {
                                // Reached when bidding rejected every ad. onECPMFailed has already
                                // fired once per ad.
                                if(mListener!=null){
                                    mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    MhExtLogUtil.i(TAG, "adList no data  fail  may  bidding fail");
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during filtering or conversion becomes
                            // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR.
                            MhExtLogUtil.e(TAG, "ks load Exception", e);
                            if (mListener != null) {
                                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                            }
                        }
                    }


                });
            } catch (Exception e1) {
                // Covers failures before or while starting the load, such as a bad position id or
                // an SDK init error.
                MhExtLogUtil.e(TAG, "ks init load ad ", e1);
                NativeExtAdListener mLoadListener = mListener;
                if (mLoadListener != null) {
                    mLoadListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                }
            }
        }else {
            MhExtLogUtil.i(TAG, "getAd, ks aar failed");
            NativeExtAdListener mLoadListener = mListener;
            if (mLoadListener != null) {
                mLoadListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
        }

    }

    /**
     * Returns 0 for a null ad. Otherwise it returns the ad's own eCPM, which both the price filter
     * and setEcpm use.
     */
    private int getECPM(KsNativeAd ad){
        int price = 0;
        if (ad != null) {
            price = ad.getECPM();

        }
        return price;
    }
}
