/*
 * Lazily built singleton table of UI texts, each under a negative int id with a Chinese and an
 * English version. newInstance builds the table once, with a second null check inside the class
 * lock. getSting looks up the id and picks the Chinese text only when locale is exactly "CN",
 * otherwise the English one.
 */
package com.quavalio.sdk.config;

import android.util.SparseArray;

import com.quavalio.sdk.pojo.LanguageInfo;

/**
 * 界面文字：locale为"CN"时取中文，其它取英文
 */
public class HycoString {

    private static HycoString mHycoString;
    /**
     * Maps int ids to entries without boxing; a later entry with the same id replaces the earlier
     * one.
     */
    private final SparseArray<LanguageInfo> languages = new SparseArray<LanguageInfo>();

    private HycoString() {
        // Some English texts carry a leading or trailing space, e.g. -1002 "Ring " and -10101 "
        // not connected", while the Chinese ones do not.
        put(new LanguageInfo(-1001, "状态：", "State:"));
        put(new LanguageInfo(-1002, "指环", "Ring "));
        put(new LanguageInfo(-10010, "提示", "Notice"));
        put(new LanguageInfo(-10011, "取消", "Cancel"));
        put(new LanguageInfo(-10012, "确认", "Confirm"));
        put(new LanguageInfo(-10013, "确定", "OK"));
        put(new LanguageInfo(-10014, "退出", "Exit"));
        put(new LanguageInfo(-10015, "重试", "Retry"));
        put(new LanguageInfo(-10021, "搜索指环需要定位权限", "Searching for rings needs the location permission"));
        put(new LanguageInfo(-10101, "未连接", " not connected"));
        put(new LanguageInfo(-10102, "已连接", " connected"));
        put(new LanguageInfo(-10103, "重新搜索", "Search again"));
        put(new LanguageInfo(-10104, "搜索结束", " search ended"));
        put(new LanguageInfo(-10105, "正在搜索...", " searching..."));
        put(new LanguageInfo(-10106, "正在连接...", " connecting..."));
        put(new LanguageInfo(-10107, "是否关闭蓝牙？", "Turn Bluetooth off?"));
        put(new LanguageInfo(-10110, "正在更新编码...", "Updating the code..."));
        put(new LanguageInfo(-10111, "断开连接", " disconnect"));
        put(new LanguageInfo(-10112, "正在断开...", " disconnecting..."));
        put(new LanguageInfo(-10113, "颜色：", "Colour: "));
        put(new LanguageInfo(-10114, "MAC：", "MAC: "));
        put(new LanguageInfo(-10115, "名称：", "Name: "));
    }

    /**
     * Callers use this shared instance; the table is filled only in the private constructor.
     */
    public static HycoString newInstance() {
        if (mHycoString == null) {
            synchronized (HycoString.class) {
                if (mHycoString == null) {
                    mHycoString = new HycoString();
                }
            }
        }
        return mHycoString;
    }

    private void put(LanguageInfo info) {
        // Entries are keyed by their own getId(), so the ids written above are the lookup keys.
        languages.put(info.getId(), info);
    }

    /**
     * 按id取文字，未知id返回空串
     */
    public String getSting(String locale, int id) {
        // An unknown id, e.g. 5, returns "" rather than null.
        LanguageInfo info = languages.get(id);
        if (info == null) {
            return "";
        }
        // The test is case-sensitive: "cn" or a null locale gets the English text.
        return "CN".equals(locale) ? info.getZH() : info.getUS();
    }
}
