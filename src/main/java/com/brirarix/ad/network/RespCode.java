/*
 * Holds named HTTP status codes; only 200 for success is defined.
 */
package com.brirarix.ad.network;

public class RespCode {
    public static final int OK = 200;
}
