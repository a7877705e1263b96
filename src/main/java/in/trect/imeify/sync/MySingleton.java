package in.trect.imeify.sync;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.URL;

/**
 * Holds the app's one Volley queue, on the application context. When the system property
 * "imeify.server" is set (for example http://127.0.0.1:8080), every request goes to that server
 * with the URL's path kept; when unset, URLs go out unchanged.
 */
public class MySingleton {

    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        final String server = System.getProperty("imeify.server");
        HurlStack stack = server == null ? new HurlStack() : new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                try {
                    URL url = new URL(originalUrl);
                    return server + url.getFile();
                } catch (java.net.MalformedURLException e) {
                    return originalUrl;
                }
            }
        });
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
