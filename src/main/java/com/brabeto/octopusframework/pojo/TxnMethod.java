/*
 * Enum with two constants, OEP and OOS, carrying no fields or behaviour.
 */
package com.brabeto.octopusframework.pojo;

public enum TxnMethod {

  OEP,
  OOS
}
