package net.garlanex.android.api.impl;

import android.os.Handler;
import android.os.Looper;

import net.garlanex.android.R;
import net.garlanex.android.api.ISecure3DApi;
import net.garlanex.android.app.Garlanex;
import net.garlanex.android.repository.IPaymentRepository;
import net.garlanex.android.tools.loaders.IHttpLoader;
import net.garlanex.android.tools.loaders.impl.HttpLoader;

import org.json.JSONObject;

/**
 * Finishes a 3-D Secure payment. The redirect URL the web view caught keeps its query string, but
 * is sent to the return endpoint in the settings (R.string.secure3d_return_url). The request runs
 * on its own thread and the callback is called on the main thread.
 */
public class Secure3DApi implements ISecure3DApi {

    private IHttpLoader httpLoader = new HttpLoader();

    @Override
    public void redirectSecure3D(String redirectUrl, final IPaymentRepository.OnRedirectSecure3DCallback callback) {
        final String url = Garlanex.getInstance().getString(R.string.secure3d_return_url) + redirectUrl.substring(redirectUrl.indexOf('?'));
        final Handler handler = new Handler(Looper.getMainLooper());

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The endpoint answers {"Status": "SUCCEEDED"|"FAILED", "ResultMessage": ...}.
                    final JSONObject result = new JSONObject(httpLoader.get(url));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if ("SUCCEEDED".equals(result.optString("Status"))) {
                                    callback.onSuccess();
                                } else {
                                    callback.onError(result.optString("ResultMessage"));
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e.getMessage());
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }
}
