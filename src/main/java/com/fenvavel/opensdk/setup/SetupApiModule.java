/*
 * Routes device registration and camera metadata lookups either to a registered interceptor or to
 * the default device API; one static interceptor slot serves both calls.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.api.CamDeviceApi;
import com.fenvavel.opensdk.api.response.CamMetaResponse;
import com.fenvavel.opensdk.api.response.RegisterDevResponse;
import com.fenvavel.opensdk.setup.model.CamDev;

/**
 * SetupApiModule
 */
public class SetupApiModule {

  /**
   * Static and unsynchronized; while null, both calls take the default device API path.
   */
  private static OnApiClientInterceptor apiInterceptor;

  /**
   * apiRegisterDevice
   */
  public static RegisterDevResponse interceptorRegisterDevice(CamDev dev) {
    if (apiInterceptor != null) {
      return apiInterceptor.apiRegisterDevice(dev);
    }
    // Default path registers with a fixed value 1 and a fixed name string, using the SDK
    // instance's current access token.
    return CamDeviceApi.registerDevice(dev.getDevID(), 1, dev.getConnectType(),
                                       "我的摄像机", ErmuOpenSDK.newInstance().getAccessToken());
  }

  /**
   * apiCamMeta
   */
  public static CamMetaResponse interceptorCamMeta(CamDev dev) {
    if (apiInterceptor != null) {
      return apiInterceptor.apiCamMeta(dev);
    }
    return CamDeviceApi.apiCamMeta(dev.getDevID(), ErmuOpenSDK.newInstance().getAccessToken());
  }

  /**
   * registerInterceptor
   */
  public static void registerInterceptor(OnApiClientInterceptor apiInterceptor) {
    SetupApiModule.apiInterceptor = apiInterceptor;
  }

  /**
   * unRegisterInterceptor
   */
  public static void unRegisterInterceptor() {
    // After clearing, both calls fall back to the default device API.
    SetupApiModule.apiInterceptor = null;
  }

}
