/*
 * Declares the app's HTTP endpoints as a Retrofit interface whose methods return RxJava 1
 * Observables, so a request is sent only when it is subscribed. The calls cover sign-in,
 * registration, password change, token refresh and push registration. They also cover reading and
 * controlling bulbs, curtains, meter switches, wall switches, generic modules, AC controllers and
 * pixel panels, plus a version check and a file download. Paths that start with a slash resolve
 * against the host of the configured base URL; registerRuser uses an absolute URL, and
 * downloadFile takes its full URL at call time.
 */
package com.alvefen.mvp.data.remote;

import com.google.gson.JsonObject;
import com.alvefen.mvp.data.db.model.AcController;
import com.alvefen.mvp.data.device.Bulb;
import com.alvefen.mvp.data.device.GenericModule;
import com.alvefen.mvp.data.device.WallSwitch;
import com.alvefen.mvp.data.remote.request.RuserRegister;
import com.alvefen.mvp.data.remote.request.UpdateProfile;
import com.alvefen.mvp.data.remote.response.AreaResponse;
import com.alvefen.mvp.data.remote.response.BaseResponse;
import com.alvefen.mvp.data.remote.response.BulbDelayResponse;
import com.alvefen.mvp.data.remote.response.CurtainResponse;
import com.alvefen.mvp.data.remote.response.GenericModuleResponse;
import com.alvefen.mvp.data.remote.response.MeterSwitchResponse;
import com.alvefen.mvp.data.remote.response.PixelProResponse;
import com.alvefen.mvp.data.remote.response.RuserResponse;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.api.model.JpushRegResponse;
import com.alvefen.phantom.android.api.service.model.request.JpushRegistration;
import com.alvefen.phantom.android.api.service.model.request.RefreshTokenRequest;
import com.alvefen.phantom.android.api.service.model.response.RefreshToken;
import com.alvefen.phantom.models.SignInResult;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface RxRestfulApi2 {
    /**
     * 更新个人信息
     */
    @PUT("/api/user/profile")
    Observable<BaseResponse> updateProfile(@Body UpdateProfile profile);

    /**
     * 登录
     */
    @POST("/api/sign_in")
    Observable<SignInResult> signIn(
            @Header("Authorization") String mobileSecret,
            @Body JsonObject phoneAndPwd);

    /**
     * 请求注册短信验证码
     */
    @POST("/api/sign_up/get_sms_code.json")
    Observable<BaseResponse> getSignUpSmsCode(@Body JsonObject phoneData);


    /**
     * 注册接口
     */
    @POST("/users.json")
    Observable<BaseResponse> signUp(@Body JsonObject data);


    /**
     * 修改密码
     */
    @POST("/api/user/change_pwd.json")
    Observable<BaseResponse> changePwd(@Body JsonObject data);

    /**
     * 获取修改密码验证码
     */
    @GET("/api/user/change_pwd_code")
    Observable<BaseResponse> getChangePwdCode(@Query("phone") String phone);

    /**
     * 刷新token
     */
    @PUT("/api/tokens/refresh.json")
    Observable<RefreshToken> refreshToken(@Body RefreshTokenRequest data);


    /**
     * Posts the given JSON object to the area migration endpoint and maps the reply to an
     * AreaResponse.
     */
    @POST("/api/areas/migrate_houses")
    Observable<AreaResponse> migrateArea(@Body JsonObject devices);

    @POST("/api/mobile_registrations")
    Observable<JpushRegResponse> regJpush(@Body JpushRegistration data);

    /**
     * The id is substituted into the path, so id 42 requests /api/bulbs/42. The body maps straight
     * to a Bulb, with no response wrapper.
     */
    @GET("/api/bulbs/{id}")
    Observable<Bulb> getBulb(@Path("id") Long id);

    @POST("/api/bulbs/{id}/tune")
    Observable<BaseResponse> tuneBulb(@Path("id") Long id,
                                      @Body JsonObject data);

    /**
     * The action string becomes the last path segment, so id 5 with action "x" posts to
     * /api/bulbs/5/x with no body.
     */
    @POST("/api/bulbs/{id}/{action}")
    Observable<BaseResponse> powerBulb(@Path("id") Long id,
                                       @Path("action") String action);


    /**
     * This path and the next one sit outside /api and end in .json.
     */
    @POST("/bulbs/{id}/turn_off_delayed.json")
    Observable<BaseResponse> setBulbDelay(@Path("id") Long id,
                                          @Body JsonObject time);

    @GET("/bulbs/{id}/query_delayed_bulb.json")
    Observable<BulbDelayResponse> getBulbDelay(@Path("id") Long id);


    @GET("/api/curtains/{id}")
    Observable<CurtainResponse> getCurtain(@Path("id") Long id);

    /**
     * config and limit_set return the updated CurtainResponse, while action returns only a
     * BaseResponse.
     */
    @POST("/api/curtains/{id}/config")
    Observable<CurtainResponse> updateCurtainConfig(@Path("id") Long id,
                                                    @Body JsonObject data);

    @POST("/api/curtains/{id}/action")
    Observable<BaseResponse> updateCurtainAction(@Path("id") Long id,
                                                 @Body JsonObject data);

    @POST("/api/curtains/{id}/limit_set")
    Observable<CurtainResponse> updateCurtainPath(@Path("id") Long id,
                                                  @Body JsonObject data);

    /**
     * url is joined directly onto meter_switch with no separator, and Retrofit percent-encodes
     * path values, so url works only as a suffix of that segment. For example, url "_a", id 3 and
     * action "b" post to /api/meter_switch_a/3/b.
     */
    @POST("/api/meter_switch{url}/{id}/{action}")
    Observable<MeterSwitchResponse> powerMeterSwitches(@Path("id") Long id,
                                                       @Path("url") String url,
                                                       @Path("action") String action,
                                                       @Body JsonObject data);

    /**
     * Uses the same url suffix rule as powerMeterSwitches, without the action segment.
     */
    @GET("/api/meter_switch{url}/{id}")
    Observable<MeterSwitchResponse> getMeterSwitches(@Path("id") Long id,
                                                     @Path("url") String url);

    /**
     * Maps the body straight to a WallSwitch, with no response wrapper.
     */
    @GET("/api/wall_switches/{id}")
    Observable<WallSwitch> getWallSwitch(@Path("id") Long id);

    /**
     * channel is an integer placed in the path, so id 2 and channel 1 post to
     * /api/wall_switches/2/1/triggable_bulb_ids.
     */
    @POST("/api/wall_switches/{id}/{channel}/triggable_bulb_ids")
    Observable<BaseResponse> postWallSwitchChannel(@Path("id") Long id,
                                                   @Path("channel") int channel,
                                                   @Body JsonObject data);

    @GET("/api/generic_modules/{id}")
    Observable<GenericModule> getGenericModule(@Path("id") Long id);

    /**
     * idx selects an entry by index, so id 2 and idx 0 put to /api/generic_modules/2/modes/0.json.
     * updateGmBool below follows the same pattern under bools.
     */
    @PUT("/api/generic_modules/{id}/modes/{idx}.json")
    Observable<BaseResponse> updateGmMode(@Path("id") Long id, @Path("idx") int idx,
                                          @Body JsonObject data);

    @PUT("/api/generic_modules/{id}/bools/{idx}.json")
    Observable<BaseResponse> updateGmBool(@Path("id") Long id, @Path("idx") int idx,
                                          @Body JsonObject data);

    /**
     * The absolute URL overrides the base URL, so this call goes to a separate host on port 5000.
     */
    @POST("https://ruser.example:5000/rusers")
    Observable<RuserResponse> registerRuser(@Body RuserRegister ruser);

    /**
     * The id is sent as the ruser_id query parameter.
     */
    @GET("/api/user/predict")
    Observable<BaseResponse> sendLeaveBackChange(@Query("ruser_id") Long id);

    @GET
    @Streaming
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    @GET("/new_android_version")
    Observable<AppVersion> checkVersion(@Query("id") int id);

    /**
     * The id goes in the path and type in the query, so id 4 with type "t" requests
     * /api/ac_controllers/4?type=t.
     */
    @GET("/api/ac_controllers/{id}")
    Observable<AcController> getAcController(@Path("id") Long id, @Query("type") String type);

    /**
     * The whole AcController object is serialized as the request body.
     */
    @PUT("/api/ac_controllers/{id}")
    Observable<BaseResponse> updateAcController(@Path("id") Long id, @Body AcController data);

    @GET("/api/generic_module_conf/{id}")
    Observable<GenericModuleResponse> getGmConfig(@Path("id") Long id);

    @POST("/api/generic_module_conf/{id}/update")
    Observable<BaseResponse> updateGmConfig(@Path("id") Long id, @Body JsonObject data);

    /**
     * Same path as updateGmMode but with GET, so this reads the mode entry at idx.
     */
    @GET("/api/generic_modules/{id}/modes/{idx}.json")
    Observable<GenericModuleResponse> getGmMode(@Path("id") Long id, @Path("idx") int idx);

    @GET("/api/pixel_pros/{id}")
    Observable<PixelProResponse> getPixelPro(@Path("id") Long id);

    /**
     * Posts the JSON body to the panel's gesture endpoint and gets a PixelProResponse back.
     */
    @POST("/api/pixel_pros/{id}/gesture")
    Observable<PixelProResponse> setPixelProGesture(@Path("id") Long id, @Body JsonObject data);
}
