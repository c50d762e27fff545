package io.dcloud;

/**
 * Stand-in for DCloud's uni-app runtime: its entry activity, which runs the boot app as
 * WebAppActivity does.
 */
public class PandoraEntry extends WebAppActivity {
}
