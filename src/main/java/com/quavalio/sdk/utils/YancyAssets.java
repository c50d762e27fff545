/*
 * Loads an image from the app's assets folder as a Drawable, always closing the stream, and
 * returns null when the file cannot be opened or decoded.
 */
package com.quavalio.sdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class YancyAssets {
    /**
     * 读取assets目录下的图片文件
     *
     * @param context  上下文
     * @param fileName 包括后缀名的图片名字
     */
    public static Drawable getAssetsDrawable(final Context context, final String fileName) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        Drawable d = null;
        try {
            is = am.open(fileName);
            d = Drawable.createFromStream(is, null);
        } catch (IOException e) {
            // An open failure is only logged, so the caller gets null rather than an exception.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }
}
