/*
 * Declares the server calls as Retrofit methods. Most of them POST form fields to a .pb path
 * relative to the client's base URL and decode a protobuf response type from Body. A few POST with
 * no fields at all. One GET goes to an absolute quote URL and returns plain text, which needs the
 * string client's scalars converter. Some calls also send an api-version header, which the
 * client's interceptor does not add.
 */
package com.qn.gpcloud.http.api;

import com.qn.gpcloud.proto.Body;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebApi {


    /**
     * appType is boxed. Retrofit leaves a form field out when its value is null, so a caller can
     * omit it, while primitive int fields are always sent.
     */
    @FormUrlEncoded
    @POST("user/login.pb")
    Call<Body.WxLoginResp> reqLogin(@Field("authCode") String authCode,
                                    @Field("appType") Integer appType,
                                    @Field("umengId") String umengId);


    /**
     * userId and productType are primitives, so both are always posted, even when zero.
     */
    @FormUrlEncoded
    @POST("user/auto_login.pb")
    Call<Body.WxLoginResp> reqAutoLogin(@Field("userId") int userId,
                                        @Field("loginSession") String loginSession,
                                        @Field("umengId") String umengId,
                                        @Field("productType") int productType);

    /**
     * Posts the push id together with the app type, and gets back only the common response.
     */
    @FormUrlEncoded
    @POST("user/bind_device_info.pb")
    Call<Body.CommonResp> reqBindDeviceInfo(@Field("umengId") String umengId,
                                            @Field("appType") int appType);

    /**
     * Returns the same response type as the other login calls, so callers can handle all of them
     * alike.
     */
    @FormUrlEncoded
    @POST("user/test_login.pb")
    Call<Body.WxLoginResp> reqTestLogin(@Field("testLoginKey") String testLoginKey);

    // 获取用户信息
    @POST("user/user_info.pb")
    Call<Body.WxLoginResp> reqUserInfo();

    // 股票列表
    @POST("stock/list.pb")
    Call<Body.FollowStockListResp> reqFollowStockList();

    // 股票添加
    @FormUrlEncoded
    @POST("stock/add.pb")
    Call<Body.CommonResp> reqAddStock(@Field("stockLabel") String stockLabel);

    // 股票删除单个
    @FormUrlEncoded
    @POST("stock/delete.pb")
    Call<Body.CommonResp> reqDeleteStock(@Field("stockId") String stockId);

    // 股票状态修改
    @FormUrlEncoded
    @POST("stock/update.pb")
    Call<Body.CommonResp> reqUpdateStock(@Field("stockId") String stockId, @Field("stockState") int state);

    // 股票匹配
    @FormUrlEncoded
    @POST("stock/match_stock.pb")
    Call<Body.MatchStockResp> reqMatchStock(@Field("matchStr") String matchStr, @Field("matchCount") int limit);

    @FormUrlEncoded
    @POST("stock/flag/list.pb")
    Call<Body.StockFlagListResp> reqStockFlagList(@Field("stockId") String stockId);

    @FormUrlEncoded
    @POST("stock/flag/update.pb")
    Call<Body.CommonResp> reqUpdateStockFlag(@Field("stockId") String stockId, @Field("flag") int flag,
                                             @Field("status") int status);

    /**
     * Field values are sent as their toString text, so a cost of 12.5 posts as "12.5", while 1.0E7
     * posts as "1.0E7".
     */
    @FormUrlEncoded
    @POST("stock/yk/update.pb")
    Call<Body.CommonResp> reqUpdateStockYkInfo(@Field("stockId") String stockId,
                                               @Field("amount") int amount, @Field("cost") double cost);

    @FormUrlEncoded
    @POST("user/update_share_flag.pb")
    Call<Body.CommonResp> reqUpdateShareFlag(@Field("shareFlag") int shareFlag);

    @FormUrlEncoded
    @POST("user/update_app.pb")
    Call<Body.AppUpdateResp> reqAppUpdate(@Field("appType") Integer appType,
                                          @Field("versionName") String versionName);

    /**
     * The absolute URL replaces the base URL, and list is appended as an encoded query. Because
     * the host differs from the server, the interceptor adds no access token.
     */
    @GET("http://hq.sinajs.cn/")
    Call<String> reqDynamicStock(@Query("list") String list);

    @FormUrlEncoded
    @POST("stock/overall/list.pb")
    Call<Body.OverallConditionListResp> reqOverallConditionList(@Field("serviceType") String serviceType);

    /**
     * The update returns the full condition list type rather than the common response.
     */
    @FormUrlEncoded
    @POST("stock/overall/update.pb")
    Call<Body.OverallConditionListResp> reqUpdateOverallCondition(@Field("conditionType") int conditionType,
                                                                  @Field("state") int state);

    /**
     * conditionTypes goes as one string field, and apiVersion is sent per call as a header.
     */
    @FormUrlEncoded
    @POST("stock/condition/list.pb")
    Call<Body.ConditionListResp> reqConditionList(@Field("stockId") String stockId,
                                                  @Field("conditionTypes") String conditionTypes,
                                                  @Header("api-version") int apiVersion);

    /**
     * A null remark or value is left out of the form, not sent as empty text.
     */
    @FormUrlEncoded
    @POST("stock/condition/add.pb")
    Call<Body.CommonResp> reqAddCondition(@Field("stockId") String stockId,
                                                  @Field("conditionType") int conditionType,
                                                  @Field("value") String value,
                                                  @Field("remark") String remark);

    /**
     * Unlike the add call, this update also carries the api-version header.
     */
    @FormUrlEncoded
    @POST("stock/condition/update.pb")
    Call<Body.CommonResp> reqUpdateCondition(@Field("stockId") String stockId,
                                          @Field("conditionId") String conditionId,
                                          @Field("conditionType") int conditionType,
                                          @Field("value") String value,
                                          @Field("remark") String remark,
                                          @Header("api-version") int apiVersion);

    @FormUrlEncoded
    @POST("stock/condition/delete.pb")
    Call<Body.CommonResp> reqDeleteCondition(@Field("conditionId") String conditionId,
                                          @Field("conditionType") int conditionType);

    /**
     * With no form fields, Retrofit sends the POST with an empty body.
     */
    @POST("pay/service/combo_info.pb")
    Call<Body.ServiceInfoResp> reqComboServiceInfo();

    @FormUrlEncoded
    @POST("pay/service/info.pb")
    Call<Body.ServiceInfoResp> reqServiceInfo(@Field("serviceType") String serviceType);

    /**
     * isCombo may be null, in which case the field is left out of the form.
     */
    @FormUrlEncoded
    @POST("pay/service/list.pb")
    Call<Body.ServiceListResp> reqServiceList(@Field("isCombo") Integer isCombo);

    @FormUrlEncoded
    @POST("pay/product/list.pb")
    Call<Body.ProductListResp> reqProductList(@Field("serviceType") String serviceType,
                                              @Field("isTrial") Integer isTrial);

    @POST("pay/service/my_list.pb")
    Call<Body.ServiceListResp> reqMyServiceList();

    @FormUrlEncoded
    @POST("pay/service/trial.pb")
    Call<Body.ServiceTrialResp> reqServiceTrial(@Field("serviceType") String serviceType);

    /**
     * productType is an int here but a String in reqPayParams below.
     */
    @FormUrlEncoded
    @POST("pay/wx/fetch_app_pay_params.pb")
    Call<Body.WxPayParamsResp> reqWxPayParams(@Field("productType") int productType);

    /**
     * payType and appType are primitives and are always posted.
     */
    @FormUrlEncoded
    @POST("pay/fetch_params.pb")
    Call<Body.PayParamsResp> reqPayParams(@Field("payType") int payType,
                                          @Field("productType") String productType,
                                          @Field("appType") int appType);

    /**
     * newsId is a long, so ids above the int range still fit.
     */
    @FormUrlEncoded
    @POST("user/news/detail.pb")
    Call<Body.NewsDetailResp> reqNewsDetail(@Field("newsId") long newsId);

    @POST("user/system_config.pb")
    Call<Body.SystemConfigResp> reqSystemDictionary();

    /**
     * Takes no arguments, so the request depends only on the headers and cookies the client adds.
     */
    @POST("user/refresh_token.pb")
    Call<Body.CommonResp> reqRefreshToken();

    @POST("user/ring/list.pb")
    Call<Body.RingListResp> reqRingList();

    /**
     * The update returns the ring list type rather than the common response.
     */
    @FormUrlEncoded
    @POST("user/ring/update.pb")
    Call<Body.RingListResp> reqUpdateRing(@Field("conditionType") int conditionType,
                                                  @Field("fileName") String fileName);

    @POST("user/advertisement/list.pb")
    Call<Body.AdvertisementInfoResp> reqAdvertisementList();

    /**
     * orderStatuses travels as one string field, and a null page index or size is left out.
     */
    @FormUrlEncoded
    @POST("pay/order/list.pb")
    Call<Body.OrderListResp> reqOrderList(@Field("orderStatuses") String orderStatuses,
                                          @Field("pageIndex") Integer pageIndex,
                                          @Field("pageSize") Integer pageSize);

    /**
     * Returns the list response type even though it asks for a single order number.
     */
    @FormUrlEncoded
    @POST("pay/order/detail.pb")
    Call<Body.OrderListResp> reqOrderDetail(@Field("orderNumber") String orderNumber);

    @FormUrlEncoded
    @POST("pay/order/service.pb")
    Call<Body.OrderServiceListResp> reqOrderServiceList(@Field("orderNumber") String orderNumber);

    /**
     * Both filters are boxed, so either one may be null and left out of the form.
     */
    @FormUrlEncoded
    @POST("user/ring/set_list.pb")
    Call<Body.SetRingListResp> reqRingSetList(@Field("ringId") Integer ringId,
                                              @Field("conditionType") Integer conditionType);

    /**
     * Paging and category fields are boxed, so any of them may be null and left out.
     */
    @FormUrlEncoded
    @POST("user/message/list.pb")
    Call<Body.MessageListResp> reqMessageList(@Field("pageIndex") Integer pageIndex,
                                              @Field("pageSize") Integer pageSize,
                                              @Field("category") Integer category);


    /**
     * Posts no fields, so the request relies on the access-token header the client's interceptor
     * adds.
     */
    @POST("user/logout.pb")
    Call<Body.CommonResp> reqLogout();

}
