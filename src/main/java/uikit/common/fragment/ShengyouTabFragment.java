package uikit.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelromex.business.chat.main.model.ItemTab;

/**
 * 声优分类页fragment基类：按ItemTab加载布局，首次成为当前页时调用onInit
 */
public abstract class ShengyouTabFragment extends TabFragment {
    private ItemTab tabData;
    private boolean loaded = false;

    public void attachTabData(ItemTab tab) {
        this.tabData = tab;
    }

    public ItemTab getTabData() {
        return tabData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(getActivity());
    }

    @Override
    protected boolean loadRealLayout() {
        ViewGroup vp = (ViewGroup) getView();
        if (tabData == null || vp == null) {
            return false;
        }
        vp.removeAllViewsInLayout();
        View.inflate(vp.getContext(), tabData.layoutId, vp);
        return true;
    }

    @Override
    public void onCurrent() {
        if (!loaded && loadRealLayout()) {
            loaded = true;
            onInit();
        }
    }

    protected abstract void onInit();
}
