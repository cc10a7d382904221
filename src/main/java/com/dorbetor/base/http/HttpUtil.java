/*
 * Runs one HTTP GET or POST as a BaseTask and hands the result to a Callback. The result is either
 * the UTF-8 response text or, when targetFile is set, the path of a downloaded file. Chainable
 * setters fill the fields, and setCallbackOnMainThread submits the task, so it must be the last
 * call. performRequest opens the connection through openConnection, which sends POST parameters as
 * a form body and other parameters in the URL query. It accepts only 2xx and 3xx codes, onError
 * reports failures, and cleanup closes the streams and connection kept in fields.
 */
package com.dorbetor.base.http;

import android.net.Uri;

import com.dorbetor.base.task.BaseTask;
import com.dorbetor.base.thread.ThreadUtil;
import com.dorbetor.base.util.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 简易网络请求
 */
public class HttpUtil extends BaseTask {

    /**
     * Timeouts are in milliseconds: 60 s to connect and 180 s between reads.
     */
    private int connectTimeout = 60 * 1000;
    private int readTimeout = 180 * 1000;
    private HttpURLConnection connection;
    private ParamsProvider paramsProvider;
    private Callback callback;
    /**
     * Sent as the User-Agent header on every request; it is the platform's default agent string.
     */
    private String userAgent = System.getProperty("http.agent");
    private File targetFile;
    /**
     * Stays 0 until getResponseCode succeeds, so a failure while connecting reaches onFailure with
     * code 0.
     */
    private int responseCode;
    private boolean callbackOnMainThread;
    /**
     * The streams are fields rather than locals so that cleanup can close whichever ones were
     * opened, even after an exception.
     */
    private BufferedReader reader;
    private String url;
    private RequestMethod method;
    private InputStream inputStream;
    private FileOutputStream fileOutput;
    /**
     * Set only for POST with a ParamsProvider; otherwise it stays null, and the debug logs print
     * null for it.
     */
    private String requestBody;

