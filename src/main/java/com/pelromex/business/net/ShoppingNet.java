/*
 * Requests a page of the CHOICE feed and turns the reply into a list of mixed sections. shoping
 * adds the paging fields to the BaseNet.getBaseJSON base object, sends it with
 * doRequestHandleResultCode and hands the reply to parseShopInfo. parseShopInfo reads
 * CHOICE_ARRAY, which is JSON text, and builds one MixtrueInfo per entry; what goes into mixData
 * depends on the entry's TYPE. Both methods log failures and return null.
 */
package com.pelromex.business.net;

import com.pelromex.base.net.BaseNet;
import com.pelromex.base.util.DLog;
import com.pelromex.base.util.StringUtil;
import com.pelromex.business.module.EventInfo;
import com.pelromex.business.module.MixtrueInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShoppingNet {
    private static final String TAG = "ShoppingNet";
    private static final String CHOICE = "CHOICE";

    /**
     * Returns null rather than an empty list when building, sending or parsing fails, so callers
     * must check for null.
     */
    public static List<MixtrueInfo> shoping(int index_start, int index_size) {
        List<MixtrueInfo> result = null;
        try {
            JSONObject json = BaseNet.getBaseJSON(CHOICE);
            json.put("INDEX_START", index_start);
            json.put("INDEX_SIZE", index_size);
            JSONObject js = BaseNet.doRequestHandleResultCode(CHOICE, json);
            result = parseShopInfo(js);
        } catch (Exception e) {
            DLog.e(TAG, "shoping##Exception ", e);
        }
        return result;
    }

    public static List<MixtrueInfo> parseShopInfo(JSONObject js) {
        List<MixtrueInfo> mix = new ArrayList<MixtrueInfo>();
        try {
            // CHOICE_ARRAY is read as a string and parsed again. When StringUtil.hasData rejects
            // it, the result is an empty list, not null.
            String date = js.getString("CHOICE_ARRAY");
            if (StringUtil.hasData(date)) {
                JSONArray array = new JSONArray(date);
                for (int i = 0; i < array.length(); i++) {
                    MixtrueInfo mixinfo = new MixtrueInfo();
                    JSONObject jobject = array.getJSONObject(i);
                    int type = jobject.getInt("TYPE");
                    mixinfo.mixType = type;
                    mixinfo.mixTitle = jobject.getString("TITLE");
                    // Every entry's ARRAY is parsed before the switch. A missing or malformed
                    // ARRAY therefore fails the whole reply, even for types that never use it.
                    JSONArray arrays = new JSONArray(
                            jobject.getString("ARRAY"));
                    // Types 1–8 and 10 hold a list of EventInfo. Type 9 holds a shop list parsed
                    // from the entry object itself. Any other type is still added to the result,
                    // but its mixData is not set here.
                    switch (type) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 10:
                        List<EventInfo> einfos = new ArrayList<EventInfo>();
                        for (int j = 0; j < arrays.length(); j++) {
                            EventInfo eventinfo = BannerNet
                                    .parseEventInfo(arrays.getJSONObject(j));
                            // Entries that BannerNet.parseEventInfo turns into null are skipped,
                            // so the list can be shorter than ARRAY.
                            if (eventinfo != null) {
                                einfos.add(eventinfo);
                            }
                        }
                        mixinfo.mixData = einfos;
                        break;
                    case 9:
                        mixinfo.mixData = AnalysisShopList.parseShopList(jobject);
                        break;
                    default:
                        break;
                    }
                    mix.add(mixinfo);
                }
            }
        } catch (Exception e) {
            // One bad entry throws away everything parsed so far, not just that entry.
            mix = null;
            DLog.e(TAG, "parseShopInfo##Exception ", e);
        }
        return mix;
    }
}
