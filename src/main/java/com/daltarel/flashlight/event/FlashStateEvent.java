/*
 * Immutable snapshot of a FlashPresenterBase.FlashState (three flags, a description code and a
 * blink level) that can travel as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same order: three flag bytes, then two ints.
 */
package com.daltarel.flashlight.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltarel.flashlight.presenter.FlashPresenterBase;

public class FlashStateEvent implements Parcelable {

    /**
     * 闪光灯开关
     */

    public final boolean isEnable;

    /**
     * 是否打开闪光灯
     */
    public final boolean isLightOn;

    /**
     * 闪烁是否打开
     */
    public final boolean isBlinkOn;

    /**
     * 异常状态描述
     */
    public final int descriptionCode;

    /**
     * 闪烁强度
     */
    public final int blinkLevel;


    /**
     * Reads the state's fields directly, so a null state throws.
     */
    public FlashStateEvent(FlashPresenterBase.FlashState state) {
        isEnable = state.enabled;
        isLightOn = state.lightOn;
        isBlinkOn = state.blinkOn;
        descriptionCode = state.descriptionCode;
        blinkLevel = state.blinkLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Booleans are written as bytes, 1 for true; the reader treats any nonzero byte as true.
        parcel.writeByte(isEnable ? (byte) 1 : (byte) 0);
        parcel.writeByte(isLightOn ? (byte) 1 : (byte) 0);
        parcel.writeByte(isBlinkOn ? (byte) 1 : (byte) 0);
        parcel.writeInt(descriptionCode);
        parcel.writeInt(blinkLevel);
    }

    /**
     * Reads in exactly the write order; reordering either side would mix up the flags and the two
     * ints.
     */
    protected FlashStateEvent(Parcel in) {
        isEnable = in.readByte() != 0;
        isLightOn = in.readByte() != 0;
        isBlinkOn = in.readByte() != 0;
        descriptionCode = in.readInt();
        blinkLevel = in.readInt();
    }

    @Override
    public String toString() {
        return "FlashStateEvent{" +
                "mIsEnable=" + isEnable +
                ", mIsLightOn=" + isLightOn +
                ", mIsBlinkOn=" + isBlinkOn +
                ", mDescriptionCode=" + descriptionCode +
                ", mBlinkLevel=" + blinkLevel +
                '}';
    }

    /**
     * The Android framework looks up this static CREATOR field by name to rebuild the event from a
     * Parcel.
     */
    public static final Creator<FlashStateEvent> CREATOR = new Creator<FlashStateEvent>() {
        @Override
        public FlashStateEvent createFromParcel(Parcel in) {
            return new FlashStateEvent(in);
        }

        @Override
        public FlashStateEvent[] newArray(int size) {
            return new FlashStateEvent[size];
        }
    };
}
