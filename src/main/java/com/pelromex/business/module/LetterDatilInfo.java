/*
 * One private-letter entry with a time, message text, type code and user icon, kept private behind
 * getters and setters.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class LetterDatilInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String time ;
	private String letterMsg;
	private int letterType ; 
	private String letterUserIco;
	
	/**
	 * The only public field; it starts true and is read and written directly, not through an
	 * accessor.
	 */
	public boolean flag = true ;
	
	public String getLetterMsg() {
		return letterMsg;
	}
	public void setLetterMsg(String letterMsg) {
		this.letterMsg = letterMsg;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getLetterType() {
		return letterType;
	}
	public void setLetterType(int letterType) {
		this.letterType = letterType;
	}
	public String getLetterUserIco() {
		return letterUserIco;
	}
	public void setLetterUserIco(String letterUserIco) {
		this.letterUserIco = letterUserIco;
	}
	
}
