/*
 * Selects which cached node list a request-service command uses.
 */
package com.alratec.apptypeinterface;

public enum TransactionType {
	Deduct,
	Enquiry
}
