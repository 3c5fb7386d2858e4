/*
 * Checked exception type with no added fields, constructors or message.
 */
package com.rscja.deviceapi.errors;

public class DeviceException extends Exception {
}
