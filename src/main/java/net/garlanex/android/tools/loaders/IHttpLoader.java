/*
 * HTTP client contract covering text and byte GETs, POST with parameters and a connect timeout,
 * DELETE with parameters, and turning a sorted map into a query string; HttpLoader implements it.
 */
package net.garlanex.android.tools.loaders;

import java.util.HashMap;
import java.util.SortedMap;

public interface IHttpLoader {

    String get(String url) throws Exception;

    byte[] getRaw(String url) throws Exception;

    String post(String url, HashMap<String, Object> requestParams, int connectionTimeout) throws Exception;

    String delete(String url, HashMap<String, String> requestParams) throws Exception;

    String getMapAsQueryString(SortedMap<String, String> params);
}
