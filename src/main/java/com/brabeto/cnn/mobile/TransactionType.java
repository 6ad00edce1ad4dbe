/*
 * Enumerates five transaction kinds as plain constants with no fields.
 */
package com.brabeto.cnn.mobile;

public enum TransactionType {
	
	Deduction, AutoReloadedDeduction, Reload, Rebate, AAVS;

}
