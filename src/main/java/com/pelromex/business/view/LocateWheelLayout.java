/*
 * Builds a three-level cascading picker (province, city, area) from one flat list of LocateInfo,
 * where an entry with locateIndexId 0 is a province and any other entry points to its parent
 * through locateIndexId equal to the parent's locateId. setWheelData picks out the provinces, and
 * updateCity and updateArea rebuild the child lists and adapters for the chosen parent. onChanged
 * reruns this cascade from the wheel that moved, then fires the callback. The current ids and
 * names are shared state that getLocate, getLocateId and getLocateName read. Preset names must be
 * set before setWheelData so they can preselect items.
 */
package com.pelromex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelromex.base.util.StringUtil;
import com.pelromex.business.R;
import com.pelromex.business.gui.account.AddressWheelAdapter;
import com.pelromex.business.module.LocateInfo;
import com.pelromex.business.wheel.OnWheelChangedListener;
import com.pelromex.business.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class LocateWheelLayout extends LinearLayout implements OnWheelChangedListener {

    private Context context = null;
    private View view = null;

    private WheelView pwheel = null;
    private WheelView cwheel = null;
    private WheelView awheel = null;

    private AddressWheelAdapter padapter = null;
    private AddressWheelAdapter cadapter = null;
    private AddressWheelAdapter aadapter = null;

    /**
     * The full flat list from setWheelData. Each city and area lookup scans all of it.
     */
    private List<LocateInfo> linfo = null;
    private List<LocateInfo> pinfos = null;
    private List<LocateInfo> cinfos = null;
    private List<LocateInfo> ainfos = null;

    /**
     * -1 means no item at that level, for example a province with no cities.
     */
    private int currProvinceID = -1;
    private int currCityID = -1;
    private int currAreaID = -1;

    private String currPName = "";
    private String currCName = "";
    private String currAname = "";

    /**
     * Preset names to preselect on the next data load. They are cleared once the province is
     * matched, so later wheel changes start from the first item.
     */
    private String PName = "";
    private String CName = "";

    private String AName = "";

    private WheelChangeInterface callback = null;

    public LocateWheelLayout(Context context) {
        super(context);
        init(context);
    }

    public LocateWheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LocateWheelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The inflated layout is attached to this view. All three wheels report to this object's
     * onChanged. The lists start empty here, and setWheelData adds to pinfos without clearing it.
     */
    private void init(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.locate_wheel_layout, this);

        pwheel = (WheelView) view.findViewById(R.id.location_province);//省
        cwheel = (WheelView) view.findViewById(R.id.location_city);//市
        awheel = (WheelView) view.findViewById(R.id.location_area);//地区
        pwheel.addChangingListener(this);
        cwheel.addChangingListener(this);
        awheel.addChangingListener(this);
        pwheel.setVisibleItems(7);
        cwheel.setVisibleItems(7);
        awheel.setVisibleItems(7);

        pinfos = new ArrayList<LocateInfo>();
        cinfos = new ArrayList<LocateInfo>();
        ainfos = new ArrayList<LocateInfo>();
    }

    public void callBack(WheelChangeInterface callback) {
        this.callback = callback;
    }

    public void setPName(String pName) {
        this.PName = pName;
    }

    public void setCName(String cName) {
        this.CName = cName;
    }

    public void setAname(String aname) {
        this.AName = aname;
    }

    /**
     * Removes this object as a listener from all three wheels, so wheel moves no longer update the
     * selection or fire the callback.
     */
    public void onDestroy() {
        pwheel.removeChangingListener(this);
        cwheel.removeChangingListener(this);
        awheel.removeChangingListener(this);
    }

    public void setWheelData(List<LocateInfo> linfo) {
        this.linfo = linfo;

        for (LocateInfo locateInfo : linfo) {
            if (locateInfo.locateIndexId == 0) {
                pinfos.add(locateInfo);
            }
        }
        padapter = new AddressWheelAdapter(context, pinfos);

        pwheel.setViewAdapter(padapter);

        // A preset province name is used only if some province has exactly that name. Otherwise
        // the first province is selected.
        if (StringUtil.hasData(PName) && hasName(pinfos, PName)) {
            for (int i = 0; i < pinfos.size(); i++) {
                if (pinfos.get(i).locateName.equals(PName)) {
                    pwheel.setCurrentItem(i);
                    currProvinceID = pinfos.get(i).locateId;
                    currPName = pinfos.get(i).locateName;
                    updateCity(i);
                    // The presets are cleared after the first match, so later wheel changes start
                    // each child level at its first item.
                    PName = "";
                    CName = "";
                    AName = "";
                }
            }
        } else {
            pwheel.setCurrentItem(0);

            if (pinfos.size() != 0) {
                currProvinceID = pinfos.get(0).locateId;
                currPName = pinfos.get(0).locateName;
            }
            updateCity(0);
            updateArea(0);
        }
    }

    /**
     * Returns names and ids in the form "names|ids". For example, A-B-C|1,12,123. If the province
     * has no cities, the result is A--|1,-1,-1.
     */
    public String getLocate() {
        String index = currProvinceID + "," + currCityID + "," + currAreaID;
        String name = currPName + "-" + currCName + "-" + currAname;
        return name + "|" + index;
    }

    public int[] getLocateId() {
        int[] index = {currProvinceID, currCityID, currAreaID};
        return index;
    }

    public String[] getLocateName() {
        String[] name = {currPName, currCName, currAname};
        return name;
    }

    /**
     * Returns true on the first entry whose name equals the given name exactly.
     */
    private boolean hasName(List<LocateInfo> infos, String name) {
        for (LocateInfo info : infos) {
            if (info.locateName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * curr is an index into pinfos. The cities are the entries whose locateIndexId equals that
     * province's locateId. A new adapter is built on each call.
     */
    private void updateCity(int curr) {
        cinfos.clear();
        for (LocateInfo locateInfo : linfo) {
            if (locateInfo.locateIndexId == pinfos.get(curr).locateId) {
                cinfos.add(locateInfo);
            }
        }
        cadapter = new AddressWheelAdapter(context, cinfos);

        cwheel.setViewAdapter(cadapter);

        // The loop does not stop at a match, so if two cities share the preset name, the last one
        // ends up selected.
        if (StringUtil.hasData(CName) && hasName(cinfos, CName)) {
            for (int i = 0; i < cinfos.size(); i++) {
                if (cinfos.get(i).locateName.equals(CName)) {
                    cwheel.setCurrentItem(i);
                    currCityID = cinfos.get(i).locateId;
                    currCName = cinfos.get(i).locateName;
                    updateArea(i);
                }
            }
        } else {
            // With no preset name, or with no cities, the first item is shown. An empty list
            // sets currCityID to -1 and currCName to an empty name.
            cwheel.setCurrentItem(0);

            if (cinfos.size() != 0) {
                currCityID = cinfos.get(0).locateId;
                currCName = cinfos.get(0).locateName;
            } else {
                currCityID = -1;
                currCName = "";
            }
            updateArea(0);
        }
    }

    /**
     * curr is an index into cinfos. The size check means that when curr is past the end, for
     * example 0 with no cities, no areas are found and the area becomes -1 with an empty name.
     */
    private void updateArea(int curr) {
        ainfos.clear();
        for (LocateInfo locateInfo : linfo) {
            if (cinfos.size() > curr) {
                if (locateInfo.locateIndexId == cinfos.get(curr).locateId) {
                    ainfos.add(locateInfo);
                }
            }
        }

        aadapter = new AddressWheelAdapter(context, ainfos);

        awheel.setViewAdapter(aadapter);

        if (StringUtil.hasData(AName) && hasName(ainfos, AName)) {
            for (int i = 0; i < ainfos.size(); i++) {
                if (ainfos.get(i).locateName.equals(AName)) {
                    awheel.setCurrentItem(i);
                    currAreaID = ainfos.get(i).locateId;
                    currAname = ainfos.get(i).locateName;
                }
            }
        } else {
            awheel.setCurrentItem(0);

            if (ainfos.size() != 0) {
                currAreaID = ainfos.get(0).locateId;
                currAname = ainfos.get(0).locateName;
            } else {
                currAreaID = -1;
                currAname = "";
            }
        }
    }

    /**
     * Only the wheel that moved and the levels below it change. Moving the province rebuilds the
     * cities and then rebuilds the areas from city index 0. Moving the city rebuilds only the
     * areas.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == pwheel) {
            currProvinceID = pinfos.get(pwheel.getCurrentItem()).locateId;
            currPName = pinfos.get(pwheel.getCurrentItem()).locateName;
            updateCity(pwheel.getCurrentItem());
            updateArea(0);

        } else if (wheel == cwheel) {
            currCityID = cinfos.get(cwheel.getCurrentItem()).locateId;
            currCName = cinfos.get(cwheel.getCurrentItem()).locateName;
            updateArea(cwheel.getCurrentItem());
        } else if (wheel == awheel) {
            currAreaID = ainfos.get(awheel.getCurrentItem()).locateId;
            currAname = ainfos.get(awheel.getCurrentItem()).locateName;
        }
        // The callback runs after the ids and names above are updated, so getLocate inside it
        // returns the new selection.
        if (callback != null) {
            callback.callbackWheel();
        }
    }
}
