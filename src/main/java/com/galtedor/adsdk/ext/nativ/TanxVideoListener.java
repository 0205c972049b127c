/*
 * Updates a MhTanxVideoTimeSoundView from video playback events. A progress update formats the
 * position with NativeExtAdData.getMinuteAndSecond and shows it as the time text, and completion
 * clears the text. The paused, start-play and error methods have empty bodies. The owner, adView
 * and iTanxVideoView references are fixed in the constructor.
 */
package com.galtedor.adsdk.ext.nativ;

import com.galtedor.adsdk.ext.view.MhTanxVideoTimeSoundView;

import k3.f;
import k3.g_2;

import t1.c_2;

import u2.b_2;

class TanxVideoListener {
    final b_2 adView;
    final NativeExtAdData owner;
    final c_2 iTanxVideoView;
    final MhTanxVideoTimeSoundView tanxVideoTimeSoundView;
    public TanxVideoListener(NativeExtAdData owner,b_2 adView,c_2 iTanxVideoView,MhTanxVideoTimeSoundView tanxVideoTimeSoundView){
        this.owner=owner;
        this.adView=adView;
        this.iTanxVideoView=iTanxVideoView;
        this.tanxVideoTimeSoundView=tanxVideoTimeSoundView;

    }
    public void onVideoLoad(t1.b_2 tanxVideoInfo) {
        try {
            adView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // always fails here; the exception is only logged
                        throw new NullPointerException();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void onError(f error) {

    }

    public void onVideoError(g_2 videoError) {

    }

    public void onProgressUpdate(long position, long duration) {
        try {
            // The long position is narrowed to int before formatting. Any exception is printed and
            // kept inside this method, so it does not propagate to the caller.
            tanxVideoTimeSoundView.time(NativeExtAdData.getMinuteAndSecond((int)position));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void onVideoComplete() {
        try {
            // An empty string blanks the time label once playback ends.
            tanxVideoTimeSoundView.time("");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onVideoAdPaused(t1.b_2 tanxVideoInfo) {

    }

    public void onVideoAdStartPlay(t1.b_2 tanxVideoInfo) {

    }
}
