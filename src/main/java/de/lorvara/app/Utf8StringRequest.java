package de.lorvara.app;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A StringRequest that reads every body as UTF-8, whatever charset the server names, and keeps
 * the response's cache headers.
 */
public class Utf8StringRequest extends StringRequest {

    public Utf8StringRequest(int method, String url, Response.Listener<String> listener,
        Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // StringRequest would use the charset of Content-Type, ISO-8859-1 when none is named;
        // keeping the cache headers lets Volley's cache serve the body later.
        return Response.success(new String(response.data, Charset.forName("UTF-8")),
            HttpHeaderParser.parseCacheHeaders(response));
    }
}
