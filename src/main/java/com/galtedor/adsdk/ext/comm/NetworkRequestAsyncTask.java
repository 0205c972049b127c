/*
 * Fetches app details for a download prompt over HTTP and shows them in a full-screen confirmation
 * popup. The caller executes the task with a URL. doInBackground downloads the body off the main
 * thread, and onPostExecute parses the JSON, builds a permission list from MhExtPermissionUtil's
 * table, and inflates the popup over the weakly held activity and container. The download only
 * proceeds when the user taps the OK button, which calls the supplied DownloadConfirmCallBack's
 * onConfirm. Cancelling, a failed request, a bad response or a gone activity all end without
 * calling it.
 */
package com.galtedor.adsdk.ext.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedor.adsdk.ext.MhExtSdk;
import com.galtedor.adsdk.ext.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求AsyncTask异步类
 */
public class NetworkRequestAsyncTask extends AsyncTask<String, Void, String> {

    public static final String TAG = "galtedor_NetworkRequestAsyncTask";

    /**
     * Held weakly so a pending request does not keep the activity or its container alive; if
     * either has been collected by the time the response arrives, no popup is shown.
     */
    WeakReference<Activity> activityWeakReference;
    WeakReference<ViewGroup> viewWeakReference;

    /**
     * Both timeouts are in milliseconds, so 15 * 1000 gives fifteen seconds for connecting and for
     * each read.
     */
    public static final int READ_TIMEOUT = 15 * 1000;
    public static final int CONNECTION_TIMEOUT = 15 * 1000;
    public static final String REQUEST_METHOD = "GET";

    /**
     * Invoked only from the popup's OK button, and held strongly for the life of the task.
     */
    DownloadConfirmCallBack downloadConfirmCallBack;

    /**
     * Stores the activity and container as weak references and keeps the callback as given.
     */
    public NetworkRequestAsyncTask(Activity activity, ViewGroup viewGroup, DownloadConfirmCallBack confirmCallBack) {
        activityWeakReference = new WeakReference<>(activity);
        viewWeakReference = new WeakReference<>(viewGroup);
        downloadConfirmCallBack = confirmCallBack;
    }

