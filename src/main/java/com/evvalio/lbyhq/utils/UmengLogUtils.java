/*
 * Each method reports one Umeng analytics event whose id matches the method name.
 */
package com.evvalio.lbyhq.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengLogUtils{
    public static void Bosswelfare_upgrade_show(Context context){
        MobclickAgent.onEvent(context, "Bosswelfare_upgrade_show");
    }

    public static void Bosswelfare_upgrade_click(Context context){
        MobclickAgent.onEvent(context, "Bosswelfare_upgrade_click");
    }

}
