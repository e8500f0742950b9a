/*
 * Holds a list of ARRAYEntity rows together with RESULT_CODE, PHP_EXE_TIME and TAG strings and two
 * enum selections, high and type. Callers fill and read everything through plain getters and
 * setters, which neither validate nor convert. Each row keeps its OPERA_HIGH and OPERA_TYPE as
 * strings, while the nested enums give these categories int codes and OPERA_TYPE.fromId maps a
 * code back to a constant.
 */
package com.pelromex.business.module;

import java.util.List;

/**
 * 甚遊類
 *
 */
public class Shengyou {
	/**
	 * Three constants with explicit codes 0 to 2 in declaration order; getType returns the code,
	 * and this enum has no reverse lookup.
	 */
	public enum OPERA_HIGH{
		linyou(0),
		mingyou(1),
			guanzhu(2);
		int type;
		OPERA_HIGH(int type){
			this.type = type;
		}
		public int getType(){
			return type;
		}
	}
	/**
	 * Ten constants with codes 0 to 9; since each code is explicit, reordering the constants
	 * changes ordinal() but not getType().
	 */
	public enum OPERA_TYPE{
		all(0),
		loli(1),
		xinggan(2),
		coquettish(3),
		chest(4),
		spicegirls(5),
		lovely(6),
		enchanting(7),
		nvwang(8),
		xianshu(9);
		int type;
		OPERA_TYPE(int type){
			this.type = type;
		}
			public int getType(){
				return type;
			}

		/**
		 * Scans values() in declaration order and returns the first constant whose code equals id,
		 * else null: fromId(4) gives chest, while fromId(10) or fromId(-1) gives null, so callers
		 * must handle null.
		 */
		public static final OPERA_TYPE fromId(int id) {
				for (OPERA_TYPE ac : OPERA_TYPE.values()) {
					if (ac.type == id) {
						return ac;
					}
				}
				return null;
			}
	}
	public Shengyou(){
	}
	/**
	 * An inner, non-static class, so creating one needs an enclosing Shengyou instance, as in
	 * shengyou.new ARRAYEntity().
	 */
	public class ARRAYEntity{
		/**
		 * One element of the "ARRAY" list in the response.
		 */

		private int OPERA_CALL_GOLD;
		/**
		 * Most row fields, age, sex and online status included, are raw strings; only
		 * OPERA_CALL_GOLD, OPERA_U_RANK and unreadCount are ints, which start at 0 while the
		 * strings start null.
		 */
		private String OPERA_HIGH;
		private String OPERA_LAST_VOICE_TIME;
		private String OPERA_SOUND;
		private String OPERA_SOUND_TIME;
		private String OPERA_TYPE;
		private String OPERA_U_AGE;
		private String OPERA_U_ICON;
		private String OPERA_U_ID;
		private String OPERA_U_OLINE_STATUS;
		private int OPERA_U_RANK;
		private String OPERA_U_RANK_NAMA;
		private String OPERA_U_SEX;
		private String OPERA_U_SURNAME;

		private int unreadCount;

		public String getOPERA_SOUND() {
			return OPERA_SOUND;
		}

		public void setOPERA_SOUND(String OPERA_SOUND) {
			this.OPERA_SOUND = OPERA_SOUND;
		}

		public String getOPERA_U_OLINE_STATUS() {

			return OPERA_U_OLINE_STATUS;
		}

		public void setOPERA_U_OLINE_STATUS(String OPERA_U_OLINE_STATUS) {
			this.OPERA_U_OLINE_STATUS = OPERA_U_OLINE_STATUS;
		}

		public int getOPERA_U_RANK() {
			return OPERA_U_RANK;
		}

		public void setOPERA_U_RANK(int OPERA_U_RANK) {
			this.OPERA_U_RANK = OPERA_U_RANK;
		}

		public String getOPERA_U_ICON() {
			return OPERA_U_ICON;
		}

		public void setOPERA_U_ICON(String OPERA_U_ICON) {
			this.OPERA_U_ICON = OPERA_U_ICON;
		}

		public String getOPERA_HIGH() {
			return OPERA_HIGH;
		}

