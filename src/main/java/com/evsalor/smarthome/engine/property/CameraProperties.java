/*
 * Tracks a camera's live state as observable integer subjects, and also reads single device
 * properties on demand through Control. The constructor creates each PropertyIntSubject with a
 * starting value of 0. It then registers one inner listener per device event ID with the shared
 * EventCenter. When the device raises an event, the matching listener copies the event's first
 * integer into its subject, and that subject's setValue notifies every attached IPropertyObserver.
 * Two listeners also store the whole event first, and the SD card listener also stores a size in
 * this object. Callers get subjects through the getters and attach observers to them.
 */
package com.evsalor.smarthome.engine.property;

import com.lannotix.smarthome.Control;
import com.lannotix.smarthome.type.ICatchEvent;
import com.lannotix.smarthome.type.ICatchTransProperty;
import com.lannotix.smarthome.util.EventListener;
import com.evsalor.baseutil.log.AppLog;

import java.util.LinkedList;

public class CameraProperties {
	private final String TAG = CameraProperties.class.getSimpleName();
	private Control control;
	/**
	 * Shared registry that takes the listener registrations made in the constructor, so
	 * EventCenter.clearAllListeners can later remove them together.
	 */
	private EventCenter eventCenter;

	private PropertyIntSubject pirStatus;
	private PropertyIntSubject batteryLevel;
	private PropertyIntSubject sdcardStatus;
	private PropertyIntSubject wifiStatus;
	private PropertyIntSubject newFileCount;
	private PropertyIntSubject batteryStatus;
	private PropertyIntSubject upgradePackageDownloadedSize;
	private PropertyIntSubject connectionClientCount;
	private boolean inited = false;
	private String mpbTime;
	/**
	 * Written only by SDCardStatusEventListener from the event's second integer; it stays 0 until
	 * the first SD card event arrives.
	 */
	private int sdcardMemorySize = 0;
	private PropertyIntSubject videoRecordingStatus;
	private PropertyIntSubject deviceSnapStatus;

	/**
	 * Both arguments are stored as given: control serves the on-demand reads below, and
	 * eventCenter receives the listener registrations made here.
	 */
	public CameraProperties(Control control, EventCenter eventCenter) {
		this.control = control;
		this.eventCenter = eventCenter;
		// subjects keyed by their device property IDs
		this.pirStatus = new PropertyIntSubject(65280,0);
		this.batteryLevel = new PropertyIntSubject(
				65351, 0);
		this.sdcardStatus = new PropertyIntSubject(
				65520, 0);
		this.wifiStatus = new PropertyIntSubject(
				65350, 0);
		this.newFileCount = new PropertyIntSubject(
				65355, 0);
		this.batteryStatus = new PropertyIntSubject(
				65356, 0);
		// Subjects built with the one-argument constructor keep a property ID of 0.
		this.upgradePackageDownloadedSize = new PropertyIntSubject(0);
		this.connectionClientCount = new PropertyIntSubject(0);
		this.videoRecordingStatus = new PropertyIntSubject(52998, 0);
		this.deviceSnapStatus = new PropertyIntSubject(0);

		// register one listener per device event ID
		try {
			// Each listener gets the same subject object that the matching getter returns, so
			// observers attached through a getter see these event updates.
			EventListener pirStateListener = new PIRStatusEventListener(
					pirStatus);
			this.eventCenter.addEventListener(57088,
					pirStateListener);
			EventListener batteryLevelListener = new BatteryLevelEventListener(
					batteryLevel);
			this.eventCenter.addEventListener(
					57091,
					batteryLevelListener);
			EventListener sdcardListener = new SDCardStatusEventListener(
					sdcardStatus);
			this.eventCenter
					.addEventListener(
							57093,
							sdcardListener);
			EventListener wifiStatusListener = new WifiStatusEventListener(
					wifiStatus);
			this.eventCenter.addEventListener(
					57090,
					wifiStatusListener);
			EventListener batteryStatusListener = new BatteryStatusEventListener(
					batteryStatus);
			this.eventCenter.addEventListener(
					57095,
					batteryStatusListener);
			EventListener firmwareDownloadedListener = new UpgradePackageDownloadedSizeEventListener(
					upgradePackageDownloadedSize);
			this.eventCenter.addEventListener(
					57099,
					firmwareDownloadedListener);
			EventListener clientConnectedListener = new ConnectionClientCountListener(
					connectionClientCount);
			this.eventCenter.addEventListener(
					121,
					clientConnectedListener);
			EventListener videoRecordingListener = new VideoRecordingStatusListener(
					videoRecordingStatus);
			this.eventCenter.addEventListener(
					57104,
					videoRecordingListener);
			EventListener deviceSnapStatusListener = new DeviceSnapStatusListener(
					deviceSnapStatus);
			this.eventCenter.addEventListener(
					57105,
					deviceSnapStatusListener);
		} catch (Exception e) {
			// All registrations share one try block, so if one throws, the listeners after it are
			// not registered while the earlier ones stay in place. The exception is logged and not
			// rethrown, so the object is still built.
			AppLog.e(TAG, "add listener error");
			e.printStackTrace();
		}
	}

