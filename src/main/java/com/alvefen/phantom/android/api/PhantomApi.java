/*
 * Turns each app-level request into an explicit Intent aimed at ApiService and passes it to
 * Context.startService, so every method returns at once and hands no result back to its caller.
 * Nested static classes group the requests by device or feature; each method picks an action
 * constant from Actions, adds its arguments as keyed extras, then starts the service. The two
 * private getApiIntent overloads build the bare intent, while many methods repeat the same
 * construction inline, and both paths yield the same shape. No state is kept between calls: the
 * action string and the keyed extras are the whole payload each call carries.
 */
package com.alvefen.phantom.android.api;

import android.content.Context;
import android.content.Intent;

import com.alvefen.phantom.android.api.service.Actions;
import com.alvefen.phantom.android.api.service.ApiService;
import com.alvefen.phantom.android.api.service.model.BatchRequest;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds no fields and every member is static, so callers reach the request groups through the
 * nested classes without creating an instance.
 */
public class PhantomApi {

    /**
     * Passes the -1 sentinel so no userId extra is written. Every caller of this overload except
     * link and unlink then puts userId itself, so that later put is the only source of the extra
     * for them.
     */
    private static Intent getApiIntent(Context context, String action) {
        return getApiIntent(context, action, -1);
    }

    /**
     * Names ApiService as the intent's component, which makes it an explicit intent delivered only
     * to that class, and stores the action string that picks the operation.
     */
    private static Intent getApiIntent(Context context, String action, long userId) {
        Intent i = new Intent(context, ApiService.class);
        i.setAction(action);
        // -1 means "no user". For example, userId 42 adds a long extra under "userId", while -1
        // leaves the key absent, so a real id of -1 cannot be sent through this path.
        if (userId != -1)
            i.putExtra("userId", userId);
        return i;
    }

    /**
     * Packs the sensor id and two scenario ids into a single request under the
     * SET_INFRARED_SENSOR_SCENARIO action.
     */
    public static class InfraredSensor {

        public static void setScenario(Context context, long id, long userId, long scenarioId1, long scenarioId2) {
            // The two-argument overload leaves userId unset, so the explicit put below is what
            // carries the user id.
            Intent intent = getApiIntent(context, Actions.SET_INFRARED_SENSOR_SCENARIO);
            intent.putExtra("id", id);
            intent.putExtra("userId", userId);
            intent.putExtra("scenarioId1", scenarioId1);
            intent.putExtra("scenarioId2", scenarioId2);
            // startService returns before the service has handled the intent, and its return value
            // is ignored, so this method cannot report success or failure.
            context.startService(intent);
        }

    }

    /**
     * Sends a whole BatchRequest as one request rather than one intent per operation.
     */
    public static class Batch {
        public static void batch(Context context, long userId, BatchRequest batchRequest) {
            Intent intent = getApiIntent(context, Actions.BATCH_REQUEST);
            intent.putExtra("userId", userId);
            // The call compiles only because BatchRequest matches one of putExtra's object
            // overloads, so the request object travels inside the intent under "batchRequest".
            intent.putExtra("batchRequest", batchRequest);
            context.startService(intent);
        }
    }

    public static class App {
        /**
         * Carries only the action and the user id; no version value or other argument is added
         * here.
         */
        public static void checkNewVersion(Context context, long userId) {
            Intent intent = getApiIntent(context, Actions.CHECK_NEW_VERSION);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }
    }

    public static class Suggestion {

        /**
         * The id is stored under "suggestionID" with a capital ID, and count as an int under
         * "suggestionCount". Extras are found by exact key, so these spellings must stay as they
         * are.
         */
        public static void getSuggestion(Context context, long userId, long id, int count) {
            Intent intent = getApiIntent(context, Actions.GET_SUGGESTIONS);
            intent.putExtra("userId", userId);
            intent.putExtra("suggestionID", id);
            intent.putExtra("suggestionCount", count);
            context.startService(intent);
        }

        /**
         * Uses the same "suggestionID" key as getSuggestion and delete, so all three requests name
         * the suggestion the same way and differ only by action.
         */
        public static void click(Context context, long userId, long id) {
            Intent intent = getApiIntent(context, Actions.SUGGESTION_CLICKED);
            intent.putExtra("userId", userId);
            intent.putExtra("suggestionID", id);
            context.startService(intent);
        }

