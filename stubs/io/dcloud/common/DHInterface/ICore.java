package io.dcloud.common.DHInterface;

/**
 * Stand-in for DCloud's uni-app runtime: the runtime's core.
 */
public interface ICore {

    interface ICoreStatusListener {
        void onCoreInitEnd(ICore coreHandler);

        void onCoreReady(ICore coreHandler);

        boolean onCoreStop();
    }
}
