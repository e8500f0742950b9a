/*
 * Holds one event detail block: a gift text, title, intro, banner, a mix type, a list of
 * EnevtClassifyInfo categories and a list of ShopInfo items. Every field is private and, apart
 * from type, reached through a getter and setter pair. All strings and lists start null and the
 * ints start at 0 until a setter assigns them.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class EnevtDetailMixInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * type has no getter or setter here, so only code inside this class can read or change it.
	 */
	private int type = 0;//已满足，未满足
	
	private String mixgift = null;
	private String mixtitle = null;
	private String mixintro = null;
	private List<EnevtClassifyInfo> mixClassify = null ;
	

	private int mixtype ;
	private String mixbanner;

	public String getMixintro() {
		return mixintro;
	}
	public void setMixintro(String mixintro) {
		this.mixintro = mixintro;
	}
	
	public List<EnevtClassifyInfo> getMixClassify() {
		return mixClassify;
	}
	public void setMixClassify(List<EnevtClassifyInfo> mixClassify) {
		this.mixClassify = mixClassify;
	}
	
	
	
	public int getMixtype() {
		return mixtype;
	}
	public void setMixtype(int mixtype) {
		this.mixtype = mixtype;
	}
	public String getMixbanner() {
		return mixbanner;
	}
	public void setMixbanner(String mixbanner) {
		this.mixbanner = mixbanner;
	}
	public String getMixgift() {
		return mixgift;
	}
	public void setMixgift(String mixgift) {
		this.mixgift = mixgift;
	}
	public String getMixtitle() {
		return mixtitle;
	}
	public void setMixtitle(String mixtitle) {
		this.mixtitle = mixtitle;
	}
	/**
	 * The shop list is declared after the other accessors but belongs to the same block.
	 */
	private List<ShopInfo> mixDate;
	
	public List<ShopInfo> getMixDate() {
		return mixDate;
	}
	public void setMixDate(List<ShopInfo> mixDate) {
		this.mixDate = mixDate;
	}
	/**
	 * Returns the fixed value 1 declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
