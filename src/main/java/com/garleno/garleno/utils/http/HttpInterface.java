/*
 * Declares the Retrofit service contract through which the app reaches its REST backend: each
 * abstract method binds one HTTP verb and path to typed parameters and a typed response, and
 * Retrofit builds the implementation at runtime from these annotations. Nearly every call parses
 * its body into a Result envelope around the payload; getDateList, getPhoto and getMyProfit parse
 * the body straight into their list or model instead. Each method returns an RxJava 2 Observable,
 * so nothing is sent until a subscriber arrives. All paths start with "/", so they resolve against
 * the host root of the configured base URL and drop any path segment it carries. The methods keep
 * no shared state and need no call order among themselves.
 */
package com.garleno.garleno.utils.http;

import com.garleno.garleno.model.Action;
import com.garleno.garleno.model.ActiveCompetitionVoteBean;
import com.garleno.garleno.model.ActivityData;
import com.garleno.garleno.model.ActivitySaleVideo;
import com.garleno.garleno.model.Address;
import com.garleno.garleno.model.AfterSale;
import com.garleno.garleno.model.AgentBank;
import com.garleno.garleno.model.ApkUpdateInfo;
import com.garleno.garleno.model.BookKeep;
import com.garleno.garleno.model.BranchShop;
import com.garleno.garleno.model.BranchShopDetail;
import com.garleno.garleno.model.Brand;
import com.garleno.garleno.model.BrandMenu;
import com.garleno.garleno.model.BusinessHelp;
import com.garleno.garleno.model.BusinessHelpData;
import com.garleno.garleno.model.BusinessLogisticsNum;
import com.garleno.garleno.model.BusinessNews;
import com.garleno.garleno.model.BusinessSales;
import com.garleno.garleno.model.BusinessScore;
import com.garleno.garleno.model.CarGoods;
import com.garleno.garleno.model.CheckSell;
import com.garleno.garleno.model.CheckSellDetail;
import com.garleno.garleno.model.CodeResult;
import com.garleno.garleno.model.Company;
import com.garleno.garleno.model.ConfirmOrderDetail;
import com.garleno.garleno.model.ContractDetail;
import com.garleno.garleno.model.ContractList;
import com.garleno.garleno.model.CostApplyRecord;
import com.garleno.garleno.model.CostApplyType;
import com.garleno.garleno.model.Coupon;
import com.garleno.garleno.model.CouponData;
import com.garleno.garleno.model.CouponOrder;
import com.garleno.garleno.model.CouponOrderGroupOld;
import com.garleno.garleno.model.CouponOrderOld;
import com.garleno.garleno.model.EvaluationDetail;
import com.garleno.garleno.model.FeedBack;
import com.garleno.garleno.model.FeedType;
import com.garleno.garleno.model.Goods;
import com.garleno.garleno.model.GoodsBrand;
import com.garleno.garleno.model.GoodsDetail;
import com.garleno.garleno.model.GoodsReturn;
import com.garleno.garleno.model.HeadIn;
import com.garleno.garleno.model.HeadShop;
import com.garleno.garleno.model.HelpExplain;
import com.garleno.garleno.model.HomeBordData;
import com.garleno.garleno.model.HomeImg;
import com.garleno.garleno.model.ImgUpdate;
import com.garleno.garleno.model.ImgUpdateLicence;
import com.garleno.garleno.model.Invoice;
import com.garleno.garleno.model.KAOrder;
import com.garleno.garleno.model.LogisticsInfo;
import com.garleno.garleno.model.MaterialZone;
import com.garleno.garleno.model.Message;
import com.garleno.garleno.model.MineAwardData;
import com.garleno.garleno.model.MyPicture;
import com.garleno.garleno.model.MyProfit;
import com.garleno.garleno.model.MyStock;
import com.garleno.garleno.model.Notice;
import com.garleno.garleno.model.Order;
import com.garleno.garleno.model.OrderAdvice;
import com.garleno.garleno.model.OrderDate;
import com.garleno.garleno.model.OrderDetail;
import com.garleno.garleno.model.POSCount;
import com.garleno.garleno.model.PagingData;
import com.garleno.garleno.model.PagingDataOrder;
import com.garleno.garleno.model.PagingDataSell;
import com.garleno.garleno.model.PayModel;
import com.garleno.garleno.model.PayType;
import com.garleno.garleno.model.PayTypeSelect;
import com.garleno.garleno.model.PeiE;
import com.garleno.garleno.model.PosDetail;
import com.garleno.garleno.model.PosOutData;
import com.garleno.garleno.model.PosRecord;
import com.garleno.garleno.model.PosResult;
import com.garleno.garleno.model.PosmData;
import com.garleno.garleno.model.QuotaData;
import com.garleno.garleno.model.QuotaGoods;
import com.garleno.garleno.model.QuotaGoodsDetail;
import com.garleno.garleno.model.RebateBill;
import com.garleno.garleno.model.RebateCentre;
import com.garleno.garleno.model.RebateChange;
import com.garleno.garleno.model.Rec;
import com.garleno.garleno.model.ReceivingAddress;
import com.garleno.garleno.model.Result;
import com.garleno.garleno.model.ReturnDetail;
import com.garleno.garleno.model.Returns;
import com.garleno.garleno.model.ScheduleInfo;
import com.garleno.garleno.model.ServiceDetail;
import com.garleno.garleno.model.ShelfInfo;
import com.garleno.garleno.model.ShopCompleteData;
import com.garleno.garleno.model.ShopInfo;
import com.garleno.garleno.model.ShopRetailerData;
import com.garleno.garleno.model.StockDetail;
import com.garleno.garleno.model.TimeLimitActivity;
import com.garleno.garleno.model.User;
import com.garleno.garleno.model.UserCentre;
import com.garleno.garleno.model.UserGuide;
import com.garleno.garleno.model.WalletBack;
import com.garleno.garleno.model.WelcomeInfo;
import com.garleno.garleno.model.WorkSpace;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit.create turns this interface into a working client. Changing a path, verb or parameter
 * key here changes the wire request directly, with no compile-time check against the server.
 */
