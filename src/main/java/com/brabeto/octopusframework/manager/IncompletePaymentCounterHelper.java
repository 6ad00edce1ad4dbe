/*
 * Empty subclass that inherits the PaymentCounterHelper countdown unchanged.
 */
package com.brabeto.octopusframework.manager;

public class IncompletePaymentCounterHelper extends PaymentCounterHelper{

}
