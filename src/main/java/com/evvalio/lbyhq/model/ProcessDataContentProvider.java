/*
 * Registers two URI patterns, each ending in a numeric path segment, under one authority. It then
 * hands the matcher and that same authority string to the base provider's constructor.
 */
package com.evvalio.lbyhq.model;

import android.content.UriMatcher;

import com.obvelia.common.model.processData.BaseProcessDataContentProvider;

public class ProcessDataContentProvider extends BaseProcessDataContentProvider {

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI("com.evvalio.lbyhq.ProcessDataContentProvider", "sp/#", CODE_SP);
        // The second pattern uses the literal code 2 while the first uses the inherited constant.
        // In both, "#" matches only a numeric segment.
        URI_MATCHER.addURI("com.evvalio.lbyhq.ProcessDataContentProvider", "db/#", 2);
    }
    public ProcessDataContentProvider() {
        super(URI_MATCHER, "com.evvalio.lbyhq.ProcessDataContentProvider");
    }
}
