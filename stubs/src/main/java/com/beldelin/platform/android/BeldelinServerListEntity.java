/*
 * Stand-in for the platform SDK's game server entry.
 */
package com.beldelin.platform.android;

public class BeldelinServerListEntity {
    public final String serverId;
    public final String serverName;

    BeldelinServerListEntity(String serverId, String serverName) {
        this.serverId = serverId;
        this.serverName = serverName;
    }
}