    public HttpUtil(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public HttpUtil setParamsProvider(ParamsProvider paramsProvider) {
        this.paramsProvider = paramsProvider;
        return this;
    }

    public HttpUtil setCallback(HttpUtil.Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 设置回调是否在主线程中执行（默认false）
     */
    public void setCallbackOnMainThread(boolean callbackOnMainThread) {
        // Storing the flag also submits this task, so the request starts here; set the callback
        // and params before this call.
        this.callbackOnMainThread = callbackOnMainThread;
        ThreadUtil.execute(false, this);
    }

    @Override
    protected void performRequest() throws Throwable {
        openConnection();

        // getResponseCode connects if needed and blocks until the status line arrives; for POST,
        // openConnection has already written the body.
        responseCode = connection.getResponseCode();

        // Both 2xx and 3xx count as success: 200 or 304 continue, while 404 or 500 fall to the
        // IllegalStateException below.
        if (responseCode >= 200 && responseCode < 400) {
            // 保存到文件
            if (targetFile != null) {
                // The download goes to a temp file in the same directory named millis_name, e.g.
                // 1234_a.apk beside a.apk. It is renamed onto the target only after the whole body
                // is written, so an exception during the transfer leaves the target untouched.
                File tmpFile = new File(targetFile.getParent(), String.format
                        ("%d_%s", System.currentTimeMillis(), targetFile.getName()));
                fileOutput = new FileOutputStream(tmpFile);
                inputStream = connection.getInputStream();
                connection.getInputStream();

                // Copies in 1 KB chunks; read returns -1 only at the end of the stream.
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                //下载文件
                while ((bufferLength = inputStream.read(buffer)) != -1) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.flush();

                final String absolutePath = targetFile.getAbsolutePath();
                tmpFile.renameTo(targetFile);
                if (callback != null) {
                    if (callbackOnMainThread) {
                        // The Runnable reads responseCode and the captured final values after this
                        // method has returned.
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(responseCode, absolutePath);
                            }
                        });
                    }
                    else {
                        callback.onSuccess(responseCode, absolutePath);
                    }
                }

                Logger.debug("HttpUtil", String.format("url:%s:%s\ndata:%s", url, requestBody,
                        absolutePath));
            }
            // 保存到内存
            else {
                inputStream = connection.getInputStream();
                // The body is always decoded as UTF-8, whatever charset the server declares.
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line terminators, so the lines are joined without them: a body of
                // a\nb is delivered as ab.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
                final String data = result.toString();
                if (callback != null) {
                    if (callbackOnMainThread) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(responseCode, data);
                            }
                        });
                    }
                    else {
                        callback.onSuccess(responseCode, data);
                    }
                }

                Logger.debug("HttpUtil", String.format("url:%s:%s\ndata:%s", url, requestBody, data));
            }
        }
        else {
            // The message carries the status, e.g. current sc=404, and responseCode still holds it
            // for onFailure.
            throw new IllegalStateException("scCode must (mSC >= 200 && mSC < 400) current sc=" +
                    responseCode);
        }
    }

    private void writeRequestBody() throws IOException {
        // getOutputStream sends the request headers, so every request property must be set before
        // this call; closing the stream ends the body before the response code is read.
        OutputStream outputStream = connection.getOutputStream();
        outputStream.write(requestBody.getBytes("UTF-8"));
        outputStream.close();
    }

    private void buildQueryString() {
        if (paramsProvider != null) {
            // Builds a form-encoded body, e.g. {a=1, b=x y} becomes a=1&b=x%20y. Values go through
            // String.valueOf, so a null value becomes the text null, and the pair order follows
            // the map's iteration order.
            Uri.Builder queryBuilder = new Uri.Builder();
            for (Map.Entry<String, Object> entry : paramsProvider.getParams().entrySet()) {
                queryBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            requestBody = queryBuilder.build().getEncodedQuery();
        }
    }

    private void openConnection() throws IOException {
        String urlStr = this.url;
        // Non-POST requests carry the parameters in the URL query instead, appended after any
        // query already in url.
        if (paramsProvider != null && method != RequestMethod.POST) {
            Uri.Builder uriBuilder = Uri.parse(urlStr).buildUpon();
            for (Map.Entry<String, Object> entry : paramsProvider.getParams().entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
            urlStr = uriBuilder.toString();
        }
        URL _url = new URL(urlStr);
        connection = (HttpURLConnection) _url.openConnection();

        // name() yields the verb string GET or POST directly.
        connection.setRequestMethod(method.name());
        connection.setUseCaches(false);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        // Asks the server to close the connection after this response, so it is not kept alive for
        // reuse.
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("User-Agent", userAgent);

        if (method == RequestMethod.POST) {
            // Output must be enabled before writeRequestBody calls getOutputStream, otherwise
            // HttpURLConnection throws.
            connection.setDoOutput(true);
            buildQueryString();
            // With no ParamsProvider, a POST is sent with no body.
            if (requestBody != null) {
                writeRequestBody();
            }
        }
    }

    @Override
    protected void onError(final Throwable error) {
        // Mirrors the success path: the callback runs on the main thread only when
        // callbackOnMainThread is set, otherwise on the calling thread.
        if (callback != null) {
            if (callbackOnMainThread) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(responseCode, error);
                    }
                });
            }
            else {
                callback.onFailure(responseCode, error);
            }
        }
    }

    @Override
    protected void cleanup() {
        // Each close is independent and swallows IOException, so a failure closing one stream
        // skips neither the others nor the disconnect.
        closeQuietly(fileOutput);
        closeQuietly(reader);
        closeQuietly(inputStream);

        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Closes a possibly null resource, swallowing IOException and printing its trace only when
     * Logger debug output is on.
     */
    private void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * openConnection treats every value other than POST like GET.
     */
    public enum RequestMethod {
        GET("GET"),
        POST("POST");
        private String methodName;

        RequestMethod(String methodName) {
            this.methodName = methodName;
        }
    }

    /**
     * onSuccess receives either the body text or, for file downloads, the saved file's path;
     * onFailure gets the last status code, or 0 if none was read.
     */
    public interface Callback {
        void onSuccess(int responseCode, String data);

        void onFailure(int responseCode, Throwable e);
    }

}