	/**
	 * Resetting newFileCount goes through setValue, so its observers are notified even when the
	 * count was already 0.
	 */
	public void setMpbTime(String time) {
		this.mpbTime = time;
		this.newFileCount.setValue(0);

	}

	/**
	 * Wraps the ID in a one-element list because Control.getTransProperty works on a list, then
	 * reads the string from the list's first element. Returns null when the call throws.
	 */
	public String getPropertyValueString(int propertyID) {
		ICatchTransProperty property = new ICatchTransProperty(propertyID,
				2);
		LinkedList<ICatchTransProperty> properties = new LinkedList<ICatchTransProperty>();
		properties.add(property);
		try {
			control.getTransProperty(properties);
			property = properties.get(0);
			return property.getPropertyString();
		} catch (Exception e) {
			AppLog.e(TAG, "get  error");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Sends the same request as getPropertyValueString but reads the integer form; returns -1 when
	 * the call throws.
	 */
	public int getPropertyValueInt(int propertyID) {
		ICatchTransProperty property = new ICatchTransProperty(propertyID,
				2);
		LinkedList<ICatchTransProperty> properties = new LinkedList<ICatchTransProperty>();
		properties.add(property);
		try {
			control.getTransProperty(properties);
			property = properties.get(0);
			return property.getPropertyInt();
		} catch (Exception e) {
			AppLog.e(TAG, "get  error");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Requests the property for the given thumbnail index, limits the transfer to maxsize through
	 * setDataSize, and returns the integer that Control leaves in the property object. Returns -1
	 * when the call throws.
	 */
	public int getThumbnail(int thumbIndex, int maxsize) {
		AppLog.d(TAG, "start getThumbnail thumbSize=" + maxsize);
		ICatchTransProperty property = new ICatchTransProperty(
				65353, thumbIndex,
				2,
				4);
		property.setDataSize(maxsize);
		LinkedList<ICatchTransProperty> properties = new LinkedList<ICatchTransProperty>();
		properties.add(property);
		try {
			control.getTransProperty(properties);
			return property.getPropertyInt();
		} catch (Exception e) {
			AppLog.e(TAG, "get last pv time error");
			e.printStackTrace();
			return -1;
		}
	}

	public PropertyIntSubject getPirStatus() {
		return pirStatus;
	}

	public PropertyIntSubject getBatteryLevel() {
		return batteryLevel;
	}

	public PropertyIntSubject getSdcardStatus() {
		return sdcardStatus;
	}

	public PropertyIntSubject getWifiStatus() {
		return wifiStatus;
	}

	public PropertyIntSubject getNewFileCount() {
		return newFileCount;
	}

	public PropertyIntSubject getBatteryStatus() {
		return batteryStatus;
	}

	public PropertyIntSubject getUpgradePackageDownloadedSize() {
		return upgradePackageDownloadedSize;
	}

	public PropertyIntSubject getConnectionClientCount() {
		return connectionClientCount;
	}

	/**
	 * Logs the event's first integer and copies it into the battery status subject.
	 */
	public class BatteryStatusEventListener implements EventListener {

		private PropertyIntSubject subject;

		public BatteryStatusEventListener(PropertyIntSubject subject) {
			this.subject = subject;
		}

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.d(TAG,
					"eventNotify BatteryStatusEventListener value ="
							+ event.getIntValue1());
			this.subject.setValue(event.getIntValue1());
		}

	}

	/**
	 * The listeners are inner, non-static classes, so they can use the outer TAG and, for SD card
	 * events, write sdcardMemorySize. This one copies the event's first integer into the PIR
	 * subject.
	 */
	public class PIRStatusEventListener implements EventListener {
		private PropertyIntSubject pirStatus;
	@Override
			public void eventNotify(ICatchEvent event) {
				pirStatus.setValue(event.getIntValue1());
			}
			public PIRStatusEventListener(PropertyIntSubject pirStatus) {
				this.pirStatus = pirStatus;
			}

	}

	/**
	 * Copies the event's first integer into the battery level subject, without logging.
	 */
	public class BatteryLevelEventListener implements EventListener {
	private PropertyIntSubject batteryLevel;
	@Override
			public void eventNotify(ICatchEvent event) {
				batteryLevel.setValue(event.getIntValue1());
			}
			public BatteryLevelEventListener(PropertyIntSubject batteryLevel) {
				this.batteryLevel = batteryLevel;
			}
	}

	public class SDCardStatusEventListener implements EventListener {
		private PropertyIntSubject sdcardStatus;
		@Override
			public void eventNotify(ICatchEvent event) {
				AppLog.d(TAG, "sdcardStatus eventNotify value1 = " +event.getIntValue1() + ", value2 = " + event.getIntValue2());
				// The size is stored before setValue, so observers woken by the status change
				// already read the new getSdcardMemorySize value.
				sdcardMemorySize = event.getIntValue2();
				sdcardStatus.setValue(event.getIntValue1());
			}
			public SDCardStatusEventListener(PropertyIntSubject sdcardStatus) {
				this.sdcardStatus = sdcardStatus;
			}
	}

	/**
	 * Logs the event's first integer and copies it into the Wi-Fi status subject.
	 */
	public class WifiStatusEventListener implements EventListener {
		private PropertyIntSubject wifiStatus;
	@Override
			public void eventNotify(ICatchEvent event) {
				AppLog.d(TAG, "eventNotify WifiStatusEventListener value =" + event.getIntValue1());
				wifiStatus.setValue(event.getIntValue1());
			}
			public WifiStatusEventListener(PropertyIntSubject wifiStatus) {
				this.wifiStatus = wifiStatus;
			}
	}

	public class UpgradePackageDownloadedSizeEventListener implements
			EventListener {
		private PropertyIntSubject downloadedSize;

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.d(TAG,
					"eventNotify UpgradePackageDownloadedSizeEventListener value1 = "
							+ event.getIntValue1() + ", value2 = "
							+ event.getIntValue2());
			// Turns a downloaded amount and a total into a whole percentage. Multiplying by 100L
			// does the product in long, so a large first value cannot overflow int. For value1 =
			// 30000000 and value2 = 40000000, the product is 3000000000, which is above the int
			// limit, and 3000000000 / 40000000 = 75.
			int progress = (int) (event.getIntValue1() * 100L / event.getIntValue2());
			downloadedSize.setValue(progress);
		}

		public UpgradePackageDownloadedSizeEventListener(
				PropertyIntSubject downloadedSize) {
			this.downloadedSize = downloadedSize;
		}
	}

	/**
	 * Logs the event's first integer and copies it into the connection client count subject.
	 */
	public class ConnectionClientCountListener implements EventListener {
		private PropertyIntSubject clientCount;

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.d(TAG,
					"eventNotify ConnectionClientCountListener value1 = "
							+ event.getIntValue1());
			clientCount.setValue(event.getIntValue1());
		}

		public ConnectionClientCountListener(PropertyIntSubject clientCount) {
			this.clientCount = clientCount;
		}
	}

	/**
	 * Returns the last value stored by SDCardStatusEventListener, or 0 before any SD card event.
	 */
	public int getSdcardMemorySize() {
		return sdcardMemorySize;
	}

	public PropertyIntSubject getVideoRecordingStatus() {
		return videoRecordingStatus;
	}

	public PropertyIntSubject getDeviceSnapStatus() {
		return deviceSnapStatus;
	}

	public class VideoRecordingStatusListener implements EventListener {
		private PropertyIntSubject videoRecordingStatus;

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.d(TAG,
					"eventNotify VideoRecordingStatusListener value1 = "
							+ event.getIntValue1() + ", value2 = "
							+ event.getIntValue2() + ", value3 = "
							+ event.getIntValue3());
			// The event is stored before setValue because observers run synchronously inside
			// setValue and may call getEvent to read the second and third integers of this same
			// event.
			videoRecordingStatus.setEvent(event);
			videoRecordingStatus.setValue(event.getIntValue1());
		}

		public VideoRecordingStatusListener(PropertyIntSubject clientCount) {
			this.videoRecordingStatus = clientCount;
		}
	}

	public class DeviceSnapStatusListener implements EventListener {
		private PropertyIntSubject deviceSnapStatus;

		@Override
		public void eventNotify(ICatchEvent event) {
			AppLog.d(TAG,
					"eventNotify DeviceSnapStatusListener value1 = "
							+ event.getIntValue1() + ", value2 = "
							+ event.getIntValue2());
			// Follows the same event-then-value order as VideoRecordingStatusListener, so
			// observers can read the full event.
			deviceSnapStatus.setEvent(event);
			deviceSnapStatus.setValue(event.getIntValue1()); // snap status
		}

		public DeviceSnapStatusListener(PropertyIntSubject clientCount) {
			this.deviceSnapStatus = clientCount;
		}
	}
}
