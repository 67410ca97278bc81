/*
 * Wraps Volley. request posts form parameters as a tagged StringRequest, and loadImage fetches a
 * bitmap straight into an ImageView. Both share one queue held in static fields.
 */
package com.prisavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

/**
 * 网络请求：以 POST 表单提交参数，回调在主线程执行
 */
public class HttpHelper {
    private static RequestQueue requestQueue;
    private static Context queueContext;

    /**
     * 每个应用实例一个请求队列
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        Context appContext = context.getApplicationContext();
        // The queue is keyed on the application context. If a different one appears, the old queue
        // is stopped before a new one is made.
        if (requestQueue == null || queueContext != appContext) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(appContext);
            queueContext = appContext;
        }
        return requestQueue;
    }

    /**
     * @param tag  请求标记
     * @param desc 接口说明，写入日志
     */
    public static void request(Context context, String tag, String url, String desc,
                               final Map<String, String> params,
                               Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        LogWriter.info("HttpHelper", desc + " " + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map as the POST form body.
                return params;
            }
        };
        // The tag lets requests be cancelled as a group, for example by an activity's requestTag.
        request.setTag(tag);
        getRequestQueue(context).add(request);
    }

    /**
     * 从链接加载图片到控件
     */
    public static void loadImage(Context context, String url, final ImageView imageView) {
        // Width and height of 0 mean no downscaling, and RGB_565 uses two bytes per pixel. The
        // error listener is null, so a failed load leaves the view as it was.
        ImageRequest request = new ImageRequest(url, imageView::setImageBitmap, 0, 0,
                ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null);
        getRequestQueue(context).add(request);
    }
}
