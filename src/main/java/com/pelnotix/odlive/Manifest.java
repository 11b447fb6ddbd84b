package com.pelnotix.odlive;

/**
 * Stub class for package and custom permissions strings resources replacement.
 */
public final class Manifest {
	/**
	 * Each constant is a full permission name that starts with this app's package name.
	 */
	public static final class permission {

		public static final String C2D_MESSAGE = "com.pelnotix.odlive.permission.C2D_MESSAGE";
		public static final String JPUSH_MESSAGE = "com.pelnotix.odlive.permission.JPUSH_MESSAGE";
	}
}
