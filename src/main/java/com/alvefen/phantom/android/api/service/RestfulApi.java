/*
 * Declares the HTTP contract between the app and its home-automation backend as a Retrofit 1
 * interface. Retrofit generates the implementation at run time, so each method here consists only
 * of annotations. Every method returns void and hands the parsed response, or the failure, to the
 * Callback passed as its last argument, so each call is asynchronous. Every method takes the
 * caller's token as the Authorization header and fixes an Accept header that picks the response
 * media type the client expects: application/json, vendor v1 or vendor v2. The calls cover
 * sign-up, scenarios, suggestions, logs, several device kinds, zones, generic modules, security
 * settings, preferences and batched requests.
 */
package com.alvefen.phantom.android.api.service;

import com.alvefen.phantom.android.api.model.APIDoorSensor;
import com.alvefen.phantom.android.api.model.AppVersion;
import com.alvefen.phantom.android.api.model.Bulb;
import com.alvefen.phantom.android.api.model.Device;
import com.alvefen.phantom.android.api.model.DeviceLogs;
import com.alvefen.phantom.android.api.model.DoorSensor;
import com.alvefen.phantom.android.api.model.EcoTower;
import com.alvefen.phantom.android.api.model.GenericModule;
import com.alvefen.phantom.android.api.model.Router;
import com.alvefen.phantom.android.api.model.Scenario;
import com.alvefen.phantom.android.api.model.Suggestion;
import com.alvefen.phantom.android.api.model.Switch;
import com.alvefen.phantom.android.api.model.Token;
import com.alvefen.phantom.android.api.model.User;
import com.alvefen.phantom.android.api.model.UserLog;
import com.alvefen.phantom.android.api.model.UserSecure;
import com.alvefen.phantom.android.api.model.WallSwitch;
import com.alvefen.phantom.android.api.model.Zone;
import com.alvefen.phantom.android.api.service.model.ApiAddDevice;
import com.alvefen.phantom.android.api.service.model.ApiAlertAtMinutes;
import com.alvefen.phantom.android.api.service.model.ApiAutoHue;
import com.alvefen.phantom.android.api.service.model.ApiCreateBulbGroup;
import com.alvefen.phantom.android.api.service.model.ApiDelayCloseBulb;
import com.alvefen.phantom.android.api.service.model.ApiDeviceInfo;
import com.alvefen.phantom.android.api.service.model.ApiDevicePosition;
import com.alvefen.phantom.android.api.service.model.ApiNewScenario;
import com.alvefen.phantom.android.api.service.model.ApiNewScenarioResult;
import com.alvefen.phantom.android.api.service.model.ApiNewZone;
import com.alvefen.phantom.android.api.service.model.ApiRefreshToken;
import com.alvefen.phantom.android.api.service.model.ApiRenameBulb;
import com.alvefen.phantom.android.api.service.model.ApiRenameDevice;
import com.alvefen.phantom.android.api.service.model.ApiRenameWallSwitch;
import com.alvefen.phantom.android.api.service.model.ApiRenameWallSwitchResult;
import com.alvefen.phantom.android.api.service.model.ApiRequestVerificationCode;
import com.alvefen.phantom.android.api.service.model.ApiResult;
import com.alvefen.phantom.android.api.service.model.ApiResultRenameBulb;
import com.alvefen.phantom.android.api.service.model.ApiScenarioOrigin;
import com.alvefen.phantom.android.api.service.model.ApiSetPreference;
import com.alvefen.phantom.android.api.service.model.ApiSetWallSwitchBulbIds;
import com.alvefen.phantom.android.api.service.model.ApiSetWallSwitchScenarioId;
import com.alvefen.phantom.android.api.service.model.ApiSignUp;
import com.alvefen.phantom.android.api.service.model.ApiSignUpResult;
import com.alvefen.phantom.android.api.service.model.ApiTuneBulb;
import com.alvefen.phantom.android.api.service.model.ApiUnreadSuggestionCount;
import com.alvefen.phantom.android.api.service.model.ApiUpdateBool;
import com.alvefen.phantom.android.api.service.model.ApiUpdateData;
import com.alvefen.phantom.android.api.service.model.ApiUpdateDoorSensor;
import com.alvefen.phantom.android.api.service.model.ApiUpdateLocation;
import com.alvefen.phantom.android.api.service.model.ApiUpdateMode;
import com.alvefen.phantom.android.api.service.model.ApiUpdateScenario;
import com.alvefen.phantom.android.api.service.model.ApiUpdateScenarioResult;
import com.alvefen.phantom.android.api.service.model.ApiUpdateSwitch;
import com.alvefen.phantom.android.api.service.model.ApiUpdateZone;
import com.alvefen.phantom.android.api.service.model.ApiUserSecureLevel;
import com.alvefen.phantom.android.api.service.model.ApiUserSecurePhone;
import com.alvefen.phantom.android.api.service.model.ApiUserSecureResult;
import com.alvefen.phantom.android.api.service.model.BatchRequest;
import com.alvefen.phantom.android.api.service.model.BatchResult;
import com.alvefen.phantom.android.api.service.model.BoolContentResult;
import com.alvefen.phantom.android.api.service.model.IntegerContentResult;
import com.alvefen.phantom.android.api.service.model.Preference;
import com.alvefen.phantom.android.api.service.model.SetInfraredSensorScenario;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RestfulApi {
    /**
     * Base URL for the relative paths below. Each path starts with a slash and is joined to it, so
     * /api/bulbs.json is requested at this host followed by that path.
     */
    public static final String ENDPOINT = "https://acmehome.example";

    /**
     * Registration and the verification-code request sit outside /api and ask for plain JSON.
     * Their Authorization header is still declared, and Retrofit 1 leaves a header out when its
     * value is null.
     */
    @Headers("Accept: application/json")
    @POST("/users.json")
    void signUp(@Header("Authorization") String token,@Body ApiSignUp body, Callback<ApiSignUpResult> callback);

    @Headers("Accept: application/json")
    @POST("/set_auth_code")
    void requestVerificationCode(@Header("Authorization") String token, @Body ApiRequestVerificationCode body, Callback<ApiResult> callback);

    /**
     * zone_id is a boxed Long. Null drops the parameter, giving /api/scenarios.json, while 7 gives
     * /api/scenarios.json?zone_id=7.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/scenarios.json")
    void getScenarios(@Header("Authorization") String token, @Query("zone_id")Long zone_id, Callback<Scenario[]> callback);

    /**
     * The decimal id replaces {id}, so id 42 requests /api/scenarios/42.json.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/scenarios/{id}.json")
    void getScenario(@Header("Authorization") String token, @Path("id") long id, Callback<Scenario> callback);

    /**
     * The ApiScenarioOrigin body travels with the apply request. The callback receives only an
     * ApiResult, not the scenario or device states.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/scenarios/{id}/apply.json")
    void applyScenario(@Header("Authorization") String token, @Path("id") long id, @Body ApiScenarioOrigin body, Callback<ApiResult> callback);

    /**
     * Uses the same collection path as getScenarios and differs only by the POST method. The reply
     * is parsed as ApiNewScenarioResult, not as the Scenario model returned by reads.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/scenarios.json")
    void newScenario(@Header("Authorization") String token, @Body ApiNewScenario body, Callback<ApiNewScenarioResult> callback);

    /**
     * A DELETE with no body; the outcome is reported only through the ApiResult.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @DELETE("/api/scenarios/{id}.json")
    void deleteScenario(@Header("Authorization") String token, @Path("id") long id, Callback<ApiResult> callback);

    /**
     * The ApiUpdateScenario body goes to the scenario at {id}, and the reply has its own result
     * type instead of Scenario.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/scenarios/{id}.json")
    void updateScenario(@Header("Authorization") String token, @Path("id") long id, @Body ApiUpdateScenario body, Callback<ApiUpdateScenarioResult> callback);

    /**
     * from and count are primitives, so unlike zone_id they are always present in the query. For
     * example, from 0 and count 20 give ?from=0&count=20.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/suggestions.json")
    void getSuggestions(@Header("Authorization") String token,  @Query("from") long from, @Query("count") int count, Callback<Suggestion[]> callback);

    /**
     * The count arrives wrapped in ApiUnreadSuggestionCount rather than as a bare number.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/suggestions/unread_count.json")
    void getUnreadSuggestionCount(@Header("Authorization") String token, Callback<ApiUnreadSuggestionCount> callback);

    /**
     * The body is typed as Object, so the interface fixes no request shape. Whatever the caller
     * passes is serialized by the converter.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/suggestions/{id}/click_on.json")
    void clickSuggestion(@Header("Authorization") String token, @Path("id") long id, @Body Object body, Callback<ApiResult> callback);

    /**
     * Unlike deleteScenario, the removal path ends in /remove.json beneath the id.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @DELETE("/api/suggestions/{id}/remove.json")
    void deleteSuggestion(@Header("Authorization") String token, @Path("id") long id, Callback<ApiResult> callback);

    /**
     * Pages by from_timestamp rather than an item offset. Both query values are primitives and are
     * always sent.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/user_log.json")
    void getUserLog(@Header("Authorization") String token, @Query("from_timestamp") long from_timestamp, @Query("count") int count, Callback<UserLog[]> callback);

    /**
     * This path has neither the /api prefix nor a .json suffix and uses the plain JSON Accept
     * header. The result has its own type, ApiRenameWallSwitchResult.
     */
    @PUT("/wall_switches/{id}")
    @Headers("Accept: application/json")
    void renameWallSwitch(@Header("Authorization") String token, @Path("id") long id, @Body ApiRenameWallSwitch body, Callback<ApiRenameWallSwitchResult> callback);

    /**
     * From here through getRouter, each device kind has a list read that is parsed from a JSON
     * array into an array and a by-id read that yields one object.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/bulbs.json")
    void getBulbs(@Header("Authorization") String token, Callback<Bulb[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/bulbs/{id}.json")
    void getBulb(@Header("Authorization") String token, @Path("id") long id, Callback<Bulb> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/switches.json")
    void getSwitches(@Header("Authorization") String token, Callback<Switch[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/switches/{id}.json")
    void getSwitch(@Header("Authorization") String token, @Path("id") long id, Callback<Switch> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/door_sensors.json")
    void getDoorSensors(@Header("Authorization") String token, Callback<DoorSensor[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/door_sensors/{id}.json")
    void getDoorSensor(@Header("Authorization") String token, @Path("id") long id, Callback<DoorSensor> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/eco_towers.json")
    void getEcoTowers(@Header("Authorization") String token, Callback<EcoTower[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/eco_towers/{id}.json")
    void getEcoTower(@Header("Authorization") String token, @Path("id") long id, Callback<EcoTower> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/routers.json")
    void getRouters(@Header("Authorization") String token, Callback<Router[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/routers/{id}.json")
    void getRouter(@Header("Authorization") String token, @Path("id") long id, Callback<Router> callback);

    /**
     * Callback<Response> makes Retrofit 1 hand over the raw response with its body unconverted, so
     * the caller parses it. The qr_code string is URL-encoded into the query.
     */
    @GET("/api/devices/qr_code.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void listDevicesByQrCode(@Header("Authorization") String token, @Query("qr_code") String qrCode, Callback<Response> callback);

    /**
     * One ApiAddDevice request is answered with an array of ApiDeviceInfo, so a single call can
     * report several devices.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/devices.json")
    void addDevices(@Header("Authorization") String token, @Body ApiAddDevice body, Callback<ApiDeviceInfo[]> callback);

    /**
     * Unlike the other device routes, this one is keyed by a string identifier rather than a
     * numeric id. Retrofit 1 URL-encodes it into the path.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/devices/{identifier}.json")
    void renameDevice(@Header("Authorization") String token, @Path("identifier") String identifier, @Body ApiRenameDevice body, Callback<Device> callback);

    /**
     * include_zero is a primitive boolean, so the query always carries include_zero=true or
     * include_zero=false.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/zones.json")
    void getZones(@Header("Authorization") String token, @Query("include_zero") boolean include_zero, Callback<Zone[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/zones/{id}.json")
    void getZone(@Header("Authorization") String token, @Path("id") long id, Callback<Zone> callback);

    /**
     * The callback receives only an ApiResult, whereas newZone below is typed to receive a full
     * Zone.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/zones/{id}.json")
    void updateZone(@Header("Authorization") String token, @Path("id") long id, @Body ApiUpdateZone body, Callback<ApiResult> callback);

    /**
     * Posts to the same collection path that getZones reads, and the reply is parsed as a Zone.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/zones.json")
    void newZone(@Header("Authorization") String token, @Body ApiNewZone body, Callback<Zone> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @DELETE("/api/zones/{id}.json")
    void deleteZone(@Header("Authorization") String token, @Path("id") long id, Callback<ApiResult> callback);

    /**
     * Wall switches have only a list read here. Individual switches are changed through the
     * id-based POST and PUT routes below.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/wall_switches.json")
    void getWallSwitches(@Header("Authorization") String token, Callback<WallSwitch[]> callback);

    /**
     * Takes two path values. For example, id 5 and channel 2 post to
     * /api/wall_switches/5/2/triggable_bulb_ids.json.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/wall_switches/{id}/{channel}/triggable_bulb_ids.json")
    void setWallSwitchBulbsId(@Header("Authorization") String token, @Path("id") long id, @Path("channel") int channel, @Body ApiSetWallSwitchBulbIds body, Callback<ApiResult> callback);

    /**
     * Has no channel segment, so the PUT targets the switch record at {id} under /api, unlike
     * renameWallSwitch's plain /wall_switches/{id}.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/wall_switches/{id}.json")
    void setWallSwitchScenariosId(@Header("Authorization") String token, @Path("id") long id, @Body ApiSetWallSwitchScenarioId body, Callback<ApiResult> callback);

    /**
     * PUTs to the user resource, and the callback is typed User, so it receives a whole user model
     * rather than only the location.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/user.json")
    void updateLocation(@Header("Authorization") String token, @Body ApiUpdateLocation body, Callback<User> callback);

    /**
     * Sends the current token in the header along with an ApiRefreshToken body, and the reply is
     * parsed as a Token.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/tokens/refresh.json")
    void refreshToken(@Header("Authorization") String token, @Body ApiRefreshToken body, Callback<Token> callback);

    /**
     * The two alert calls have no {id}, so they address door sensors collectively, and both return
     * a DoorSensor array. Enable uses PUT and ignore uses POST.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/door_sensors/enable_alert.json")
    void enableAlert(@Header("Authorization") String token, @Body Object object, Callback<DoorSensor[]> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/door_sensors/ignore_in_danger.json")
    void ignoreAlert(@Header("Authorization") String token, @Body Object object, Callback<DoorSensor[]> callback);

    /**
     * Unlike the two calls above, this one targets a single sensor by {id} and carries an
     * ApiAlertAtMinutes body.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/door_sensors/{id}/alarm_at_minutes.json")
    void alarmAtMinutes(@Header("Authorization") String token, @Path("id") long id, @Body ApiAlertAtMinutes body, Callback<ApiResult> callback);

    /**
     * Uses the singular /bulb/ path outside /api with plain JSON, and its result has its own type,
     * ApiResultRenameBulb.
     */
    @Headers("Accept: application/json")
    @PUT("/bulb/{id}.json")
    void renameBulb(@Header("Authorization") String token, @Path("id") long id, @Body ApiRenameBulb body, Callback<ApiResultRenameBulb> callback);

    /**
     * The delayed turn-off lives under /bulbs/ without the /api prefix and answers with a plain
     * ApiResult.
     */
    @Headers("Accept: application/json")
    @POST("/bulbs/{id}/turn_off_delayed.json")
    void delayCloseBulb(@Header("Authorization") String token, @Path("id") long id, @Body ApiDelayCloseBulb body, Callback<ApiResult> callback);

    /**
     * The callback is typed APIDoorSensor, a different class from the DoorSensor that the read
     * routes return.
     */
    @PUT("/api/door_sensors/{id}.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void updateDoorSensor(@Header("Authorization") String token, @Path("id") long id, @Body ApiUpdateDoorSensor doorSensor, Callback<APIDoorSensor> callback);

    /**
     * The on and off switches take an untyped Object body and differ only by the final path
     * segment.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/bulbs/{id}/switch_off.json")
    void turnOffBulb(@Header("Authorization") String token, @Path("id") long id, @Body Object object, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/bulbs/{id}/switch_on.json")
    void turnOnBulb(@Header("Authorization") String token, @Path("id") long id, @Body Object object, Callback<ApiResult> callback);

    /**
     * Tuning and auto-hue each post a dedicated body to a per-bulb action path and report only an
     * ApiResult.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/bulbs/{id}/tune.json")
    void tuneBulb(@Header("Authorization") String token, @Path("id") long id, @Body ApiTuneBulb body, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/bulbs/{id}/auto_hue.json")
    void autoHue(@Header("Authorization") String token, @Path("id") long id, @Body ApiAutoHue body, Callback<ApiResult> callback);

    /**
     * This route carries its version in the /v3 path segment, while its Accept header is plain
     * JSON.
     */
    @Headers("Accept: application/json")
    @PUT("/v3/switch/{id}")
    void updateSwitch(@Header("Authorization") String token, @Path("id") long id, @Body ApiUpdateSwitch body, Callback<ApiResult> callback);

    /**
     * The generic-module reads ask for the v2 media type, while the per-slot bool, data and mode
     * routes below ask for v1. Changing one does not change the other.
     */
    @Headers("Accept: application/vnd.acmehome-v2+json")
    @GET("/api/generic_modules.json")
    void getGenericModules(@Header("Authorization") String token, Callback<GenericModule[]> callback);

    @Headers("Accept: application/vnd.acmehome-v2+json")
    @GET("/api/generic_modules/{id}.json")
    void getGenericModule(@Header("Authorization") String token, @Path("id") long id, Callback<GenericModule> callback);

    /**
     * n picks a slot within the module. For example, id 3 and n 0 read
     * /api/generic_modules/3/bools/0.json. Bools answer with BoolContentResult, while data and
     * modes both answer with IntegerContentResult.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/generic_modules/{id}/bools/{n}.json")
    void getBool(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, Callback<BoolContentResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/generic_modules/{id}/data/{n}.json")
    void getData(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, Callback<IntegerContentResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @GET("/api/generic_modules/{id}/modes/{n}.json")
    void getMode(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, Callback<IntegerContentResult> callback);

    /**
     * Each update PUTs to the same path its getter reads, with the matching ApiUpdate body type.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/generic_modules/{id}/bools/{n}.json")
    void updateBool(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, @Body ApiUpdateBool apiUpdateBool, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/generic_modules/{id}/data/{n}.json")
    void updateData(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, @Body ApiUpdateData apiUpdateData, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @PUT("/api/generic_modules/{id}/modes/{n}.json")
    void updateMode(@Header("Authorization") String token, @Path("id") long id, @Path("n") int n, @Body ApiUpdateMode apiUpdateMode, Callback<ApiResult> callback);

    /**
     * The refresh calls have no {n}, so each covers one slot kind of the whole module. They send
     * an untyped Object body and return only an ApiResult, not the slot values.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/generic_modules/{id}/refresh_bools.json")
    void refreshBool(@Header("Authorization") String token, @Path("id") long id, @Body Object body, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/generic_modules/{id}/refresh_data.json")
    void refreshData(@Header("Authorization") String token, @Path("id") long id, @Body Object body, Callback<ApiResult> callback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/generic_modules/{id}/refresh_modes.json")
    void refreshMode(@Header("Authorization") String token, @Path("id") long id, @Body Object body, Callback<ApiResult> callback);

    /**
     * Reading the security settings uses v2.
     */
    @Headers("Accept: application/vnd.acmehome-v2+json")
    @GET("/api/user_secure.json")
    void getUserSecureV2(@Header("Authorization") String token, Callback<UserSecure> userSecureV2Callback);

    /**
     * The phone update asks for v1, while the level update below and the read above ask for v2.
     * Both updates share the ApiUserSecureResult reply type.
     */
    @POST("/api/user_secure/update/phone.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void updateUserSecurePhone(@Header("Authorization") String token, @Body ApiUserSecurePhone apiUserSecurePhone, Callback<ApiUserSecureResult> preferencesCallback);

    @POST("/api/user_secure/update/level.json")
    @Headers("Accept: application/vnd.acmehome-v2+json")
    void updateUserSecureLevel(@Header("Authorization") String token, @Body ApiUserSecureLevel apiUserSecureLevel, Callback<ApiUserSecureResult> preferencesCallback);

    /**
     * The get and delete calls carry the preference key as a query parameter, while setPreference
     * sends only an ApiSetPreference body. All three are typed to answer with a Preference.
     */
    @GET("/api/user/preferences.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void getPreference(@Header("Authorization") String token,@Query("key")String key, Callback<Preference> preferencesCallback);

    @DELETE("/api/user/preferences.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void deletePreference(@Header("Authorization") String token, @Query("key")String key, Callback<Preference> preferencesCallback);

    @PUT("/api/user/preferences.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void setPreference(@Header("Authorization") String token, @Body ApiSetPreference apiSetPreference, Callback<Preference> preferencesCallback);

    /**
     * A PUT to the infrared sensor at {id} with a SetInfraredSensorScenario body, answered by an
     * ApiResult.
     */
    @PUT("/api/infrared_sensors/{id}.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void setInfraredSensorScenario(@Header("Authorization") String token, @Path("id") long id, @Body SetInfraredSensorScenario scenario, Callback<ApiResult> apiResultCallback);

    /**
     * Null deviceType, deviceId or nextCursor values are dropped from the query, while count is a
     * primitive and is always sent. Paging uses a string cursor rather than a numeric offset.
     */
    @GET("/api/device_log.json")
    @Headers("Accept: application/vnd.acmehome-v2+json")
    void getDeviceLog(@Header("Authorization") String token, @Query("device_type") String deviceType, @Query("device_id") Long deviceId, @Query("next_cursor") String nextCursor, @Query("count") int count, Callback<DeviceLogs> deviceLogsCallback);

    /**
     * Lies outside /api yet still asks for the v1 media type, and the reply is parsed as
     * AppVersion.
     */
    @GET("/android_version3.json")
    @Headers("Accept: application/vnd.acmehome-v1+json")
    void checkNewVersion(@Header("Authorization") String token, Callback<AppVersion> appVersionCallback);

    /**
     * Creating a bulb group POSTs an ApiCreateBulbGroup body, and deleting one is keyed by {id}.
     * Both report only an ApiResult.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/bulb_groups.json")
    void createBulbGroup(@Header("Authorization") String token, @Body ApiCreateBulbGroup apiCreateBulbGroup, Callback<ApiResult> apiResultCallback);

    @Headers("Accept: application/vnd.acmehome-v1+json")
    @DELETE("/api/bulb_groups/{id}.json")
    void deleteBulbGroup(@Header("Authorization") String token, @Path("id") long id, Callback<ApiResult> apiResultCallback);

    /**
     * A single POST to /batchapi, outside /api with plain JSON, carries a BatchRequest and is
     * answered by a single BatchResult.
     */
    @Headers("Accept: application/json")
    @POST("/batchapi")
    void batch(@Header("Authorization") String token, @Body BatchRequest batchRequest, Callback<BatchResult> batchResultCallback);

    /**
     * Position updates post one ApiDevicePosition body to a collection path without {id} and
     * report only an ApiResult.
     */
    @Headers("Accept: application/vnd.acmehome-v1+json")
    @POST("/api/devices/position.json")
    void setDevicePosition(@Header("Authorization") String token, @Body ApiDevicePosition apiDevicePosition, Callback<ApiResult> apiResultCallback);
}
