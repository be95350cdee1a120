/*
 * Loads the public_keys native library at class initialization; getPublicKey then calls into it.
 */
package com.seltetro.jhbtl;

public class AppSecurity {

    static
    {
        System.loadLibrary("public_keys");
    }

    public static native String getPublicKey() ;
}