    @Override
    public String doInBackground(String... strings) {
        // Only the first argument is used; a null or empty URL skips the request and yields null,
        // which onPostExecute treats as an empty response.
        String url = strings[0];
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStreamReader in = null;
        HttpURLConnection connection = null;
        try {
            URL mURL = new URL(url);
            connection = (HttpURLConnection) mURL.openConnection();
            //设置请求方法
            connection.setRequestMethod(REQUEST_METHOD);
            //设置读取超时
            connection.setReadTimeout(READ_TIMEOUT);
            //设置连接超时
            connection.setConnectTimeout(CONNECTION_TIMEOUT);
            // Any failure from here on, including an error status reported by getInputStream,
            // lands in the catch and the method falls through to return null.
            connection.connect();

            in = new InputStreamReader(connection.getInputStream());
            //用StringBuilder对象接收数据
            BufferedReader bufferedReader = new BufferedReader(in);
            StringBuilder buffer = new StringBuilder();
            String line;
            // readLine strips line terminators and they are not re-added, so a body split over the
            // lines {"a": and 1} arrives as {"a":1}; the JSON parser does not need the breaks.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            // Closing here and again in finally is harmless, since closing an already closed
            // reader has no effect.
            bufferedReader.close();
            in.close();
            return buffer.toString();
        } catch (Exception e) {
        } finally {
            // The reader and the connection are released on every path, failures included.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when an exception was caught, so every failure is reported to onPostExecute
        // as null.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        // AsyncTask calls this on the main thread with doInBackground's result; a null or empty
        // result ends here with only a log line.
        if (TextUtils.isEmpty(result)) {
            MhExtLogUtil.d(TAG, "请求应用信息返回值为空");
            return;
        }
        MhExtLogUtil.i(TAG, "get app info threadname=" + Thread.currentThread().getName());
        // Any JSON error from here on is caught at the end of the method and only printed.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing ret defaults to -1, so only an explicit ret of 0 lets parsing continue.
            int ret = jsonObject.optInt("ret", -1);
            if (ret != 0) {
                MhExtLogUtil.d(TAG, "请求应用信息返回值错误");
                return;
            }
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                MhExtLogUtil.d(TAG, "请求应用信息返回值错误data");
                return;
            }
            String appName = data.optString("appName");
            String versionName = data.optString("versionName");
            String authorName = data.optString("authorName");
            String descriptionUrl = data.optString("descriptionUrl");
            JSONArray permissions = data.optJSONArray("permissions");
            String destPermissions = "";
            if (permissions != null) {
                for (int i = 0; i < permissions.length(); i++) {
                    String key = permissions.getString(i);
                    // Each entry may hold several keys joined by semicolons. Each key is looked up
                    // in the permission table, and when it has a non-empty title, that title plus
                    // a newline is appended. For entries A;B and C where only A and C have titles
                    // Camera and Storage, the result is Camera, newline, Storage, newline; unknown
                    // keys are skipped silently.
                    String[] fields = key.split(";");
                    for (int j = 0; j < fields.length; j++) {
                        JSONObject object = MhExtPermissionUtil.getPermission().optJSONObject(fields[j]);
                        if (object != null) {
                            String content = object.optString("title");
                            if (!TextUtils.isEmpty(content)) {
                                destPermissions = destPermissions + content + "\n";
                            }
                        }
                    }
                }
            }
            String privacyAgreementUrl = data.optString("privacyAgreement");
            data.optLong("fileSize");

            // Copied into a final local so the click listener below can capture it.
            final String destPermissionsFinal = destPermissions;

            try {
                final Activity activity = activityWeakReference.get();
                final ViewGroup mViewContainer = viewWeakReference.get();
                // The popup is built only while the activity is alive and not finishing and the
                // container still exists; otherwise the response is dropped and the callback is
                // never called.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing() && mViewContainer != null) {
                    Context context = activity.getApplicationContext();
                    // onPostExecute already runs on the main thread, so runOnUiThread runs this
                    // block immediately rather than queueing it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Inflated with the application context and no parent, so the
                                // layout root's own size parameters are ignored and the
                                // PopupWindow's MATCH_PARENT size applies.
                                View view = LayoutInflater.from(context).inflate(R.layout.mh_ext_popupwindow_privacy, null);
                                final PopupWindow popupWindow = new PopupWindow(view,
                                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                // A background drawable is set together with outside-touchable and
                                // touchable so the window receives touches and can be dismissed by
                                // touches outside its content.
                                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                popupWindow.setOutsideTouchable(true);
                                popupWindow.setTouchable(true);
                                // Cancel only dismisses the window; the download callback is not
                                // told.
                                view.findViewById(R.id.mh_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (popupWindow != null) {
                                            try {
                                                popupWindow.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                                // Each of these text views keeps its layout default when the
                                // matching field is missing or empty.
                                TextView app_name_tv = view.findViewById(R.id.mh_app_name_tv);
                                if (!TextUtils.isEmpty(appName)) {
                                    app_name_tv.setText(appName);
                                }

                                TextView version_tv = view.findViewById(R.id.mh_app_version_tv);
                                if (!TextUtils.isEmpty(versionName)) {
                                    version_tv.setText(versionName);
                                }

                                TextView publisher_tv = view.findViewById(R.id.mh_app_publisher_tv);
                                if (!TextUtils.isEmpty(authorName)) {
                                    publisher_tv.setText(authorName);
                                }

                                TextView message_tv = view.findViewById(R.id.mh_message_tv);
                                // The prompt mentions mobile data when NetworkUtils reports a
                                // mobile connection, and otherwise asks for a plain confirmation.
                                message_tv.setText(NetworkUtils.isMobileOnline(context) ? "当前为数据网络，开始下载应用？" : "是否确认下载");

                                view.findViewById(R.id.mh_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MhExtLogUtil.i(TAG, "download");
                                        // onConfirm runs before dismissing, so the download is
                                        // started even if dismiss throws.
                                        downloadConfirmCallBack.onConfirm();
                                        if (popupWindow != null) {
                                            try {
                                                popupWindow.dismiss();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });

                                view.findViewById(R.id.mh_privacy_detail_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Each detail link opens its dialog activity only when its
                                        // URL or text is non-empty; otherwise the tap does
                                        // nothing.
                                        if (!TextUtils.isEmpty(privacyAgreementUrl)) {
                                            MhExtSdk.skipWebViewDialogActivity(context, privacyAgreementUrl, "隐私政策");
                                        }
                                    }
                                });

                                view.findViewById(R.id.mh_app_permissions_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(destPermissionsFinal)) {
                                            MhExtSdk.skipMessageDialogActivity(context, "应用权限", destPermissionsFinal);
                                        }
                                    }
                                });

                                view.findViewById(R.id.mh_app_detail_tv).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(descriptionUrl)) {
                                            MhExtSdk.skipWebViewDialogActivity(context, descriptionUrl, "功能介绍");
                                        }
                                    }
                                });

                                // Showing is posted to the container's queue so it runs after the
                                // current pass, when the container can supply a window token. The
                                // finishing check is repeated because the activity may have
                                // started finishing in between.
                                mViewContainer.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (activity != null && !activity.isFinishing()) {
                                                popupWindow.showAtLocation(mViewContainer,
                                                        Gravity.BOTTOM, 0, 0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Errors while building or showing the popup are only printed; the callback is not
                // invoked.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
