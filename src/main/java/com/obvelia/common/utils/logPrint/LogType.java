/*
 * Severity written into each LogUtils entry header, printed by its enum name.
 */
package com.obvelia.common.utils.logPrint;

public enum LogType {
    INFO,
    ERROR
}
