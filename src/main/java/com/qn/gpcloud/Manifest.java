/*
 * Groups three permission name strings as constants under a nested permission class, so other code
 * refers to them by field.
 */
package com.qn.gpcloud;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.qn.gpcloud.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.qn.gpcloud.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.qn.gpcloud.permission.MIPUSH_RECEIVE";
    }

}
