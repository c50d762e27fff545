package io.dcloud.common.util;

import android.content.Context;

/**
 * Stand-in for DCloud's uni-app runtime: sets up the image loader its web views use. The stand-in
 * loads no images, so there is nothing to set up.
 */
public class ImageLoaderUtil {

    public static void initImageLoaderL(Context context) {
    }
}
