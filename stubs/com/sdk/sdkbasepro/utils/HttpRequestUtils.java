// Stand-in for the shell library's HTTP helper (HttpRequestUtils), posting through the loopj client.
package com.sdk.sdkbasepro.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;

public class HttpRequestUtils {
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void httpPostJson(Context context, String url, HttpEntity entity, MyAsyncHttpResponseHandler handler) {
        client.post(context, url, entity, "application/json", handler);
    }

    public abstract static class MyAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            MyLogUtils.i("HttpRequestUtils", "post failed: %d %s", statusCode, error);
        }
    }
}
