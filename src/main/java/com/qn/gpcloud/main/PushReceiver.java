/*
 * Declares an empty public class that has no fields, methods or behaviour.
 */
package com.qn.gpcloud.main;

public class PushReceiver {

}
