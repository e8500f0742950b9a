/*
 * Hosts the category screen: it hides the title bar, sets classlist_layout as content and binds a
 * ClassifyAdapter to the expandable list once a load reports success. Loading is requested through
 * the base class's doLoadData with LOAD_DATA, both at start and in tryAgain, and the outcome
 * arrives in refreshView. The collect info is typed "2", the adapter gets its own clone, and the
 * record is added after the load request.
 */
package com.pelromex.business.gui.classify;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelromex.base.datacollect.BaseCollectManager;
import com.pelromex.base.datacollect.DataCollectInfo;
import com.pelromex.base.gui.main.MarketBaseActivity;
import com.pelromex.business.R;
import com.pelromex.business.module.MixtrueInfo;
import com.pelromex.business.view.ShopExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类界面
 * 
 */
public class ClassifyActivity extends MarketBaseActivity {
    private ShopExpandableListView listview         = null;

    private ClassifyAdapter        adapter          = null;

    private List<MixtrueInfo>      infos            = null;

    private final static int       LOAD_DATA        = 0;

    private DataCollectInfo        collectInfo      = null;

    @Override
    protected void initCenterView() {
        // The type "2" is set before the adapter's clone is taken, so the clone is taken after the
        // type is set.
        collectInfo = BaseCollectManager.getCollectInfo(this);
        collectInfo.setType("2");
        titleBarView.setVisibility(View.GONE);
        setCenterView(R.layout.classlist_layout);
        listview = (ShopExpandableListView) findViewById(R.id.classlist_lv);
        // The adapter is built around this empty list but is set on the list view only in
        // refreshView.
        infos = new ArrayList<MixtrueInfo>();
        adapter = new ClassifyAdapter(this, infos, collectInfo.clone());
        doLoadData(LOAD_DATA, 0);
        BaseCollectManager.addRecord(collectInfo);
    }

    @Override
    protected boolean initData(Integer... params) {
        // Reports success without fetching anything itself, so refreshView works with whatever
        // infos holds.
        return true;
    }

    @Override
    protected void refreshView(boolean initSuccess, Integer... params) {
        if (initSuccess) {
            // A successful load with no categories shows the error view with the "空空如也" text
            // instead of an empty list.
            if (infos.size() == 0) {
                showErrorView(R.drawable.net_error, "空空如也", false);
            } else {
                // The adapter is attached only here, so the list gets it only when there is at
                // least one category.
                adapter.setClassify(infos);
                listview.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        } else {
            // A failed load shows the base class's default error view.
            showErrorView();
        }
    }

    @Override
    protected void tryAgain() {
        // Runs the base class handling first, then issues the same LOAD_DATA request as
        // initCenterView.
        super.tryAgain();
        doLoadData(LOAD_DATA, 0);
    }

    public static void startClassifyActivity(Context context, DataCollectInfo collectInfo) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        // The caller's collect info travels under the DATACOLLECT_INFO key.
        intent.putExtra("DATACOLLECT_INFO", collectInfo);
        context.startActivity(intent);
    }

}
