/*
 * Retries a request when the connection times out or is refused, up to MAX_RETRY extra attempts.
 * Other exceptions are logged and rethrown.
 */
package com.brirarix.ad.network;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class OkHttpRetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            // Any exception, IOException included, is wrapped in a new IOException so it fits the
            // Interceptor signature.
            return retry(chain, 0);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private Response retry(Chain chain, int retryNum) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (ConnectTimeoutException | ConnectException e) {
            // retryNum counts the retries already made, so with MAX_RETRY 3 the request is tried 4
            // times before the last error is logged and thrown.
            if (retryNum < NetWorkManager.MAX_RETRY) {
                return retry(chain, retryNum + 1);
            } else {
                NetWorkManager.log("重试" + retryNum + "次失败:" + e + ",url:" + request.url());
                throw e;
            }
        } catch (Exception e) {
            NetWorkManager.log("异常:" + e + ",url:" + request.url());
            throw e;
        }
    }
}
