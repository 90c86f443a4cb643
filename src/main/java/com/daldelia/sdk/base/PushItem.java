package com.daldelia.sdk.base;

/**
 * One configured ad unit: which channel serves it, of which type, under which id.
 */
public class PushItem {
    /**
     * PushPoolManager matches units on all three fields.
     */
    public ChannelType mChannel;
    public PushType mUnitType;
    public String mUnitId;

    public PushItem(ChannelType channel, PushType unitType, String unitId) {
        mChannel = channel;
        mUnitType = unitType;
        mUnitId = unitId;
    }

    @Override
    public String toString() {
        return mChannel + "/" + mUnitType + "/" + mUnitId;
    }
}
