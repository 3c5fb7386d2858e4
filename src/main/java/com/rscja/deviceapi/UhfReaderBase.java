/*
 * Holds a connected flag that subclasses set after connecting or freeing.
 */
package com.rscja.deviceapi;

abstract class UhfReaderBase {
    protected boolean connected;

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }
}
