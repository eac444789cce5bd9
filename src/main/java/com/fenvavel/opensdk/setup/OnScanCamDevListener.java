/*
 * Scan callback base class whose three hooks have empty bodies, so subclasses override only the
 * events they need.
 */
package com.fenvavel.opensdk.setup;

import android.net.wifi.ScanResult;

import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanDevMode;

import java.util.List;

/**
 * Api侦听
 */
public abstract class OnScanCamDevListener {


	public void onWifiList(List<ScanResult> wifiList){

	}

	public void onDevList(ScanDevMode dev,List<CamDev> devs) {

	}

	/**
	 * wifi关闭
	 */
	public void onWifiClose(){

	}

}
