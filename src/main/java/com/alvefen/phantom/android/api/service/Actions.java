/*
 * Defines a flat set of public string constants, each built by appending a fixed suffix to the
 * package name that the class reads from itself when it is initialized. The constants are grouped
 * by a shared stem: a plain name for an operation, usually followed by names ending in Failed,
 * Success or, in one place, Empty. Callers can compare these string values to tell an operation
 * from its outcomes. The class has no methods and no instance state, so callers only read these
 * fields. Because the prefix is computed rather than written as a literal, declaration order
 * matters wherever one constant is built from another.
 */
package com.alvefen.phantom.android.api.service;

/**
 * Since PACKAGE comes from a method call, no field here is a compile-time constant. The values are
 * computed when the class is first initialized, and other classes read them at run time instead of
 * copying them in. None can be used as a switch case label, so matching must use equals. The
 * values are made by runtime concatenation, so comparing one with == against an equal literal
 * elsewhere can give false.
 */
public class Actions {
    /**
     * Every value below starts with this prefix, so LOGIN is
     * "com.alvefen.phantom.android.api.service.login". Moving or renaming the package changes all
     * of them at once. Any copy of a value written out as a literal elsewhere would then stop
     * matching. This field must stay above every use: static fields are set in textual order, and
     * naming it before its declaration will not compile.
     */
    public static final String PACKAGE = Actions.class.getPackage().getName();

    public static final String LOGIN = PACKAGE + ".login";
    /**
     * Login has two separate failure names and one success name. String.equals is case-sensitive,
     * so the camel-case suffix "loginNetworkOrServerError" must match exactly.
     */
    public static final String LOGIN_NETWORK_OR_SERVER_ERROR = PACKAGE + ".loginNetworkOrServerError";
    public static final String LOGIN_USERNAME_OR_PASSWORD_ERROR = PACKAGE + ".loginUsernameOrPasswordError";
    public static final String LOGIN_SUCCESS = PACKAGE + ".loginSuccess";

    /**
     * No constant in this class names an outcome for LOGOUT.
     */
    public static final String LOGOUT = PACKAGE + ".logout";

    /**
     * Sign-up pairs its request with Success and Failed names, giving for example
     * "com.alvefen.phantom.android.api.service.signUpFailed".
     */
    public static final String SIGN_UP = PACKAGE + ".signUp";
    public static final String SIGN_UP_SUCCESS = PACKAGE + ".signUpSuccess";
    public static final String SIGN_UP_FAILED = PACKAGE + ".signUpFailed";

    /**
     * Here Failed is declared before Success; that order has no effect on the values, because each
     * one is built only from PACKAGE.
     */
    public static final String REQUEST_VERIFICATION_CODE = PACKAGE + ".requestVerificationCode";
    public static final String REQUEST_VERIFICATION_CODE_FAILED = PACKAGE + ".requestVerificationCodeFailed";
    public static final String REQUEST_VERIFICATION_CODE_SUCCESS = PACKAGE + ".requestVerificationCodeSuccess";

    /**
     * The bulb list and single-bulb groups define only a Failed variant and no Success name.
     */
    public static final String GET_BULBS = PACKAGE + ".getBulbs";
    public static final String GET_BULBS_FAILED = PACKAGE + ".getBulbsFailed";

    /**
     * The suffix ".getBulb" is a prefix of ".getBulbs", so startsWith(GET_BULB) would also match
     * GET_BULBS and GET_BULBS_FAILED; only equals keeps them apart.
     */
    public static final String GET_BULB = PACKAGE + ".getBulb";
    public static final String GET_BULB_FAILED = PACKAGE + ".getBulbFailed";

    /**
     * Turning on, turning off and tuning each have a Failed name only.
     */
    public static final String TURN_ON_BULB = PACKAGE + ".turnOnBulb";
    public static final String TURN_ON_BULB_FAILED = PACKAGE + ".turnOnBulbFailed";

    public static final String TURN_OFF_BULB = PACKAGE + ".turnOffBulb";
    public static final String TURN_OFF_BULB_FAILED = PACKAGE + ".turnOffBulbFailed";

    public static final String TUNE_BULB = PACKAGE + ".tuneBulb";
    public static final String TUNE_BULB_FAILED = PACKAGE + ".tuneBulbFailed";

