// 替身：平台基础框架的 com.melnelor.bdf.util.properties.GlobalProperties（不在任何仓库中）。
// 全局属性取自 JVM 系统属性（java -Dmonitor.statLogFrequency=2 ...），没有时用默认值。
package com.melnelor.bdf.util.properties;

/**
 * 全局属性（替身）
 *
 */
public class GlobalProperties {

    public static String getProperty(String key, String defaultValue) {
        return System.getProperty(key, defaultValue);
    }
}
