/*
 * Prints the package's manifest implementation version, or null when none is recorded.
 */
package com.brabeto.cnn.mobile;

public class Main {

	public static void main(String[] args) {
		Package pkg = Main.class.getPackage();
		System.out.println("TLV parser version : " + pkg.getImplementationVersion());
	}

}
