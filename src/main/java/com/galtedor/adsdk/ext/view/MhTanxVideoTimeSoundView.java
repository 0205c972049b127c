/*
 * A view for native video ads that inflates a row holding a sound icon and a time label. Callers
 * can swap the icon between the mute and voice drawables, set the time text and attach a click
 * listener to the icon.
 */
package com.galtedor.adsdk.ext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.adsdk.ext.R;

import u2.b_2;

/**
 * 原生视频的计时和声音设置
 */
public class MhTanxVideoTimeSoundView extends b_2 {

    private static final String TAG = "galtedor_VideoTimeSoundView";

    //声音按钮
    private ImageView ivVoice;
    //时间
    private TextView tvTime;
    private View.OnClickListener onClickListener;

    public MhTanxVideoTimeSoundView(Context context) {
        this(context, null);
    }

    public MhTanxVideoTimeSoundView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Inflation with attachToRoot true returns this view, so the lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.mh_ext_tanx_video_time_sound_feed, this, true);
        ivVoice = view.findViewById(R.id.iv_voice);
        tvTime = view.findViewById(R.id.tv_time);
        if(null != onClickListener){
            ivVoice.setOnClickListener(onClickListener);
        }
    }

    /**
     * 更新是否静音
     *
     * @param isMute true 静音，false 为有声音
     */
    public void mute(boolean isMute) {
        if(isMute){
            ivVoice.setImageResource(R.drawable.mh_ext_ic_mute);
        }else{
            ivVoice.setImageResource(R.drawable.mh_ext_ic_voice);
        }
    }

    /**
     * 点击静音按钮回调
     */
    public void setOnVoiceClickListener(View.OnClickListener onClickListener) {
        // Attaches straight to the icon once it exists; otherwise keeps the listener in the field
        // that the constructor reads.
        if(null != ivVoice){
            ivVoice.setOnClickListener(onClickListener);
        }else{
            this.onClickListener = onClickListener;
        }
    }

    /**
     * 更新时间
     */
    public void time(String time) {
        tvTime.setText(time);
    }

    /**
     * Overrides the superclass hook to answer true.
     */
    @Override
    public boolean allowSettingViewSize() {
        return true;
    }
}
