/*
 * Application subclass that, when the process starts, stores itself, a network operator and a
 * phone utility in static fields so any class can reach them, then turns logging on or off from a
 * stored switch. It also gives its parent class the content-provider URIs for shared process data
 * and the ORMLite connection source. The static getters return null until onCreate has run.
 */
package com.evvalio.lbyhq;

import com.evvalio.lbyhq.model.net.BossNetOperator;
import com.evvalio.lbyhq.model.ormlite.BossLockerOrmLiteHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.obvelia.common.application.CommonWithProcessDataApp;
import com.obvelia.common.model.processData.entities.ProcessDataConfig;
import com.obvelia.common.utils.PhoneUtils;
import com.obvelia.common.utils.logPrint.LogUtils;

public class BossApplication extends CommonWithProcessDataApp {

    private String share_url_invite;

    private static BossNetOperator bossNetOperator;
    private static BossApplication bossApplication;
    private static PhoneUtils phoneUtils;


    @Override
    public void onCreate() {
        super.onCreate();
        bossApplication = this;
        share_url_invite = getString(R.string.share_url_invite);

        bossNetOperator = BossNetOperator.getInstance(this);
        // 获取实例
        phoneUtils = PhoneUtils.getInstance(this);

        // Read through the parent's process-data store; the default of false keeps logging off
        // unless the key was explicitly stored as true.
        boolean canShowLog = getProcessDataSPOperator().getValueByKey("sp_key_local_log_switch", false);
        if (!canShowLog) {
            LogUtils.setLogSwitch(false);
        } else {
            LogUtils.setLogSwitch(true);
        }

    }



    public static BossNetOperator getBossNetOperator() {
        return bossNetOperator;
    }

    public static PhoneUtils getPhoneUtils() {
        return phoneUtils;
    }

    public static BossApplication getBossApplication() {
        return bossApplication;
    }


    @Override
    public ProcessDataConfig getProcessDataConfig() {
        // Both URIs use the same provider authority and differ only in the last path segment, sp/
        // versus db/.
        return new ProcessDataConfig("content://com.evvalio.lbyhq.ProcessDataContentProvider/sp/",
                "content://com.evvalio.lbyhq.ProcessDataContentProvider/db/");
    }

    @Override
    public ConnectionSource getConnectionSource() {
        // Hands the parent the connection source of the helper returned by getInstance.
        return BossLockerOrmLiteHelper.getInstance(this).getConnectionSource();
    }


}
