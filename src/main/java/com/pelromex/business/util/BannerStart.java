/*
 * Routes a tapped banner or event by its eventType to a product detail, special detail, forum,
 * class-list or browser screen, recording analytics on a modified clone of the given
 * DataCollectInfo. It also sends tab-change broadcasts limited to this app's package, and offers a
 * double-tap filter that keeps the last tap time in one static field shared by every caller.
 */
package com.pelromex.business.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.business.gui.classify.ClassListActivity;
import com.pelromex.business.gui.detail.ShopDetailNewActivity;
import com.pelromex.business.gui.enevt.SpecialDetailActivity;
import com.pelromex.business.gui.forum.ForumDetailActivity;
import com.pelromex.business.gui.special.SuperSpecialActivity;
import com.pelromex.business.module.ClassifyInfo;
import com.pelromex.business.module.EventInfo;

public class BannerStart {
    /**
     * Time of the previous fastDoubleClicl call in milliseconds; starting at 0 makes the first
     * call return false.
     */
    private static long lastTime = 0;

    public static void startactivity(Context context, EventInfo info, DataCollectInfo dinto) {
        // eventType values outside 1 to 9 match no case and nothing starts; a null info throws
        // before any case is chosen.
        switch (info.eventType) {
//              goto_activity 	1 	商品
            case 1:
                // Every case sets action and type on dinto.clone(), not on dinto itself.
                DataCollectInfo dinfo1 = dinto.clone();
                dinfo1.setAction("3");
                dinfo1.setType("1");
                ShopDetailNewActivity.startShopDetailById(context, info.eventId, dinfo1);
                break;
//			goto_activity 	2 	分类
            case 2:
//			goto_activity 	3 	主题
            case 3:
                // Case 2 falls through to here, so types 2 and 3 both open the special detail with
                // mode 2.
                DataCollectInfo dinfo2 = dinto.clone();
                dinfo2.setAction("4");
                dinfo2.setType("3");
                SpecialDetailActivity.startSpecialDetailActivityById(context, 2, info.eventId, dinfo2);
                break;
//			goto_activity 	4 	分类模块
//			goto_activity 	5 	模块
            case 5:
            // Types 5 and 4 share this branch, which opens the special detail with mode 1.
            case 4:
                DataCollectInfo dinfo3 = dinto.clone();
                dinfo3.setAction("4");
                dinfo3.setType("4");
                SpecialDetailActivity.startSpecialDetailActivityById(context, 1, info.eventId, dinfo3);
                break;
//			goto_activity 	6 	外链
            case 6:
                // The record below is added only after startActivity returns, so if no app handles
                // the URI the thrown ActivityNotFoundException skips it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(info.eventContent));
                context.startActivity(intent);
                DataCollectInfo dinfo4 = dinto.clone();
                dinfo4.setAction("4");
                dinfo4.setType("5");
                BaseCollectManager.addRecord(dinfo4, "content_id", info.eventId);
                break;
//              goto_activity   7  帖子
            case 7:
                DataCollectInfo dinfo5 = dinto.clone();
                dinfo5.setAction("17");
                dinfo5.setType("7");
                ForumDetailActivity.startForumDetailActivity(context, info.eventFInfo, dinfo5);
                break;
//				goto_activity   8  分类
            case 8:
                DataCollectInfo dinfo6 = dinto.clone();
                dinfo6.setAction("4");
                dinfo6.setType("2");
                // Builds a ClassifyInfo from the event's id and name for the class list screen.
                ClassifyInfo cinfo = new ClassifyInfo();
                cinfo.classId = info.eventId;
                cinfo.className = info.eventName;
                ClassListActivity.startClassListActivity(context, cinfo, dinfo6);
                break;
//				goto_activity   9  特价
            case 9:
                DataCollectInfo dinfo7 = dinto.clone();
                dinfo7.setAction("4");
                dinfo7.setType("4");
                SuperSpecialActivity.startSuperSpecialActivity(context, info, dinfo7);
                break;
        }
    }

    public static void startTabClass(Context context, EventInfo info) {
        // Carries eventId as CLASSID and eventContent as CURRENT_FLAG; setPackage limits delivery
        // to receivers in this app.
        Intent intent = new Intent("com.pelromex.business.gui.main.MainTabActivity.tabchange");
        intent.putExtra("CLASSID", info.eventId);
        intent.putExtra("CURRENT_FLAG", info.eventContent);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void startTabMain(Context context) {
        Intent intent = new Intent("com.pelromex.business.gui.main.MainTabActivity.tabchange");
        // Sends CURRENT_FLAG 0 with no CLASSID.
        intent.putExtra("CURRENT_FLAG", "0");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean fastDoubleClicl() {
        return fastDoubleClicl(500);
    }

    public static boolean fastDoubleClicl(long timeCick) {
        long curTime = System.currentTimeMillis();// 当前时间
        // Calls at 1000 and 1300 with a 500 ms window give 300 < 500, so true; lastTime is updated
        // in both branches, so taps every 400 ms keep returning true.
        if ((curTime - lastTime) < timeCick) {
            lastTime = curTime;
            return true;
        }
        lastTime = curTime;
        return false;
    }
}
