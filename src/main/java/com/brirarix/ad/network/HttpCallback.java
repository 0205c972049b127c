/*
 * Base callback with empty handlers, so subclasses override only the outcome they need.
 */
package com.brirarix.ad.network;

public class HttpCallback {
    public void onResponse(String responseString){

    }
    public void onFailure(){

    }
}
