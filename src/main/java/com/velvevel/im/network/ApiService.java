/*
 * Declares the backend's HTTP endpoints for Retrofit. Each method returns a Flowable that runs the
 * request once subscribed and emits the BaseBean that Gson decodes into the type shown. The
 * Authorization value is an ordinary parameter, so every authenticated caller supplies it. Paths
 * are relative and resolve under the base URL of the Retrofit instance that created the proxy.
 * Most writes are form-encoded fields; a few take a FormBody or MultipartBody that the caller
 * builds.
 */
package com.velvevel.im.network;

import com.velvevel.im.bean.BalanceBean;
import com.velvevel.im.bean.BannedStatusBean;
import com.velvevel.im.bean.BaseBean;
import com.velvevel.im.bean.BasePageBean;
import com.velvevel.im.bean.GroupBean;
import com.velvevel.im.bean.GroupChargeBean;
import com.velvevel.im.bean.GroupDataBean;
import com.velvevel.im.bean.GroupFileBean;
import com.velvevel.im.bean.GroupInfoBean;
import com.velvevel.im.bean.GroupMemberPayStatusBean;
import com.velvevel.im.bean.InviteCheckBean;
import com.velvevel.im.bean.NewVersionBean;
import com.velvevel.im.bean.ShieldKeywordBean;
import com.velvevel.im.bean.SysHeadImgBean;
import com.velvevel.im.bean.TradeBean;
import com.velvevel.im.bean.UserInfoBean;

import java.util.List;

import io.reactivex.Flowable;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's REST backend. Every call but the account ones carries "bearer " + loma_token.
 */
public interface ApiService {
    String AUTH = "Authorization";

    // accounts
    @FormUrlEncoded
    @POST("api/user/authCode")
    Flowable<BaseBean> requestAuthCode(@Field("phone") String phone, @Field("length") String length, @Field("type") int type);

    /**
     * Sends only a timestamp, with no phone and no token. registByAccount also takes a timestamp
     * alongside its code.
     */
    @FormUrlEncoded
    @POST("api/user/textAuthCode")
    Flowable<BaseBean> requestTextAuthCode(@Field("timestamp") String timestamp);

    /**
     * Phone registration. The fields travel in the form body, so the password is not part of the
     * URL.
     */
    @FormUrlEncoded
    @POST("api/user/regist")
    Flowable<BaseBean> regist(@Field("phone") String phone, @Field("password") String password, @Field("code") String code);

    /**
     * Account-based registration: the code and timestamp are sent together with the credentials in
     * one form.
     */
    @FormUrlEncoded
    @POST("api/user/registByAccount")
    Flowable<BaseBean> registByAccount(@Field("account") String account, @Field("password") String password,
                                       @Field("code") String code, @Field("timestamp") String timestamp);

    /**
     * length is an int here, while requestAuthCode sends it as a String. Both end up as the same
     * decimal text in the form.
     */
    @FormUrlEncoded
    @POST("api/user/resetPassword")
    Flowable<BaseBean> resetPassword(@Field("phone") String phone, @Field("code") String code,
                                     @Field("password") String password, @Field("length") int length);