    /**
     * Among the groups from GET_BULBS through AUTO_HUE, delayed close is the only one with both
     * Success and Failed names.
     */
    public static final String DELAY_CLOSE_BULB = PACKAGE + ".delayCloseBulb";
    public static final String DELAY_CLOSE_BULB_SUCCESS = PACKAGE + ".delayCloseBulbSuccess";
    public static final String DELAY_CLOSE_BULB_FAILED = PACKAGE + ".delayCloseBulbFailed";

    public static final String RENAME_BULB = PACKAGE + ".renameBulb";
    public static final String RENAME_BULB_FAILED = PACKAGE + ".renameBulbFailed";

    public static final String AUTO_HUE = PACKAGE + ".autoHue";
    public static final String AUTO_HUE_FAILED = PACKAGE + ".autoHueFailed";

    public static final String GET_SCENARIOS = PACKAGE + ".getScenarios";
    public static final String GET_SCENARIOS_FAILED = PACKAGE + ".getScenariosFailed";

    public static final String GET_SCENARIO = PACKAGE + ".getScenario";
    public static final String GET_SCENARIO_FAILED = PACKAGE + ".getScenarioFailed";

    /**
     * As with bulbs, GET_SCENARIO is a prefix of GET_SCENARIOS, and both are prefixes of this
     * value, "com.alvefen.phantom.android.api.service.getScenariosByIds", so prefix checks cannot
     * separate the three.
     */
    public static final String GET_SCENARIOS_BY_IDS = PACKAGE + ".getScenariosByIds";
    public static final String GET_SCENARIOS_BY_IDS_SUCCESS = PACKAGE + ".getScenariosByIdsSuccess";
    public static final String GET_SCENARIOS_BY_IDS_FAILED = PACKAGE + ".getScenariosByIdsFailed";

    /**
     * The delete, new and update scenario groups each carry a request name plus both a Success and
     * a Failed name.
     */
    public static final String DELETE_SCENARIO = PACKAGE + ".deleteScenario";
    public static final String DELETE_SCENARIO_SUCCESS = PACKAGE + ".deleteScenarioSuccess";
    public static final String DELETE_SCENARIO_FAILED = PACKAGE + ".deleteScenarioFailed";

    public static final String APPLY_SCENARIO = PACKAGE + ".appleScenario";
    public static final String APPLY_SCENARIO_SUCCESS = PACKAGE + ".applyScenarioSuccess";
    public static final String APPLY_SCENARIO_FAILED = PACKAGE + ".appleScenarioFailed";

    public static final String NEW_SCENARIO = PACKAGE + ".newScenario";
    public static final String NEW_SCENARIO_SUCCESS = PACKAGE + ".newScenarioSuccess";
    public static final String NEW_SCENARIO_FAILED = PACKAGE + ".newScenarioFailed";

    public static final String UPDATE_SCENARIO = PACKAGE + ".updateScenario";
    public static final String UPDATE_SCENARIO_SUCCESS = PACKAGE + ".updateScenarioSuccess";
    public static final String UPDATE_SCENARIO_FAILED = PACKAGE + ".updateScenarioFailed";

    public static final String RENAME_DEVICE = PACKAGE + ".renameDevice";
    public static final String RENAME_DEVICE_FAILED = PACKAGE + ".renameDeviceFailed";
    public static final String RENAME_DEVICE_SUCCESS = PACKAGE + ".renameDeviceSuccess";
    /**
     * RENAME_SUCCESS resolves to "com.alvefen.phantom.android.api.service.renameSuccess". That
     * value is not equal to RENAME_DEVICE_SUCCESS, so a check for one will not match the other.
     */
    public static final String RENAME_SUCCESS = PACKAGE + ".renameSuccess";

    public static final String GET_DEVICES = PACKAGE + ".getDevices";
    public static final String GET_DEVICES_FAILED = PACKAGE + ".getDevicesFailed";

    /**
     * The get, set and delete preference groups each have both Success and Failed variants, unlike
     * GET_DEVICES above, which has Failed only.
     */
    public static final String GET_PREFERENCE = PACKAGE + ".getPreference";
    public static final String GET_PREFERENCE_SUCCESS = PACKAGE + ".getPreferenceSuccess";
    public static final String GET_PREFERENCE_FAILED = PACKAGE + ".getPreferenceFailed";

