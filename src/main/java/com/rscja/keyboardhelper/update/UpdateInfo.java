/*
 * Holds update details parsed from JSON. parse() reads VersionCode, VersionName, DownloadUrl and
 * UpdateLog, and the getters expose them. optInt and optString turn missing keys into 0 or an
 * empty string. Text that can't be parsed as a JSON object makes parse() return null.
 */
package com.rscja.keyboardhelper.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public UpdateInfo() {

	}

	public static UpdateInfo parse(String serverUrl, String jsonString) {

		UpdateInfo updateInfo = null;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			updateInfo = new UpdateInfo();

			updateInfo.setVersionCode(jsonObject.optInt("VersionCode"));
			updateInfo.setVersionName(jsonObject.optString("VersionName"));

			String downloadUrl = jsonObject.optString("DownloadUrl");
			// A download path that starts with "/" is made absolute by putting serverUrl in front
			// of it, so "/app.apk" becomes serverUrl + "/app.apk". Any other value is kept as
			// given.
			if (downloadUrl.indexOf("/") == 0){
				downloadUrl = serverUrl + downloadUrl;
			}
			updateInfo.setDownloadUrl(downloadUrl);
			updateInfo.setUpdateLog(jsonObject.optString("UpdateLog"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return updateInfo;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getUpdateLog() {
		return updateLog;
	}
}
