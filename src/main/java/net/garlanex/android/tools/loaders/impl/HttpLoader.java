/*
 * Implements IHttpLoader on HttpURLConnection, opening a new connection for each call and reading
 * the whole response body, either as text through IOUtils in the default charset or as raw bytes.
 * post and delete serialize the parameter map to JSON with Gson and write it as the request body
 * before reading the reply. Failures, including error status codes raised by getInputStream, reach
 * the caller as exceptions.
 */
package net.garlanex.android.tools.loaders.impl;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.SortedMap;

import javax.net.ssl.HttpsURLConnection;

import net.garlanex.android.tools.loaders.IHttpLoader;

import org.apache.commons.io.IOUtils;

public class HttpLoader implements IHttpLoader {

    public String get(String url) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        return IOUtils.toString(connection.getInputStream());
    }

    public byte[] getRaw(String url) throws Exception {

        // The cast to HttpsURLConnection makes a plain http URL fail here with ClassCastException.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();

        return IOUtils.toByteArray(connection.getInputStream());
    }

    public String post(String url, HashMap<String, Object> requestParams, int connectionTimeout) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");

        // A timeout of 0 keeps the connection's default connect timeout.
        if(connectionTimeout != 0) {
            connection.setConnectTimeout(connectionTimeout);
        }

        Gson g = new Gson();
        String json = g.toJson(requestParams);

        // The body has to be written before getInputStream, which completes the request and reads
        // the reply.
        IOUtils.write(json, connection.getOutputStream());

        return IOUtils.toString(connection.getInputStream());
    }

    public String delete(String url, HashMap<String, String> requestParams) throws Exception {

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("DELETE");

        Gson g = new Gson();
        String json = g.toJson(requestParams);

        IOUtils.write(json, connection.getOutputStream());

        return IOUtils.toString(connection.getInputStream());
    }

    /**
     * Keys come out in the map's sorted order. They are appended as they are, while values are
     * form-encoded. Example: {a=1, b=x y} gives "?a=1&b=x+y", and an empty map gives "".
     */
    public String getMapAsQueryString(SortedMap<String, String> params) {

        StringBuilder sb = new StringBuilder();

        // iterate over the parameters
        if (params.size() > 0) {
            sb.append("?");
            for (String key : params.keySet()) {
                // A length above 1 means a pair already follows the "?", so an ampersand goes
                // first.
                if(sb.length() > 1)
                    sb.append("&");

                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(params.get(key)));
            }
        }

        return sb.toString();
    }
}
