/*
 * Holds the unit list ConfigParser built; setPool replaces it whole. getItems gives PushAPI a new
 * list of one type in pool order, and checkCanLoadUnit tells a channel whether a unit is
 * configured.
 */
package com.daldelia.sdk.base;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured ad units, in config order, which is the order they are offered in.
 */
public class PushPoolManager {
    private static List<PushItem> mPool = new ArrayList<>();

    static void setPool(List<PushItem> pool) {
        mPool = pool;
    }

    /**
     * Empty before any config, or when no unit has the type.
     */
    static List<PushItem> getItems(PushType type) {
        List<PushItem> items = new ArrayList<>();
        for (PushItem item : mPool) {
            if (item.mUnitType == type) {
                items.add(item);
            }
        }
        return items;
    }

    public static boolean checkCanLoadUnit(ChannelType channel, PushType type, String unitId) {
        for (PushItem item : mPool) {
            // A match needs the same channel, type and id together.
            if (item.mChannel == channel && item.mUnitType == type && item.mUnitId.equals(unitId)) {
                return true;
            }
        }
        return false;
    }
}
