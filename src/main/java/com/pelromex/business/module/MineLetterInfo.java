/*
 * One letter contact with name, icon, id, rank, rank name, a hot-letter text and sex. Every field
 * is private and reached through getter and setter pairs.
 */
package com.pelromex.business.module;

import java.io.Serializable;

public class MineLetterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String LetterName;
	private String LetterIcon;
	private String LetterId;
	/**
	 * userrank is stored as a string, separate from the rank name in userrankname.
	 */
	private String userrank;//用户等级
	
	public String getUserrank() {
		return userrank;
	}
	public void setUserrank(String userrank) {
		this.userrank = userrank;
	}
	/**
	 * Returns sex, which the constructor sets to 1 unless setSex changes it.
	 */
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * Declared between the accessors; field order does not affect the constructor assigning it.
	 */
	private int sex ;
	
	private String userrankname;//等级名称
	public String getUserrankname() {
		return userrankname;
	}
	public void setUserrankname(String userrankname) {
		this.userrankname = userrankname;
	}
	public String getHotLetter() {
		return hotLetter;
	}
	public void setHotLetter(String hotLetter) {
		this.hotLetter = hotLetter;
	}
	private String hotLetter;//达人
	/**
	 * The no-argument constructor sets sex to 1 instead of the int default 0; all string fields
	 * stay null.
	 */
	public MineLetterInfo(){
		sex = 1;
	}
	public String getLetterName() {
		return LetterName;
	}
	public void setLetterName(String letterName) {
		LetterName = letterName;
	}
	public String getLetterIcon() {
		return LetterIcon;
	}
	public void setLetterIcon(String letterIcon) {
		LetterIcon = letterIcon;
	}
	public String getLetterId() {
		return LetterId;
	}
	public void setLetterId(String letterId) {
		LetterId = letterId;
	}
	
	
	
	
}
