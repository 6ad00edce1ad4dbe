/*
 * Enumerates four data-type tags used to classify values in this package.
 */
package com.brabeto.cnn.mobile;

public enum DataType {
	DT_DATETIME,
    DT_BYTE,
    DT_10CENTS,
    DT_INTEGER;
}