    public static final String SET_PREFERENCE = PACKAGE + ".setPreference";
    public static final String SET_PREFERENCE_SUCCESS = PACKAGE + ".setPreferenceSuccess";
    public static final String SET_PREFERENCE_FAILED = PACKAGE + ".setPreferenceFailed";

    public static final String DELETE_PREFERENCE = PACKAGE + ".deletePreference";
    public static final String DELETE_PREFERENCE_SUCCESS = PACKAGE + ".deletePreferenceSuccess";
    public static final String DELETE_PREFERENCE_FAILED = PACKAGE + ".deletePreferenceFailed";

    /**
     * Routers and switches use the list-and-single pattern with Failed names only. GET_ROUTER and
     * GET_SWITCH are prefixes of their plural forms, as with bulbs.
     */
    public static final String GET_ROUTERS = PACKAGE + ".getRouters";
    public static final String GET_ROUTERS_FAILED = PACKAGE + ".getRoutersFailed";

    public static final String GET_ROUTER = PACKAGE + ".getRouter";
    public static final String GET_ROUTER_FAILED = PACKAGE + ".getRouterFailed";

    public static final String GET_SWITCHES = PACKAGE + ".getSwitches";
    public static final String GET_SWITCHES_FAILED = PACKAGE + ".getSwitchesFailed";

    public static final String GET_SWITCH = PACKAGE + ".getSwitch";
    public static final String GET_SWITCH_FAILED = PACKAGE + ".getSwitchFailed";

    /**
     * UPDATE_SWITCH has no Success name, unlike UPDATE_ALARM and UPDATE_DOOR_SENSOR below.
     */
    public static final String UPDATE_SWITCH = PACKAGE + ".updateSwitch";
    public static final String UPDATE_SWITCH_FAILED = PACKAGE + ".updateSwitchFailed";

    /**
     * ".getAlarm" is a prefix of ".getAlarms" and of both Failed values, so only equals tells
     * these four names apart.
     */
    public static final String GET_ALARMS = PACKAGE + ".getAlarms";
    public static final String GET_ALARMS_FAILED = PACKAGE + ".getAlarmsFailed";

    public static final String GET_ALARM = PACKAGE + ".getAlarm";
    public static final String GET_ALARM_FAILED = PACKAGE + ".getAlarmFailed";

    public static final String UPDATE_ALARM = PACKAGE + ".updateAlarm";
    public static final String UPDATE_ALARM_SUCCESS = PACKAGE + ".updateAlarmSuccess";
    public static final String UPDATE_ALARM_FAILED = PACKAGE + ".updateAlarmFailed";

    /**
     * Delete, turn-on and turn-off list Failed before Success, while update and new list Success
     * first. Declaration order does not affect any value.
     */
    public static final String DELETE_ALARM = PACKAGE + ".deleteAlarm";
    public static final String DELETE_ALARM_FAILED = PACKAGE + ".deleteAlarmFailed";
    public static final String DELETE_ALARM_SUCCESS = PACKAGE + ".deleteAlarmSuccess";

    public static final String TURN_ON_ALARM = PACKAGE + ".turnOnAlarm";
    public static final String TURN_ON_ALARM_FAILED = PACKAGE + ".turnOnAlarmFailed";
    public static final String TURN_ON_ALARM_SUCCESS = PACKAGE + ".turnOnAlarmSuccess";

    public static final String TURN_OFF_ALARM = PACKAGE + ".turnOffAlarm";
    public static final String TURN_OFF_ALARM_FAILED = PACKAGE + ".turnOffAlarmFailed";
    public static final String TURN_OFF_ALARM_SUCCESS = PACKAGE + ".turnOffAlarmSuccess";

    public static final String NEW_ALARM = PACKAGE + ".newAlarm";
    public static final String NEW_ALARM_SUCCESS = PACKAGE + ".newAlarmSuccess";
    public static final String NEW_ALARM_FAILED = PACKAGE + ".newAlarmFailed";

