/*
 * Declares share-space and harvest-bill calls as Retrofit methods, each a form-encoded POST whose
 * @Field parameters become form fields and whose rx Observable sends the request when subscribed.
 * The paths have no leading slash and resolve beneath the base URL of the creating Retrofit. If
 * that is RetrofitSingleton's Retrofit, 1.0/harvest/accountBook/today lands under its
 * farmingTreasure path, and its interceptor sends every field to the server as a JSON string. No
 * field here is named headImg or cover, so imgUrl in updateCoverImg is passed as text rather than
 * read as a file. Calls typed NoData expose only the reply's code and message.
 */
package com.evdeto.acsmretrofit;

import com.evdeto.farming.bean.HarvestBillAllBean;
import com.evdeto.farming.bean.HarvestBillDayDetailBean;
import com.evdeto.farming.bean.HarvestBillHomeBean;
import com.evdeto.farming.bean.ShowSpacesInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The today, date and year bill calls take the same baseId, time and content fields and differ
 * only in path and, for the year call, in its HarvestBillAllBean reply type.
 * getPlantDetailHarvestBill adds goodsInfoId and goodsLevel to those three fields. time is a long,
 * so Retrofit sends it as its decimal digits.
 */
public interface ShowSpacesApi {
    //获取分享列表
    @FormUrlEncoded
    @POST("1.0/greenResumeController/getShareInfoList")
    Observable<ShowSpacesInfo> getSpacesDatas(@Field("baseId") int baseId);

    //农事一点记录
    @FormUrlEncoded
    @POST("1.0/greenResumeController/saveFarmingOneShare")
    Observable<NoData> farmOneRecord(@Field("amAgriculturalInfoId") int amAgriculturalInfoId,
                                              @Field("insertUser") int insertUser);
    //回复评论
    @FormUrlEncoded
    @POST("1.0/greenResumeController/saveCommentReplyInfo")
    Observable<NoData> replyMsg(@Field("dataType") int dataType,
                                              @Field("commentId") int commentId,
                                              @Field("content") String content,
                                              @Field("insertUser") int insertUser,
                                              @Field("shareId") int shareId);
    //修改背景图
    @FormUrlEncoded
    @POST("1.0/greenResumeController/updateUserCoverImg")
    Observable<NoData> updateCoverImg(@Field("imgUrl") String imgUrl,
                                        @Field("userInfoId") int userInfoId);
    //更新农事分享时间
    @FormUrlEncoded
    @POST("1.0/greenResumeController/updateShareTime")
    Observable<NoData> spacesShare(@Field("type") int type,
                                              @Field("shareId") int shareId);
    //删除分享
    @FormUrlEncoded
    @POST("1.0/greenResumeController/delShareInfo")
    Observable<NoData> deleteShareInfo(@Field("dataType") int dataType,
                                     @Field("shareId") int shareId);

    //农账获取今日账单
    @FormUrlEncoded
    @POST("1.0/harvest/accountBook/today")
    Observable<HarvestBillHomeBean> getTodayHarvestBill(@Field("baseId") int baseId,
                                                        @Field("time") long time,
                                                        @Field("content") String content);
    //农账对应日期获取账单
    @FormUrlEncoded
    @POST("1.0/harvest/accountBook/date")
    Observable<HarvestBillHomeBean> getDateHarvestBill(@Field("baseId") int baseId,
                                                        @Field("time") long time,
                                                        @Field("content") String content);
    //农账全年账单
    @FormUrlEncoded
    @POST("1.0/harvest/accountBook/year")
    Observable<HarvestBillAllBean> getYearHarvestBill(@Field("baseId") int baseId,
                                                      @Field("time") long time,
                                                      @Field("content") String content);

    //农账点击已读按钮
    @FormUrlEncoded
    @POST("1.0/productRecordTimes/readAlready")
    Observable<NoData> setHarvestBillReadType(@Field("productRecordTimesId") int productRecordTimesId);

    //农账 - 种类细节 - 获取每种作物账单数据
    @FormUrlEncoded
    @POST("1.0/productRecordTimes/queryList")
    Observable<HarvestBillDayDetailBean> getPlantDetailHarvestBill(
                                            @Field("baseId") int baseId,
                                            @Field("time") long time,
                                            @Field("content") String content,
                                            @Field("goodsInfoId") int goodsInfoId,
                                            @Field("goodsLevel") int goodsLevel);


}
