/*
 * Exchanges an OAuth2 authorization code for a token through a GET to /oauth2/token and returns
 * the raw response text.
 */
package com.fenvavel.opensdk.api;

import com.fenvavel.opensdk.ErmuOpenSDK;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AccountAuthApi {
	/**
	 * 使用Authorization Code获取Access Token
	 */
	public static String getToken(String code, String clientId, String redirectUri) {
		Map<String,Object>params=new  HashMap<String,Object>();
		params.put("grant_type", "authorization_code");
		params.put("code", code);
		params.put("client_id", clientId);
		params.put("redirect_uri", redirectUri);
		// Stays empty when the call throws IOException, which is only printed; a zero-length body
		// returns null instead.
		String res="";
		try {
			ApiOkClient apiOkClient = new ApiOkClient(ErmuOpenSDK.newInstance().getEndpoint());
			res=apiOkClient.execute(ApiOkClient.Method.GET, "/oauth2/token", params);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
}
