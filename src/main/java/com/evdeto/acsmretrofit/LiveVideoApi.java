/*
 * Declares live-video and chat-room calls as Retrofit methods, each returning an rx Observable
 * that sends its POST when subscribed and yields the Gson-converted reply. The paths have no
 * leading slash, so they resolve beneath the base URL of whichever Retrofit creates this
 * interface. Every method except getCollectionList is form-encoded and sends its @Field parameters
 * as form fields; getCollectionList has no fields, and Retrofit rejects @FormUrlEncoded without at
 * least one. Calls typed NoData, such as isWhether and getAllContent, expose only the reply's code
 * and message.
 */
package com.evdeto.acsmretrofit;

import com.evdeto.farming.bean.HomePageLiveVideoListInfo;
import com.evdeto.farming.bean.LiveCrop;
import com.evdeto.farming.bean.LiveVideoOnLineNumber;
import com.evdeto.farming.bean.MsgNumber;
import com.evdeto.farming.bean.PartContent;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * NoData replies extend BaseResponse, so these Observables can be subscribed with a BaseObserver
 * subclass for code-based routing.
 */
public interface LiveVideoApi {
    //直播间的所有匹配的标签
    @FormUrlEncoded
    @POST("1.1/liveVideo/getTypeLevelThree")
    Observable<LiveCrop> getTypeLeverThree(@Field("typeLevelOneId") int levelOneId,
                                           @Field("typeLevelTwoId") int levelTwoId);
    //获取收藏列表
    @POST("1.1/liveVideo/collection/list")
    Observable<HomePageLiveVideoListInfo> getCollectionList();
    //获取聊天室消息数
    @FormUrlEncoded
    @POST("1.1/chatroom/getNumber")
    Observable<MsgNumber> getMsgNumber(@Field("roomId")int roomId);
    //获取在线用户数
    @FormUrlEncoded
    @POST("1.1/liveVideo/onlineUser")
    Observable<LiveVideoOnLineNumber> getOnlienUser(@Field("liveVideoId") int liveVideoId);
    //聊天保存
    @FormUrlEncoded
    @POST("1.1/chatroom/addContent")
    Observable<NoData> addContent(@Field("roomId") int roomId,
                                  @Field("position") int position,
                                  @Field("content")String content);
    //点赞
    @FormUrlEncoded
    @POST("1.1/userPointVideo")
    Observable<NoData> sendLike(@Field("liveVideoId") int liveVideoId);
    //收藏接口
    @FormUrlEncoded
    @POST("1.1/liveVideo/collection")
    Observable<NoData> videoCollect(@Field("liveVideoId") int liveVideoId);
    //是否已点赞和收藏
    @FormUrlEncoded
    @POST("1.1/userPointVideo/whether")
    Observable<NoData> isWhether(@Field("liveVideoId") int liveVideoId);
    //获取部分聊天记录
    @FormUrlEncoded
    @POST("1.1/chatroom/partContent")
    Observable<PartContent> partContent(@Field("roomId") int roomId,
                                        @Field("number") int  number);
    //拉取所有聊天记录
    @FormUrlEncoded
    @POST("1.1/chatroom/allContent")
    Observable<NoData> getAllContent(@Field("roomId") int roomId);
}
