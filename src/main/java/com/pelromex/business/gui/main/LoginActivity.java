/*
 * Routes each app launch to one screen and then closes itself. When the version code stored in
 * EmuPreferences differs from the current one, it opens GuideActivity and stores the current code.
 * Otherwise it opens MainNewActivity.
 */
package com.pelromex.business.gui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelromex.base.control.EmuPreferences;
import com.pelromex.base.datacollect.DataCollectUtil;
import com.pelromex.business.R;

public class LoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (EmuPreferences.getInstance(this).getFirstGuide() != DataCollectUtil
                .getVersionCode()) {
            // start guide
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            // Storing the code after the guide starts means the guide appears once per version
            // code. The next launch with the same code goes straight to MainNewActivity.
            EmuPreferences.getInstance(this).setFirstGuide(
                    DataCollectUtil.getVersionCode());
        } else {
            // start home
            Intent intent = new Intent(this, MainNewActivity.class);
            startActivity(intent);
        }
        // Both branches reach this, so this screen never stays on the back stack.
        finish();
    }

}
