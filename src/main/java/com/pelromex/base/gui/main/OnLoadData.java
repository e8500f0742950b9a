package com.pelromex.base.gui.main;

/**
 * ClassName:OnLoadData Function: 加载数据
 */
public interface OnLoadData {
    
    /**
     * Called for the starting page and again on each page selection.
     */
    public abstract void onLoadData();
    
}
