/*
 * Host-supplied services for the ext layer: the application and the top activity, a
 * permission-init flag, opening message or web-view dialog screens for a URL and title, and
 * auto-fit image loading with a listener.
 */
package com.galtedor.adsdk.ext.provider;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ImageView;

public interface MhExtProvider {

    Application getApplication();

    boolean isExtSdkInitPermissions();

    Activity getCurrentTopActivity();

    void skipMessageDialogActivity(Context context, String url, String title);

    void skipWebViewDialogActivity(Context context,String url, String title);

    void executeImageLoadAutoFitTask(String url, ImageView imageView,MhExtImageLoadListener listener);
}
