package com.welvitro.ready.dashboard;

/**
 * Posted on the event bus when the dashboard's tiles have been replaced (on a workspace switch).
 */
public class DashboardTilesChangedMessage {
}
