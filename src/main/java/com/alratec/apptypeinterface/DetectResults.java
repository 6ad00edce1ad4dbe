/*
 * Marker type for the results a detector produces on discovery.
 */
package com.alratec.apptypeinterface;

public interface DetectResults {
}
