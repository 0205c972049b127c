/*
 * Callback with empty success and failure hooks; subclasses override only the ones they need.
 */
package com.brirarix.ad.core.data;

public class DBListener {
    public void onSuc() {

    }

    public void OnFail() {

    }
}
