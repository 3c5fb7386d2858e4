/*
 * Same lazily created single reader as for 1D, bound to engine 2, so each inherited barcode call
 * passes 2 to DeviceAPI.
 */
package com.rscja.deviceapi;

import com.rscja.deviceapi.errors.DeviceException;

public class Barcode2DReader extends BarcodeReaderBase {
    //单例
    private static Barcode2DReader instance = null;

    synchronized public static Barcode2DReader getInstance() throws DeviceException {
        if (instance == null) {
            instance = new Barcode2DReader();
        }
        return instance;
    }

    private Barcode2DReader() {
        super(2);
    }
}
