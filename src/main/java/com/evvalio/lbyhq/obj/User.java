/*
 * A user record that OrmLite stores as a table row, keyed by id, with login name, token, mobile,
 * master and a timestamp. Gson sets fields directly, so mobile needs no setter to be filled.
 */
package com.evvalio.lbyhq.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The local user; Gson fills it from the server's "user" object.
 */
@DatabaseTable
public class User {
    /**
     * The id is the primary key, so a createOrUpdate with an id already in the table replaces that
     * row.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String loginName;
    @DatabaseField
    private String token;
    @DatabaseField
    private String mobile;
    @DatabaseField
    private String master;
    @DatabaseField
    private long timestamp;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