		public void setOPERA_HIGH(String OPERA_HIGH) {
			this.OPERA_HIGH = OPERA_HIGH;
		}

		public String getOPERA_U_RANK_NAMA() {

			return OPERA_U_RANK_NAMA;
		}

		public void setOPERA_U_RANK_NAMA(String OPERA_U_RANK_NAMA) {
			this.OPERA_U_RANK_NAMA = OPERA_U_RANK_NAMA;
		}

		public String getOPERA_U_AGE() {

			return OPERA_U_AGE;
		}

		public void setOPERA_U_AGE(String OPERA_U_AGE) {
			this.OPERA_U_AGE = OPERA_U_AGE;
		}

		public String getOPERA_TYPE() {

			return OPERA_TYPE;
		}

		public void setOPERA_TYPE(String OPERA_TYPE) {
			this.OPERA_TYPE = OPERA_TYPE;
		}

		public String getOPERA_U_SEX() {
			return OPERA_U_SEX;
		}

		public void setOPERA_U_SEX(String OPERA_U_SEX) {
			this.OPERA_U_SEX = OPERA_U_SEX;
		}

		public String getOPERA_U_SURNAME() {
			return OPERA_U_SURNAME;
		}

		public void setOPERA_U_SURNAME(String OPERA_U_SURNAME) {
			this.OPERA_U_SURNAME = OPERA_U_SURNAME;
		}

		public String getOPERA_SOUND_TIME() {

			return OPERA_SOUND_TIME;
		}

		public void setOPERA_SOUND_TIME(String OPERA_SOUND_TIME) {
			this.OPERA_SOUND_TIME = OPERA_SOUND_TIME;
		}

		public String getOPERA_U_ID() {
			return OPERA_U_ID;
		}

		public void setOPERA_U_ID(String OPERA_U_ID) {
			this.OPERA_U_ID = OPERA_U_ID;
		}

		public String getOPERA_LAST_VOICE_TIME() {

			return OPERA_LAST_VOICE_TIME;
		}

		public void setOPERA_LAST_VOICE_TIME(String OPERA_LAST_VOICE_TIME) {
			this.OPERA_LAST_VOICE_TIME = OPERA_LAST_VOICE_TIME;
		}

		public int getOPERA_CALL_GOLD() {
			return OPERA_CALL_GOLD;
		}

		public void setOPERA_CALL_GOLD(int OPERA_CALL_GOLD) {
			this.OPERA_CALL_GOLD = OPERA_CALL_GOLD;
		}

		public int getUnreadCount() {
			return unreadCount;
		}

		public void setUnreadCount(int unreadCount) {
			this.unreadCount = unreadCount;
		}
	}

	/**
	 * Returns the stored list itself, so a caller's edits show up in this object; it is null until
	 * setARRAY runs.
	 */
	public List<ARRAYEntity> getARRAY() {
		return ARRAY;
	}

	public void setARRAY(List<ARRAYEntity> ARRAY) {
		this.ARRAY = ARRAY;
	}



	public String getRESULT_CODE() {
		return RESULT_CODE;
	}

	public void setRESULT_CODE(String RESULT_CODE) {
		this.RESULT_CODE = RESULT_CODE;
	}

	public String getPHP_EXE_TIME() {
		return PHP_EXE_TIME;
	}

	public void setPHP_EXE_TIME(String PHP_EXE_TIME) {
		this.PHP_EXE_TIME = PHP_EXE_TIME;
	}
	public String getTAG() {
		return TAG;
	}

	public void setTAG(String tag) {
		this.TAG = tag;
	}
	/**
	 * high and type hold enum constants and start null; nothing here derives them from a row's
	 * OPERA_HIGH or OPERA_TYPE strings.
	 */
	public OPERA_HIGH getHigh() {
		return high;
	}

	public void setHigh(OPERA_HIGH high) {
		this.high = high;
	}
	public OPERA_TYPE getType() {
		return type;
	}

	public void setType(OPERA_TYPE type) {
		this.type = type;
	}
	private List<ARRAYEntity> ARRAY;
	private String RESULT_CODE;
	private String PHP_EXE_TIME;
	private String TAG;
	private OPERA_HIGH high;
	private OPERA_TYPE type;
}
