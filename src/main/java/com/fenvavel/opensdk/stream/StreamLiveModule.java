/*
 * Serves streams to a single listener, holding the access token and live count set by the
 * configure calls. next() builds three STREAM_OK statuses, each with a fixed play URL and a Lyy
 * private item, and hands them to the listener. getCallable wraps a StreamItem in a task that, by
 * type, builds a cloud record URL, formats card start and end times, or asks the live-play API for
 * the media type. stop() empties the set of tracked items.
 */
package com.fenvavel.opensdk.stream;

import android.os.Bundle;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.StreamMediaApi;
import com.fenvavel.opensdk.api.model.LiveMedia;
import com.fenvavel.opensdk.lan.impl.NasDevImpl;
import com.fenvavel.opensdk.queue.TaskCallable;
import com.fenvavel.opensdk.queue.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class StreamLiveModule implements IStreamLiveModule {

	private String		accessToken;
	
	/**
	 * Starts at 1 until configureMultiLiveCount replaces it.
	 */
	private int	multi = 1;
	
	/**
	 * Insertion order is kept, and duplicates are dropped through StreamItem's equals and
	 * hashCode.
	 */
	private Set<StreamItem>	streamSet = new LinkedHashSet<StreamItem>();

	private StreamLiveListener	listener;
	
	/**
	 * Logs each task event with the index and task_thread taken from extras; a missing key logs 0
	 * or null.
	 */
	final TaskCallback<String>	callback = new TaskCallback<String>() {

		@Override
		public void onTaskCancelled(String tag, Bundle extras) {
			OSLog.i("task cancelled "+" index:"+extras.getInt("index")+" thread:"+extras.getString("task_thread"));
		}

		@Override
		public void onTaskStarted(String tag, Bundle extras) {
			OSLog.i("task started "+" index:"+extras.getInt("index"));
		}

		@Override
		public void onTaskFinished(String tag, Bundle extras) {
			OSLog.i("task finished "+" index:"+extras.getInt("index")+" thread:"+extras.getString("task_thread"));
		}

		@Override
		public void onTaskSuccess(String tag, Bundle extras) {
			OSLog.i("task success, "+"index:"+extras.getInt("index")+" thread: "+extras.getString("task_thread"));
		}
		
		@Override
		public void onTaskFailure(Throwable error, Bundle extras) {
			OSLog.i("task failure "+"index:"+extras.getInt("index")+" thread:"+extras.getString("task_thread"));
		}

	};

	/**
	 * The item's fields are read when call() runs, not here, so changes made to the item before
	 * the task runs are seen.
	 */
	private Callable<String> getCallable(final StreamItem item) {

		TaskCallable<String> callable = new TaskCallable<String>(StreamLiveModule.class.getName()) {

			@Override
			public String call() throws Exception {

				String deviceId = item.deviceId;
				String shareId = item.shareId;
				String uk = item.uk;
				String diskInfo = item.diskInfo;
				int startTime = item.startTime;
				int endTime = item.endTime;

				// Private and public items both fall to the default branch.
				switch (item.type) {
				case TYPE_CLOUD: //云回看视频
					if(item.connectType == 2) {
					} else {
						String url = getBaiduRecordUrl(accessToken, deviceId, startTime, endTime);
					}
					break;
				case TYPE_CARD:	// 设备Sdcard视频
					NasDevImpl nasDevImpl = new NasDevImpl("");
					// Seconds become milliseconds as a long; 1500000000 seconds gives
					// 1500000000000 ms, far past the int maximum of 2147483647.
					String start = formatTime(startTime*1000l);
					String end = formatTime(endTime*1000l);
					break;
				default: //直播视频
					// Private items send the access token with an empty share id and uk; public
					// items send an empty token with shareId and uk.
					int type = (item.type == StreamItem.StreamType.TYPE_PRIVATE ? StreamMediaApi.apiLivePlay(deviceId, accessToken, "", "")
							: StreamMediaApi.apiLivePlay(deviceId, "", shareId, uk)).getLiveMedia().getType();
					int connectType = item.connectType;
				}

				// The task returns this same string whichever branch ran.
				return "hello, world";
			}
		};

		
		return callable;
	}
	
	private String formatTime(long timestamp) {
		Date date = new Date(timestamp);
		// A new formatter on each call means concurrent tasks share none; it uses the device's
		// default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	private String getBaiduRecordUrl(String access_token, String deviceid, int startTime, int endTime) {
		int startLocalTime = startTime;
		int endLocalTime = endTime;

		String baseUrl = ErmuOpenSDK.newInstance().getEndpoint();
		// Times go in unchanged as st and et, so startTime 100 and endTime 200 give
		// "&st=100&et=200"; no value is URL-encoded.
		String url = baseUrl + "/v2/pcs/device?method=vod&access_token=" + access_token + "&deviceid=" + deviceid + "&st="
				+ startLocalTime + "&et=" + endLocalTime;

		return url;
	}
	
	@Override
	public void configureBaiduAccessToken(String accessToken) {
	}

	@Override
	public void configureLyyUserToken(String userToken) {
	}

	@Override
	public void configureLyyUserConfig(String userConfig) {
	}
	

	@Override
	public void configureMultiLiveCount(int count) {
		this.multi = count;
	}

	@Override
	public void configureAccessToken(String accessToken) {
		// Tasks read this field when they run, so it must be set before they execute.
		this.accessToken = accessToken;
	}

	@Override
	public void pre() {
		
	}

	@Override
	public void start() {
	}
	
	@Override
	public void next() {
		String url = "rtmp://rtmp8.public.topvdn.cn/live/537002498_134283008_1461141125_6ffc90adf10f9f4f90a7ed2c70f8e516";
		StreamStatus status = StreamStatus.STREAM_OK;
		LiveMedia media = new LiveMedia();
		media.setPlayUrl(url);
		status.setStreamItem(new StreamItem().createLyyPri("137893701259")).setLiveMedia(media);
		// With no listener registered, the status is built but never delivered.
		if (listener != null) {
			listener.onStreamStatus(status);
		}
		

		String url2 = "rtmp://rtmp8.public.topvdn.cn/live/537002498_134283008_1461803478_6195f0337c9db77ccb89b05f91b7519e";
		StreamStatus status2 = StreamStatus.STREAM_OK;
		LiveMedia media2 = new LiveMedia();
		media2.setPlayUrl(url2);
		status2.setStreamItem(new StreamItem().createLyyPri("137893701260")).setLiveMedia(media2);
		if (listener != null) {
			listener.onStreamStatus(status2);
		}
		
		String url3 = "rtmp://rtmp8.public.topvdn.cn/live/537002008_134283008_1461803374_88ec08788f46d3251d506cca448773ec";
		StreamStatus status4 = StreamStatus.STREAM_OK;
		LiveMedia media3 = new LiveMedia();
		media3.setPlayUrl(url3);
		status4.setStreamItem(new StreamItem().createLyyPri("137893701261")).setLiveMedia(media3);
		if (listener != null) {
			listener.onStreamStatus(status4);
		}
	}

	@Override
	public void stop() {
		// Only the set is cleared; the listener and the configured values stay.
		if(streamSet!=null) {
			streamSet.clear();
		}
	}

	@Override
	public void addStreamLiveListener(
			StreamLiveListener listener) {
		// Only one listener is kept; a new call replaces the old one, and null stops delivery from
		// next().
		this.listener = listener;
	}

}
