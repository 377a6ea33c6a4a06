package com.obvelia.common.model.processData;

/**
 * 处理长数据，SP封装
 */
public interface ProcessDataOperator {
    /**
     * @param key   SP的唯一标识的key
     * @param value 保存的值
     */
    public <T> void putValue(String key, T value);

    /**
     * @param key SP的唯一标识的key
     */
    public String getValueByKey(String key, String defaultString);

    /**
     * Overloads are chosen by the default's type; the default is returned when the key is absent.
     */
    public boolean getValueByKey(String key, boolean defaultBoolean);

    public int getValueByKey(String key, int defaultInt);

    public long getValueByKey(String key, long defaultLong);
}