        public static void delete(Context context, long userId, long id) {
            Intent intent = getApiIntent(context, Actions.MARK_SUGGESTION_REMOVED);
            intent.putExtra("userId", userId);
            intent.putExtra("suggestionID", id);
            context.startService(intent);
        }

        /**
         * Only the user id travels with this action; no suggestion id or count is sent.
         */
        public static void getUnreadCount(Context context, long userId) {
            Intent intent = getApiIntent(context, Actions.GET_UNREAD_SUGGESTION_COUNT);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class UserSecure {

        /**
         * Sends only the user id under the GET_USER_SECURE_V2 action.
         */
        public static void getUserSecureV2(Context context, long userId) {
            Intent intent = getApiIntent(context, Actions.GET_USER_SECURE_V2);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void updateSecureLevel(Context context, long userId, int secureLevel) {
            Intent intent = getApiIntent(context, Actions.UPDATE_USER_SECURE_LEVEL);
            intent.putExtra("userId", userId);
            // This group uses snake_case keys such as "secure_level", unlike the camelCase keys
            // elsewhere. Lookup is by exact string, so the mixed style must be kept.
            intent.putExtra("secure_level", secureLevel);
            context.startService(intent);
        }

        /**
         * authCode and securePhone go in as String extras. A null argument is stored as a null
         * value under its key rather than failing here.
         */
        public static void updateSecurePhone(Context context, long userId, String authCode, String securePhone) {
            Intent intent = getApiIntent(context, Actions.UPDATE_USER_SECURE_PHONE);
            intent.putExtra("userId", userId);
            intent.putExtra("auth_code", authCode);
            intent.putExtra("secure_phone", securePhone);
            context.startService(intent);
        }

    }

    public static class BulbGroup {

        /**
         * bulbIds is stored as a long[] extra. Nothing here checks its length or contents, so an
         * empty array is sent as given.
         */
        public static void createBulbGroup(Context context, long[] bulbIds, long userId) {
            Intent intent = getApiIntent(context, Actions.CREATE_BULB_GROUP);
            intent.putExtra("userId", userId);
            intent.putExtra("bulbIds", bulbIds);
            context.startService(intent);
        }

        /**
         * The parameter order is bulbGroupId then userId, unlike createBulbGroup, which takes the
         * ids first and userId last.
         */
        public static void deleteBulbGroup(Context context, long bulbGroupId, long userId) {
            Intent intent = getApiIntent(context, Actions.DELETE_BULB_GROUP);
            intent.putExtra("userId", userId);
            intent.putExtra("bulbGroupId", bulbGroupId);
            context.startService(intent);
        }

    }

    public static class UserLog {

        /**
         * timestamp goes in as a long and count as an int. No range check is made, so a count of 0
         * or a negative value reaches the service unchanged.
         */
        public static void getUserLogs(Context context, long timestamp, int count, long userId) {
            Intent intent = getApiIntent(context, Actions.GET_USER_LOG);
            intent.putExtra("userId", userId);
            intent.putExtra("timestamp", timestamp);
            intent.putExtra("count", count);
            context.startService(intent);
        }

    }

    public static class GenericModule {

        public static void getGenericModules(Context context, long userId) {
            // Builds the intent inline instead of calling getApiIntent. The result has the same
            // shape: explicit ApiService component, the action, then userId added by hand.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_GENERIC_MODULES);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getGenericModule(Context context, long genericModuleId, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_GENERIC_MODULE);
            // The module id and the user id are the only extras, each under its own key.
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getBool(Context context, long genericModuleId, long userId,
                                          int originBool, int boolIndex) {
            // originBool and boolIndex are passed through as plain ints with no range check, so
            // any limits on them are not enforced here.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_BOOL);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originBool", originBool);
            intent.putExtra("boolIndex", boolIndex);
            context.startService(intent);
        }

        public static void updateBool(Context context, long genericModuleId, long userId,
                                      int originBool, int boolIndex, boolean boolValue) {
            // Writes the same four keys as getBool plus "boolValue", so a read and a write for the
            // same slot carry identical module, origin and index extras.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_BOOL);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originBool", originBool);
            intent.putExtra("boolIndex", boolIndex);
            intent.putExtra("boolValue", boolValue);
            context.startService(intent);
        }

        public static void refreshBool(Context context, long genericModuleId, long userId) {
            throw new UnsupportedOperationException();
        }

        public static void getMode(Context context, long genericModuleId, long userId,
                                   int originMode, int modeIndex) {
            // Same layout as getBool, with "originMode" and "modeIndex" in place of the bool keys.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_MODE);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originMode", originMode);
            intent.putExtra("modeIndex", modeIndex);
            context.startService(intent);
        }

        public static void updateMode(Context context, long genericModuleId, long userId,
                                      int originMode, int modeIndex, int modeValue) {
            // Adds the new value as an int under "modeValue" on top of the getMode keys.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_MODE);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originMode", originMode);
            intent.putExtra("modeIndex", modeIndex);
            intent.putExtra("modeValue", modeValue);
            context.startService(intent);
        }

        public static void refreshMode(Context context, long genericModuleId, long userId) {
            throw new UnsupportedOperationException();
        }

        public static void getData(Context context, long genericModuleId, long userId,
                                   int originData, int dataIndex) {
            // Same layout as getBool and getMode, with "originData" and "dataIndex".
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_DATA);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originData", originData);
            intent.putExtra("dataIndex", dataIndex);
            context.startService(intent);
        }

        public static void updateData(Context context, long genericModuleId, long userId,
                                      int originData, int dataIndex, int dataValue) {
            // The new value goes in as an int under "dataValue"; as with the other updates, no
            // bounds check is made.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_DATA);
            intent.putExtra("genericModuleId", genericModuleId);
            intent.putExtra("userId", userId);
            intent.putExtra("originData", originData);
            intent.putExtra("dataIndex", dataIndex);
            intent.putExtra("dataValue", dataValue);
            context.startService(intent);
        }

        public static void refreshData(Context context, long genericModuleId, long userId) {
            throw new UnsupportedOperationException();
        }

    }

    public static class EcoTower {

        public static void getEcoTowers(Context context, long userId) {
            // Only the user id is attached; the action alone asks for the whole list.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_ECO_TOWERS);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getEcoTower(Context context, long ecoTowerId, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            // Adds "ecoTowerId" next to the user id to pick a single tower.
            intent.setAction(Actions.GET_ECO_TOWER);
            intent.putExtra("userId", userId);
            intent.putExtra("ecoTowerId", ecoTowerId);
            context.startService(intent);
        }

        public static void setTargetTemperature(Context context, long ecoTowerId,
                                                int targetTemperature, long userId) {
            // targetTemperature is an int stored under "ecoTowerTargetTemperature". No unit
            // conversion or bounds check is applied before sending.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.SET_ECO_TOWER_TEMPERATURE);
            intent.putExtra("userId", userId);
            intent.putExtra("ecoTowerId", ecoTowerId);
            intent.putExtra("ecoTowerTargetTemperature", targetTemperature);
            context.startService(intent);
        }

    }

    public static class Zone {

        public static void getZones(Context context, boolean all, long userId) {
            // The all flag is stored under the key "zoneIncludeZero", so the parameter name and
            // the extra key differ.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_ZONES);
            intent.putExtra("zoneIncludeZero", all);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void newZone(Context context, String bulbIds, String zoneName,
                                   int zoneSignature, long userId) {
            // bulbIds is a single String here, unlike the long[] used by BulbGroup and
            // WallSwitch.setBulbs. Whatever format it has is passed through untouched.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.NEW_ZONE);
            intent.putExtra("userId", userId);
            intent.putExtra("zoneBulbIds", bulbIds);
            intent.putExtra("zoneName", zoneName);
            intent.putExtra("zoneSignature", zoneSignature);
            context.startService(intent);
        }

        /**
         * The fully qualified model type is needed because this nested class is itself named Zone
         * and would otherwise shadow the model class.
         */
        public static void updateZone(Context context, com.alvefen.phantom.android.api.model.Zone zone, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_ZONE);
            // The whole Zone model goes in as one object extra under "zone" rather than being
            // split into separate fields.
            intent.putExtra("zone", zone);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getZone(Context context, long zoneId, long userId) {
            // getZone and deleteZone write the same two extras, so only the action tells a read
            // apart from a delete.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_ZONE);
            intent.putExtra("userId", userId);
            intent.putExtra("zoneId", zoneId);
            context.startService(intent);
        }

        public static void deleteZone(Context context, long zoneId, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.DELETE_ZONE);
            intent.putExtra("userId", userId);
            intent.putExtra("zoneId", zoneId);
            context.startService(intent);
        }

    }

    public static class WallSwitch {

        public static void getWallSwitches(Context context, long userId) {
            // Only the user id travels with this action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_WALL_SWITCHES);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void setScenarios(Context context, long wallSwitchId,
                                        ArrayList<Long> scenarioIds, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.SET_WALL_SWITCH_SCENARIOS);
            intent.putExtra("wallSwitchId", wallSwitchId);
            // Calling size() on a null list throws a NullPointerException here, before any intent
            // is sent. The capacity matches the input so the copy needs no resizing.
            ArrayList<CharSequence> scenarioIdList = new ArrayList<>(scenarioIds.size());
            for (Long scenarioId : scenarioIds) {
                // Each Long becomes decimal text because the list is sent as CharSequence values;
                // for example [3, 12] becomes ["3", "12"]. For a Long argument Java selects
                // String.valueOf(Object), so a null element becomes the text "null" rather than
                // throwing.
                scenarioIdList.add(String.valueOf(scenarioId));
            }
            // Sent with putCharSequenceArrayListExtra, so the receiver gets strings under
            // "wallSwitchScenariosId" and must parse them back to numbers.
            intent.putCharSequenceArrayListExtra("wallSwitchScenariosId", scenarioIdList);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void setBulbs(Context context, long wallSwitchId, int wallSwitchChannel,
                                    long[] bulbIds, String wallSwitchIdentifier, long userId) {
            // The channel, the bulb ids and the identifier travel together: bulbIds as a long[]
            // under "wallSwitchBulbsId" and the identifier as a String under
            // "wallSwitchIdentifier".
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.SET_WALL_SWITCH_BULBS);
            intent.putExtra("wallSwitchId", wallSwitchId);
            intent.putExtra("wallSwitchChannel", wallSwitchChannel);
            intent.putExtra("wallSwitchBulbsId", bulbIds);
            intent.putExtra("userId", userId);
            intent.putExtra("wallSwitchIdentifier", wallSwitchIdentifier);
            context.startService(intent);
        }

        public static void renameWallSwitch(Context context, long wallSwitchId,
                                            String wallSwitchName, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.RENAME_WALL_SWITCH);
            intent.putExtra("userId", userId);
            intent.putExtra("wallSwitchId", wallSwitchId);
            // The name goes under the shared key "deviceName", the same key used by
            // Bulb.renameBulb and Device.rename. The three rename requests differ only in their
            // action and their id extras.
            intent.putExtra("deviceName", wallSwitchName);
            context.startService(intent);
        }

    }

