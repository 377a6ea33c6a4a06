/*
 * An ORMLite-mapped, serializable record of one download job: target folder and file name,
 * mobile-network permission, type and size.
 */
package com.obvelia.common.model.download.autodownload;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class AutoDownloadData implements Serializable {
    /**
     * The URL is the primary key, so the table holds at most one row per URL.
     */
    @DatabaseField(id = true)
    private String url;
    @DatabaseField
    private String savePath;
    @DatabaseField
    private String saveName;
    /**
     * This is a boxed Boolean, so getIsCanMobile can return null when the column was never set.
     */
    @DatabaseField
    private Boolean isCanMobile;
    @DatabaseField
    private String downloadType;
    @DatabaseField
    private long size;

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveName() {
        return saveName;
    }

    /**
     * saveName is the only field with a setter.
     */
    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public Boolean getIsCanMobile() {
        return isCanMobile;
    }

    public String getDownloadType() {
        return downloadType;
    }

    public long getSize() {
        return size;
    }
}
