/*
 * Requests native ads from the com.jd.ad.sdk library through JdNativeAd and turns them into
 * NativeExtAdData for a NativeExtAdListener. getAd checks the library, initialises it through
 * JdAppImpl, sizes a 16:9 slot from the container width and starts the load. onLoadSuccess applies
 * one eCPM to the whole response, trims the list to the requested count, filters banned words and
 * delivers the result. The loaded JdNativeAd is kept in mJdNativeAd, which both the callback and
 * getECPM read.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.galtedor.adsdk.ext.base.MhErrorCode;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.DensityUtil;
import com.galtedor.adsdk.ext.comm.MhExtLogUtil;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.sdk.JdAppImpl;

import jdnative.JdNativeAd;
import jdnative.JdNativeAdListener;

import jdmodel.JdAdItem;

import java.util.ArrayList;
import java.util.List;

public class JdNativeImpl {

    public static final String TAG = "NAI";

    /**
     * Replaced on every getAd; the success callback reads this field rather than a captured copy.
     */
    private JdNativeAd mJdNativeAd;

    private NativeExtAdListener mListener;

    /**
     * Only the null check uses the argument; the value itself comes from the mJdNativeAd field.
     * Any exception, such as a null eCPM info, yields 0.
     */
    private int getECPM(JdNativeAd _jd) {
        int ecpm = 0;
        if (_jd != null) {
            try {
                ecpm = mJdNativeAd.getEcpmInfo().getEcpm();
            } catch (Exception e) {
                return 0;
            }
        }
        return ecpm;
    }

    /**
     * Starts one asynchronous load. The listener field is overwritten here, so callbacks of an
     * earlier request go to the newest listener.
     */
    public void getAd(final SdkParams params, final NativeExtAdListener mListener) {
        Context mContext = params.getContext();
        this.mListener = mListener;
        if (!SystemUtil.isJdAAROk()) {
            MhExtLogUtil.i(TAG, "getAd, jd aar failed");
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_NO_MATCH);
            }
            return;
        }

        try {
            // Any exception from initialisation, slot creation or loadAd reports
            // ERROR_CODE_AD_OTHER_SDK_REQUEST through the outer catch.
            JdAppImpl.get().init(params);
            MhExtLogUtil.i(TAG, "jd width: " + params.getViewContainerWidth());
            MhExtLogUtil.i(TAG, "jd height: " + params.getViewContainerHeight());
            int px16_9Width = params.getViewContainerWidth();
            // The height is width*9/16 in integer division, so a width of 360 gives 202.
            int px16_9Height = (px16_9Width * 9) / 16;

            // A width of 0, or one so small that its height rounds to 0 (a width of 1 gives 9/16 =
            // 0), falls back to 1280x720 pixels converted to dp.
            if (px16_9Width == 0 || px16_9Height == 0) {
                px16_9Width = DensityUtil.pxToDp(mContext, 1280.0F);
                px16_9Height = DensityUtil.pxToDp(mContext, 720.0F);
            }
            MhExtLogUtil.i(TAG, "jd width: " + px16_9Width);
            MhExtLogUtil.i(TAG, "jd height: " + px16_9Height);

            JADSlot.Builder builder = new JADSlot.Builder();
            builder.placementId = params.getPosId();
            builder.width = px16_9Width;
            builder.height = px16_9Height;
            builder.slotType = 2;
            JADSlot jadSlot = new JADSlot(builder);
            mJdNativeAd = new JdNativeAd(jadSlot);
            mJdNativeAd.loadAd(new JdNativeAdListener() {
                @Override
                public void onLoadSuccess() {
                    MhExtLogUtil.i(TAG, "jd onLoadSuccess");
                    try {
                        // Only the first item is checked for null. An empty list or a null first
                        // item falls through to the error below.
                        if (mJdNativeAd != null && !mJdNativeAd.getAdList().isEmpty()) {
                            JdAdItem jdAdItem = mJdNativeAd.getAdList().get(0);
                            if (jdAdItem != null) {
                                List<JdAdItem> ads = new ArrayList<>();
                                List<JdAdItem> adList = mJdNativeAd.getAdList();
                                // One eCPM applies to every item of the response, so the bid keeps
                                // or drops all of them together.
                                int ecpm = getECPM(mJdNativeAd);
                                if (params.getFinalPrice() > 0) {
                                    // The eCPM must be strictly greater than the final price to
                                    // win. On a loss, onECPMFailed fires and ads stays empty, so
                                    // the error after the loop follows as well. No win or loss is
                                    // reported to the SDK here.
                                    if (ecpm > params.getFinalPrice()) {
                                        ads.addAll(adList);
                                    } else if (JdNativeImpl.this.mListener != null) {
                                        JdNativeImpl.this.mListener.onECPMFailed(params.getFloorPrice(), params.getFinalPrice(), ecpm);
                                    }
                                } else {
                                    ads.addAll(adList);
                                }
                                ArrayList<NativeExtAdData> data = new ArrayList<>();
                                MhExtLogUtil.i(TAG, "getjd 3, size: " + params.getAdCount());
                                // A requested count of 0 becomes 1, and the count is capped at the
                                // number of available ads: adCount 3 with 2 ads gives 2. A
                                // negative count yields no ads.
                                int jdNum = params.getAdCount();
                                if (jdNum == 0) {
                                    jdNum = 1;
                                }
                                if (ads.size() < jdNum) {
                                    jdNum = ads.size();
                                }
                                MhExtLogUtil.i(TAG, "getjd 3, size: " + ads.size());
                                // Only the first jdNum items are examined, and a banned item is
                                // not replaced by a later one. With adCount 1 and a banned first
                                // ad, nothing is delivered.
                                for (int i = 0; i < jdNum; i++) {
                                    JdAdItem ite = ads.get(i);
                                    NativeExtAdData imgAd = new NativeExtAdData(mContext);
                                    imgAd.setSdkParams(params);
                                    imgAd.setMute(params.isMute());
                                    imgAd.setTitle(ite.getTitle());
                                    // An empty title gets a fixed fallback, which the banned-word
                                    // check then sees as well.
                                    if (TextUtils.isEmpty(ite.getTitle())) {
                                        imgAd.setTitle("赞助商");
                                    }
                                    imgAd.setDescription(ite.getDescription());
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
                                    // Every item gets the same fixed icon url, and only its first
                                    // image url is used.
                                    imgAd.setIconUrl("http://static.adsdk.example/static/jd_logo_256.png");
                                    if (ite.getImageUrls() != null && !ite.getImageUrls().isEmpty()) {
                                        imgAd.setImageUrl(ite.getImageUrls().get(0));
                                    }
                                    imgAd.setFloorPrice(params.getFloorPrice());
                                    imgAd.setFinalPrice(params.getFinalPrice());
                                    imgAd.setEcpm(ecpm);
                                    imgAd.setInteractType(0);
                                    imgAd.setUpType(NativeExtAdData.NATIVE_TYPE_JD_IMAGE);
                                    imgAd.setNativeType(0);
                                    imgAd.setAction("查看详情");
                                    // Each wrapper holds the whole JdNativeAd, not its own
                                    // JdAdItem.
                                    imgAd.setJdNativeData(mJdNativeAd);
                                    data.add(imgAd);
                                }
                                if (data.size() <= 0) {
                                    if (JdNativeImpl.this.mListener != null) {
                                        JdNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                                    }
                                    return;
                                }
                                if (JdNativeImpl.this.mListener != null) {
                                    JdNativeImpl.this.mListener.onADLoaded(data);
                                }
                                // This return skips the generic error below, which is reached only
                                // when the list or its first item cannot be used.
                                return;
                            }
                        }
                        if (JdNativeImpl.this.mListener != null) {
                            JdNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    } catch (Exception e) {
                        // Any exception, including a null ad list, reports
                        // ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR.
                        MhExtLogUtil.e(TAG, "jd load Exception", e);
                        if (JdNativeImpl.this.mListener != null) {
                            JdNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_RESPONSE_ERROR);
                        }
                    }
                }

                @Override
                public void onLoadFailure(int i, String s) {
                    // The SDK's code and message are only logged; the listener gets
                    // ERROR_CODE_AD_OTHER_SDK_REQUEST.
                    MhExtLogUtil.i(TAG, "jd error code: " + i + ", error: " + s);
                    if (JdNativeImpl.this.mListener != null) {
                        JdNativeImpl.this.mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
                    }
                }
            });
        } catch (Exception e) {
            MhExtLogUtil.e(TAG, "jd init load ad ", e);
            if (mListener != null) {
                mListener.onADError(MhErrorCode.ERROR_CODE_AD_OTHER_SDK_REQUEST);
            }
        }
    }

}