    /**
     * Needs the token as well as oldPwd, unlike resetPassword, which uses a phone code instead.
     */
    @FormUrlEncoded
    @POST("api/user/updatePwd")
    Flowable<BaseBean> updatePwd(@Header(AUTH) String token, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

    /**
     * A GET carries no body, so only the Authorization header identifies the user.
     */
    @GET("api/user/info")
    Flowable<BaseBean<UserInfoBean>> getUserInfo(@Header(AUTH) String token);

    @GET("api/user/balance")
    Flowable<BaseBean<BalanceBean>> getUserBalance(@Header(AUTH) String token);

    @POST("api/user/image")
    Flowable<BaseBean<String>> changeUserImage(@Header(AUTH) String token, @Body MultipartBody body);

    /**
     * Returns the same type as changeUserImage, but sends a text image value as a form field
     * instead of uploading bytes.
     */
    @FormUrlEncoded
    @POST("api/user/sysImage")
    Flowable<BaseBean<String>> changeUserImage2(@Header(AUTH) String token, @Field("image") String image);

    @FormUrlEncoded
    @POST("api/user/nickname")
    Flowable<BaseBean> changeUserNickname(@Header(AUTH) String token, @Field("nickname") String nickname);

    @GET("api/user/sysHeadImg")
    Flowable<BaseBean<SysHeadImgBean>> getSysHeadImg(@Header(AUTH) String token);

    @FormUrlEncoded
    @POST("api/feedback")
    Flowable<BaseBean> sendFeedback(@Header(AUTH) String token, @Field("content") String content);

    /**
     * Has no Authorization header, so it can be called without a token. code and platform go in
     * the query string.
     */
    @GET("api/version")
    Flowable<BaseBean<NewVersionBean>> checkVersion(@Query("code") int code, @Query("platform") String platform);

    // groups
    @GET("api/group/list")
    Flowable<BaseBean<List<GroupBean>>> requestGroupList(@Header(AUTH) String token);

    /**
     * Takes the same token as requestGroupList, but the result is a list of GroupInfoBean.
     */
    @GET("api/group/infoList")
    Flowable<BaseBean<List<GroupInfoBean>>> requestGroupInfo(@Header(AUTH) String token);

    /**
     * Creation uploads a multipart body, so the caller assembles every field and file part.
     */
    @POST("api/group/create")
    Flowable<BaseBean<GroupBean>> createGroup(@Header(AUTH) String token, @Body MultipartBody body);

    /**
     * The id goes as the query parameter groupsId, the field name used for the group id throughout
     * this interface.
     */
    @GET("api/group/data")
    Flowable<BaseBean<GroupDataBean>> getGroupData(@Header(AUTH) String token, @Query("groupsId") String groupId);

    @POST("api/group/head")
    Flowable<BaseBean<String>> updateGroupHead(@Header(AUTH) String token, @Body MultipartBody body);

    /**
     * The long id is written as decimal text, the same as the String ids elsewhere.
     */
    @FormUrlEncoded
    @POST("api/group/name")
    Flowable<BaseBean> updateGroupName(@Header(AUTH) String token, @Field("groupsId") long groupId, @Field("name") String name);

    @FormUrlEncoded
    @POST("api/group/intro")
    Flowable<BaseBean> updateGroupIntro(@Header(AUTH) String token, @Field("groupsId") long groupId, @Field("information") String intro);

    /**
     * Where a group id is typed int, as here, it is capped at 2147483647; String-typed ids carry
     * no such limit on this side.
     */
    @FormUrlEncoded
    @POST("api/group/imageSendType")
    Flowable<BaseBean> setImageSendType(@Header(AUTH) String token, @Field("groupsId") int groupId, @Field("type") int type);

    @FormUrlEncoded
    @POST("api/group/active")
    Flowable<BaseBean> updateGroupActive(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/group/exit")
    Flowable<BaseBean> exitGroup(@Header(AUTH) String token, @Field("groupsId") String groupId);

    @FormUrlEncoded
    @POST("api/group/dissolve")
    Flowable<BaseBean> dissolveGroup(@Header(AUTH) String token, @Field("groupsId") String groupId);

    // members
    @POST("api/group/member/addList")
    Flowable<BaseBean> addMemberList(@Header(AUTH) String token, @Body FormBody body);

    /**
     * Carries no group id; only phone, welcome and name are sent.
     */
    @FormUrlEncoded
    @POST("api/group/member/addNew")
    Flowable<BaseBean> addNewPerson(@Header(AUTH) String token, @Field("phone") String phone,
                                    @Field("welcome") String welcome, @Field("name") String name);

    /**
     * userIds is a single field, so the caller must join several ids into one string beforehand.
     */
    @FormUrlEncoded
    @POST("api/group/member/invite")
    Flowable<BaseBean> inviteNewPerson(@Header(AUTH) String token, @Field("groupsId") int groupId, @Field("userIds") String userIds);

    @FormUrlEncoded
    @POST("api/group/member/remove")
    Flowable<BaseBean> removeUser(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("userId") String userId);

    /**
     * addManager and removeManager send the same two fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("api/group/manager/add")
    Flowable<BaseBean> addManager(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/group/manager/remove")
    Flowable<BaseBean> removeManager(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/group/member/userName")
    Flowable<BaseBean> updateGroupUserName(@Header(AUTH) String token, @Field("groupsId") String groupId,
                                           @Field("userId") String userId, @Field("userName") String userName);

    /**
     * Separate from updateGroupUserName, with its own path and field name.
     */
    @FormUrlEncoded
    @POST("api/group/member/nickname")
    Flowable<BaseBean> updateGroupUserNickName(@Header(AUTH) String token, @Field("groupsId") String groupId,
                                               @Field("userId") String userId, @Field("nickname") String nickname);

    // bans
    @FormUrlEncoded
    @POST("api/group/ban/person")
    Flowable<BaseBean> bannedPerson(@Header(AUTH) String token, @Field("groupsId") String groupId,
                                    @Field("userId") String userId, @Field("time") String time);

    /**
     * Lifts one member's ban. bannedGroup and cancleBannedGroup act on the whole group and send
     * only groupsId.
     */
    @FormUrlEncoded
    @POST("api/group/ban/cancelPerson")
    Flowable<BaseBean> cancleBanned(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("userId") String userId);

    @FormUrlEncoded
    @POST("api/group/ban/all")
    Flowable<BaseBean> bannedGroup(@Header(AUTH) String token, @Field("groupsId") String groupId);

    @FormUrlEncoded
    @POST("api/group/ban/cancelAll")
    Flowable<BaseBean> cancleBannedGroup(@Header(AUTH) String token, @Field("groupsId") String groupId);

    /**
     * userId is a query parameter, so the status returned is for one member within the group.
     */
    @GET("api/group/ban/status")
    Flowable<BaseBean<BannedStatusBean>> getBannedStatus(@Header(AUTH) String token, @Query("groupsId") String groupId,
                                                         @Query("userId") String userId);

    // shielding
    @GET("api/group/shield/keywords")
    Flowable<BaseBean<List<ShieldKeywordBean>>> getShieldKeywords(@Header(AUTH) String token, @Query("groupsId") int groupId);

    /**
     * Same path as getShieldKeywords but sent as a POST. The caller's FormBody defines every
     * field.
     */
    @POST("api/group/shield/keywords")
    Flowable<BaseBean> chageShieldKeyword(@Header(AUTH) String token, @Body FormBody body);

    @FormUrlEncoded
    @POST("api/group/shield/phone")
    Flowable<BaseBean> shieldedPhone(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("isShield") Byte isShield);

    /**
     * Same shape as shieldedPhone, differing only in path; shieldedQQ and shieldedEmail follow the
     * same pattern.
     */
    @FormUrlEncoded
    @POST("api/group/shield/wechat")
    Flowable<BaseBean> shieldedWechat(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("isShield") Byte isShield);

    @FormUrlEncoded
    @POST("api/group/shield/qq")
    Flowable<BaseBean> shieldedQQ(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("isShield") Byte isShield);

    @FormUrlEncoded
    @POST("api/group/shield/email")
    Flowable<BaseBean> shieldedEmail(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("isShield") Byte isShield);

    // fees and trades
    @FormUrlEncoded
    @POST("api/group/charge")
    Flowable<BaseBean> setGroupCharge(@Header(AUTH) String token, @Field("type") int type,
                                      @Field("groupCharge") String groupCharge, @Field("groupsId") int groupId);

    /**
     * Takes no group id; the token alone selects the list returned.
     */
    @GET("api/group/payState")
    Flowable<BaseBean<List<GroupChargeBean>>> getGroupPayState(@Header(AUTH) String token);

    /**
     * Paged with page and size query parameters, with the group id sent as text.
     */
    @GET("api/group/payStatus")
    Flowable<BaseBean<List<GroupMemberPayStatusBean>>> requestGroupPayStatus(@Header(AUTH) String token, @Query("groupsId") String groupId,
                                                                            @Query("page") int page, @Query("size") int size);

    @FormUrlEncoded
    @POST("api/group/informPay")
    Flowable<BaseBean> informPay(@Header(AUTH) String token, @Field("groupsId") String groupId);

    /**
     * isNext is sent as "true" or "false" in the query string.
     */
    @GET("api/trade")
    Flowable<BaseBean<TradeBean>> getTradeData(@Header(AUTH) String token, @Query("groupsId") String groupId,
                                               @Query("payType") String payType, @Query("isNext") boolean isNext);

    // files
    @GET("api/group/file/list")
    Flowable<BaseBean<BasePageBean<List<GroupFileBean>>>> getFileList(@Header(AUTH) String token, @Query("groupsId") String groupId,
                                                                      @Query("parentId") int parentId, @Query("page") int page,
                                                                      @Query("size") int size);

    /**
     * Takes an int group id, while getFileList takes a String for the same groupsId parameter.
     */
    @GET("api/group/file/folders")
    Flowable<BaseBean<List<GroupFileBean>>> getFolderList(@Header(AUTH) String token, @Query("groupsId") int groupId);

    @FormUrlEncoded
    @POST("api/group/file/create")
    Flowable<BaseBean> createFolder(@Header(AUTH) String token, @Field("groupsId") String groupId,
                                    @Field("fileName") String fileName, @Field("fileType") String fileType);

    @FormUrlEncoded
    @POST("api/group/file/rename")
    Flowable<BaseBean> updateFolderName(@Header(AUTH) String token, @Field("fileId") int fileId,
                                        @Field("groupsId") int groupId, @Field("fileName") String name);

    /**
     * Moves a file by giving it a new parentId; fileId names the file that moves.
     */
    @FormUrlEncoded
    @POST("api/group/file/move")
    Flowable<BaseBean> updateFolderId(@Header(AUTH) String token, @Field("groupsId") int groupId,
                                      @Field("parentId") int parentId, @Field("fileId") int fileId);

    /**
     * fileType is sent together with the id in the same form.
     */
    @FormUrlEncoded
    @POST("api/group/file/delete")
    Flowable<BaseBean> deleteFile(@Header(AUTH) String token, @Field("groupsId") int groupId,
                                  @Field("fileId") int fileId, @Field("fileType") String fileType);

    /**
     * Only metadata travels in this form: no file bytes are sent, just the caller's fileUrl and
     * fileKey. fileSize is a long, so sizes above 2147483647 bytes fit.
     */
    @FormUrlEncoded
    @POST("api/group/file/upload")
    Flowable<BaseBean> uploadFile(@Header(AUTH) String token, @Field("groupsId") String groupId, @Field("parentId") String parentId,
                                  @Field("fileName") String fileName, @Field("fileType") String fileType, @Field("fileUrl") String fileUrl,
                                  @Field("fileKey") String fileKey, @Field("fileSize") long fileSize);

    // join requests
    @GET("api/todo/list")
    Flowable<BaseBean<BasePageBean<List<InviteCheckBean>>>> getSysTodoData(@Header(AUTH) String token, @Query("groupsId") int groupId,
                                                                           @Query("page") int page, @Query("size") int size);

    /**
     * result is an int chosen by the caller, and the reply carries the updated InviteCheckBean.
     */
    @FormUrlEncoded
    @POST("api/todo/handle")
    Flowable<BaseBean<InviteCheckBean>> handleIntroduce(@Header(AUTH) String token, @Field("todoId") int todoId,
                                                        @Field("nickname") String nickname, @Field("result") int result);
}
