/*
 * Holds Android permission names as string constants, grouped in the nested permission class.
 */
package com.selritia.tbkt_old;

public final class Manifest {

    public Manifest() {
    }
    
    public static final class permission {
        public static final String WRITE_APN_SETTINGS = "android.permission.WRITE_APN_SETTINGS";
        public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
    }

}
