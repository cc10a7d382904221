/*
 * Checks in the background whether the Wi-Fi link reaches the internet. It requests a generate_204
 * URL and classifies the reply as internet access (1), no internet access (2) or no connection
 * (3). checkWifiConnectivity starts a task on ZAsyncTask.EXECUTOR; doInBackground runs the probe,
 * and onPostExecute hands the integer to the callback. On Lollipop and later, the whole process is
 * bound to a Wi-Fi network for the duration of the request and unbound afterwards, so other
 * requests the process makes in that window also go over Wi-Fi.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.daltarel.commercialize.wifiscan.util.ZAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectivityChecker extends ZAsyncTask<Integer , Integer , Integer> {
    private static final int CONN_CHECK_RESULT_INTERNET_ACCESS = 1;
    private static final int CONN_CHECK_RESULT_NO_INTERNET_ACCESS = 2;
    private static final int CONN_CHECK_RESULT_NO_CONN = 3;

    /**
     * May be null; onPostExecute then drops the result.
     */
    ResultCallback callback;

    public ConnectivityChecker(ResultCallback callback) {
        this.callback = callback;
    }

    @Override protected Integer doInBackground(Integer... params) {
        return probeConnectivity();
    }

    @Override protected void onPostExecute(Integer aInt) {
        if (callback != null) {
            callback.onResult(aInt);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void bindToWifiNetwork(boolean bind) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) WifiScanConfig.getApp().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (bind) {
            Network[] networks = mConnectivityManager.getAllNetworks();
            // Binds to each Wi-Fi network in turn, so when several Wi-Fi entries exist, the last
            // one returned by getAllNetworks() stays bound.
            for (Network nw : networks) {
                NetworkInfo nwInfo = mConnectivityManager.getNetworkInfo(nw);
                if (nwInfo != null && nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // Bind to Wi-Fi network
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From API 23, the instance method bindProcessToNetwork replaces the
                        // deprecated static setProcessDefaultNetwork.
                        mConnectivityManager.bindProcessToNetwork(nw);
                    } else {
                        ConnectivityManager.setProcessDefaultNetwork(nw);
                    }
                }
            }
        } else {
            // Unbind
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Passing null clears the binding, so the process returns to the system default
                // network.
                mConnectivityManager.bindProcessToNetwork(null);
            } else {
                ConnectivityManager.setProcessDefaultNetwork(null);
            }
        }
    }

    private int probeConnectivity() {
        String url;
        // Locale country "CN" selects a different probe host; every other country uses the default
        // host.
        if (WifiScanConfig.getApp().getResources().getConfiguration().locale.getCountry().equals("CN")) {
            url = "http://connect.rom.miui.com/generate_204";
        } else {
            url = "http://clients3.google.com/generate_204";
        }
        return probeUrl(url);
    }

    private int probeUrl(String urlStr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bindToWifiNetwork(true);
        }
        int result = CONN_CHECK_RESULT_NO_CONN;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // Redirects are not followed, so a 302 reply stays a non-204 status and is classified
            // as no internet access.
            conn.setInstanceFollowRedirects(false);
            // Connect and read each time out after 6 seconds; a timeout surfaces as an IOException
            // and yields no connection.
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setUseCaches(false);
            // Forces the request. A 4xx or 5xx reply makes HttpURLConnection throw an IOException
            // here, which maps to no connection rather than no internet access.
            conn.getInputStream();
            int status = conn.getResponseCode();
            // A 200 with an empty body is treated like 204. For example, 200 with Content-Length 0
            // gives internet access, while 200 with a body, or a 301, gives no internet access.
            if (status == HttpURLConnection.HTTP_OK && conn.getContentLength() == 0) {
                status = 204;
            }
            result = status == 204 ? CONN_CHECK_RESULT_INTERNET_ACCESS :
                    CONN_CHECK_RESULT_NO_INTERNET_ACCESS;
        } catch (IOException e) {
            result = CONN_CHECK_RESULT_NO_CONN;
        } catch (SecurityException se) {
            result = CONN_CHECK_RESULT_NO_CONN;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Restores the process default network once the probe is over.
            bindToWifiNetwork(false);
        }
        return result;
    }

    public static void checkWifiConnectivity(ResultCallback callback) {
        // An empty argument array is enough, because doInBackground ignores its params.
        new ConnectivityChecker(callback).executeOnExecutor(ZAsyncTask.EXECUTOR, new Integer[0]);
    }

    public interface ResultCallback {
        void onResult(int result);
    }
}
