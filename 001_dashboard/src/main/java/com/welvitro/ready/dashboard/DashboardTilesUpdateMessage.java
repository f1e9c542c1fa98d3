package com.welvitro.ready.dashboard;

/**
 * Posted on the event bus when what the tiles show may have changed (a project was added or removed).
 */
public class DashboardTilesUpdateMessage {
}