    public static class DoorSensor {

        public static void getDoorSensors(Context context, long userId) {
            // Only the user id travels with this action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_DOOR_SENSORS);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getDoorSensor(Context context, long doorSensorId, long userId) {
            // Adds "doorSensorId" to pick one sensor.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_DOOR_SENSOR);
            intent.putExtra("doorSensorId", doorSensorId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * The model type is fully qualified because this nested class is also named DoorSensor and
         * would shadow it.
         */
        public static void updateDoorSensor(Context context,
                com.alvefen.phantom.android.api.model.DoorSensor doorSensor, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_DOOR_SENSOR);
            // The whole DoorSensor model goes in as one object extra under "doorSensor".
            intent.putExtra("doorSensor", doorSensor);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void enableAlert(Context context, long userId) {
            // Carries only the user id; no sensor id is attached, so the request is not tied to a
            // single sensor.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.ENABLE_ALERT);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void ignoreAlert(Context context, long userId) {
            // Same shape as enableAlert; only the action differs.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.IGNORE_ALERT);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void alarmAtMinutes(Context context, long doorSensorId, boolean enable, long userId) {
            // Unlike its siblings this uses getApiIntent. The enable flag goes under
            // "longTimeAlert", so the parameter name and the extra key differ.
            Intent intent = getApiIntent(context, Actions.ALARM_AT_MINUTES);
            intent.putExtra("userId", userId);
            intent.putExtra("doorSensorId", doorSensorId);
            intent.putExtra("longTimeAlert", enable);
            context.startService(intent);
        }
    }

    public static class Switch {

        public static void getSwitches(Context context, long userId) {
            // Only the user id travels with this action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_SWITCHES);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getSwitch(Context context, long switchId, long userId) {
            // Adds "switchId" to pick one switch.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_SWITCH);
            intent.putExtra("switchId", switchId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * The model type is fully qualified because the nested class Switch would otherwise shadow
         * it.
         */
        public static void updateSwitch(Context context, com.alvefen.phantom.android.api.model.Switch aSwitch,
                                        long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_SWITCH);
            // The whole Switch model goes in as one object extra under "switch".
            intent.putExtra("switch", aSwitch);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class Router {

        /**
         * Get routers the current user owns.
         *
         * @param context service context
         * @param userId User id
         */
        public static void getRouters(Context context, long userId) {
            // Only the user id travels with this action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_ROUTERS);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Get a router detail the current user owns.
         *
         * @param context service context
         * @param userId User id
         */
        public static void getRouter(Context context, long routerId, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_ROUTER);
            // routerId is put before userId, but extras are looked up by key, so the order of the
            // puts does not matter.
            intent.putExtra("routerId", routerId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class Preference {

        /**
         * Get preference value
         *
         * @param context service context
         * @param key preference key
         */
        public static void getPreference(Context context, String key, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_PREFERENCE);
            // The key is sent as a String under "preferenceKey". getPreference, setPreference and
            // deletePreference all use this same key name.
            intent.putExtra("preferenceKey", key);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Set preference value
         *
         * @param context service context
         * @param key preference key
         * @param value preference value
         */
        public static void setPreference(Context context, String key, String value, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.SET_PREFERENCE);
            intent.putExtra("preferenceKey", key);
            // A null value is still sent under the SET_PREFERENCE action. Removal is requested
            // only through deletePreference's own action.
            intent.putExtra("preferenceValue", value);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Delete preference value
         *
         * @param context service context
         * @param key preference key
         */
        public static void deletePreference(Context context, String key, long userId) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.DELETE_PREFERENCE);
            // Same extras as getPreference; only the action differs.
            intent.putExtra("preferenceKey", key);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class Device {

        public static void getDevices(Context context, long userId) {
            // Defaults fullRefresh to false, so this overload and getDevices(context, userId,
            // false) send identical intents.
            getDevices(context, userId, false);
        }

        /**
         * Get devices that the current user owns.
         *
         * @param context
         * @param userId User id
         */
        public static void getDevices(Context context, long userId, boolean fullRefresh) {
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_DEVICES);
            intent.putExtra("userId", userId);
            // fullRefresh is always written, so the receiver sees an explicit true or false rather
            // than a missing key.
            intent.putExtra("fullRefresh", fullRefresh);
            context.startService(intent);
        }

        public static void listDevicesByQrCode(Context context, String qrCode, long userId) {
            // listDevicesByQrCode and addDevices write the same qrCode and userId extras; only the
            // action separates the two requests.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.LIST_DEVICE_BY_QR_CODE);
            intent.putExtra("qrCode", qrCode);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void addDevices(Context context, String qrCode, long userId) {
            // Uses getApiIntent, then adds the QR code and the user id.
            Intent intent = getApiIntent(context, Actions.ADD_DEVICES);
            intent.putExtra("qrCode", qrCode);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getDeviceLog(Context context, String deviceType, Long deviceId,
                                        String nextCursor, int count, long userId) {
            Intent intent = getApiIntent(context, Actions.GET_DEVICE_LOG);
            intent.putExtra("userId", userId);
            intent.putExtra("deviceType", deviceType);
            // deviceId is a boxed Long, so Java selects putExtra's Serializable overload. A null
            // id is stored as null instead of being unboxed into a NullPointerException; a null
            // nextCursor is also stored as a null String.
            intent.putExtra("id", deviceId);
            intent.putExtra("nextCursor", nextCursor);
            intent.putExtra("count", count);
            context.startService(intent);
        }

        public static void setDevicePosition(Context context, Map<String, Integer> identifier2Position,
                                                    long userId) {
            Intent intent = getApiIntent(context, Actions.SET_DEVICE_POSITION);
            intent.putExtra("userId", userId);
            // The map is not put directly: ApiUtils.putStringIntegerMapToBundle converts it first,
            // and its result is stored under "devicePosition".
            intent.putExtra("devicePosition", ApiUtils.putStringIntegerMapToBundle(identifier2Position));
            context.startService(intent);
        }

        public static void rename(Context context, String deviceIdentifier, String deviceName,
                                  long userId) {
            // Targets the device by its String identifier rather than a numeric id; the new name
            // shares the "deviceName" key with the other rename requests.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.RENAME_DEVICE);
            intent.putExtra("deviceIdentifier", deviceIdentifier);
            intent.putExtra("deviceName", deviceName);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class Scenario {

        /**
         * List scenario modules the current user owns.
         *
         * @param context
         * @param userId User id
         * @param zoneId
         */
        public static void getScenarios(Context context, long userId, long zoneId) {
            // zoneId goes under "zoneId" next to the user id; the value is not checked, so any
            // long is sent.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_SCENARIOS);
            intent.putExtra("userId", userId);
            intent.putExtra("zoneId", zoneId);
            context.startService(intent);
        }

        public static void getScenario(Context context, long scenarioId, long userId) {
            // Adds "scenarioId" to pick one scenario.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_SCENARIO);
            intent.putExtra("scenarioId", scenarioId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getScenarios(Context context, long userId, long... scenarioIds) {
            // Overload resolution tries varargs last, so a call such as getScenarios(ctx, 7, 3)
            // binds to the zoneId overload and asks by zone 3. To request scenario 3 alone, pass
            // new long[]{3}. Passing no ids sends an empty array under "scenarioIds".
            Intent intent = getApiIntent(context, Actions.GET_SCENARIOS_BY_IDS);
            intent.putExtra("userId", userId);
            // The ids are stored as a long[] extra. Varargs always supply an array, so the value
            // is null only if a caller passes null explicitly.
            intent.putExtra("scenarioIds", scenarioIds);
            context.startService(intent);
        }

        /**
         * Delete a scenario.
         *
         * @param context
         * @param userId User id
         * @param scenarioId Scenario id
         */
        public static void deleteScenario(Context context, long scenarioId, long userId) {
            // Same extras as getScenario; only the DELETE_SCENARIO action differs.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.DELETE_SCENARIO);
            intent.putExtra("scenarioId", scenarioId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Apply a scenario
         *
         * @param context 
         * @param scenarioId Scenario id
         * @param scenarioOrigin Scenario origin
         */
        public static void applyScenario(Context context, long scenarioId, int scenarioOrigin, long userId) {
            // scenarioOrigin is passed through as a plain int with no range check.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.APPLY_SCENARIO);
            intent.putExtra("scenarioId", scenarioId);
            intent.putExtra("userId", userId);
            intent.putExtra("scenarioOrigin", scenarioOrigin);
            context.startService(intent);
        }

        /**
         * Create a new scenario
         *
         * @param context
         * @param userId
         * @param scenario
         */
        public static void newScenario(Context context, long userId,
                                       com.alvefen.phantom.android.api.model.Scenario scenario) {
            // The whole Scenario model goes in as one object extra under "scenario"; the fully
            // qualified type avoids clashing with this nested Scenario class.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.NEW_SCENARIO);
            intent.putExtra("userId", userId);
            intent.putExtra("scenario", scenario);
            context.startService(intent);
        }

        /**
         * Update a scenario
         *
         * @param context
         * @param scenario
         * @param userId
         */
        public static void updateScenario(Context context, com.alvefen.phantom.android.api.model.Scenario scenario,
                                          long userId) {
            // Uses the same "scenario" key as newScenario, so the action alone tells a create from
            // an update.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.UPDATE_SCENARIO);
            intent.putExtra("scenario", scenario);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static final class Bulb {

        /**
         * List bulbs the current user owns.
         *
         * @param userId User id
         */
        public static void getBulbs(Context context, long userId) {
            // Only the user id travels with this action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_BULBS);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void getBulb(Context context, long bulbId, long userId) {
            // Adds "bulbId" to pick one bulb.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.GET_BULB);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Turn on a bulb.
         *
         * @param context service context
         * @param bulbId Bulb id
         */
        public static void turnOn(Context context, long bulbId, long userId) {
            // turnOn and turnOff write identical extras; only the action constant differs.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.TURN_ON_BULB);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /** 
         * Turn off a bulb.
         *
         * @param context service context
         * @param bulbId Bulb id
         */
        public static void turnOff(Context context, long bulbId, long userId) {
            // Same extras as turnOn, with the TURN_OFF_BULB action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.TURN_OFF_BULB);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Tune the hue and brightness of a bulb.
         *
         * @param context
         * @param bulbId
         */
        public static void tuneBulb(Context context, long bulbId, float brightness, float hue,
                                    long userId) {
            // brightness and hue are stored as float extras with no clamping, so out-of-range
            // values reach the service unchanged.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.TUNE_BULB);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("bulbBrightness", brightness);
            intent.putExtra("bulbHue", hue);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void delayClose(Context context, long bulbId, int delayTime, long userId) {
            // delayTime is passed as an int with no check, so zero or negative values go through
            // as given.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.DELAY_CLOSE_BULB);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("delayTime", delayTime);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        public static void renameBulb(Context context, long bulbId, String bulbName, long userId) {
            // The name goes under the shared "deviceName" key rather than a bulb-specific one.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.RENAME_BULB);
            intent.putExtra("userId", userId);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("deviceName", bulbName);
            context.startService(intent);
        }

        public static void autoHue(Context context, long bulbId, boolean loop, long userId) {
            // The loop flag is stored under "autoHue", so the parameter name and the extra key
            // differ.
            Intent intent = getApiIntent(context, Actions.AUTO_HUE);
            intent.putExtra("bulbId", bulbId);
            intent.putExtra("autoHue", loop);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static class User {

        /**
         * Sign in.
         *
         * @param context
         * @param userName User name
         * @param password User password
         */
        public static void signIn(Context context, String userName, String password) {
            // No userId extra is attached; the intent carries only the two strings given.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.LOGIN);
            intent.putExtra("userName", userName);
            intent.putExtra("password", password);
            context.startService(intent);
        }

        /**
         * Sign out
         *
         * @param context
         * @param userId User id
         */
        public static void signOut(Context context, long userId) {
            // Carries only the user id under the LOGOUT action.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.LOGOUT);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

        /**
         * Request a verification code.
         *
         * @param context
         * @param phone User phone number
         */
        public static void requestVerificationCode(Context context, String phone) {
            // Passes a null reason, so the "reason" key is present with a null value rather than
            // absent.
            requestVerificationCode(context, phone, null);
        }
        
        public static void requestVerificationCode(Context context, String phone, String reason) {
            // Like signIn, this intent has no userId extra, only the phone and the reason.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.REQUEST_VERIFICATION_CODE);
            intent.putExtra("phone", phone);
            intent.putExtra("reason", reason);
            context.startService(intent);
        }

        /**
         * Sign up a new user.
         *
         * @param context
         * @param userName User name
         * @param password User password
         * @param verificationCode The verification code
         */
        public static void signUp(Context context, String userName, String password, String
                verificationCode) {
            // Carries the user name, password and verification code as String extras and no user
            // id.
            Intent intent = new Intent(context, ApiService.class);
            intent.setAction(Actions.SIGN_UP);
            intent.putExtra("userName", userName);
            intent.putExtra("password", password);
            intent.putExtra("verificationCode", verificationCode);
            context.startService(intent);
        }

        public static void updateLocation(Context context, double lon, double lat,
                                          Long enterScenarioId, Long exitScenarioId, long userId) {
            // lon and lat go in as doubles. enterScenarioId and exitScenarioId are boxed Long, so
            // they use the Serializable overload and either may be null without throwing.
            Intent intent = getApiIntent(context, Actions.UPDATE_LOCATION);
            intent.putExtra("userLon", lon);
            intent.putExtra("userLat", lat);
            intent.putExtra("userEnterScenarioId", enterScenarioId);
            intent.putExtra("userExitScenarioId", exitScenarioId);
            intent.putExtra("userId", userId);
            context.startService(intent);
        }

    }

    public static final class ServiceManage {

        /**
         * Link to the service
         *
         * @param context
         */
        public static void link(Context context) {
            // The intent carries only the LINK action: getApiIntent's -1 sentinel leaves userId
            // out and no other extras are added.
            Intent intent = getApiIntent(context, Actions.LINK);
            context.startService(intent);
        }

        /**
         * Unlink from the service
         *
         * @param context
         */
        public static void unlink(Context context) {
            // Built the same way as link, with the UNLINK action and no extras.
            Intent intent = getApiIntent(context, Actions.UNLINK);
            context.startService(intent);
        }

    }

}
