package com.rscja.deviceapi;

/**
 * The enum Tag type 15693.
 */
public enum TagType15693 {
    /**
     * ICode2
     */
    ICODE2(0),
    /**
     * TI 2048
     */
    TI2048(4),
    /**
     * STLRIS64K
     */
    STLRIS64K(8),
    NUll_(100);

    private final int code;

    TagType15693(int code) {
        this.code = code;
    }
}