public interface HttpInterface {

    @FormUrlEncoded
    @POST("/rest/site/get-region-list")
    Observable<Result<ArrayList<Address>>> getChildAddress(@Field("pid") String id);


    /**
     * The payload is typed as Object, so no model class constrains its shape. Only the Result
     * envelope is strongly typed.
     */
    @GET("/rest/site/captcha")
    Observable<Result<Object>> getCaptcha();

    /**
     * The license code travels in the URL query as food_license_code. A null argument omits the
     * parameter entirely.
     */
    @GET("/rest/site/validate-food-license-code")
    Observable<Result<Object>> getCheckFoodCode(@Query("food_license_code") String foodLicenseCode);

    /**
     * Every map entry becomes a query parameter. A null key or value makes Retrofit reject the
     * request with IllegalArgumentException instead of sending it.
     */
    @GET("/rest/site/head-inquiry")
    Observable<Result<HeadIn>> getHeadInList(@QueryMap Map<String, String> params);


    @GET("/rest/agent/agent-bank")
    Observable<Result<AgentBank>> getAgentBank();

    /**
     * The payload is a bare String, not a model, so callers get the raw value from the envelope.
     */
    @GET("/rest/agent/online-business-loan")
    Observable<Result<String>> getPayLoanImg();


    @GET("/rest/user-retailer/view")
    Observable<Result<ShopInfo>> getShopInfo();

    @GET("/rest/ucenter/check-active")
    Observable<Result<String>> getIsJoinActivity();

    @FormUrlEncoded
    @POST("/rest/user-retailer/get-contract")
    Observable<Result<ContractDetail>> postContractDetail(@FieldMap Map<String, String> params);

    /**
     * This is a form POST despite the get prefix, so both password values travel in the request
     * body rather than the URL.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/edit-pwd")
    Observable<Result<Object>> getModifyPsd(@Field("old_pwd") String oldPsd, @Field("new_pwd") String newPsd);

    /**
     * The month argument is sent as a string query value. Its format is whatever the caller
     * passes, since nothing here validates it.
     */
    @GET("/rest/user-retailer/online-business-loan-info")
    Observable<Result<Rec>> getRecList(@Query("month") String month);

    /**
     * The result is a plain String payload, unlike the other user-retailer posts that return
     * Object.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/vali-complete")
    Observable<Result<String>> postShopComplete(@FieldMap Map<String, String> params);

    @GET("/rest/retailer-head-branch-apply/get-effective-branch")
    Observable<Result<ArrayList<BranchShop>>> getEffectiveBranchShopList();


    /**
     * Results arrive wrapped in PagingData, so paging keys belong in the params map. This method
     * has no explicit page arguments.
     */
    @GET("/rest/sr-push-order-info/list")
    Observable<Result<PagingData<OrderAdvice>>> getOrderAdviceList(@QueryMap Map<String, String> params);