    /**
     * Door sensor reads define only Failed names, while the update group below adds a Success
     * name.
     */
    public static final String GET_DOOR_SENSORS = PACKAGE + ".getDoorSensors";
    public static final String GET_DOOR_SENSORS_FAILED = PACKAGE + ".getDoorSensorsFailed";

    public static final String GET_DOOR_SENSOR = PACKAGE + ".getDoorSensor";
    public static final String GET_DOOR_SENSOR_FAILED = PACKAGE + ".getDoorSensorFailed";

    public static final String UPDATE_DOOR_SENSOR = PACKAGE + ".updateDoorSensor";
    public static final String UPDATE_DOOR_SENSOR_SUCCESS = PACKAGE + ".updateDoorSensorSuccess";
    public static final String UPDATE_DOOR_SENSOR_FAILED = PACKAGE + ".updateDoorSensorFailed";

    /**
     * The three alert groups have no Success names. Their values end in ".enableAlert",
     * ".disableAlert" and ".ignoreAlert", each with a matching name that adds "Failed".
     */
    public static final String ENABLE_ALERT = PACKAGE + ".enableAlert";
    public static final String ENABLE_ALERT_FAILED = PACKAGE + ".enableAlertFailed";
    public static final String DISABLE_ALERT = PACKAGE + ".disableAlert";
    public static final String DISABLE_ALERT_FAILED = PACKAGE + ".disableAlertFailed";
    public static final String IGNORE_ALERT = PACKAGE + ".ignoreAlert";
    public static final String IGNORE_ALERT_FAILED = PACKAGE + ".ignoreAlertFailed";

    /**
     * No constant in this class names an outcome for starting or stopping the push service.
     */
    public static final String START_PUSH_SERVICE = PACKAGE + ".startPushService";
    public static final String STOP_PUSH_SERVICE = PACKAGE + ".stopPushService";

    public static final String GET_SUGGESTIONS = PACKAGE + ".getSuggestions";
    public static final String GET_SUGGESTIONS_FAILED = PACKAGE + ".getSuggestionsFailed";
    public static final String GET_SUGGESTIONS_SUCCESS = PACKAGE + ".getSuggestionsSuccess";
    /**
     * GET_SUGGESTIONS_EMPTY is a separate value from GET_SUGGESTIONS_SUCCESS, so code that
     * compares only against the success value will not match the empty case.
     */
    public static final String GET_SUGGESTIONS_EMPTY = PACKAGE + ".getSuggestionsEmpty";

    public static final String MARK_SUGGESTION_READ = PACKAGE + ".markSuggestionRead";
    public static final String MARK_SUGGESTION_READ_FAILED = PACKAGE + ".markSuggestionReadFailed";
    public static final String MARK_SUGGESTION_READ_SUCCESS = PACKAGE + ".markSuggestionReadSuccess";

    /**
     * SUGGESTION_CLICKED stands alone, with no Failed or Success variant.
     */
    public static final String SUGGESTION_CLICKED = PACKAGE + ".suggestionClicked";

    /**
     * Removal defines only a Failed name, unlike marking read above, which has both.
     */
    public static final String MARK_SUGGESTION_REMOVED = PACKAGE + ".markSuggestionRemoved";
    public static final String MARK_SUGGESTION_REMOVED_FAILED = PACKAGE + ".markSuggestionRemovedFailed";

    /**
     * The wall switch list has only a Failed name, while setting wall switch scenarios has both
     * outcomes.
     */
    public static final String GET_WALL_SWITCHES = PACKAGE + ".getWallSwitches";
    public static final String GET_WALL_SWITCHES_FAILED = PACKAGE + ".getWallSwitchesFailed";

    public static final String SET_WALL_SWITCH_SCENARIOS = PACKAGE + ".setWallSwitchScenarios";
    public static final String SET_WALL_SWITCH_SCENARIOS_SUCCESS = PACKAGE + ".setWallSwitchScenariosSuccess";
    public static final String SET_WALL_SWITCH_SCENARIOS_FAILED = PACKAGE + ".setWallSwitchScenariosFailed";

