/*
 * Manages the current user through a singleton DAO over the User table that also mirrors login
 * name, user id and token into settings storage. handyRegister posts a one-tap registration. On
 * success it stores the returned user in the table and those three settings. getUserFromLocal
 * reads the user back by the stored login name, or rebuilds a row from settings when only the
 * settings exist. Every table write, and clearAllUserData, records the current time under
 * "sp_key_update_user_suc". commitInviteCode posts a task commit and copies the returned master
 * value onto the local user.
 */
package com.evvalio.lbyhq.logic;

import android.content.Context;
import android.util.Log;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.model.net.BossNetOperator;
import com.evvalio.lbyhq.model.ormlite.BossLockerOrmLiteBaseDao;
import com.evvalio.lbyhq.obj.User;
import com.evvalio.lbyhq.utils.ParamsUtils;
import com.obvelia.common.utils.GsonUtils;
import com.obvelia.common.utils.SettingSaveValueUtils;
import com.obvelia.common.utils.logPrint.LogType;
import com.obvelia.common.utils.logPrint.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogic extends BossLockerOrmLiteBaseDao<User> {

	private static final String TAG = UserLogic.class.getSimpleName();
	private static UserLogic instance = null;
	private Context context = null;

	/**
	 * The Context given on the first call is kept for the life of the process; later arguments are
	 * ignored.
	 */
	public static UserLogic getInstance(Context context) {
		if (instance == null) {
			instance = new UserLogic(context);
		}
		return instance;
	}

	private UserLogic(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 清除所有本地用户数据
	 * 
	 */
	public void clearAllUserData() {
		// Empties the table, records the update time, then blanks the three settings so
		// isHandyRegister returns false.
		deleteAll();
		updateUserSuc();
		saveUserInfoToSetting("", "", "");
	}

	/**
	 * 一键注册
	 * 
	 * @param callback
	 */
	public void handyRegister(final Callback callback) {
		final JSONObject object = ParamsUtils.getInstance(context)
				.pramsHandyRegister();
		// A null parameter object means no request is sent and the failure is reported at once.
		if (object == null) {
			Log.e(TAG, "一键注册失败！！定义为刷量用户");
			callback.onFailure("刷量用户");
		} else {
			BossApplication
					.getBossNetOperator()
					.request(BossNetOperator.RequestType.POST_ENCRYPTION,
							"/account/tpad/handy_register",
							new BossNetOperator.HttpResponseCallback() {

								@Override
								public JSONObject onCreate() {
									return object;
								}

								@Override
								public void onSuccess(String jsondata) {
									if (GsonUtils.isGoodJson(jsondata)) {
										try {
											JSONObject jsonObject = new JSONObject(
													jsondata);
											if (jsonObject.has("user")) {
												JSONObject jsonObject2 = jsonObject
														.getJSONObject("user");
												User user = GsonUtils
														.loadAs(
																jsonObject2.toString(),
																User.class);
												// The row is written before the settings, so when
												// onSuccess fires, getUserFromLocal finds the user
												// by login name.
												saveUser(user);
												saveUserInfoToSetting(
														user.getLoginName(),
														user.getId(),
														user.getToken());
												if (callback != null) {
													callback.onSuccess(user);
												}
											} else if (callback != null) {
												callback.onFailure(jsondata);
											}
										} catch (Exception e) {
											if (callback != null) {
												callback.onFailure(e
														.getMessage());
											}
										}
									} else if (callback != null) {
										callback.onFailure(jsondata);
									}
								}

								@Override
								public void onFailure(String error) {
									if (callback != null) {
										callback.onFailure(error);
									}
								}
							});

		}
	}

	public void saveUser(User user) {
		// Stamps the save time; saveInitUser writes 0 instead for rows rebuilt from settings.
		user.setTimestamp(System.currentTimeMillis());
		super.createOrUpdate(user);
		updateUserSuc();
	}

	private void saveInitUser(User user) {
		user.setTimestamp(0);
		super.createOrUpdate(user);
		updateUserSuc();
	}

	/**
	 * 本地取用户！！！
	 * 
	 * @return
	 */
	public User getUserFromLocal() {

		User user = null;
		String tianHao = getTianHao();
		if (tianHao != null && tianHao.length() > 0) {
			// Looks up the row whose loginName column matches settings; a null or empty login name
			// skips the table.
			user = super.queryByColumn("loginName", getTianHao());
		}
		// When settings hold all three values but no row matches, a User with only id, token and
		// login name is saved with timestamp 0, so the next call finds it in the table.
		if (user == null && isHandyRegister()) {
			user = new User();
			user.setId(getUserId());
			user.setToken(getToken());
			user.setLoginName(getTianHao());
			saveInitUser(user);
		}
		return user;
	}

	public void saveUserInfoToSetting(String number, String id, String token) {
		SettingSaveValueUtils.getInstance(context).setKeyToSetting(
				"loginName", number);
		SettingSaveValueUtils.getInstance(context).setKeyToSetting(
				"user_id", id);
		SettingSaveValueUtils.getInstance(context).setKeyToSetting(
				"token", token);
	}

	/**
	 * True only when login name, user id and token are all non-null and non-empty; for example, a
	 * stored token with an empty id gives false.
	 */
	public boolean isHandyRegister() {
		boolean isTrue = false;
		String tianHao = getTianHao();
		Log.e(TAG, "isHandyRegister >>> " + tianHao);
		if (tianHao != null && tianHao.length() > 0) {
			String uid = getUserId();
			Log.e(TAG, "isHandyRegister >>> " + uid);
			if (uid != null && uid.length() > 0) {
				String token = getToken();
				// Logs only whether the token is present, not its value.
				Log.e(TAG, "isHandyRegister >>> token "
						+ (token != null && token.length() > 0 ? "present" : "empty"));
				if (token != null && token.length() > 0) {
					isTrue = true;
				}
			}
		}
		Log.e(TAG, "isHandyRegister >>> " + isTrue);
		return isTrue;
	}

	public String getTianHao() {
		return SettingSaveValueUtils.getInstance(context).getKeyFromSetting(
				"loginName");
	}

	public String getUserId() {
		return SettingSaveValueUtils.getInstance(context).getKeyFromSetting(
				"user_id");
	}

	public String getToken() {
		return SettingSaveValueUtils.getInstance(context).getKeyFromSetting(
				"token");
	}

	public interface Callback {
		public void onSuccess(User user);

		public void onFailure(String error);
	}

	public String getPhoneNums() {
		User user = getUserFromLocal();
		// An empty string stands for no local user.
		if (user == null)
			return "";
		return user.getMobile();
	}

	/** 记录用户数据更新的时间戳 */
	private void updateUserSuc() {
		// Writes the current time to the process-wide data store; saveUser, saveInitUser and
		// clearAllUserData all call this.
		BossApplication
				.getProcessDataSPOperator()
				.putValue("sp_key_update_user_suc",
						System.currentTimeMillis());
	}

	/**
	 * 填写邀请码
	 */
	public void commitInviteCode(final Callback callBack) {
		BossApplication
				.getBossNetOperator()
				.request(BossNetOperator.RequestType.POST_ENCRYPTION,
						"/task/commit",
						new BossNetOperator.HttpResponseCallback() {

							@Override
							public JSONObject onCreate() {
								return ParamsUtils
										.getInstance(context)
										.pramsNovicePage(
												"f953f2d46b0144e8a5af1ce6e169ad09",
												"4712119");
							}

							@Override
							public void onSuccess(String jsonData) {
								LogUtils.getInstance(context).printf(
										"log_file_model_task",
										"新手任务",
										"填写邀请码",
										LogType.ERROR, jsonData);
								try {
									JSONObject jsonObject = new JSONObject(
											jsonData);
									if (jsonObject.has("gain")) {
										jsonObject.getInt("gain");
									}
									// "data" holds a JSON string that is parsed a second time; its
									// "master" value is saved onto the local user, and saveUser
									// renews the user's timestamp.
									if (jsonObject.has("data")) {
										String data = jsonObject
												.getString("data");
										JSONObject jsonData1 = new JSONObject(
												data);
										String master = jsonData1
												.getString("master");
										User user = UserLogic.getInstance(
												context).getUserFromLocal();
										if (user != null) {
											user.setMaster(master);
											UserLogic.getInstance(context)
													.saveUser(user);
										}
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Called with null after any server success, whether or not the
								// master value was parsed and saved.
								if (callBack != null) {
									callBack.onSuccess(null);
								}
							}

							@Override
							public void onFailure(String error) {
								if (callBack != null) {
									callBack.onFailure(error);
								}

							}
						});

	}

}
