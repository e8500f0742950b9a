package com.pelromex.business.wheel;

/**
 * Supplies wheel items as strings by index, plus a maximum length.
 */
public interface WheelAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 *  获取有效的最大长度
	 */
	int getMaximumLength();
}
