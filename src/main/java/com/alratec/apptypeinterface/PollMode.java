/*
 * Four named polling modes; none carries data or behavior here.
 */
package com.alratec.apptypeinterface;

public enum PollMode {
	A,
	F,
	BF,
	AF;
}
