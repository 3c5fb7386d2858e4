/*
 * Lazily creates the single reader bound to barcode engine 1; its open, scan, stopScan and close
 * calls reach DeviceAPI through BarcodeReaderBase with that number.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.errors.DeviceException;

public class Barcode1DReader extends BarcodeReaderBase {
    //单例
    private static Barcode1DReader instance = null;

    synchronized public static Barcode1DReader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new Barcode1DReader();
        }
        return instance;
    }

    private Barcode1DReader() {
        super(1);
    }

    /**
     * Powers the engine down; open() powers it up again.
     */
    public void reset() {
        close();
    }
}
