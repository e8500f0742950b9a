package com.pelromex.business.gui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.business.AppTestSupport;
import com.pelromex.business.R;
import com.pelromex.business.control.LocateManager;
import com.pelromex.business.gui.account.PersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/** City list: LOCATE, the region zip, the cache, and the wheels of the address and profile screens. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundLocateTest {

    @Test
    public void cityListIsDownloadedCachedAndFeedsTheAddressAndProfileWheels() throws Exception {
        // the preferences singleton outlives a test's application: start from this one's (no city list yet)
        Field f = EmuPreferences.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        AppTestSupport.logIn("13800000001", "123456");
        // 收货地址 → 添加 (as HarvestInfoActivity opens it)
        Intent add = new Intent();
        add.putExtra("POS", -1);
        add.putExtra("FLAG", 1);
        AppTestSupport.start(AddressActivity.class, new Intent(add));
        AppTestSupport.waitFor("city list cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LocateManager.getInstance().getCacheLocate() != null;
            }
        });
        assertEquals(LocalServer.get().getStore().list("regions").size(), LocateManager.getInstance().getCacheLocate().size());

        // the next visit finds the list up to date (no new zip) and fills the wheel from the cache
        Activity again = AppTestSupport.start(AddressActivity.class, new Intent(add));
        AppTestSupport.click(again, "所在地区");
        assertEquals("北京 北京市 东城区", ((TextView) again.findViewById(R.id.address_city)).getText().toString());

        // 完善资料 → 所在地: the wheel of the profile screen, saved to the server
        final Activity person = AppTestSupport.start(PersonActivity.class, new Intent());
        AppTestSupport.waitFor("profile wheel filled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AppTestSupport.click(person, "所在地");
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.address_choose_save) != null;
            }
        });
        AppTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "保存");
        AppTestSupport.waitFor("address saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the screen shows it once the server's answer is back
                return AppTestSupport.texts(person).contains("北京 北京市 东城区");
            }
        });
    }
}
