package com.rscja.deviceapi;

/**
 * A barcode engine of the handheld, 1 the 1D engine and 2 the 2D one.
 */
abstract class BarcodeReaderBase {

    private final int engine;

    protected BarcodeReaderBase(int engine) {
        this.engine = engine;
    }

    protected DeviceAPI getDeviceApi() {
        return DeviceAPI.getInstance();
    }

    public void open() {
        getDeviceApi().BarcodeOpen(engine);
    }

    public void close() {
        getDeviceApi().BarcodeClose(engine);
    }

    public void stopScan() {
        getDeviceApi().BarcodeStopScan(engine);
    }

    /**
     * Waits for one label and returns its text, or null when none is read before the engine
     * gives up or the scan is stopped.
     */
    public String scan() {
        byte[] label = getDeviceApi().BarcodeScan(engine);
        return label == null ? null : new String(label);
    }
}
