/*
 * Stand-in for Fast Android Networking, which no registry here serves: only the members this
 * app calls. Requests are real HTTP POSTs; replies come back on the main thread.
 */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    public static void initialize(Context context) {
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
