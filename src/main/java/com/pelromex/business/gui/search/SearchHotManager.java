/*
 * Keeps the search history as a list of EventInfo in one cache file through CacheDataManager,
 * shared through a singleton created on first use. Each method reads the whole list from the
 * cache, changes it, and writes the whole list back.
 */
package com.pelromex.business.gui.search;

import android.content.Context;

import com.pelromex.base.control.CacheDataManager;
import com.pelromex.business.module.EventInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索管理器，用于保存、删除、获取搜索历史记录
 * 
 */
public class SearchHotManager {
	private static final String SEARCH_HOT_CACHE_DATA_NAME = "search_hot_cache_data";
	private static SearchHotManager instance = null;
	/**
	 * History cap: after a save the stored list holds at most this many entries.
	 */
	private int size = 20;
	private CacheDataManager cacheManager = null;

	private SearchHotManager() {
		if (cacheManager == null) {
			cacheManager = CacheDataManager.getInstance();
		}
	}

	public static SearchHotManager getInstance() {
		if (instance == null) {
			instance = new SearchHotManager();
		}
		return instance;
	}

	/**
	 * 保存搜索历史
	 */
	public void saveSearchHot(Context context, EventInfo key) {
		List<EventInfo> list = getSearchHot(context);
		if (list == null) {
			list = new ArrayList<EventInfo>();
			list.add(key);
			cacheManager.saveCachDataToFile(context,
					SEARCH_HOT_CACHE_DATA_NAME, list);
		} else {
			List<EventInfo> newlist = new ArrayList<EventInfo>();
			boolean insert = false;
			// Entries are matched by eventName; a key whose name is already stored keeps its
			// place, and only a new name is inserted at the front.
			for (int i = 0; i < list.size(); i++) {
				if (!list.get(i).eventName.equals(key.eventName)) {
					newlist.add(list.get(i));
				} else {
					insert = true;
					newlist.add(list.get(i));
				}
			}

			if (!insert) {
				newlist.add(0, key);
			}

			// At most one entry is added per call, so removing index size is enough: with 20
			// stored and a new key added at the front, the 21st entry, the oldest, is dropped.
			if (newlist.size() > size) {
				newlist.remove(size);
			}

			cacheManager.saveCachDataToFile(context,
					SEARCH_HOT_CACHE_DATA_NAME, newlist);
		}
	}

	/**
	 * 清空历史记录
	 */
	public void delAllSearchHot(Context context) {
		List<EventInfo> list = getSearchHot(context);
		if (list != null) {
			// Writes an empty list back rather than removing the cache file.
			list.clear();
			cacheManager.saveCachDataToFile(context,
					SEARCH_HOT_CACHE_DATA_NAME, list);
		}
	}

	/**
	 * 获取历史记录
	 */
	public List<EventInfo> getSearchHot(Context context) {
		Object result = cacheManager.getCacheDataToFile(context,
				SEARCH_HOT_CACHE_DATA_NAME);
		// Returns null when nothing is cached; callers check for both null and an empty list.
		if (result != null) {
			@SuppressWarnings("unchecked")
			List<EventInfo> list = (List<EventInfo>) result;
			return list;
		}
		return null;
	}

}
