/*
 * Base for the voice-actor category pages. A tab's ItemTab is attached first; when the base
 * fragment asks for the real layout, the root view is emptied and refilled from that tab's layout
 * id.
 */
package uikit.common.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.pelromex.business.chat.main.fragment.MainTabFragment;
import com.pelromex.business.chat.main.model.ItemTab;

/**
 * 声优分类页fragment基类：按ItemTab加载布局，首次成为当前页时调用onInit
 */
public abstract class ShengyouTabFragment extends MainTabFragment {
    private ItemTab tabData;

    public void attachTabData(ItemTab tab) {
        this.tabData = tab;
    }

    public ItemTab getTabData() {
        return tabData;
    }

    @Override
    protected boolean loadRealLayout() {
        ViewGroup vp = (ViewGroup) getView();
        if (tabData == null || vp == null) {
            // Until both the tab data and the fragment's view exist, nothing is inflated and false
            // is returned.
            return false;
        }
        // Clearing first makes the tab's layout replace what the root held instead of being added
        // after it.
        vp.removeAllViewsInLayout();
        View.inflate(vp.getContext(), tabData.layoutId, vp);
        return true;
    }
}