    /**
     * Three form posts share the sr-push-order-info prefix with the list call above. All of them
     * take a free-form map and return a String payload, so field names are set by callers.
     */
    @FormUrlEncoded
    @POST("/rest/sr-push-order-info/push-cart-valid")
    Observable<Result<String>> postBuyOrderAdvice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/sr-push-order-info/edit")
    Observable<Result<String>> postChangeOrderAdviceNum(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/rest/sr-push-order-info/ignore")
    Observable<Result<String>> postIgnoreOrderAdvice(@FieldMap Map<String, String> params);


    /**
     * Despite the get prefix this sends a form POST, so its parameters go in the body, not the
     * URL.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/contract-list")
    Observable<Result<ContractList>> getContract(@FieldMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/rest/user-retailer/sign-contract")
    Observable<Result<Object>> postContractSign(@FieldMap Map<String, String> params);

    /**
     * Any of the three filters may be null, and Retrofit then leaves that key out of the URL, so
     * callers can send a subset.
     */
    @GET("/rest/user-retailer-receiver-address/get-retailer-receiver-address")
    Observable<Result<ArrayList<ReceivingAddress>>> getReceivingAddress(@Query("is_default") String isDefault, @Query("status") String status, @Query("branch_id") String branchId);

    /**
     * Deletion is done through GET, so the id travels in the URL query rather than a body.
     */
    @GET("/rest/user-retailer-receiver-address/del-retailer-receiver-address")
    Observable<Result<Object>> getDeleteAddress(@Query("id") String id);


    /**
     * This is also a state-changing GET keyed only by the address id in the query string.
     */
    @GET("/rest/user-retailer-receiver-address/change-retailer-receiver-address-default")
    Observable<Result<Object>> getSetDefaultAddress(@Query("id") String id);

    /**
     * Creation uses a form POST with a caller-built map. Updates use getModifyAddress, which sends
     * its map as query parameters instead.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer-receiver-address/create-retailer-receiver-address")
    Observable<Result<Object>> postAddNewAddress(@FieldMap Map<String, String> params);

    @GET("/rest/retailer-out-goods/pos-list")
    Observable<Result<POSCount>> getPosGoodsBranchShop();

    /**
     * The response is a list of PosResult, so one upload can report several outcomes back to the
     * caller.
     */
    @FormUrlEncoded
    @POST("/rest/retailer-out-goods/create")
    Observable<Result<ArrayList<PosResult>>> postUploadPos(@FieldMap Map<String, String> params);

    /**
     * Paging keys here are page and page_size. The order and return lists below use pageSize
     * instead, so keys must not be copied between endpoints.
     */
    @GET("/rest/retailer-out-goods/pos-index")
    Observable<Result<PagingDataSell<PosRecord>>> getPosRecord(@Query("page") String page, @Query("page_size") String pageSize);

    @GET("/rest/retailer-out-goods/pos-detail")
    Observable<Result<ArrayList<PosDetail>>> getPosDetail(@Query("month") String month);

    /**
     * This returns the same ArrayList<CostApplyType> shape as postCostApply, so both can feed the
     * same list handling.
     */
    @GET("/rest/retailer-out-goods/can-market")
    Observable<Result<ArrayList<CostApplyType>>> getCheckCostApplyPermission();

    @FormUrlEncoded
    @POST("/rest/retailer-out-goods/apply-market")
    Observable<Result<ArrayList<CostApplyType>>> postCostApply(@FieldMap Map<String, String> params);

    /**
     * This takes no filter or paging parameters and returns a flat list.
     */
    @GET("/rest/retailer-out-goods/market-list")
    Observable<Result<ArrayList<CostApplyRecord>>> getCostApplyRecord();

    @GET("/rest/shared-shopping-guide/get-goods-list")
    Observable<Result<PosOutData>> getPosOutList();

    /**
     * The save goes to the shared-shopping-guide prefix, alongside getPosOutList, not to
     * retailer-out-goods.
     */
    @FormUrlEncoded
    @POST("/rest/shared-shopping-guide/save-pos")
    Observable<Result<String>> postPosOut(@FieldMap Map<String, String> params);

    @GET("/rest/ucenter/index")
    Observable<Result<UserCentre>> getUserCentre();

    /**
     * Despite the site prefix, the query map is free-form, and null entries fail the request.
     */
    @GET("/rest/site/choose-agent")
    Observable<Result<ArrayList<ShopRetailerData>>> getRetailerData(@QueryMap Map<String, String> params);

    /**
     * Only the phone is sent, as a single form field.
     */
    @FormUrlEncoded
    @POST("/rest/site/get-reset-pwd-yzm")
    Observable<Result<Object>> postResetPsdCheckYZM(@Field("phone") String phone);

    /**
     * This takes the same phone plus a code. The newPsd argument goes out under the form key
     * password.
     */
    @FormUrlEncoded
    @POST("/rest/site/reset-pwd")
    Observable<Result<Object>> postResetPsd(@Field("phone") String phone, @Field("code") String code, @Field("password") String newPsd);

    /**
     * This takes no parameters. The payload reuses the PagingDataSell wrapper also used by
     * getPosRecord.
     */
    @GET("/rest/coupon-info/that-day-coupon")
    Observable<Result<PagingDataSell<Coupon>>> getCouponListDay();

    /**
     * Seven form fields are sent in one POST. The value passed as shopProvince is sent under the
     * key retailer_consignee, and any null argument is silently dropped from the body.
     */
    @FormUrlEncoded
    @POST("/rest/site/check-yzm")
    Observable<Result<Object>> postCheckYZM(@Field("code") String code, @Field("phone") String phone, @Field("type") String type, @Field("mdm_code") String mdmCode, @Field("retailer_name") String shopName, @Field("retailer_consignee") String shopProvince, @Field("retailer_phone") String shopPhone);

    /**
     * The parameter type is HashMap rather than Map, so callers must pass a HashMap instance. The
     * User payload is the only login result type in this interface.
     */
    @FormUrlEncoded
    @POST("/rest/site/login")
    Observable<Result<User>> postLogin(@FieldMap HashMap<String, String> params);


    /**
     * Quota data is queried with a free-form map. The goods-level detail and list calls follow
     * separately.
     */
    @GET("/rest/ucenter/new-quota")
    Observable<Result<QuotaData>> getQuotaData(@QueryMap Map<String, String> params);

    @GET("/rest/ucenter/my-active")
    Observable<Result<ArrayList<Action>>> getMyAction(@Query("type") String type);

    /**
     * Detail is looked up by basis_id, one key per request.
     */
    @GET("/rest/goods-retailer-quota/detail")
    Observable<Result<QuotaGoodsDetail>> getQuotaGoodsDetail(@Query("basis_id") String basisId);

    @GET("/rest/goods-retailer-quota/list")
    Observable<Result<PagingData<QuotaGoods>>> getQuotaGoodsList(@QueryMap Map<String, String> params);


    /**
     * The type argument selects what the posm endpoint returns. Posting uses the separate form
     * call below.
     */
    @GET("/rest/posm/zx-info")
    Observable<Result<PosmData>> getPosmList(@Query("type") String type);

    @FormUrlEncoded
    @POST("/rest/posm/save")
    Observable<Result<Object>> postPosm(@FieldMap Map<String, String> params);

    /**
     * A GET with a query map. Any verification value the map carries therefore appears in the URL.
     */
    @GET("/rest/user-retailer-account-change/code")
    Observable<Result<Object>> getSendCodeCheck(@QueryMap Map<String, String> params);

    /**
     * This is the form-POST counterpart under the same account-change prefix.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer-account-change/data")
    Observable<Result<Object>> postCheckSetAccount(@FieldMap Map<String, String> params);

    //获取我的菜单
    @GET("/rest/shared-shopping-guide/certificate-list")
    Observable<Result<MineAwardData>> getMineMenuList(@QueryMap Map<String, String> params);

    /**
     * This takes a HashMap like postLogin, and returns a String payload where getUserCompletionNew
     * returns ShopCompleteData.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/data-completion")
    Observable<Result<String>> postSetShopData(@FieldMap HashMap<String, String> params);

    @GET("/rest/user-retailer/completion-check")
    Observable<Result<ShopCompleteData>> getUserCompletionNew();

    /**
     * The goods_id query selects one item. A null argument omits the key.
     */
    @GET("/rest/goods/goods-detail")
    Observable<Result<GoodsDetail>> getGoodsDetail(@Query("goods_id") String goodsId);

    /**
     * The query key is camelCase versionCode, unlike the snake_case keys used elsewhere.
     */
    @GET("/rest/sys-update/update")
    Observable<Result<ApkUpdateInfo>> getApkUpdateInfo(@Query("versionCode") String versionCode);

    /**
     * An offline-pay POST whose payload is parsed as ShopInfo, the same model getShopInfo returns.
     */
    @FormUrlEncoded
    @POST("/rest/order-oms-info/offline-pay")
    Observable<Result<ShopInfo>> postPayForPublic(@FieldMap Map<String, String> params);


    @GET("/rest/site/company-list")
    Observable<Result<ArrayList<Company>>> getCompanyList();

    /**
     * Four query values are sent, and the paging key is pageSize. Any null argument is dropped
     * from the URL.
     */
    @GET("/rest/order-oms-info/order-list")
    Observable<Result<PagingDataOrder>> getOrderListOrder(@Query("page") String page, @Query("pageSize") String pageSize, @Query("status") String status, @Query("date") String date);

    @GET("/rest/order-oms-info/order-detail")
    Observable<Result<OrderDetail>> getOrderDetail(@Query("order_code") String orderCode);

    /**
     * Cancellation is a form POST with a caller-built map.
     */
    @FormUrlEncoded
    @POST("/rest/order-oms-info/retailer-cancle-order")
    Observable<Result<Object>> postCancelOrder(@FieldMap Map<String, String> params);

    /**
     * There is no Result envelope here: the body must be a JSON array, parsed directly into the
     * list. Envelope-based error checks do not apply to this call.
     */
    @GET("/rest/order-oms-info/date-list")
    Observable<ArrayList<OrderDate>> getDateList();

    /**
     * This is also unwrapped, so the body is parsed directly as a list of MyPicture. The only
     * parameter is page.
     */
    @GET("/rest/photo")
    Observable<ArrayList<MyPicture>> getPhoto(@Query("page") String page);

    /**
     * The state argument filters the coupon group.
     */
    @GET("/rest/coupon-info/retailer-coupon")
    Observable<Result<CouponOrderGroupOld>> getCouponListMineOld(@Query("state") String state);

    /**
     * Three separate query values are sent. Passing null for use_rebate or wallet omits that key.
     */
    @GET("/rest/coupon-info/order-can-use-coupon")
    Observable<Result<CouponOrderOld>> getCouponListOrderOld(@Query("order_token") String orderToken, @Query("use_rebate") String useRebate, @Query("wallet") String wallet);

    /**
     * Shelf info is fetched with a query map. Uploads use the form POST that follows.
     */
    @GET("/rest/wm/shelf-info")
    Observable<Result<ShelfInfo>> getShelfInfo(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/wm/shelf-upload")
    Observable<Result<Object>> postShelfUpload(@FieldMap Map<String, String> params);

    // 商品列表
    @GET("/rest/goods/new-goods-list")
    Observable<Result<ArrayList<GoodsBrand>>> getGoodsList(@Query("level") String level);

    /**
     * Updating an address is a GET, so every field in the map goes into the query string and must
     * be non-null.
     */
    @GET("/rest/user-retailer-receiver-address/update-retailer-receiver-address")
    Observable<Result<Object>> getModifyAddress(@QueryMap Map<String, String> params);

    @GET("/rest/sys-notice/notice-list")
    Observable<Result<ArrayList<Notice>>> getNotice();

    @GET("/rest/award/vote-join")
    Observable<Result<ActiveCompetitionVoteBean>> getCompetitionAreaDetail();

    /**
     * The payload is a String resolved from group_id.
     */
    @GET("/rest/award/vote-link")
    Observable<Result<String>> getActiveRank(@Query("group_id") String groupId);

    /**
     * This shares PagingData with other lists, but its paging key is pageSize.
     */
    @GET("/rest/order-return-info/list")
    Observable<Result<PagingData<Returns>>> getOrderReturnsList(@Query("page") String page, @Query("pageSize") String pageSize, @Query("status") String status);

    @GET("/rest/order-return-info/return-detail")
    Observable<Result<ReturnDetail>> getOrderReturnDetail(@Query("return_code") String returnCode);

    /**
     * Cart edits use GET with goods_id and num as query values. The count is passed as a string.
     */
    @GET("/rest/user-shopping-car/edit")
    Observable<Result<String>> getChangeCarGoods(@Query("goods_id") String goods_id, @Query("num") String num);

    @GET("/rest/user-shopping-car/list")
    Observable<Result<ArrayList<CarGoods>>> getCarList();

    /**
     * Adding to the cart is a form POST whose payload is parsed as GoodsDetail, the same model
     * getGoodsDetail returns.
     */
    @FormUrlEncoded
    @POST("/rest/user-shopping-car/add")
    Observable<Result<GoodsDetail>> postAddToCar(@FieldMap Map<String, String> params);

    /**
     * Validation returns a String payload. The path segment is spelled cart-vaild, and it must
     * match the server route exactly.
     */
    @FormUrlEncoded
    @POST("/rest/user-shopping-car/cart-vaild")
    Observable<Result<String>> postOrderCheckGoods(@FieldMap Map<String, String> params);

    @GET("/rest/startup-page/startup-page")
    Observable<Result<WelcomeInfo>> getWelcomeInfo();

    /**
     * This takes a HashMap and posts under sys-config, while the matching fetch above lives under
     * startup-page.
     */
    @FormUrlEncoded
    @POST("/rest/sys-config/startup-page-access")
    Observable<Result<Object>> postWelcomeInfo(@FieldMap HashMap<String, String> params);

    @GET("/rest/feed/feed-index")
    Observable<Result<ArrayList<FeedType>>> getFeedbackType();

    /**
     * Five query values are sent: in_out, start_time, end_time, page and page_size. Null ones are
     * omitted, so a caller can drop the time range.
     */
    @GET("/rest/ucenter/my-stock-detail")
    Observable<Result<PagingData<StockDetail>>> getStockDetail(@Query("in_out") String inOut, @Query("start_time") String startTime, @Query("end_time") String endTime, @Query("page") String page, @Query("page_size") String pageSize);

    @GET("/rest/award/may-activity-playback")
    Observable<Result<ArrayList<ActivitySaleVideo>>> getActivitySaleVideoList(@Query("brand_id") String brandId);


    /**
     * Returnable goods are looked up by order_code, and come back as a plain list without paging.
     */
    @GET("/rest/order-return-info/order-to-return")
    Observable<Result<ArrayList<GoodsReturn>>> getOrderReturnList(@Query("order_code") String orderCode);

    // 商品列表
    @GET("/rest/goods/goods-list")
    Observable<Result<PagingData<Goods>>> getGoodsListOld(@QueryMap Map<String, String> params);

    @GET("/rest/check-info/effect-active-info")
    Observable<Result<ArrayList<TimeLimitActivity>>> getTimeLimitActivity();

    /**
     * The argument named title is sent under the query key status.
     */
    @GET("/rest/check-info/my-quota")
    Observable<Result<ArrayList<PeiE>>> getMyPeiE(@Query("status") String title);

    @GET("/rest/check-info/may-detail")
    Observable<Result<TimeLimitActivity>> getTimeLimitActivityDetail(@Query("id") String id);

    @GET("/rest/check-info/closure-detail")
    Observable<Result<CheckSellDetail>> getCheckSellDetail(@Query("check_id") String checkId);

    @GET("/rest/check-info/out-list")
    Observable<Result<ArrayList<CheckSell>>> getCheckSellList(@Query("status") String status);

    /**
     * Joining sends id, shops and rule_id in the URL of a GET. A null shops or rule_id omits that
     * key.
     */
    @GET("/rest/check-info/sign")
    Observable<Result<Object>> getJoinLimitActivity(@Query("id") String id, @Query("shops") String shops, @Query("rule_id") String ruleId);

    @GET("/rest/config/work-index")
    Observable<Result<ArrayList<WorkSpace>>> getWorkList();

    /**
     * Coupons are fetched with a query map and wrapped in PagingData.
     */
    @GET("/rest/coupon-info/list")
    Observable<Result<PagingData<CouponData>>> getCouponListMine(@QueryMap Map<String, String> params);


    @GET("/rest/sys-user-news/get-user-news")
    Observable<Result<PagingData<Message>>> getMsg(@QueryMap Map<String, String> params);

    @GET("/rest/sys-user-news/get-user-news-detail")
    Observable<Result<Message>> getMsgDetail(@Query("id") String id);

    /**
     * The ids argument is one query value, so several identifiers must already be joined into a
     * single string by the caller.
     */
    @GET("/rest/sys-user-news/change-user-news-status")
    Observable<Result<String>> getReadMsg(@Query("ids") String ids);

    /**
     * Deletion takes the same single ids string as the read call above, and it is also a GET.
     */
    @GET("/rest/sys-user-news/del-user-news")
    Observable<Result<String>> getDeleteMsg(@Query("ids") String ids);

    /**
     * The origin argument selects which banner set is returned.
     */
    @GET("/rest/sys-config/banner-index")
    Observable<Result<HomeImg>> getHomeImg(@Query("origin") String origin);

    @FormUrlEncoded
    @POST("/rest/banner/click")
    Observable<Result<String>> postBannerShare(@FieldMap Map<String, String> params);

    /**
     * Registration takes a HashMap and returns an untyped Object payload.
     */
    @FormUrlEncoded
    @POST("/rest/site/register")
    Observable<Result<Object>> postRegister(@FieldMap HashMap<String, String> params);

    @GET("/rest/goods/my-stock")
    Observable<Result<MyStock>> getStockCentre();

    /**
     * Order coupons are queried with a free-form map, unlike getCouponListOrderOld, which takes
     * three fixed keys.
     */
    @GET("/rest/coupon-info/order-related-coupon")
    Observable<Result<CouponOrder>> getCouponListOrder(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/check-info/create")
    Observable<Result<Object>> postCheckSell(@FieldMap Map<String, String> params);

    /**
     * The appeal posts to a separate route from check-info/create, and both take caller-built
     * maps.
     */
    @FormUrlEncoded
    @POST("/rest/check-info/shensu")
    Observable<Result<Object>> postCheckSellAppeal(@FieldMap Map<String, String> params);

    @GET("/rest/sys-bullet-box/box")
    Observable<Result<ActivityData>> getActivity();

    /**
     * This takes a HashMap and is paired by path prefix with getActivity.
     */
    @FormUrlEncoded
    @POST("/rest/sys-bullet-box/box-access")
    Observable<Result<Object>> postActivity(@FieldMap HashMap<String, String> params);

    /**
     * Placing an order returns only a String payload.
     */
    @FormUrlEncoded
    @POST("/rest/order-oms-info/order")
    Observable<Result<String>> postAddOrder(@FieldMap Map<String, String> params);


    /**
     * A form POST whose result shares the LogisticsInfo list type with getBusinessLogisticsList.
     */
    @FormUrlEncoded
    @POST("/rest/order-oms-info/get-order-route")
    Observable<Result<ArrayList<LogisticsInfo>>> postLogisticsInfo(@FieldMap Map<String, String> params);

    @GET("/rest/source-material/source-material-list")
    Observable<Result<ArrayList<MaterialZone>>> getMaterialZoneList(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/source-material/add-share")
    Observable<Result<Object>> postMaterialZoneSend(@FieldMap Map<String, String> params);

    @GET("/rest/source-material/source-material-upload-type")
    Observable<Result<BrandMenu>> getMaterialZoneMenu(@QueryMap Map<String, String> params);


    @FormUrlEncoded
    @POST("/rest/feed/create")
    Observable<Result<FeedBack>> postFeedbackMsg(@FieldMap Map<String, String> params);

    /**
     * Despite the get prefix this is a form POST, so the confirmation parameters travel in the
     * body.
     */
    @FormUrlEncoded
    @POST("/rest/retailer-api/get-order-confirm-data")
    Observable<Result<ConfirmOrderDetail>> getConfirmOrderDetail(@FieldMap Map<String, String> params);

    @GET("/rest/retailer-api/get-rebate-data-center")
    Observable<Result<RebateCentre>> getRebateCentre();


    /**
     * This is also a POST, with paging expected inside the map since the result is PagingData.
     */
    @FormUrlEncoded
    @POST("/rest/retailer-api/get-rebate-list")
    Observable<Result<PagingData<RebateChange>>> getRebateChangeList(@FieldMap Map<String, String> params);

    /**
     * This is a POST that returns PayModel. The inquiry call below shares its online-payment
     * prefix and is keyed by order_id.
     */
    @FormUrlEncoded
    @POST("/rest/retailer-api/online-payment")
    Observable<Result<PayModel>> getPayInfo(@FieldMap Map<String, String> params);

    @GET("/rest/retailer-api/online-payment-inquiry")
    Observable<Result<String>> getCheckPayResult(@Query("order_id") String orderId);

    /**
     * This returns the same BranchShop list type as getEffectiveBranchShopList, from a different
     * route.
     */
    @GET("/rest/retailer-head-branch-apply/branch-info")
    Observable<Result<ArrayList<BranchShop>>> getBranchShopList();

    @GET("/rest/retailer-head-branch-apply/branch-detail")
    Observable<Result<BranchShopDetail>> getBranchShopDetail(@Query("branch_id") String branchId);

    @GET("/rest/retailer-head-branch-apply/head-info")
    Observable<Result<HeadShop>> getHeadShop();

    @FormUrlEncoded
    @POST("/rest/retailer-head-branch-apply/add-branch")
    Observable<Result<Object>> postAddBranchShop(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/retailer-head-branch-apply/apply-head")
    Observable<Result<Object>> postAddHeadShop(@FieldMap Map<String, String> params);

    /**
     * The check returns only an envelope with an Object payload. Any verdict has to be read from
     * Result itself.
     */
    @GET("/rest/user-retailer/validate-single-store")
    Observable<Result<Object>> getCheckShopChangeable();

    @FormUrlEncoded
    @POST("/rest/user-retailer/single-store-to-main-warehouse")
    Observable<Result<Object>> postShopChange(@FieldMap Map<String, String> params);

    @GET("/rest/sys-config/retailer-data")
    Observable<Result<HomeBordData>> getHomeBord();


    /**
     * Provinces need no parameter, whereas getChildAddress takes a pid for each lookup.
     */
    @GET("/rest/site/get-province-list")
    Observable<Result<ArrayList<Address>>> getProvinces();


    /**
     * This takes a HashMap, so a plain Map will not compile at the call site.
     */
    @FormUrlEncoded
    @POST("/rest/site/valid-shop-info")
    Observable<Result<Object>> postCheckShop(@FieldMap HashMap<String, String> params);


    /**
     * The argument is sent under the key null_, and a null argument omits it. The path is the same
     * as getService, which differs only in its query key and result type.
     */
    @GET("/rest/customer-service/index")
    Observable<Result<ArrayList<ServiceDetail>>> getServiceList(@Query("null_") String nullValue);

    /**
     * The argument named nullValue is sent as the keywords query value.
     */
    @GET("/rest/customer-service/keywords-search")
    Observable<Result<ArrayList<ServiceDetail>>> getSendService(@Query("keywords") String nullValue);


    @FormUrlEncoded
    @POST("/rest/customer-service/evaluation-create")
    Observable<Result<String>> postEvaluateService(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/customer-service/feedback-create")
    Observable<Result<String>> postFeedbackService(@FieldMap Map<String, String> params);

    /**
     * Same path as getServiceList, but Retrofit parses this payload as a single ServiceDetail. The
     * fixed_id query must therefore make the server return an object, not an array.
     */
    @GET("/rest/customer-service/index")
    Observable<Result<ServiceDetail>> getService(@Query("fixed_id") String fixId);

    @GET("/rest/cms-content/search-type")
    Observable<Result<ArrayList<HelpExplain>>> getHelpExplain(@Query("name") String name);

    @GET("/rest/ka-operate/this-month-order")
    Observable<Result<ArrayList<KAOrder>>> getKAOrderList();

    /**
     * This posts under the wm prefix, alongside getShelfInfo and getCodeResult.
     */
    @FormUrlEncoded
    @POST("/rest/wm/activation")
    Observable<Result<Object>> postCodeUpload(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/site/server-create")
    Observable<Result<Object>> postGuideNameCheck(@FieldMap Map<String, String> params);

    /**
     * This takes a HashMap and returns a String payload.
     */
    @FormUrlEncoded
    @POST("/rest/site/contract")
    Observable<Result<String>> postGetContract(@FieldMap HashMap<String, String> params);

    /**
     * The method name spells REMBS while the path spells rkmbs. Only the path string reaches the
     * server.
     */
    @FormUrlEncoded
    @POST("/rest/site/bind-rkmbs")
    Observable<Result<Object>> postBindREMBS(@FieldMap HashMap<String, String> params);

    /**
     * Only the phone is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/rest/site/login-yzm")
    Observable<Result<Object>> postSendCodeLogin(@Field("phone") String phone);


    // 商业化账户获取品牌数据
    @GET("/rest/business-account/count-retailer-consume-info")
    Observable<Result<ArrayList<Brand>>> getBusinessBookKeepBrandData(@Query("month") String month);

    // 商业化账户获取月度列表
    @GET("/rest/business-account/retailer-rebate-list")
    Observable<Result<ArrayList<BookKeep>>> getBusinessBookKeepList(@QueryMap Map<String, String> params);

    // 商业化账户获取活动列表
    @GET("/rest/business-account/activity-list")
    Observable<Result<ArrayList<BusinessSales>>> getBusinessSalesList(@QueryMap Map<String, String> params);

    // 商业化账户获取活动详情
    @GET("/rest/business-account/activity-info")
    Observable<Result<BusinessScore>> getBusinessScoreDetail(@Query("activity_id") String activityId);
    // 商业化账户获取获取返点账单明细详情

    @GET("/rest/business-account/retailer-rebate-info")
    Observable<Result<BookKeep>> getBusinessBookKeepDetail(@Query("rebate_id") String rebateId);

    // 商业化账户获取经销商动销活动结果提交
    @FormUrlEncoded
    @POST("/rest/business-account/grade-score")
    Observable<Result<Object>> postBusinessScore(@FieldMap Map<String, String> params);

    // 获取商业化账户物流单号
    @GET("/rest/business-account/count-notice")
    Observable<Result<BusinessLogisticsNum>> getBusinessLogisticsNum();

    // 获取商业化账户物流单号
    @GET("/rest/business-account/subscibe-kuaidi100")
    Observable<Result<ArrayList<LogisticsInfo>>> getBusinessLogisticsList(@QueryMap Map<String, String> params);

    // 获取公司动态
    @GET("/rest/business-account/business-account-news-list")
    Observable<Result<ArrayList<BusinessNews>>> getBusinessNewsList(@QueryMap Map<String, String> params);

    // 公司动态查看
    @FormUrlEncoded
    @POST("/rest/business-account/add-read-log")
    Observable<Result<Object>> postBusinessNewsRead(@FieldMap Map<String, String> params);

    // 商业化账户获取帮助
    @GET("/rest/business-account/helper-link-list")
    Observable<Result<ArrayList<BusinessHelp>>> getBusinessHelp();

    // 商业化账户获取帮助列表
    @GET("/rest/business-account/chat-list")
    Observable<Result<BusinessHelpData>> getBusinessHelpList(@QueryMap Map<String, String> params);

    // 商业化账户提交新的问题
    @FormUrlEncoded
    @POST("/rest/business-account/add-question")
    Observable<Result<Object>> postBusinessHelp(@FieldMap Map<String, String> params);

    /**
     * The code content is fetched with a free-form query map.
     */
    @GET("/rest/wm/content")
    Observable<Result<CodeResult>> getCodeResult(@QueryMap Map<String, String> params);

    // 上传主推商品陈列图
    @FormUrlEncoded
    @POST("/rest/award/vote-sign")
    Observable<Result<String>> postUploadMainGoodsShelf(@FieldMap Map<String, String> params);

    /**
     * The click is reported by form POST and returns a String payload.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/member-icon-click")
    Observable<Result<String>> postMemberIconClick(@FieldMap Map<String, String> params);

    // 重新购买检验
    @FormUrlEncoded
    @POST("/rest/order-oms-info/retailer-re-order")
    Observable<Result<String>> postOrderAgain(@FieldMap Map<String, String> params);

    // 申请退货
    @FormUrlEncoded
    @POST("/rest/order-return-info/generate-return-order")
    Observable<Result<String>> postOrderReturn(@FieldMap Map<String, String> params);

    // 获取评价列表
    @GET("/rest/order-evaluation/evaluation-list")
    Observable<Result<PagingData<Order>>> getEvaluationList(@QueryMap Map<String, String> params);

    // 获取评论详情
    @GET("/rest/order-evaluation/evaluation-details")
    Observable<Result<EvaluationDetail>> getEvaluationDetail(@Query("order_code") String orderCode);

    // 评价
    @FormUrlEncoded
    @POST("/rest/order-evaluation/evaluation")
    Observable<Result<Object>> postEvaluation(@FieldMap Map<String, String> params);

    // 追加评价
    @FormUrlEncoded
    @POST("/rest/order-evaluation/evaluation-append")
    Observable<Result<Object>> postEvaluationAdd(@FieldMap Map<String, String> params);

    // 获取购物车可买商品
    @GET("/rest/user-shopping-car/order-now")
    Observable<Result<String>> getCheckBuyGoods(@QueryMap Map<String, String> params);

    // 获取售后申请记录
    @GET("/rest/after-sale-info/list")
    Observable<Result<PagingData<AfterSale>>> getAfterSaleList(@QueryMap Map<String, String> params);

    // 获取售后详情
    @GET("/rest/after-sale-info/detail")
    Observable<Result<AfterSale>> getAfterSaleDetail(@Query("care_code") String careCode);

    // 申请处理
    @FormUrlEncoded
    @POST("/rest/order-return-info/apply-handle")
    Observable<Result<String>> postApplyHandle(@FieldMap Map<String, String> params);

    // 售后审批
    @FormUrlEncoded
    @POST("/rest/after-sale-info/retailer-approval")
    Observable<Result<Object>> postCheckAfterSale(@FieldMap Map<String, String> params);

    /**
     * The return-type check posts a map and returns a String, like the other order-return-info
     * posts.
     */
    @FormUrlEncoded
    @POST("/rest/order-return-info/order-check")
    Observable<Result<String>> postOrderReturnType(@FieldMap Map<String, String> params);

    // 电子发票
    @FormUrlEncoded
    @POST("/rest/retailer-api/invoice")
    Observable<Result<Invoice>> postRetailerInvoice(@FieldMap Map<String, String> params);

    // 支付页判断是否显示支付方式
    @GET("/rest/user-shopping-car/pay-discount-info")
    Observable<Result<ArrayList<PayTypeSelect>>> getPayTypeSelect(@QueryMap Map<String, String> params);

    /**
     * Despite the similar name, this comes from user-retailer and returns a single PayType, while
     * getPayTypeSelect returns a list.
     */
    @GET("/rest/user-retailer/get-pay-type")
    Observable<Result<PayType>> getPayType(@QueryMap Map<String, String> params);

    // 公司优惠券钱包
    @GET("/rest/user-retailer/wallet")
    Observable<Result<WalletBack>> getWallet();

    /**
     * The disclaimer is a form POST returning a String, next to the wallet fetch above.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/wallet-disclaimer")
    Observable<Result<String>> postWalletDisclaimer(@FieldMap Map<String, String> params);

    @GET("/rest/user-retailer/rebate-coupon-bill")
    Observable<Result<RebateBill>> getRebateBill(@Query("month") String month);

    /**
     * This is unwrapped, so the body is parsed directly into MyProfit with no Result envelope.
     */
    @GET("/rest/profit")
    Observable<MyProfit> getMyProfit(@Query("month") String month);

    /**
     * Init and verify both post maps to site routes and return UserGuide.
     */
    @FormUrlEncoded
    @POST("/rest/site/server-init")
    Observable<Result<UserGuide>> postInitLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/site/server-verify")
    Observable<Result<UserGuide>> postVerify(@FieldMap Map<String, String> params);

    /**
     * The file part carries its own name and headers. The type and license_type parts are turned
     * into bodies by the registered request-body converter, so their wire form depends on that
     * converter, and licenseType cannot be null.
     */
    @POST("/rest/site/upload-license")
    @Multipart
    Observable<Result<ImgUpdateLicence>> postUploadImgLicence(@Part MultipartBody.Part file, @Part("type") String type, @Part("license_type") int licenseType);

    /**
     * This has the same shape as postUploadImgLicence but without the type part.
     */
    @POST("/rest/site/upload-license-completion")
    @Multipart
    Observable<Result<ImgUpdateLicence>> postUploadImgLicenceUp(@Part MultipartBody.Part file, @Part("license_type") int licenseType);

    /**
     * Despite the name, this and postUploadImgShopInfoS send form fields only, with no file part.
     * Both return ImgUpdate.
     */
    @FormUrlEncoded
    @POST("/rest/user-retailer/upload-business-code")
    Observable<Result<ImgUpdate>> postUploadImgShopInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/rest/user-retailer/door-photo")
    Observable<Result<ImgUpdate>> postUploadImgShopInfoS(@FieldMap Map<String, String> params);

    /**
     * This is a single-part multipart upload with no other fields. It returns the same ImgUpdate
     * model as the form-based shop image calls.
     */
    @POST("/rest/site/upload")
    @Multipart
    Observable<Result<ImgUpdate>> postUploadImg(@Part MultipartBody.Part file);


    /**
     * Three form fields are sent, and a null is_rkmbs or retailer_id is dropped from the body.
     */
    @FormUrlEncoded
    @POST("/rest/site/get-yzm")
    Observable<Result<Object>> postSendCodeRegister(@Field("phone") String phone,@Field("is_rkmbs")String is_rkmbs,@Field("retailer_id")String retailer_id);


    /**
     * Schedule info is read with a query map. The plan is written back through the form POST
     * below.
     */
    @GET("/rest/guide/get-schedule-info")
    Observable<Result<ScheduleInfo>> getScheduleInfo(@QueryMap Map<String,String> params);


    @FormUrlEncoded
    @POST("/rest/guide/set-schedule-plan")
    Observable<Result<Object>> postScheduleInfo(@FieldMap Map<String,String> params);


    /**
     * Confirmation is a form POST with an untyped Object payload, so only the envelope is checked.
     */
    @FormUrlEncoded
    @POST("/rest/order-oms-info/receiver-confirm")
    Observable<Result<Object>> postReceiptOrder(@FieldMap Map<String,String> params);

}
