/*
 * Declares an empty final class with no members in this utility package.
 */
package com.brabeto.utilities.util;

public final class LogUtil$$ExternalSyntheticBackport0 {
}
