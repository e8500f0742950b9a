/*
 * A serializable product record kept behind private fields, each with one getter and one setter
 * that just return or assign it, so no read or write is checked or converted. It carries
 * identifiers, prices, discount, stock and sales figures, flags, promotion, screenshot and
 * ImageInfo lists, a ShopClassifyInfo list and comment counters. OrderInfo.orderCar,
 * PostbarInfo.postShopoInfo and SoldInfo.soldShop hold instances of it.
 */
package com.pelromex.business.module;

import java.io.Serializable;
import java.util.List;

public class ShopInfo implements Serializable {

	/**
	 * With the id fixed at 1L, streams written before a field was added still load, leaving the
	 * new field at 0, false or null rather than its initializer, while changing an existing
	 * field's type makes old streams fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A numeric long id sits beside several string ids; nothing here links them to each other.
	 */
	private long id;
	private String shopvId;
	private String shopId;
	/**
	 * shopTrolleryId and shopClassifyId default to the string "0", not null or empty, so an unset
	 * value still reads as "0".
	 */
	private String shopTrolleryId = "0";
	private String shopGoodId;
	/**
	 * shopNo, shopName, shopIntro and shopIcon have no initializer and stay null until set, unlike
	 * shopFlag, which starts empty.
	 */
	private String shopNo;
	private String shopName;
	private String shopIntro;
	private String shopFlag = "";
	private String shopIcon;
	/**
	 * Prices are float while shopDiscount is double, so mixing them widens to double: 19.9f read
	 * as a double is 19.899999618530273.
	 */
	private float shopPrice;
	/**
	 * Sales and stock use long while the buy and comment counts use int.
	 */
	private long shopSales;
	private float shopPreferential;
	private double shopDiscount;
	private int shopBuy;
	private long shopStock;
	private int shopComment;
	private int shopPayNum = 0;
	private boolean shopFree = false;
	private boolean shopLove = false;
	private boolean shopEffect = false;
	/**
	 * The three lists start null, and their getters return the stored list itself, so edits to a
	 * returned list change this object.
	 */
	private List<Promote> shopPromote = null;
	private List<String> shopScreenshot = null;
	private List<ImageInfo> shopDetailUrl = null;
	private String shopClassifyId = "0";
	private String shopClassifyName = "";
	private List<ShopClassifyInfo> shopClassifyList = null;
	/**
	 * The comment counters are separate ints; no code here keeps shopStaComment, shopSameComment
	 * and shopUnStaComment summing to shopAllComment.
	 */
	private int shopAllComment = 0;
	private float shopCommentStar = 0;
	private int shopStaComment = 0;
	private int shopSameComment = 0;
	private int shopUnStaComment = 0;
	private String shopFreeUrl = "";
	private String enevtInfo = "";
	private int shopLimt = 0;
	private int shopSoldTIme = 0;
	private boolean shopSold = false;
	private String shopShearLink = "";

	/**
	 * Setters accept null and any number, negative stock or prices included, with no range check.
	 */
	public String getEnevtInfo() {
		return enevtInfo;
	}

