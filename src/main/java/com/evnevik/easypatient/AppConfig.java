package com.evnevik.easypatient;

/**
 * 全局配置
 */
public class AppConfig {

    /**
     * API 根地址，不带末尾的 "/"，各接口路径以 "/" 开头。
     */
    public static String serverUrl = System.getProperty("easypatient.server", "http://localhost:8086");

    /**
     * 应用文件存储根目录（头像上传等），由 BaseApp 启动时设置。
     */
    public static String storagePath;
}
