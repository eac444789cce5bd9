/*
 * Wraps three device calls to /v2/pcs/device. Each builds a parameter map whose "method" entry
 * names the action, sends it with access_token through a new ApiOkClient, and parses the returned
 * text into a response object. Registration and setting uploads are POSTed as form bodies, while
 * meta is a GET with query parameters. Any exception is logged and turned into an error response
 * by parseResponseError, so callers check the returned object rather than catching.
 */
package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.api.response.Response;

import java.util.HashMap;
import java.util.Map;

public class CamDeviceApi {

	/**
	 * 注册设备
	 */
	public static RegisterDevResponse registerDevice(String deviceId, int deviceType, int connectType, String desc, String accessToken) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("method", "register");
			map.put("deviceid", deviceId);
			// Integer values are written with String.valueOf in the POST body, e.g. device_type 2
			// becomes "device_type=2".
			map.put("device_type", deviceType);
			map.put("connect_type",connectType);
			map.put("desc",desc);
			map.put("access_token", accessToken);
			String res = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint()).execute(ApiOkClient.Method.POST, "/v2/pcs/device", map);
			return RegisterDevResponse.parseResponse(res);
		} catch (Exception e) {
			OSLog.e("registerDevice", e);
			return RegisterDevResponse.parseResponseError(e);
		}
	}

	/**
	 * 获取当前设备基本信息
	 * @param device_id
	 * @param accessToken
	 */
	public static CamMetaResponse apiCamMeta(String device_id,String accessToken){
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("method", "meta");
			map.put("deviceid", device_id);
			map.put("access_token", accessToken);
			// GET values go through a String cast when the query is built, so every entry in this
			// map is a String.
			String res = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint()).execute(ApiOkClient.Method.GET, "/v2/pcs/device", map);
			return CamMetaResponse.parseResponse(res);
		} catch (Exception e) {
			OSLog.e("apiCamMeta", e);
			return CamMetaResponse.parseResponseError(e);
		}

	}

	/**
	 * 上传摄像机信息接口
	 * @param device_id
	 * @param fileds
	 * @param access_token
     */
	public static Response uploadDevInfo(String device_id,String fileds,String access_token){
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("method", "updatesetting");
			map.put("deviceid", device_id);
			map.put("fileds", fileds);
			map.put("access_token", access_token);
			String res = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint()).execute(ApiOkClient.Method.POST, "/v2/pcs/device", map);
			// Parsed with the registration response parser and returned as the general Response
			// type.
			return RegisterDevResponse.parseResponse(res);
		} catch (Exception e) {
			OSLog.e("registerDevice", e);
			return RegisterDevResponse.parseResponseError(e);
		}
	}

}