    public static final String SET_WALL_SWITCH_BULBS = PACKAGE + "setWallSwitchBulbs";
    public static final String SET_WALL_SWITCH_BULBS_FAILED = PACKAGE + "setWallSwitchBulbsFailed";
    public static final String SET_WALL_SWITCH_BULBS_SUCCESS = PACKAGE + "setWallSwitchBulbsSuccess";

    /**
     * New and update zone groups have both outcome names, while get and delete define only Failed.
     * ".getZone" is a prefix of ".getZones".
     */
    public static final String GET_ZONES = PACKAGE + ".getZones";
    public static final String GET_ZONES_FAILED = PACKAGE + ".getZonesFailed";

    public static final String NEW_ZONE = PACKAGE + ".newZone";
    public static final String NEW_ZONE_SUCCESS = PACKAGE + ".newZoneSuccess";
    public static final String NEW_ZONE_FAILED = PACKAGE + ".newZoneFailed";

    public static final String UPDATE_ZONE = PACKAGE + ".updateZone";
    public static final String UPDATE_ZONE_SUCCESS = PACKAGE + ".updateZoneSuccess";
    public static final String UPDATE_ZONE_FAILED = PACKAGE + ".updateZoneFailed";

    public static final String GET_ZONE = PACKAGE + ".getZone";
    public static final String GET_ZONE_FAILED = PACKAGE + ".getZoneFailed";

    public static final String DELETE_ZONE = PACKAGE + ".deleteZone";
    public static final String DELETE_ZONE_FAILED = PACKAGE + ".deleteZoneFailed";

    /**
     * The value's suffix is the plural "listDevicesByQrCode" while the field name is singular.
     * Compare against the field, not a literal built from the field name.
     */
    public static final String LIST_DEVICE_BY_QR_CODE = PACKAGE + ".listDevicesByQrCode";
    public static final String LIST_DEVICE_BY_QR_CODE_SUCCESS = PACKAGE + ".listDevicesByQrCodeSuccess";
    public static final String LIST_DEVICE_BY_QR_CODE_FAILED = PACKAGE + ".listDevicesByQrCodeFailed";

    /**
     * Adding devices has both a Success and a Failed name.
     */
    public static final String ADD_DEVICES = PACKAGE + ".addDevices";
    public static final String ADD_DEVICES_SUCCESS = PACKAGE + ".addDevicesSuccess";
    public static final String ADD_DEVICES_FAILED = PACKAGE + ".addDevicesFailed";

    /**
     * Eco tower reads and setting the temperature define only Failed names. GET_ECO_TOWER is a
     * prefix of GET_ECO_TOWERS.
     */
    public static final String GET_ECO_TOWERS = PACKAGE + ".getEcoTowers";
    public static final String GET_ECO_TOWERS_FAILED = PACKAGE + ".getEcoTowersFailed";

    public static final String GET_ECO_TOWER = PACKAGE + ".getEcoTower";
    public static final String GET_ECO_TOWER_FAILED = PACKAGE + ".getEcoTowerFailed";

    public static final String SET_ECO_TOWER_TEMPERATURE = PACKAGE + ".setEcoTowerTemperature";
    public static final String SET_ECO_TOWER_TEMPERATURE_FAILED = PACKAGE + ".setEcoTowerTemperatureFailed";

    /**
     * Generic modules follow the same list-and-single pattern with Failed names only.
     */
    public static final String GET_GENERIC_MODULES = PACKAGE + ".getGenericModules";
    public static final String GET_GENERIC_MODULES_FAILED = PACKAGE + ".getGenericModulesFailed";
    public static final String GET_GENERIC_MODULE = PACKAGE + ".getGenericModule";
    public static final String GET_GENERIC_MODULE_FAILED = PACKAGE + ".getGenericModuleFailed";

    /**
     * The bool, mode and data groups share one shape: get has Failed and Success, while update and
     * refresh have Failed only. For example GET_BOOL_SUCCESS is
     * "com.alvefen.phantom.android.api.service.getBoolSuccess".
     */
    public static final String GET_BOOL = PACKAGE + ".getBool";
    public static final String GET_BOOL_FAILED = PACKAGE + ".getBoolFailed";
    public static final String GET_BOOL_SUCCESS = PACKAGE + ".getBoolSuccess";
    public static final String UPDATE_BOOL = PACKAGE + ".updateBool";
    public static final String UPDATE_BOOL_FAILED = PACKAGE + ".updateBoolFailed";
    public static final String REFRESH_BOOL = PACKAGE + ".refreshBool";
    public static final String REFRESH_BOOL_FAILED = PACKAGE + ".refreshBoolFailed";

