package io.dcloud.common.DHInterface;

/**
 * Stand-in for DCloud's uni-app runtime: hears the host activity's system events.
 */
public interface ISysEventListener {

    enum SysEventType {
        /** args: Object[]{requestCode, resultCode, data} */
        onActivityResult
    }

    boolean onExecute(SysEventType type, Object args);
}
