package com.quavalio.sdk.config;

/**
 * 指环颜色配置：颜色名与ARGB值按下标一一对应，下标即点灯命令中的颜色值
 */
public class HycoConfig {

    /**
     * 指环可选颜色（最多连接6个指环，每个一种颜色）
     */
    public static String[] spinner_data = {"green", "red", "blue", "yellow", "purple", "cyan"};

    /**
     * 与spinner_data对应的颜色值
     */
    public static int[] colors = {0xFF66BB6A, 0xFFEF5350, 0xFF42A5F5, 0xFFFFEE58, 0xFFAB47BC, 0xFF26C6DA};
}
