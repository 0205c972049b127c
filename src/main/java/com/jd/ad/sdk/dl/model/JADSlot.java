/*
 * Describes one ad slot request and its runtime state, and implements Parcelable so it can be
 * passed across components or processes. It is built from a Builder or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must handle the same eleven fields in the same order.
 * Load, show, click and render state, the timestamps, adInfo and extraInfo are not parceled, so a
 * copy made from a Parcel starts with their defaults.
 */
package com.jd.ad.sdk.dl.model;

import android.os.Parcel;
import android.os.Parcelable;

import jadmodel.AdInfo;

public class JADSlot implements Parcelable {

    /***
     * 广告位id
     */
    public final String placementId;

    /***
     * 请求广告宽度
     */
    public final float width;

    /***
     * 请求广告高度
     */
    public final float height;

    /**
     * Filled from Builder.width and Builder.height by the Builder constructor. Unlike width and
     * height, these two fields stay mutable.
     */
    public float widthFactor;

    public float heightFactor;

    public final int type;

    /***
     * 开屏倒计时时间
     */
    public int skipTime = 5;

    /***
     * 是否隐藏小关闭
     */
    public final boolean hideClose;

    public final float tolerateTime;

    public final int clickAreaType;

    public final int interactionType;
    /**
     * Mutable state fields that default to false or 0. Code outside this class writes them, and
     * they are left out of the Parcel.
     */
    public boolean loaded;
    public int showState;
    public int clickState;
    public int renderState;

    /**
     * Timestamps of the slot's lifecycle steps. toString prints all of them except renderTime, and
     * none of them are parceled.
     */
    public long loadTime;
    public long loadSucTime;
    public long showTime;
    public long clickTime;
    public long renderTime;


    public AdInfo adInfo = null;
    public String extraInfo;

    /**
     * The builder's width and height go into widthFactor and heightFactor, while width and height
     * are fixed at 0. hideClose (false), tolerateTime (5.0) and clickAreaType (0) also get
     * constants instead of builder values.
     */
    public JADSlot(Builder builder) {
        placementId = builder.placementId;
        width = 0.0f;
        height = 0.0f;
        skipTime = builder.skipTime;
        hideClose = false;
        tolerateTime = 5.0f;
        clickAreaType = 0;
        widthFactor = builder.width;
        heightFactor = builder.height;
        type = builder.type;
        interactionType = builder.interactionType;
    }

    /**
     * Reads the fields in exactly writeToParcel's order. hideClose is decoded from a byte, and any
     * non-zero value means true.
     */
    public JADSlot(Parcel in) {
        placementId = in.readString();
        width = in.readFloat();
        height = in.readFloat();
        widthFactor = in.readFloat();
        heightFactor = in.readFloat();
        type = in.readInt();
        skipTime = in.readInt();
        hideClose = in.readByte() != 0;
        tolerateTime = in.readFloat();
        clickAreaType = in.readInt();
        interactionType = in.readInt();
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. The framework uses it to rebuild instances through the
     * Parcel constructor.
     */
    public static final Creator<JADSlot> CREATOR = new Creator<JADSlot>() {
        @Override
        public final JADSlot createFromParcel(Parcel in) {
            return new JADSlot(in);
        }

        @Override
        public final JADSlot[] newArray(int size) {
            return new JADSlot[size];
        }
    };

    /**
     * Leaves out widthFactor, heightFactor, the state fields, renderTime, adInfo and extraInfo.
     */
    @Override
    public final String toString() {
        return "JADSlot{" +
                "placementId='" + placementId + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", type=" + type +
                ", skipTime=" + skipTime +
                ", hideClose=" + hideClose +
                ", tolerateTime=" + tolerateTime +
                ", loadTime=" + loadTime +
                ", loadSucTime=" + loadSucTime +
                ", showTime=" + showTime +
                ", clickTime=" + clickTime +
                ", clickAreaType=" + clickAreaType +
                ", interactionType=" + interactionType +
                '}';
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(placementId);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(widthFactor);
        dest.writeFloat(heightFactor);
        dest.writeInt(type);
        dest.writeInt(skipTime);
        // Encodes hideClose as a single byte, 1 or 0, which the Parcel constructor reads back by
        // checking for non-zero.
        dest.writeByte((byte) (hideClose ? 1 : 0));
        dest.writeFloat(tolerateTime);
        dest.writeInt(clickAreaType);
        dest.writeInt(interactionType);
    }

    /**
     * Holds public fields that the JADSlot constructor reads once. skipTime defaults to 5 and
     * interactionType to 0, and an unset placementId stays null.
     */
    public static final class Builder {

        public String placementId;

        public float width;

        public float height;

        public int type;

        public int skipTime = 5;

        public int interactionType = 0;

    }
}
