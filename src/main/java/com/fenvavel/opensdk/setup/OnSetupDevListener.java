/*
 * Setup callback base class for progress rate, scanned cameras, scan failure, Wi-Fi list scanning
 * and setup status; each hook is empty, so subclasses override only what they handle.
 */
package com.fenvavel.opensdk.setup;

import com.fenvavel.opensdk.setup.conn.SetupStatus;
import com.fenvavel.opensdk.setup.model.CamDev;
import com.fenvavel.opensdk.setup.model.ScanStatus;

import java.util.List;

/**
 * Api侦听
 */
public abstract class OnSetupDevListener {


	public void onUpdateProgress(int rate){

	}

	public void onScanCamList(List<CamDev> devs) {

	}

	public void onScanFail(ScanStatus status) {

	}

	public void onScanWifiList() {

	}

	public void onSetupStatus(SetupStatus setupStatus) {

	}

}
