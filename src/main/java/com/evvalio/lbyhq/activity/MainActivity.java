/*
 * Entry screen that runs a chain of steps. It refreshes the online config, then shows the upgrade
 * dialog if UpdateLogic allows it, and otherwise goes straight to the user flow. The user flow
 * registers the user if needed, then shows the bonus dialog when no master is stored, or else
 * fetches a DuiBa URL, opens that page and finishes. The downloading flag is shared between the
 * download listener and the upgrade button, so repeat taps are ignored while a download runs. If
 * registration fails, the chain stops there.
 */
package com.evvalio.lbyhq.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evvalio.lbyhq.BossApplication;
import com.evvalio.lbyhq.logic.DuiBaLogic;
import com.evvalio.lbyhq.logic.UpdateLogic;
import com.evvalio.lbyhq.logic.UserLogic;
import com.evvalio.lbyhq.obj.User;
import com.evvalio.lbyhq.utils.UmengLogUtils;
import com.obvelia.common.model.download.downloadmanager.DownloadManagerOperator;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;

public class MainActivity extends Activity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private BonusDialog bonusDialog;
    private UpdateDialog updateDialog;
    /**
     * True from the download's onStart until its onSuccess or onFailure.
     */
    private boolean downloading;

    private DuiBaLogic duiBaLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started before the dialog decision; the dialog check does not wait for it.
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        UpdateLogic updateLogic = new UpdateLogic();
        if (updateLogic.canShowDialog(this)) {
            showUpdate(updateLogic);
        } else {
            startUserFlow();
        }
    }

    /**
     * The upgrade offer: its button opens, installs or downloads the new app, showing the
     * download's progress; cancelling it goes on with the usual flow.
     */
    private void showUpdate(final UpdateLogic updateLogic) {
        final DownloadManagerOperator.DownloadListener downloadListener = new DownloadManagerOperator.DownloadListener() {
            @Override
            public void onStart() {
                downloading = true;
                // -1 tells the dialog the download has just started, before any percentage is
                // known.
                updateDialog.updateProgress(-1);
            }

            @Override
            public void onProgress(int percent) {
                updateDialog.updateProgress(percent);
            }

            @Override
            public void onSuccess(File file) {
                downloading = false;
                // 100 switches the dialog's button to the install label.
                updateDialog.updateProgress(100);
            }

            @Override
            public void onFailure(String error) {
                // Clearing the flag lets the next tap on the upgrade button try again.
                downloading = false;
                Log.e(TAG, "download failed: " + error);
                BossApplication.showToast("下载失败，请重试");
            }
        };
        updateDialog = new UpdateDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while a download is running, so a second download is not started on
                // top of the first.
                if (downloading) {
                    return;
                }
                UmengLogUtils.Bosswelfare_upgrade_click(MainActivity.this);
                updateLogic.handelClick(MainActivity.this, downloadListener);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // UpdateDialog calls this listener on cancel, so dismissing the upgrade offer
                // falls through to the usual flow.
                startUserFlow();
            }
        });
        updateDialog.show();
        UmengLogUtils.Bosswelfare_upgrade_show(this);
    }

    private void startUserFlow() {
        // Registers first only when UserLogic reports no registration; the bonus step runs only
        // after a successful registration.
        if (!UserLogic.getInstance(this).isHandyRegister()) {
            UserLogic.getInstance(this).handyRegister(new UserLogic.Callback() {
                @Override
                public void onSuccess(User user) {
                    showBonus();
                }

                @Override
                public void onFailure(String reason) {

                }
            });
        } else {
            showBonus();
        }
    }

    private void showDuiba() {
        duiBaLogic = new DuiBaLogic();
        duiBaLogic.getUrl(this, null, new DuiBaLogic.Callback() {
            @Override
            public void onComplete(String url) {
                Log.e(TAG, "url >>>> " + url);
                // An empty URL is only logged, and the activity stays open with nothing shown.
                if (TextUtils.isEmpty(url)) {
                    Log.e(TAG, "url >>>> 空");
                } else {
                    duiBaLogic.openPage(MainActivity.this, url, "666");
                    // The activity finishes only after the page has been opened.
                    MainActivity.this.finish();
                }
            }
        });
    }

    private void showBonus() {
        User user = UserLogic.getInstance(this).getUserFromLocal();
        bonusDialog = new BonusDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both outcomes dismiss the dialog and continue to the DuiBa page, so the result
                // of submitting the invite code does not change the path.
                UserLogic.getInstance(MainActivity.this).commitInviteCode(new UserLogic.Callback() {
                    @Override
                    public void onSuccess(User user) {
                        bonusDialog.dismiss();
                        showDuiba();
                    }

                    @Override
                    public void onFailure(String reason) {
                        bonusDialog.dismiss();
                        showDuiba();
                    }
                });
            }
        });

        // The bonus dialog appears only when no local user exists or its master is null or empty;
        // otherwise the flow skips straight to the DuiBa page.
        if (user == null || user.getMaster() == null || user.getMaster().equals("")) {
            bonusDialog.show();
        } else {
            showDuiba();
        }
    }
}
