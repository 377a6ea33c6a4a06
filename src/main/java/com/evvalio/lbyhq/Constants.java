/*
 * Fixed storage paths and share data used across the app. Every path is built by string
 * concatenation from the external storage root, so each one is computed once, when the class is
 * first loaded. Most directory constants end with a separator, so a file name can be appended
 * directly.
 */
package com.evvalio.lbyhq;

import android.os.Environment;

import com.obvelia.common.utils.Md5Utils;

import java.io.File;

public class Constants {
    /**
     * Evaluated once at class load, so a storage root that changes later is not picked up.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory().toString();// sd卡路径地址
    public static final String FILE_BOSSLOCK_PATH = ALBUM_PATH + "/BossUnlock";

    public static final String FILE_BOSSLOCK_CONFIG = FILE_BOSSLOCK_PATH + File.separator + "config/";// 配置

    public static final String FILE_BOSSLOCK_DOWNLOAD = FILE_BOSSLOCK_PATH + File.separator + "download/";
    /**
     * The folder name is the MD5 string of the literal "cpa" as produced by Md5Utils, so it is the
     * same on every run.
     */
    public static final String FILE_BOSSLOCK_AUTO_DOWNLOAD_CPA = FILE_BOSSLOCK_DOWNLOAD + Md5Utils.getMD5String("cpa") + File.separator;
    public static final String FILE_BOSSLOCK_AUTO_DOWNLOAD_APK = FILE_BOSSLOCK_AUTO_DOWNLOAD_CPA + "apk" + File.separator;
    public static final String FILE_BOSSLOCK_AUTO_DOWNLOAD_HTML = FILE_BOSSLOCK_AUTO_DOWNLOAD_CPA + "html" + File.separator;


    /**
     * Unlike its neighbours this has no trailing separator; add one before appending a file name.
     */
    public static final String FILE_BOSSLOCK_LOG = FILE_BOSSLOCK_CONFIG + "log";// log所在的文件夹
    public static final String FILE_BOSSLOCK_BG_PATH = FILE_BOSSLOCK_CONFIG + "lockBg/";// 锁屏背景路径

    public static final String FILE_BOSSLOCK_IMAGE = FILE_BOSSLOCK_PATH + File.separator + "image/";
    // 高佣任务
    public static final String FILE_BOSSLOCK_IMAGE_HIGH_PRICE_TASK = FILE_BOSSLOCK_IMAGE + "highPriceTask/";
    public static final String FILE_BOSSLOCK_HIGH_PRICE_CPA = FILE_BOSSLOCK_DOWNLOAD + "highPriceTask/";


	/**
	 * Not final, so code can replace the share text at runtime.
	 */
	public static  String shareContent = "我在天天锁屏正火热赚钱中";
	
	/**
	 * Ten image URLs, indexed 0 to 9.
	 */
	public static final String[] RECRUIT_SHARE_DRAWABLE = {
			"http://share-host.example/huodong/share/1.jpg",
			"http://share-host.example/huodong/share/2.jpg",
			"http://share-host.example/huodong/share/3.jpg",
			"http://share-host.example/huodong/share/4.jpg",
			"http://share-host.example/huodong/share/5.jpg",
			"http://share-host.example/huodong/share/6.jpg",
			"http://share-host.example/huodong/share/7.jpg",
			"http://share-host.example/huodong/share/8.jpg",
			"http://share-host.example/huodong/share/9.jpg",
			"http://share-host.example/huodong/share/10.jpg",
	};

}
