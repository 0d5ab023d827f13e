/*
 * Holds one return record and the goods lines it covers as plain strings, with getters and setters
 * and no logic linking the fields. A Returns owns an ArrayList of its inner Goods objects. Goods
 * is a non-static inner class, so each Goods holds a hidden reference to an enclosing Returns and
 * must be built from one, written as returns.new Goods(...) from outside. Amounts, quantities and
 * dates are all kept as text, so any sum, comparison or date check needs the caller to parse them
 * first and handle blank or malformed values.
 */
package com.garleno.garleno.model;

import java.util.ArrayList;

/*
 * 退货单列表数据模型
 */

public class Returns {

	// 1实体变量
	private String order_code; // 订单单头编码
	private String return_code; // 退货编码
	private String status;// 退货状态
	private String create_time;// 退货日期
	/**
	 * Because totals are text, comparing them as strings orders them wrongly; for example "9.5"
	 * sorts after "10", so parse before comparing or adding.
	 */
	private String total_pay_amount;// 付款金额
	private String total_back_amount;// 退货金额
	/**
	 * Stays null until setGoods is called, and toString then prints goods=null rather than an
	 * empty list.
	 */
	private ArrayList<Goods> goods;// 商品


	@Override
	public String toString() {
		// Printing the goods list calls ArrayList.toString, which calls each Goods.toString, so
		// one call renders the whole return with every line item.
		return "Returns{" +
				"order_code='" + order_code + '\'' +
				", return_code='" + return_code + '\'' +
				", tvStatus='" + status + '\'' +
				", create_time='" + create_time + '\'' +
				", total_pay_amount='" + total_pay_amount + '\'' +
				", total_back_amount='" + total_back_amount + '\'' +
				", goods=" + goods +
				'}';
	}

	// 3getter和setter
	public String getOrder_code() {
		return order_code;
	}

	public void setOrder_code(String order_code) {
		this.order_code = order_code;
	}

	public String getReturn_code() {
		return return_code;
	}

	public void setReturn_code(String return_code) {
		this.return_code = return_code;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getTotal_pay_amount() {
		return total_pay_amount;
	}

	public void setTotal_pay_amount(String total_pay_amount) {
		this.total_pay_amount = total_pay_amount;
	}

	public String getTotal_back_amount() {
		return total_back_amount;
	}

	public void setTotal_back_amount(String total_back_amount) {
		this.total_back_amount = total_back_amount;
	}

	/**
	 * Returns the stored list itself, not a copy, so adding or removing through it changes this
	 * record.
	 */
	public ArrayList<Goods> getGoods() {
		return goods;
	}

	/**
	 * Stores the caller's list by reference, so later changes the caller makes to that list show
	 * up here.
	 */
	public void setGoods(ArrayList<Goods> goods) {
		this.goods = goods;
	}

	// 商品
	public class Goods {
		private String goods_id;// 退换货商品id
		/**
		 * Kept as text like buy_num, so checking a return count against the bought count needs
		 * both parsed first.
		 */
		private String back_num;// 退货数量
		private String back_amount;// 退货金额
		private String remark;// 备注
		private String goods_name;// 商品名称
		private String shelf_life;// 商品保质期
		private String level;// 商品等级
		private String brand_name;// 品牌名称
		private String type_name;// 分类名称
		private String buy_num;// 购买数量
		private String oms_goods_id;// oms商品id
		private String goods_price;// 商品价格
		private String buy_amount;// 购买金额
		private String quota;// 原订单额度
		/**
		 * Held as a String, not a boolean, so a yes/no test is a text comparison whose accepted
		 * values are not fixed here.
		 */
		private String gift;// 下单时，商品是否为赠品
		private String active;
		private String cover;// 商品缩略图

		/**
		 * This is the only constructor and takes all seventeen fields in declaration order. Since
		 * every parameter is a String, swapping two arguments still compiles, so match the order
		 * exactly.
		 */
		public Goods(String goods_id, String back_num, String back_amount, String remark, String goods_name, String shelf_life, String level, String brand_name, String type_name, String buy_num, String oms_goods_id, String goods_price, String buy_amount, String quota, String gift, String active, String cover) {
			this.goods_id = goods_id;
			this.back_num = back_num;
			this.back_amount = back_amount;
			this.remark = remark;
			this.goods_name = goods_name;
			this.shelf_life = shelf_life;
			this.level = level;
			this.brand_name = brand_name;
			this.type_name = type_name;
			this.buy_num = buy_num;
			this.oms_goods_id = oms_goods_id;
			this.goods_price = goods_price;
			this.buy_amount = buy_amount;
			this.quota = quota;
			this.gift = gift;
			this.active = active;
			this.cover = cover;
		}

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getBack_num() {
			return back_num;
		}

		public void setBack_num(String back_num) {
			this.back_num = back_num;
		}

		public String getBack_amount() {
			return back_amount;
		}

		public void setBack_amount(String back_amount) {
			this.back_amount = back_amount;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public String getGoods_name() {
			return goods_name;
		}

		public void setGoods_name(String goods_name) {
			this.goods_name = goods_name;
		}

		public String getShelf_life() {
			return shelf_life;
		}

		public void setShelf_life(String shelf_life) {
			this.shelf_life = shelf_life;
		}

		public String getLevel() {
			return level;
		}

		public void setLevel(String level) {
			this.level = level;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}

		public String getType_name() {
			return type_name;
		}

		public void setType_name(String type_name) {
			this.type_name = type_name;
		}

		public String getBuy_num() {
			return buy_num;
		}

		public void setBuy_num(String buy_num) {
			this.buy_num = buy_num;
		}

		public String getOms_goods_id() {
			return oms_goods_id;
		}

		public void setOms_goods_id(String oms_goods_id) {
			this.oms_goods_id = oms_goods_id;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public void setGoods_price(String goods_price) {
			this.goods_price = goods_price;
		}

		public String getBuy_amount() {
			return buy_amount;
		}

		public void setBuy_amount(String buy_amount) {
			this.buy_amount = buy_amount;
		}

		public String getQuota() {
			return quota;
		}

		public void setQuota(String quota) {
			this.quota = quota;
		}

		public String getGift() {
			return gift;
		}

		public void setGift(String gift) {
			this.gift = gift;
		}

		public String getActive() {
			return active;
		}

		public void setActive(String active) {
			this.active = active;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		@Override
		public String toString() {
			// Lists every Goods field in declaration order, with each value wrapped in single
			// quotes; a null field prints as 'null'.
			return "Goods{" +
					"goods_id='" + goods_id + '\'' +
					", back_num='" + back_num + '\'' +
					", back_amount='" + back_amount + '\'' +
					", remark='" + remark + '\'' +
					", goods_name='" + goods_name + '\'' +
					", shelf_life='" + shelf_life + '\'' +
					", level='" + level + '\'' +
					", brand_name='" + brand_name + '\'' +
					", type_name='" + type_name + '\'' +
					", buy_num='" + buy_num + '\'' +
					", oms_goods_id='" + oms_goods_id + '\'' +
					", goods_price='" + goods_price + '\'' +
					", buy_amount='" + buy_amount + '\'' +
					", quota='" + quota + '\'' +
					", gift='" + gift + '\'' +
					", active='" + active + '\'' +
					", cover='" + cover + '\'' +
					'}';
		}
	}
}
