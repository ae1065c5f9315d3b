// Stand-in for xUtils 2's HttpUtils (not served by any registry): GET/POST requests and file downloads over
// HttpURLConnection on a small shared worker pool, with the RequestCallBack methods called on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "HttpUtils");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
                                   final RequestParams params, final RequestCallBack<T> callBack) {
        POOL.execute(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                start(callBack);
                HttpURLConnection conn = null;
                try {
                    conn = open(url);
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] body = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    checkStatus(conn);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(conn.getInputStream(), bytes, 0, conn.getContentLength(), callBack);
                    success(callBack, (T) new String(bytes.toByteArray(), "UTF-8"));
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e.toString(), e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        // The returned handle is not tied to the queued task, so it cannot cancel the request as
        // xUtils's HttpHandler can.
        return new HttpHandler<T>();
    }

    /** Downloads url to the file target; with autoResume a partial file is continued with a Range request. */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      boolean autoRename, final RequestCallBack<File> callBack) {
        // autoRename is ignored here; with it, xUtils names the file from the response's
        // Content-Disposition header.
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                start(callBack);
                File file = new File(target);
                HttpURLConnection conn = null;
                try {
                    File dir = file.getParentFile();
                    if (dir != null) {
                        dir.mkdirs();
                    }
                    long have = autoResume && file.exists() ? file.length() : 0;
                    conn = open(url);
                    if (have > 0) {
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    checkStatus(conn);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        have = 0;
                    }
                    int length = conn.getContentLength();
                    OutputStream out = new FileOutputStream(file, have > 0);
                    try {
                        copy(conn.getInputStream(), out, have, length < 0 ? -1 : have + length, callBack);
                    } finally {
                        out.close();
                    }
                    success(callBack, file);
                } catch (HttpException e) {
                    failure(callBack, e);
                } catch (IOException e) {
                    failure(callBack, new HttpException(e.toString(), e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        return new HttpHandler<File>();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code >= 400) {
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
    }

    private void copy(InputStream in, OutputStream out, long current, long total,
                      RequestCallBack<?> callBack) throws IOException {
        try {
            byte[] buf = new byte[8192];
            long last = System.currentTimeMillis();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                long now = System.currentTimeMillis();
                if (now - last >= 200) {
                    last = now;
                    loading(callBack, total, current);
                }
            }
            loading(callBack, total, current);
        } finally {
            in.close();
        }
    }

    private void start(final RequestCallBack<?> callBack) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
    }

    private void loading(final RequestCallBack<?> callBack, final long total, final long current) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private <T> void success(final RequestCallBack<T> callBack, final T result) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(new ResponseInfo<T>(result));
            }
        });
    }

    private void failure(final RequestCallBack<?> callBack, final HttpException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
