/*
 * Exposes one custom permission name as a string constant for code references.
 */
package com.pelromex.base;

public final class Manifest {
    
    public static final class permission {

        public static final java.lang.String RECEIVE_MSG="com.pelromex.business.permission.RECEIVE_MSG";
    }
}
