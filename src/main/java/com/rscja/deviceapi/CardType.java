package com.rscja.deviceapi;

/**
 * The type of chip card
 */
public enum CardType {
    /**
     * MF Ultra-light
     */
    Ultra_light,

    /**
     * MF S50
     */
    S50,

    /**
     * MF S70
     */
    S70,

    /**
     * MF DESFire
     */
    Mifare_DESFire,

    /**
     * MF Pro
     */
    Mifare_Pro,

    /**
     * MF ProX
     */
    Mifare_ProX,

    /**
     * MF Plus
     */
    Mifare_plus,
    /**
     * MF plus 4K
     */
    Mifare_plus_4k,

    /**
     * MF plus 2K
     */
    Mifare_plus_2k,

    /**
     * MF Mini
     */
    Mifare_Mini,

    /**
     * Undefined card type
     */
    Unknow
}
