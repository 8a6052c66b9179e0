package org.welsalor.ttw;

/**
 * One flat holder for every job type. jobType decides which of the grouped fields below are
 * meaningful.
 */
public class JobInfo {
	public long id;
	public int jobType;
	public String name;
	public String content;
	public String title;
	// phone call job
	public String phoneName;
	public String phoneNumber;
	public String recordPath;
	// vibrator job
	public int vibrateLength;
	public int vibrateInterval;
	public int vibrateTimes;
	// ringtone job
	public long ringtoneId;
	public int ringtonType;
	public String ringtoneUri;
	public int playCount;
	// for play sound record
	public String soundPath;
	// for application
	public String appPackage;
	public String appName;
	public int appState;
	// phone mode
	public int ringtoneVolume;
	public int mediaVolume;
	public int phoneVolume;
	public int notificationVolume;
	// message
	public String messageContent;
	// screen brightness
	public int brightness;
	// wifi
	public int wifiState;
	// bluetooth
	public int bluetoothState;
	// data network
	public int dataNetworkState;
	// scene mode
	public int sceneMode;
	// airplaneState
	public int airPlaneState;
	// schema
	public String schema;

}
