/*
 * Builds a product from one entry of the hot-product-list reply and carries it between screens as
 * a Parcelable. The @ORM annotations tie five of its fields to product table columns.
 * writeToParcel and CREATOR must use the same field order, or every field after the first mismatch
 * is read wrongly. isFavorite has no column and is not read from JSON, so only the parcel carries
 * it.
 */
package cn.solvirix.zhuanbao.component;

import android.os.Parcel;
import android.os.Parcelable;

import cn.solvirix.zhuanbao.data.net.ServiceProvider;
import cn.solvirix.zhuanbao.utils.json.JsonObject;

import com.meltavex.mobile.x2.core.orm.ORM;
import com.meltavex.mobile.x2.db.table.ProductColumn;

/**
 * One product of a list reply. It is handed to the detail page as the "item" extra and saved to
 * the favourites table through its ORM fields.
 */
public class Product implements Parcelable {
	@ORM(mappingColumn = ProductColumn.PRODUCT_ID)
	public long id;
	@ORM(mappingColumn = ProductColumn.PRODUCT_NAME)
	public String name;
	@ORM(mappingColumn = ProductColumn.PRODUCT_PIC_C)
	public String picUrl;
	@ORM(mappingColumn = ProductColumn.MARKET_PRICE)
	public String priceBefore;
	@ORM(mappingColumn = ProductColumn.PRODUCT_LOTTERY_PRICE)
	public String lotteryPrice;
	@ORM(mappingColumn = ProductColumn.PRODUCT_TRY_NUM)
	public int participantNumber;
	/**
	 * Starts false for products built from JSON and is never stored in the table.
	 */
	public boolean isFavorite;

	public Product() {
	}

	public static Product getInstanceFromJsonObject(JsonObject jo) {
		Product p = new Product();
		p.id = jo.getNum(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_ID);
		p.name = jo.getString(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_NAME);
		p.picUrl = jo.getString(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_PIC_C);
		p.priceBefore = jo.getString(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_MARKET_PRICE);
		p.lotteryPrice = jo.getString(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_PRODUCT_LOTTERY_PRICE);
		// The number is narrowed to int, so a count above Integer.MAX_VALUE would wrap.
		p.participantNumber = (int) jo.getNum(ServiceProvider.GET_HOT_PRODUCT_LIST_RESPONSE_HOT_PRODUCT_TRY_NUM);
		return p;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order is long, four strings, int, then the flag as an int (1 or 0), matching
		// createFromParcel step by step.
		dest.writeLong(id);
		dest.writeString(name);
		dest.writeString(picUrl);
		dest.writeString(priceBefore);
		dest.writeString(lotteryPrice);
		dest.writeInt(participantNumber);
		dest.writeInt(isFavorite ? 1 : 0);
	}

	public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			Product p = new Product();
			p.id = source.readLong();
			p.name = source.readString();
			p.picUrl = source.readString();
			p.priceBefore = source.readString();
			p.lotteryPrice = source.readString();
			p.participantNumber = source.readInt();
			// Any nonzero int reads as true, not only the 1 that writeToParcel writes.
			p.isFavorite = source.readInt() != 0;
			return p;
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};
}