    public static final String GET_MODE = PACKAGE + ".getMode";
    public static final String GET_MODE_FAILED = PACKAGE + ".getModeFailed";
    public static final String GET_MODE_SUCCESS = PACKAGE + ".getModeSuccess";
    public static final String UPDATE_MODE = PACKAGE + ".updateMode";
    public static final String UPDATE_MODE_FAILED = PACKAGE + ".updateModeFailed";
    public static final String REFRESH_MODE = PACKAGE + ".refreshMode";
    public static final String REFRESH_MODE_FAILED = PACKAGE + ".refreshModeFailed";

    public static final String GET_DATA = PACKAGE + ".getData";
    public static final String GET_DATA_FAILED = PACKAGE + ".getDataFailed";
    public static final String GET_DATA_SUCCESS = PACKAGE + ".getDataSuccess";
    public static final String UPDATE_DATA = PACKAGE + ".updateData";
    public static final String UPDATE_DATA_FAILED = PACKAGE + ".updateDataFailed";
    public static final String REFRESH_DATA = PACKAGE + ".refreshData";
    public static final String REFRESH_DATA_FAILED = PACKAGE + ".refreshDataFailed";

    /**
     * NETWORK_ERROR is a separate value from LOGIN_NETWORK_OR_SERVER_ERROR, and a check for one
     * does not match the other.
     */
    public static final String NETWORK_ERROR = PACKAGE + ".networkError";

    /**
     * LINK and UNLINK have no outcome names here.
     */
    public static final String LINK = PACKAGE + ".link";
    public static final String UNLINK = PACKAGE + ".unlink";

    /**
     * Both log groups have Failed and Success names, with values ending in ".getUserLogSuccess"
     * and ".getDeviceLogSuccess".
     */
    public static final String GET_USER_LOG = PACKAGE + ".getUserLog";
    public static final String GET_USER_LOG_FAILED = PACKAGE + ".getUserLogFailed";
    public static final String GET_USER_LOG_SUCCESS = PACKAGE + ".getUserLogSuccess";

    public static final String GET_DEVICE_LOG = PACKAGE + ".getDeviceLog";
    public static final String GET_DEVICE_LOG_FAILED = PACKAGE + ".getDeviceLogFailed";
    public static final String GET_DEVICE_LOG_SUCCESS = PACKAGE + ".getDeviceLogSuccess";

    /**
     * GET_USER_SECURE has only a Failed name. Its value is a prefix of GET_USER_SECURE_V2 further
     * down.
     */
    public static final String GET_USER_SECURE = PACKAGE + ".getUserSecure";
    public static final String GET_USER_SECURE_FAILED = PACKAGE + ".getUserSecureFailed";

    /**
     * The secure level and secure phone updates each have both outcome names. Their suffixes begin
     * with "updateUserSecure", so GET_USER_SECURE is not a prefix of them.
     */
    public static final String UPDATE_USER_SECURE_LEVEL = PACKAGE + ".updateUserSecureLevel";
    public static final String UPDATE_USER_SECURE_LEVEL_SUCCESS = PACKAGE + ".updateUserSecureLevelSuccess";
    public static final String UPDATE_USER_SECURE_LEVEL_FAILED = PACKAGE + ".updateUserSecureLevelFailed";

    public static final String UPDATE_USER_SECURE_PHONE = PACKAGE + ".updateUserSecurePhone";
    public static final String UPDATE_USER_SECURE_PHONE_SUCCESS = PACKAGE + ".updateUserSecurePhoneSuccess";
    public static final String UPDATE_USER_SECURE_PHONE_FAILED = PACKAGE + ".updateUserSecurePhoneFailed";

    /**
     * Device position, bulb group create and delete, and wall switch rename each follow the
     * request, Success and Failed pattern.
     */
    public static final String SET_DEVICE_POSITION = PACKAGE + ".setDevicePosition";
    public static final String SET_DEVICE_POSITION_SUCCESS = PACKAGE + ".setDevicePositionSuccess";
    public static final String SET_DEVICE_POSITION_FAILED = PACKAGE + ".setDevicePositionFailed";

