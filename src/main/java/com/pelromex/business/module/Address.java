/*
 * Holds an address list together with a result code and a message, all kept as strings and reached
 * through getters and setters. Each entry in arrays is an ARRAY object carrying an id, a default
 * flag, a name, a phone number, region fields and an address line.
 */
package com.pelromex.business.module;

import java.util.List;

public class Address {

	private String RESULT_CODE;
	private String MSG;
	/**
	 * Starts null until setArrays is called.
	 */
	private List<ARRAY> arrays;
	
	public String getRESULT_CODE() {
		return RESULT_CODE;
	}

	public void setRESULT_CODE(String rESULT_CODE) {
		RESULT_CODE = rESULT_CODE;
	}

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String mSG) {
		MSG = mSG;
	}

	public List<ARRAY> getArrays() {
		return arrays;
	}

	public void setArrays(List<ARRAY> arrays) {
		this.arrays = arrays;
	}

	/**
	 * ARRAY is a non-static inner class, so every instance belongs to an enclosing Address object
	 * and code outside Address needs one to create it.
	 */
	class ARRAY {
		private String ADDRESS_ID;
		/**
		 * The default flag is stored as text, not as a boolean.
		 */
		private String DEFAULT;
		private String ACCEPT_NAME;
		private String MOBILE;
		private String PROVINCE;
		private String CITY;
		private String AREA;
		/**
		 * Province, city and area each have a second _VAL string field next to them, set and read
		 * on their own.
		 */
		private String PROVINCE_VAL;
		private String CITY_VAL;
		private String AREA_VAL;
		private String ADDRESS;
		
		
		
		public String getADDRESS_ID() {
			return ADDRESS_ID;
		}
		public void setADDRESS_ID(String aDDRESS_ID) {
			ADDRESS_ID = aDDRESS_ID;
		}
		public String getACCEPT_NAME() {
			return ACCEPT_NAME;
		}
		public void setACCEPT_NAME(String aCCEPT_NAME) {
			ACCEPT_NAME = aCCEPT_NAME;
		}
		public String getMOBILE() {
			return MOBILE;
		}
		public void setMOBILE(String mOBILE) {
			MOBILE = mOBILE;
		}
		public String getPROVINCE() {
			return PROVINCE;
		}
		public void setPROVINCE(String pROVINCE) {
			PROVINCE = pROVINCE;
		}
		public String getCITY() {
			return CITY;
		}
		public void setCITY(String cITY) {
			CITY = cITY;
		}
		public String getAREA() {
			return AREA;
		}
		public void setAREA(String aREA) {
			AREA = aREA;
		}
		public String getPROVINCE_VAL() {
			return PROVINCE_VAL;
		}
		public void setPROVINCE_VAL(String pROVINCE_VAL) {
			PROVINCE_VAL = pROVINCE_VAL;
		}
		public String getCITY_VAL() {
			return CITY_VAL;
		}
		public void setCITY_VAL(String cITY_VAL) {
			CITY_VAL = cITY_VAL;
		}
		public String getAREA_VAL() {
			return AREA_VAL;
		}
		public void setAREA_VAL(String aREA_VAL) {
			AREA_VAL = aREA_VAL;
		}
		public String getADDRESS() {
			return ADDRESS;
		}
		public void setADDRESS(String aDDRESS) {
			ADDRESS = aDDRESS;
		}
		public String getDEFAULT() {
			return DEFAULT;
		}
		public void setDEFAULT(String dEFAULT) {
			DEFAULT = dEFAULT;
		}
	}
}
