/*
 * Wraps a boolean state and one ShopData so that both can travel inside an Android Parcel. Writing
 * goes outer first: writeToParcel stores state as a byte and then hands items to
 * ShopData.writeToParcel. Reading mirrors this through the CREATOR objects and the protected
 * Parcel constructors. Each write sequence and its read sequence must stay in the same order,
 * because a Parcel is read by position and carries no field names.
 */
package com.garleno.garleno.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ShopCompleteData implements Parcelable {

	/**
	 * Defaults to false when the no-argument constructor is used.
	 */
	private boolean state;
	/**
	 * shop_name : 商店名称
	 * business_code : 营业执照编号
	 * business_pic_abs : 营业执照绝对地址
	 * business_pic : 营业执照相对地址
	 */

	private ShopData items;

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public ShopData getItems() {
		return items;
	}

	public void setItems(ShopData items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "ShopCompleteData{" +
				"state=" + state +
				", items=" + items +
				'}';
	}

	/**
	 * Leaves state false and items null; writeParcelable accepts a null items, and the reader then
	 * gets null back.
	 */
	public ShopCompleteData() {
	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors, which fits here since only a byte and
		// strings are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The flag is written as byte 1 for true and 0 for false, and the constructor below reads
		// any non-zero byte as true.
		dest.writeByte(this.state ? (byte) 1 : (byte) 0);
		// writeParcelable records the class name before the data, which is why the reader passes
		// ShopData's class loader to find that class again.
		dest.writeParcelable(this.items, flags);
	}

	/**
	 * Reads in exactly the order writeToParcel wrote: the state byte first, then items.
	 */
	protected ShopCompleteData(Parcel in) {
		this.state = in.readByte() != 0;
		this.items = in.readParcelable(ShopData.class.getClassLoader());
	}

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel; newArray
     * supplies typed arrays of this class.
     */
    public static final Creator<ShopCompleteData> CREATOR = new Creator<ShopCompleteData>() {
        @Override
        public ShopCompleteData createFromParcel(Parcel source) {
            return new ShopCompleteData(source);
        }

        @Override
        public ShopCompleteData[] newArray(int size) {
            return new ShopCompleteData[size];
        }
    };

	/**
	 * Static nested class, so it can be created and parcelled without an outer ShopCompleteData.
	 */
	public static class ShopData implements Parcelable {
		private String shop_name;
		private String business_code;
		private String business_pic_abs;
		private String business_pic;

		public ShopData(String shop_name, String business_code, String business_pic_abs, String business_pic) {
			this.shop_name = shop_name;
			this.business_code = business_code;
			this.business_pic_abs = business_pic_abs;
			this.business_pic = business_pic;
		}

		public String getShop_name() {
			return shop_name;
		}

		public void setShop_name(String shop_name) {
			this.shop_name = shop_name;
		}

		public String getBusiness_code() {
			return business_code;
		}

		public void setBusiness_code(String business_code) {
			this.business_code = business_code;
		}

		public String getBusiness_pic_abs() {
			return business_pic_abs;
		}

		public void setBusiness_pic_abs(String business_pic_abs) {
			this.business_pic_abs = business_pic_abs;
		}

		public String getBusiness_pic() {
			return business_pic;
		}

		public void setBusiness_pic(String business_pic) {
			this.business_pic = business_pic;
		}

		@Override
		public String toString() {
			return "ShopData{" +
					"shop_name='" + shop_name + '\'' +
					", business_code='" + business_code + '\'' +
					", business_pic_abs='" + business_pic_abs + '\'' +
					", business_pic='" + business_pic + '\'' +
					'}';
		}

		public ShopData() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the four strings in declaration order. writeString accepts null, and
			// readString returns it as null.
			dest.writeString(this.shop_name);
			dest.writeString(this.business_code);
			dest.writeString(this.business_pic_abs);
			dest.writeString(this.business_pic);
		}

		/**
		 * Must read the four strings in the same order writeToParcel wrote them; reordering either
		 * side shifts every value into the wrong field.
		 */
		protected ShopData(Parcel in) {
			this.shop_name = in.readString();
			this.business_code = in.readString();
			this.business_pic_abs = in.readString();
			this.business_pic = in.readString();
		}

        public static final Creator<ShopData> CREATOR = new Creator<ShopData>() {
            @Override
            public ShopData createFromParcel(Parcel source) {
                return new ShopData(source);
            }

            @Override
            public ShopData[] newArray(int size) {
                return new ShopData[size];
            }
        };
	}


}