    public static final String CREATE_BULB_GROUP = PACKAGE + ".createBulbGroup";
    public static final String CREATE_BULB_GROUP_SUCCESS = PACKAGE + ".createBulbGroupSuccess";
    public static final String CREATE_BULB_GROUP_FAILED = PACKAGE + ".createBulbGroupFailed";

    public static final String DELETE_BULB_GROUP = PACKAGE + ".deleteBulbGroup";
    public static final String DELETE_BULB_GROUP_SUCCESS = PACKAGE + ".deleteBulbGroupSuccess";
    public static final String DELETE_BULB_GROUP_FAILED = PACKAGE + ".deleteBulbGroupFailed";

    public static final String RENAME_WALL_SWITCH = PACKAGE + ".renameWallSwitch";
    public static final String RENAME_WALL_SWITCH_SUCCESS = PACKAGE + ".renameWallSwitchSuccess";
    public static final String RENAME_WALL_SWITCH_FAILED = PACKAGE + ".renameWallSwitchFailed";

    /**
     * UPDATE_LOCATION has only a Failed name.
     */
    public static final String UPDATE_LOCATION = PACKAGE + ".updateLocation";
    public static final String UPDATE_LOCATION_FAILED = PACKAGE + ".updateLocationFailed";

    /**
     * Version checking has a single RESULT name rather than separate Success and Failed names.
     */
    public static final String CHECK_NEW_VERSION = PACKAGE + ".checkNewVersion";
    public static final String CHECK_NEW_VERSION_RESULT = PACKAGE + ".checkNewVersionResult";

    /**
     * ".updateBedtimeAlarm" does not start with ".updateAlarm", so these values never match a
     * prefix check for UPDATE_ALARM.
     */
    public static final String UPDATE_BEDTIME_ALARM = PACKAGE + ".updateBedtimeAlarm";
    public static final String UPDATE_BEDTIME_ALARM_FAILED = PACKAGE + ".updateBedtimeAlarmFailed";
    public static final String UPDATE_BEDTIME_ALARM_SUCCESS = PACKAGE + ".updateBedtimeAlarmSuccess";


    /**
     * BATCH_REQUEST has no outcome names.
     */
    public static final String BATCH_REQUEST = PACKAGE + ".batchRequest";

    /**
     * The value "...getUserSecureV2" differs from GET_USER_SECURE. Because
     * startsWith(GET_USER_SECURE) matches both this value and GET_USER_SECURE_FAILED, only equals
     * keeps them apart.
     */
    public static final String GET_USER_SECURE_V2 = PACKAGE + ".getUserSecureV2";

    public static final String ALARM_AT_MINUTES = PACKAGE + ".alarmAtMinutes";
    /**
     * These names are built from ALARM_AT_MINUTES rather than from PACKAGE, giving
     * "com.alvefen.phantom.android.api.service.alarmAtMinutesFailed" and
     * "...alarmAtMinutesSuccess". Changing the base value changes both. They must stay below it
     * for the same ordering reason as PACKAGE.
     */
    public static final String ALARM_AT_MINUTES_FAILED = ALARM_AT_MINUTES + "Failed";
    public static final String ALARM_AT_MINUTES_SUCCESS = ALARM_AT_MINUTES + "Success";

    public static final String GET_UNREAD_SUGGESTION_COUNT = PACKAGE + ".getUnreadSuggestionCount";
    /**
     * Built from the value above in the same way as the alarm-minute names, giving
     * "com.alvefen.phantom.android.api.service.getUnreadSuggestionCountSuccess". It must stay
     * below its base, and it has no Failed counterpart.
     */
    public static final String GET_UNREAD_SUGGESTION_COUNT_SUCCESS = GET_UNREAD_SUGGESTION_COUNT + "Success";

    /**
     * SET_INFRARED_SENSOR_SCENARIO stands alone, with no outcome names defined.
     */
    public static final String SET_INFRARED_SENSOR_SCENARIO = PACKAGE + ".setInfraredSensorScenario";
}
