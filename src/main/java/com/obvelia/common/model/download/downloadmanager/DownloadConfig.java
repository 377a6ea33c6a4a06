package com.obvelia.common.model.download.downloadmanager;

/**
 * What to download and where: the file ends up at savePath + saveName.
 */
public class DownloadConfig {
    private String url;
    private String savePath;
    /**
     * While downloading, saveName + ".tmp" in savePath is written, and a file already there is
     * overwritten.
     */
    private String saveName;

    public DownloadConfig(String url, String savePath, String saveName) {
        this.url = url;
        this.savePath = savePath;
        this.saveName = saveName;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }
}
