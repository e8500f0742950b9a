/*
 * An Activity whose onCreate only obtains the NetClientImpl instance after the superclass setup.
 */
package com.pelromex.business.net;

import android.app.Activity;
import android.os.Bundle;

import com.pelromex.business.net.api.NetClientImpl;

public class Test extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetClientImpl.getInstance();
    }
}
