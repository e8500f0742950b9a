/*
 * Keeps a most-recent-first list of viewed shops, stored through CacheDataManager under one cache
 * key. Every call reads the whole list from the cache, changes it and writes the whole list back,
 * so nothing is held in memory between calls. One lazily created shared instance holds the cache
 * manager.
 */
package com.pelromex.business.gui.detail;

import android.content.Context;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.business.module.ShopInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryManager {

	private static BrowseHistoryManager instance = null;

	/**
	 * Most entries a saved history keeps; saveHistroy drops the entry that would sit at this
	 * index.
	 */
	private int size = 10;

	private CacheDataManager cacheManager = null;

	private static final String DETAIL_CACHE_DATA_NAME = "detail_cache_data";

	private BrowseHistoryManager() {
		if (cacheManager == null) {
			cacheManager = CacheDataManager.getInstance();
		}
	}

	public static BrowseHistoryManager getInstance() {
		if (instance == null) {
			instance = new BrowseHistoryManager();
		}
		return instance;
	}

	/**
	 * Moves or adds info to the front. For example, history [A, B, C] saved with B becomes [B, A,
	 * C], and an eleventh distinct shop pushes the oldest off the end.
	 */
	public void saveHistroy(Context context,ShopInfo info) {
		List<ShopInfo> histroy = getHistroy(context);
		if(histroy == null) {
			histroy = new ArrayList<ShopInfo>();
			histroy.add(info);
			cacheManager.saveCachDataToFile(context, DETAIL_CACHE_DATA_NAME,
					histroy);
		}else {
			List<ShopInfo> tmp = new ArrayList<ShopInfo>();
			for(ShopInfo shopInfo : histroy) {
				// Entries with the same shop id are dropped so a shop appears once; the id of a
				// stored entry must not be null.
				if(!(shopInfo.getShopId().equals(info.getShopId()))) {
					tmp.add(shopInfo);
				}
			}
			tmp.add(0,info);
			
			if(tmp.size() > size) {
				tmp.remove(size);
			}
			cacheManager.saveCachDataToFile(context, DETAIL_CACHE_DATA_NAME,
					tmp);
		}
	}
	
	public void delHistroy(Context context,int info) {
		List<ShopInfo> histroy = getHistroy(context);
		if(histroy != null) {
			// With an int argument this removes by position, not by shop; a position outside the
			// list throws IndexOutOfBoundsException.
			histroy.remove(info);
			cacheManager.saveCachDataToFile(context, DETAIL_CACHE_DATA_NAME,
					histroy);
		}
	}
	
	public void delAllHistroy(Context context) {
		List<ShopInfo> histroy = getHistroy(context);
		if(histroy != null) {
			histroy.clear();
			cacheManager.saveCachDataToFile(context, DETAIL_CACHE_DATA_NAME,
					histroy);
		}
	}

	/**
	 * Returns null, not an empty list, when nothing is cached, so callers must check for null.
	 */
	public List<ShopInfo> getHistroy(Context context) {

		Object result = cacheManager.getCacheDataToFile(context,
				DETAIL_CACHE_DATA_NAME);

		if (result != null) {
			result = (List<ShopInfo>) result;
		} else {
			result = null;
		}

		return (List<ShopInfo>) result;
	}

}
