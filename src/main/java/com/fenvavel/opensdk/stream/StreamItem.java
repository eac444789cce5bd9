/*
 * A stream descriptor whose identity depends on its type: private items match by device id, public
 * items by device id or by share id plus uk, and cloud and card recordings by device id and time
 * range. The create methods fill fields on this same instance, set connectType to 1 or 2 (card
 * leaves it alone) and return this for chaining. hashCode and equals switch on the same type, so
 * items can be kept in hash sets without duplicates.
 */
package com.fenvavel.opensdk.stream;

public class StreamItem {

	enum StreamType {
		TYPE_PRIVATE, // 设备私有
		TYPE_PUBLIC, // 公共
		TYPE_CLOUD, // 云
		TYPE_CARD
	}

	public String uk;
	public String deviceId;
	public String shareId;
	public String diskInfo;
	public int startTime;
	public int endTime;
	/**
	 * The Baidu creators set 1 and the Lyy creators set 2; createCardRecord keeps whatever was
	 * there, 0 on a fresh item.
	 */
	public int connectType;

	public StreamType type;

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// type must already be set by a create method, since switching on a null enum throws
		// NullPointerException.
		switch (type) {
		case TYPE_PRIVATE:
			result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
			break;
		case TYPE_PUBLIC:
			result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
			result = prime * result + ((shareId == null) ? 0 : shareId.hashCode());
			result = prime * result + ((uk == null) ? 0 : uk.hashCode());
			break;
		case TYPE_CLOUD:
		case TYPE_CARD:
			result = prime * result + ((deviceId == null) ? 0 : deviceId.hashCode());
			// Example: null deviceId, startTime 10 and endTime 20 give 31, then 31*31+10 = 971,
			// then 971*31+20 = 30121.
			result = prime * result + startTime;
			result = prime * result + endTime;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StreamItem other = (StreamItem) obj;
		if (type != other.type)
			return false;

		// These locals shadow the fields, so bare names hold the other item's values and
		// this.-prefixed names hold our own.
		String deviceId = other.deviceId;
		String shareId = other.shareId;
		String uk = other.uk;
		int startTime = other.startTime;
		int endTime = other.endTime;
		switch (type) {
		case TYPE_PRIVATE:
			// A null deviceId makes the item unequal to every other item, even one whose deviceId
			// is also null.
			if (this.deviceId == null || !this.deviceId.equals(deviceId))
				return false;
			break;
		case TYPE_PUBLIC:
			// createLyyPub keys the item by its device id, createBaiduPub by share id and uk.
			if (this.deviceId != null ? !this.deviceId.equals(deviceId)
					: this.shareId == null || !this.shareId.equals(shareId) || this.uk == null || !this.uk.equals(uk))
				return false;
			break;
		case TYPE_CLOUD:
		case TYPE_CARD:
			if (this.deviceId == null || !this.deviceId.equals(deviceId) || this.startTime != startTime || this.endTime != endTime)
				return false;
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * The creators only overwrite their own fields, so reusing an instance keeps leftovers such as
	 * shareId from an earlier call.
	 */
	public StreamItem createBaiduPri(String deviceId) {
		this.connectType = 1;
		this.type = StreamType.TYPE_PRIVATE;
		this.deviceId = deviceId;
		return this;
	}

	public StreamItem createBaiduPub(String shareId, String uk) {
		this.connectType = 1;
		this.type = StreamType.TYPE_PUBLIC;
		this.shareId = shareId;
		this.uk = uk;
		return this;
	}

	public StreamItem createLyyPri(String deviceId) {
		this.connectType = 2;
		this.type = StreamType.TYPE_PRIVATE;
		this.deviceId = deviceId;
		return this;
	}

	public StreamItem createLyyPub(String deviceId) {
		this.connectType = 2;
		this.type = StreamType.TYPE_PUBLIC;
		this.deviceId = deviceId;
		return this;
	}

	public StreamItem createBaiduCloudRecord(String deviceId, int startTime, int endTime) {
		this.connectType = 1;
		this.type = StreamType.TYPE_CLOUD;
		this.deviceId = deviceId;
		this.startTime = startTime;
		this.endTime = endTime;
		return this;
	}

	public StreamItem createLyyCloudRecord(String deviceId, String diskInfo, int startTime, int endTime) {
		this.connectType = 2;
		this.type = StreamType.TYPE_CLOUD;
		this.diskInfo = diskInfo;
		this.deviceId = deviceId;
		this.startTime = startTime;
		this.endTime = endTime;
		return this;
	}

	public StreamItem createCardRecord(String deviceId, int startTime, int endTime) {
		this.type = StreamType.TYPE_CARD;
		this.deviceId = deviceId;
		this.startTime = startTime;
		this.endTime = endTime;
		return this;
	}
}
