/*
 * Opens a credits web page in CreditActivity and fetches a login URL for it from the server.
 * getUrl posts an encrypted request whose body ParamsUtils builds from the redirect value, then
 * reads "login_url" from the JSON reply. It hands that URL, or null on any failure, to
 * Callback.onComplete. openPage starts the activity with colors and the URL as extras, and sets a
 * static listener on CreditActivity whose share and login handlers only show dialogs.
 */
package com.evvalio.lbyhq.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.activity.CreditActivity;
import com.evvalio.lbyhq.model.net.BossNetOperator;
import com.evvalio.lbyhq.utils.ParamsUtils;
import com.obvelia.common.utils.GsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiBaLogic {

	/**
	 * Receives the URL from getUrl: null when the request fails, the reply is not valid JSON, or
	 * the reply lacks the key.
	 */
	public interface Callback {
		public void onComplete(String url);
	}

	public void openPage(Activity activity, String url, String from) {// 跳转到兑吧页面
		Intent intent = new Intent();
		intent.setClass(activity, CreditActivity.class);
		intent.putExtra("navColor", "#e64303"); // 导航背景
		intent.putExtra("titleColor", "#ffffff"); // 导航文字颜色
		intent.putExtra("url", url);
		activity.startActivity(intent);
		activity.overridePendingTransition(-1, -1);
		// The listener lives in a static field of CreditActivity, so each call replaces whatever
		// listener an earlier call set.
		CreditActivity.creditsListener = new CreditActivity.CreditsListener() {

			@Override
			public void onShareClick(WebView webView, String shareUrl, String shareThumbnail,
					String shareTitle, String shareSubtitle) {
				// Shows the four share values as dialog items; the items have no click handler and
				// the button only dismisses the dialog.
				new AlertDialog.Builder(webView.getContext())
						.setTitle("分享信息")
						.setItems(
								new String[] { "标题：" + shareTitle, "副标题：" + shareSubtitle,
										"缩略图地址：" + shareThumbnail, "链接：" + shareUrl }, null)
						.setNegativeButton("确定", null).show();
			}

			@Override
			public void onLoginClick(WebView webView, String currentUrl) {
				// Both buttons pass null listeners, so either choice just closes the dialog.
				new AlertDialog.Builder(webView.getContext())
						.setTitle("跳转登录").setMessage("跳转到登录页面？")
						.setPositiveButton("是", null)
						.setNegativeButton("否", null).show();
			}
		};
	}

	/**
	 * 生成兑吧url
	 * 
	 * @param activity
	 * @param redirect
	 * @param callback
	 */
	public void getUrl(final Activity activity, final String redirect,
			final Callback callback) {
		BossApplication
				.getBossNetOperator()
				.request(BossNetOperator.RequestType.POST_ENCRYPTION,
						"/duiba/login_url",
						new BossNetOperator.HttpResponseCallback() {

							@Override
							public JSONObject onCreate() {
								// Runs when the request is built; the body carries the redirect
								// value passed to getUrl.
								return ParamsUtils.getInstance(activity)
										.duiBaLoginParams(redirect);
							}

							@Override
							public void onSuccess(String jsonData) {
								Log.e("DuiBaLogic", "onSuccess>>" + jsonData);
								String duibaUrl = null;
								if (GsonUtils.isGoodJson(jsonData)) {
									try {

										JSONObject jsonObject = new JSONObject(
												jsonData);
										// Searches the raw text for the key first, because
										// getString throws JSONException when the key is absent.
										if (jsonData.contains("login_url")) {
											duibaUrl = jsonObject
													.getString("login_url");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								// Reached on every success path, so a malformed reply or a missing
								// key gives onComplete(null), the same result as a network
								// failure.
								if (callback != null) {
									callback.onComplete(duibaUrl);
								}
							}

							@Override
							public void onFailure(String error) {
								Log.e("DuiBaLogic", "onFailure>>" + error);
								if (callback != null) {
									callback.onComplete(null);
								}

							}
						});

	}
}
