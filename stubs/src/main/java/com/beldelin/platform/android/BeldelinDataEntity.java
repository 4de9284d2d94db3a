/*
 * Stand-in for the platform SDK's answer data: the service's JSON text.
 */
package com.beldelin.platform.android;

public class BeldelinDataEntity {
    private final String data;

    BeldelinDataEntity(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
