/*
 * Declares the Retrofit service for login, logout, live video, anchor, chat room and upload-folder
 * requests, each sent as an HTTP POST to a path relative to the Retrofit base URL and returning an
 * RxJava 1 Observable of a response bean. Methods marked @FormUrlEncoded send their @Field
 * arguments as a form body, while the others send a POST with no form fields. Several endpoints
 * are shared by more than one method: auth/loginout, 1.1/liveVideo/list, 1.1/liveVideo/auth and
 * 1.1/anchor/auth each have variants that differ in the fields sent or in the bean the response is
 * parsed into. Because the return type is rx.Observable, the Retrofit instance that creates this
 * interface needs an RxJava 1 call adapter.
 */
package com.evdeto.acsmretrofit;

import com.evdeto.farming.bean.AnchorAuthenticationInfo;
import com.evdeto.farming.bean.ApplyAnchorInfo;
import com.evdeto.farming.bean.ChatRoomAddContentInfo;
import com.evdeto.farming.bean.ChatRoomAllContentInfo;
import com.evdeto.farming.bean.ChatRoomPartContentInfo;
import com.evdeto.farming.bean.CountDownBean;
import com.evdeto.farming.bean.HomePageLiveVideoListInfo;
import com.evdeto.farming.bean.InviteInfo;
import com.evdeto.farming.bean.LiveBroadcastApplyInfo;
import com.evdeto.farming.bean.NewLoginoutInfo;
import com.evdeto.farming.bean.OnLineUserInfo;
import com.evdeto.farming.bean.OperationContentInfo;
import com.evdeto.farming.bean.OssUploadType;
import com.evdeto.farming.bean.PassAnchorInfo;
import com.evdeto.farming.bean.PlayUrlBean;
import com.evdeto.farming.bean.SaveNoticeInfo;
import com.evdeto.farming.bean.StopPushInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UserApi {
    /**
     * 登录
     *
     * @param userName
     * @param password
     */
    @FormUrlEncoded
    @POST("auth/login")
    Observable<UserInfo> login(@Field("username") String userName,
                               @Field("password") String password);

    /**
     * 登录
     *
     * @param userName
     * @param password
     */
    @FormUrlEncoded
    @POST("cn-acsm-farmeasy-uav/sso/auth/login")
    Observable<UserInfo> appLogin(@Field("username") String userName,
                               @Field("password") String password);

    /**
     * 退出登录
     */
    @POST("auth/loginout")
    Observable<NoData> loginOut();
    /**
     * 退出登录
     */
    @POST("auth/loginout")
    Observable<NewLoginoutInfo> loginout();
    /**
     * 获取课程上传的oss文件夹
     */
    @POST("1.1/storagePathInfoController/getStoragePathInfoList")
    Observable<OssUploadType> getOssFolderName();
    /**
     * 首页 视频列表
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/list")
    Observable<HomePageLiveVideoListInfo> getHomePageListInfo(@Field("pageNum") String pageNum, @Field("pageSize") String pageSize);

    /**
     * 首页 视频列表
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/list")
    Observable<HomePageLiveVideoListInfo> getHotListInfo(@Field("liveBroadcastCategoryId") String liveBroadcastCategoryId, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize);
    /**
     * 首页 视频列表
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/list")
    Observable<HomePageLiveVideoListInfo> getHomePageListInfoSearch(@Field("liveBroadcastCategoryId") String liveBroadcastCategoryId, @Field("pageNum") String pageNum, @Field("pageSize") String pageSize, @Field("searchContent") String searchContent);
    /**
     * 直播申请
     *
     * @param liveBroadcastCategoryId 视频一级分类的ID
     * @param videoOrBroadcast 1视频直播，2商品直播
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/auth")
    Observable<LiveBroadcastApplyInfo> getLiveBroadcastInfo(@Field("liveBroadcastCategoryId") String liveBroadcastCategoryId, @Field("videoOrBroadcast") String videoOrBroadcast);
    /**
     * 直播申请
     *
     * @param cover 视频封面地址
     * @param liveBroadcastCategoryId 视频一级分类的ID
     * @param videoName 视频直播主题
     * @param videoOrBroadcast 1视频直播，2商品直播
     * @param videoSize 视频大小
     * @param videoSynopsis 视频内容简介
     * @param videoUrl 视频上传地址
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/auth")
    Observable<LiveBroadcastApplyInfo> uploadToAcsm(
            @Field("cover") String cover,
            @Field("liveBroadcastCategoryId") String liveBroadcastCategoryId,
            @Field("videoName") String videoName,
            @Field("videoOrBroadcast") String videoOrBroadcast,
            @Field("videoSize") String videoSize,
            @Field("videoSynopsis") String videoSynopsis,
            @Field("videoUrl") String videoUrl);
    /**
     * 保存公告
     *
     * @param content 公告内容
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/diectSeeding/notice")
    Observable<SaveNoticeInfo> saveNotice(@Field("notice") String content);
    /**
     * 活动倒计时
     *
     * @param liveVideoId 视频id
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/countDown")
    Observable<CountDownBean> getCountDown(@Field("liveVideoId") int liveVideoId);

    /**
     * 申请成为主播
     *
     * @param anchorId                视频id
     * @param directSeedingRoom       推流权限
     * @param headImg                 头像
     * @param liveBroadcastCategoryId 分类
     * @param nickname                昵称
     */
    @FormUrlEncoded
    @POST("1.1/anchor/auth")
    Observable<ApplyAnchorInfo> applyAnchor(@Field("anchorId") String anchorId,
                                            @Field("directSeedingRoom") String directSeedingRoom,
                                            @Field("headImg") String headImg,
                                            @Field("liveBroadcastCategoryIds") String liveBroadcastCategoryId,
                                            @Field("nickname") String nickname);

    /**
     * Posts the same endpoint and the same five form keys as applyAnchor, and only the Java
     * parameter order differs: headImg comes last here and third there. A caller switching between
     * the two must reorder its arguments, or the values land under the wrong keys.
     */
    @FormUrlEncoded
    @POST("1.1/anchor/auth")
    Observable<ApplyAnchorInfo> anchorAuth(@Field("anchorId") String anchorId,
                                            @Field("directSeedingRoom") String directSeedingRoom,
                                            @Field("liveBroadcastCategoryIds") String liveBroadcastCategoryId,
                                            @Field("nickname") String nickname,
                                            @Field("headImg") String headImg);
    /**
     * 获取推流作业名称
     */
    @POST("1.1/amRfidInfoType/getExpertCustomType")
    Observable<OperationContentInfo> getOperateContent();

    /**
     * 获取邀请id
     *
     * @param groupId 分组id
     */
    @FormUrlEncoded
    @POST("1.1/appPushPageInfo/add")
    Observable<InviteInfo> getInviteId(@Field("groupId") String groupId);
    /**
     * 推送 拉流地址
     *
     * @param liveVideoId 视频id
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/getPlayUrl")
    Observable<PlayUrlBean> getPlayUrl(@Field("liveVideoId") int liveVideoId);
    /**
     * 推流开始之前获取主播资格
     */
    @POST("1.1/liveVideo/diectSeeding/get")
    Observable<PassAnchorInfo> getPassAnchorInfo();
    /**
     * user_point_video  点赞一下
     *
     * @param liverVideoID
     */
    @FormUrlEncoded
    @POST("1.1/userPointVideo")
    Observable<SaveNoticeInfo> good(@Field("liveVideoId") String liverVideoID);
    /**
     * user_point_video  判断用户是否可以点赞
     *
     * @param liverVideoID
     */
    @FormUrlEncoded
    @POST("1.1/userPointVideo/whether")
    Observable<SaveNoticeInfo> ifIcanGood(@Field("liveVideoId") String liverVideoID);
    /**
     * 访问量+1
     *
     * @param liveVideoId 视频数据 ID
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/visit")
    Observable<SaveNoticeInfo> visit(@Field("liveVideoId") String liveVideoId);
    /**
     * 停止推流
     */
    @POST("1.1/liveVideo/diectSeeding/stop")
    Observable<StopPushInfo> stopPush();
    /**
     * 获取推流的用户在线人数
     *
     * @param liveVideoId 视频数据 ID
     */
    @FormUrlEncoded
    @POST("1.1/liveVideo/onlineUser")
    Observable<OnLineUserInfo> getOnLineUser(@Field("liveVideoId") String liveVideoId);

    /**
     * 直播间聊天
     *
     * @param roomId 聊天室id
     */
    @FormUrlEncoded
    @POST("1.1/chatroom/allContent")
    Observable<ChatRoomAllContentInfo> getChatRoomAllContent(@Field("roomId") String roomId);

    /**
     * 增量加载评论
     * @param number    上次最后一条数据的position
     * @param roomId 视频（聊天室）ID
     */
    @FormUrlEncoded
    @POST("1.1/chatroom/partContent")
    Observable<ChatRoomPartContentInfo> getChatRoomPartContentInfo(@Field("number") String number, @Field("roomId") String roomId);
    /**
     * 保存评论
     * @param content  内容
     * @param position    评论索引号
     * @param roomId    评论（视频）id
     */
    @FormUrlEncoded
    @POST("1.1/chatroom/addContent")
    Observable<ChatRoomAddContentInfo> getChatRoomAddContentInfo(@Field("content") String content, @Field("position") String position, @Field("roomId") String roomId);
    /**
     * 直播认证信息查询
     */
    @POST("1.1/anchor/auth/get")
    Observable<AnchorAuthenticationInfo> getAnchorAuthenticationInfo();
}
