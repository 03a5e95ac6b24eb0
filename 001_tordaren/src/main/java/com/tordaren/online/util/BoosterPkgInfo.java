package com.tordaren.online.util;

/**
 * Prints the specification title, vendor, version and implementation version
 * (SVN revision) taken from the manifest of the package this class belongs to.
 */
public class BoosterPkgInfo {

	public static void main(String[] args) {
		// Package attributes come from the jar manifest; outside a jar, or when absent, each one
		// prints null.
		Package pack = BoosterPkgInfo.class.getPackage();
		System.out.println("Spec Title: " + pack.getSpecificationTitle());
		System.out.println("Vendor: " + pack.getSpecificationVendor());
		System.out.println("Version: " + pack.getSpecificationVersion());
		System.out.println("SVN Revision: " + pack.getImplementationVersion());
	}
}
