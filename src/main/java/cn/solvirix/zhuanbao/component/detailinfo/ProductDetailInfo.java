/*
 * Holds one product's details as parsed from a JSON object. getProductDetailInfo builds it: it
 * reads each field under a fixed key and fills a new instance through the setters. Apart from the
 * id, every value is kept as the string the JSON holds, with no parsing of prices, counts or
 * times.
 */
package cn.solvirix.zhuanbao.component.detailinfo;

import cn.solvirix.zhuanbao.utils.json.JsonObject;

public class ProductDetailInfo {
	/**
	 * The only numeric field; it is filled from the JSON number under "product_id" and narrowed to
	 * int by a cast.
	 */
	private int productId;
	private String productName;
	private String categoryName;
	/**
	 * Start and end times stay as raw strings, so any comparison or formatting must parse them
	 * first.
	 */
	private String startTime;
	private String endTime;
	private String marketPrice;
	/**
	 * Filled from "product_try_price", not from a key about discounts; productDiscount is a
	 * separate value.
	 */
	private String dicountPrice;
	/**
	 * Counts such as totalNum, tryNum and productRemain are strings too, so any arithmetic on them
	 * needs parsing.
	 */
	private String totalNum;
	private String tryNum;
	private String lotteryPrice;
	private String description;
	private String productUrl;
	private String productImageUrl;
	private String productDiscount;
	private String productRemain;
	
	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getDicountPrice() {
		return dicountPrice;
	}
	public void setDicountPrice(String dicountPrice) {
		this.dicountPrice = dicountPrice;
	}
	public String getTotalNum() {
		return totalNum;
	}
	public void setTotalNum(String totalNum) {
		this.totalNum = totalNum;
	}
	public String getTryNum() {
		return tryNum;
	}
	public void setTryNum(String tryNum) {
		this.tryNum = tryNum;
	}
	public String getLotteryPrice() {
		return lotteryPrice;
	}
	public void setLotteryPrice(String lotteryPrice) {
		this.lotteryPrice = lotteryPrice;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getProductUrl() {
		return productUrl;
	}
	public void setProductUrl(String productUrl) {
		this.productUrl = productUrl;
	}
	public String getProductImageUrl() {
		return productImageUrl;
	}
	public void setProductImageUrl(String productImageUrl) {
		this.productImageUrl = productImageUrl;
	}
	
	public String getProductDiscount() {
		return productDiscount;
	}
	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}
	
	public String getProductRemain() {
		return productRemain;
	}
	public void setProductRemain(String productRemain) {
		this.productRemain = productRemain;
	}
	/**
	 * Builds a fresh instance on every call, with each setter reading one key. The key names
	 * differ from the field names in places: for example, categoryName comes from
	 * "product_categoryName" and productImageUrl from "product_pic_m". How missing keys come out
	 * depends on JsonObject's getString and getNum.
	 */
	public static ProductDetailInfo getProductDetailInfo(JsonObject object){
		ProductDetailInfo info = new ProductDetailInfo();
		info.setDescription(object.getString("product_description"));
		info.setDicountPrice(object.getString("product_try_price"));
		info.setEndTime(object.getString("product_end_time"));
		info.setMarketPrice(object.getString("product_market_price"));
		info.setProductId((int) object.getNum("product_id"));
		info.setProductImageUrl(object.getString("product_pic_m"));
		info.setProductName(object.getString("product_name"));
		info.setStartTime(object.getString("product_start_time"));
		info.setProductDiscount(object.getString("product_discount"));
		info.setProductRemain(object.getString("product_remain"));
		info.setLotteryPrice(object.getString("product_lottery_price"));
		info.setTryNum(object.getString("product_try_num"));
		info.setProductUrl(object.getString("product_url"));
		info.setTotalNum(object.getString("product_total_num"));
		info.setCategoryName(object.getString("product_categoryName"));
		return info;
	}
}
