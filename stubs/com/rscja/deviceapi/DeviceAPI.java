package com.rscja.deviceapi;

/**
 * Stand-in for the handheld's native reader library (its barcode engines, RFID module and UHF
 * module), which only exists on the device. It reads nothing itself: a run puts in its public
 * fields what the device would see (the label under the barcode engines, the reply frame of the
 * card or tag in the field) and each call answers from that. Reply frames are status first
 * (0 = read), then a length, then the bytes; with nothing there the status is 1.
 */
public class DeviceAPI {

    private static final long SCAN_TIMEOUT = 5000;

    private static DeviceAPI instance;

    /** Text of the barcode under the engines, or null. */
    public String label;
    /** Reply frames of what is in the field, or null for nothing. */
    public byte[] card14443A;
    public char[] tag15693, tag15693SystemInfo, lfTag, uhfTag;

    /** Which barcode engines (index 1 = 1D, 2 = 2D) are powered. */
    public final boolean[] barcodeOpen = new boolean[3];
    private final boolean[] scanning = new boolean[3];
    private boolean rfidOpen, uhfOpen;

    public static synchronized DeviceAPI getInstance() {
        if (instance == null) {
            instance = new DeviceAPI();
        }
        return instance;
    }

    public synchronized void BarcodeOpen(int engine) {
        barcodeOpen[engine] = true;
    }

    public synchronized void BarcodeClose(int engine) {
        barcodeOpen[engine] = false;
        BarcodeStopScan(engine);
    }

    public synchronized void BarcodeStopScan(int engine) {
        scanning[engine] = false;
        notifyAll();
    }

    /** Waits for a label while the engine is on; null once stopped, closed or timed out. */
    public synchronized byte[] BarcodeScan(int engine) {
        long end = System.currentTimeMillis() + SCAN_TIMEOUT;
        scanning[engine] = barcodeOpen[engine];
        try {
            while (scanning[engine] && label == null && System.currentTimeMillis() < end) {
                wait(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] read = scanning[engine] && label != null ? label.getBytes() : null;
        scanning[engine] = false;
        return read;
    }

    public synchronized int RFIDInit(int deviceType) {
        rfidOpen = true;
        return 0;
    }

    public synchronized int RFIDFree(int deviceType) {
        rfidOpen = false;
        return 0;
    }

    public synchronized byte[] ISO14443A_request(int deviceType, int mode) {
        return rfidOpen && card14443A != null ? card14443A : new byte[]{1};
    }

    public synchronized char[] ISO15693_inventory(int mode, int afi) {
        return inField(tag15693);
    }

    public synchronized char[] ISO15693_getSystemInformation(int flags, char[] uid, int length) {
        return inField(tag15693SystemInfo);
    }

    public synchronized char[] EM125k_read(int type) {
        return inField(lfTag);
    }

    public synchronized char[] AnimalTag_read(int type) {
        return inField(lfTag);
    }

    public synchronized char[] Hitag2_read() {
        return inField(lfTag);
    }

    public synchronized char[] EM4450_read() {
        return inField(lfTag);
    }

    public synchronized char[] HID_read() {
        return inField(lfTag);
    }

    public synchronized int UHFInit(int deviceType) {
        return 0;
    }

    public synchronized int UHFOpenAndConnect(String port) {
        uhfOpen = true;
        return 0;
    }

    public synchronized void UHFCloseAndDisconnect() {
        uhfOpen = false;
    }

    public synchronized int UHFFree(int deviceType) {
        return 0;
    }

    public synchronized char[] UHFInventorySingle() {
        return uhfOpen && uhfTag != null ? uhfTag : new char[]{1};
    }

    private char[] inField(char[] reply) {
        return rfidOpen && reply != null ? reply : new char[]{1};
    }
}
