/*
 * Decides whether to show an update dialog and handles the update click. canShowDialog reads the
 * "show_update_dialog" online config as JSON and returns its SHOW_DIALOG flag under a fixed flavor
 * key. On a click, handelClick launches the package if it is installed. Otherwise it installs the
 * APK found at SAVE_PATH, or calls downLoadApk when that file is absent. downLoadApk writes to the
 * same directory and file name.
 */
package com.evvalio.lbyhq.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.Constants;
import com.obvelia.common.model.download.DownloadAsyncTask;
import com.obvelia.common.model.download.downloadmanager.DownloadConfig;
import com.obvelia.common.model.download.downloadmanager.DownloadManagerOperator;
import com.obvelia.common.utils.GsonUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;

import org.json.JSONObject;

public class UpdateLogic {

	/**
	 * Must match the directory and file name given to DownloadConfig in downLoadApk, or
	 * handelClick will not find the finished download.
	 */
	private static final String SAVE_PATH = Constants.FILE_BOSSLOCK_DOWNLOAD
			+ "老板锁屏.apk";

	/**
	 * 判断是否可以弹出更新对话框
	 * 
	 * @param mContext
	 * @return 云参数中当前渠道的SHOW_DIALOG值，无配置时为false
	 */
	public boolean canShowDialog(Context mContext) {
		String configJson = OnlineConfigAgent.getInstance().getConfigParams(
				mContext, "show_update_dialog");// 必须与云参数中的Key一致
		Log.e("UpdateLogic", "configJson >>>> " + configJson);
		if (GsonUtils.isGoodJson(configJson)) {
			try {
				JSONObject jsonObject = new JSONObject(configJson);
				// The flavor key is a constant, so only this entry of the config is read.
				String FLAVOR = "xiaomi";
				Log.e("UpdateLogic", "FLAVOR >>>> " + FLAVOR);
				if (jsonObject.has(FLAVOR)) {
					JSONObject flavorJson = jsonObject.getJSONObject(FLAVOR);
					Log.e("UpdateLogic", "flavorJson >>>> " + flavorJson);
					if (flavorJson != null) {
						// getBoolean throws if SHOW_DIALOG is missing or not a boolean; the empty
						// catch turns that, like any parse error, into false.
						return flavorJson.getBoolean("SHOW_DIALOG");
					}
				}
			} catch (Exception e) {
			}
		}
		return false;
	}

	public boolean downLoadApk(Activity activity, DownloadManagerOperator.DownloadListener downloadListener) {

		// Returns false without starting anything when the download manager reports that it cannot
		// download.
		if (DownloadManagerOperator.getInstance(activity).isCanDownload()) {

			DownloadConfig downloadConfig = new DownloadConfig(
					"http://www.app-vendor.example/huodong/BossLocker/bosslocker-youhuiquan-release.apk",
					Constants.FILE_BOSSLOCK_DOWNLOAD, "老板锁屏.apk");

			DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask(
					activity, downloadListener);
			// Runs asynchronously. True means the task started, not that the file arrived, and
			// progress goes to downloadListener.
			downloadAsyncTask.execute(downloadConfig);
			return true;
		}
		return false;
	}

	/**
	 * 
	 * @param activity
	 * @param downloadListener
	 * @return true表示开始了下载，其余情况为false
	 */
	public boolean handelClick(Activity activity,
			DownloadManagerOperator.DownloadListener downloadListener) {
		if (BossApplication.getPhoneUtils().isExistsAppByPkgName(
				"com.evvalio.unlock.boss")) {
			BossApplication.getPhoneUtils().startActionByPkName(
					"com.evvalio.unlock.boss");
		} else {
			File updateApk = new File(SAVE_PATH);
			if (!updateApk.exists()) {
				return downLoadApk(activity, downloadListener);
			} else {
				// Installing an existing file returns false, as launching does, because false here
				// means no download was begun.
				BossApplication.getPhoneUtils().installApp(updateApk);
			}
		}
		return false;
	}

}
