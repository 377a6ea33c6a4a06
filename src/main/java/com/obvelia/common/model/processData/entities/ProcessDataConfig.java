package com.obvelia.common.model.processData.entities;

/**
 * Content URIs under which the shared key/values (sp) and database rows (db) are reached.
 */
public class ProcessDataConfig {
    /**
     * Appending a type digit to spUri must produce the provider's "sp/#" path.
     */
    private String spUri;
    private String dbUri;

    public ProcessDataConfig(String spUri, String dbUri) {
        this.spUri = spUri;
        this.dbUri = dbUri;
    }

    public String getSpUri() {
        return spUri;
    }

    public String getDbUri() {
        return dbUri;
    }
}
