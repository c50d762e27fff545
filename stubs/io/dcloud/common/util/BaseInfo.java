package io.dcloud.common.util;

/**
 * Stand-in for DCloud's uni-app runtime: its start-up settings.
 */
public class BaseInfo {
    /** Id of the web app the runtime boots (its files lie under apps/ID/www). */
    public static String sDefaultBootApp = "";
    /** True while the app is run from the developer's IDE (debug mode). */
    public static boolean SyncDebug = false;

    /**
     * The runtime reads its control file here; the stand-in ships none, so the boot app and the
     * debug flag keep the values set on them.
     */
    public static void parseControl() {
    }
}
