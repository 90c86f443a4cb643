/*
 * Turns the remote ad_config JSON into channel setup and the unit pool, and inner_push_config into
 * PushDataControl's settings. onGotAdConfig parses every entry first, then gives each channel its
 * params, replaces the pool and, when asked, starts the channels; any parse error, including an
 * unknown channel name, leaves params and pool untouched.
 */
package com.daldelia.sdk.base;

import com.daldelia.sdk.base.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the remote config: ad_config sets up the channels and the pool, inner_push_config the
 * game's settings.
 */
public class ConfigParser {

    public static void onGotAdConfig(String json, boolean initChannels) {
        Logger.i("onGotAdConfig: " + json);
        List<BaseChannel> channels = new ArrayList<>();
        List<JSONObject> entries = new ArrayList<>();
        List<PushItem> pool = new ArrayList<>();
        try {
            // Expects an array of entries such as {"channel":"admob","AD":["u1","u2"]}, which adds
            // admob/AD/u1 and then admob/AD/u2 to the pool.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                ChannelType type = ChannelType.valueOf(entry.getString("channel"));
                BaseChannel channel = BaseChannel.findChannel(type);
                // A network whose manager is missing is skipped, along with all its units.
                if (channel == null) {
                    continue;
                }
                for (PushType pushType : PushType.values()) {
                    JSONArray ids = entry.optJSONArray(pushType.name());
                    for (int j = 0; ids != null && j < ids.length(); j++) {
                        pool.add(new PushItem(type, pushType, ids.getString(j)));
                    }
                }
                channels.add(channel);
                entries.add(entry);
            }
        } catch (Exception e) {
            Logger.e("ad_config not applied: " + e);
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            JSONObject entry = entries.get(i);
            // Params are rebuilt from the pool by channel type, so two entries for one channel
            // both get all its units, and the later entry's appId and appKey win.
            Map<PushType, List<String>> params = new EnumMap<>(PushType.class);
            for (PushItem item : pool) {
                if (item.mChannel == channels.get(i).getChannel()) {
                    if (!params.containsKey(item.mUnitType)) {
                        params.put(item.mUnitType, new ArrayList<String>());
                    }
                    params.get(item.mUnitType).add(item.mUnitId);
                }
            }
            channels.get(i).setConfig(entry.optString("appId"), entry.optString("appKey"), params);
        }
        PushPoolManager.setPool(pool);
        // init runs once per channel, so a repeated config only updates params and pool.
        if (initChannels) {
            for (BaseChannel channel : channels) {
                channel.init();
            }
        }
    }

    public static void onGotInnerAdConfig(String json) {
        // Bad JSON is logged and the earlier inner settings stay in place.
        try {
            PushDataControl.setInnerConfig(new JSONObject(json));
        } catch (Exception e) {
            Logger.e("inner_push_config not applied: " + e);
        }
    }
}