	public void setEnevtInfo(String enevtInfo) {
		this.enevtInfo = enevtInfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getShopvId() {
		return shopvId;
	}

	public void setShopvId(String shopvId) {
		this.shopvId = shopvId;
	}

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopTrolleryId() {
		return shopTrolleryId;
	}

	public void setShopTrolleryId(String shopTrolleryId) {
		this.shopTrolleryId = shopTrolleryId;
	}

	public String getShopGoodId() {
		return shopGoodId;
	}

	public void setShopGoodId(String shopGoodId) {
		this.shopGoodId = shopGoodId;
	}

	public String getShopNo() {
		return shopNo;
	}

	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopIntro() {
		return shopIntro;
	}

	public void setShopIntro(String shopIntro) {
		this.shopIntro = shopIntro;
	}

	public String getShopFlag() {
		return shopFlag;
	}

	public void setShopFlag(String shopFlag) {
		this.shopFlag = shopFlag;
	}

	public String getShopIcon() {
		return shopIcon;
	}

	public void setShopIcon(String shopIcon) {
		this.shopIcon = shopIcon;
	}

	public float getShopPrice() {
		return shopPrice;
	}

	public void setShopPrice(float shopPrice) {
		this.shopPrice = shopPrice;
	}

	public long getShopSales() {
		return shopSales;
	}

	public void setShopSales(long shopSales) {
		this.shopSales = shopSales;
	}

	public float getShopPreferential() {
		return shopPreferential;
	}

	public void setShopPreferential(float shopPreferential) {
		this.shopPreferential = shopPreferential;
	}

	public double getShopDiscount() {
		return shopDiscount;
	}

	public void setShopDiscount(double shopDiscount) {
		this.shopDiscount = shopDiscount;
	}

	public int getShopBuy() {
		return shopBuy;
	}

	public void setShopBuy(int shopBuy) {
		this.shopBuy = shopBuy;
	}

	public long getShopStock() {
		return shopStock;
	}

	public void setShopStock(long shopStock) {
		this.shopStock = shopStock;
	}

	public int getShopComment() {
		return shopComment;
	}

	public void setShopComment(int shopComment) {
		this.shopComment = shopComment;
	}

	public int getShopPayNum() {
		return shopPayNum;
	}

	public void setShopPayNum(int shopPayNum) {
		this.shopPayNum = shopPayNum;
	}

	/**
	 * Boolean getters use the get prefix rather than is, so anything locating properties by
	 * accessor name must look for getShopFree, getShopLove, getShopEffect and getShopSold.
	 */
	public boolean getShopFree() {
		return shopFree;
	}

	public void setShopFree(boolean shopFree) {
		this.shopFree = shopFree;
	}

	public List<Promote> getShopPromote() {
		return shopPromote;
	}

	public boolean getShopLove() {
		return shopLove;
	}

	public void setShopLove(boolean shopLove) {
		this.shopLove = shopLove;
	}

	public boolean getShopEffect() {
		return shopEffect;
	}

	public void setShopEffect(boolean shopEffect) {
		this.shopEffect = shopEffect;
	}

	public void setShopPromote(List<Promote> shopPromote) {
		this.shopPromote = shopPromote;
	}

	public List<String> getShopScreenshot() {
		return shopScreenshot;
	}

	public void setShopScreenshot(List<String> shopScreenshot) {
		this.shopScreenshot = shopScreenshot;
	}

	public List<ImageInfo> getShopDetailUrl() {
		return shopDetailUrl;
	}

	public void setShopDetailUrl(List<ImageInfo> shopDetailUrl) {
		this.shopDetailUrl = shopDetailUrl;
	}

	public String getShopClassifyId() {
		return shopClassifyId;
	}

	public void setShopClassifyId(String shopClassifyId) {
		this.shopClassifyId = shopClassifyId;
	}

	public String getShopClassifyName() {
		return shopClassifyName;
	}

	public void setShopClassifyName(String shopClassifyName) {
		this.shopClassifyName = shopClassifyName;
	}

	public List<ShopClassifyInfo> getShopClassifyList() {
		return shopClassifyList;
	}

	public void setShopClassifyList(List<ShopClassifyInfo> shopClassifyList) {
		this.shopClassifyList = shopClassifyList;
	}

	public int getShopAllComment() {
		return shopAllComment;
	}

	public void setShopAllComment(int shopAllComment) {
		this.shopAllComment = shopAllComment;
	}

	public float getShopCommentStar() {
		return shopCommentStar;
	}

	public void setShopCommentStar(float shopCommentStar) {
		this.shopCommentStar = shopCommentStar;
	}

	public int getShopStaComment() {
		return shopStaComment;
	}

	public void setShopStaComment(int shopStaComment) {
		this.shopStaComment = shopStaComment;
	}

	public int getShopSameComment() {
		return shopSameComment;
	}

	public void setShopSameComment(int shopSameComment) {
		this.shopSameComment = shopSameComment;
	}

	public int getShopUnStaComment() {
		return shopUnStaComment;
	}

	public void setShopUnStaComment(int shopUnStaComment) {
		this.shopUnStaComment = shopUnStaComment;
	}

	public String getShopFreeUrl() {
		return shopFreeUrl;
	}

	public void setShopFreeUrl(String shopFreeUrl) {
		this.shopFreeUrl = shopFreeUrl;
	}

	public int getShopLimt() {
		return shopLimt;
	}

	public void setShopLimt(int shopLimt) {
		this.shopLimt = shopLimt;
	}

	public int getShopSoldTIme() {
		return shopSoldTIme;
	}

	public void setShopSoldTIme(int shopSoldTIme) {
		this.shopSoldTIme = shopSoldTIme;
	}

	public boolean getShopSold() {
		return shopSold;
	}

	public void setShopSold(boolean shopSold) {
		this.shopSold = shopSold;
	}

	public String getShopShearLink() {
		return shopShearLink;
	}

	public void setShopShearLink(String shopShearLink) {
		this.shopShearLink = shopShearLink;
	}

}
