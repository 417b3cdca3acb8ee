/*
 * Wraps an OkHttp 2 client to send one request per instance: the constructor starts a URL-bound
 * request builder and a multipart form body, the setters add headers and form fields, and submit
 * or submitWithRawResult pick the HTTP method, build the request and run it synchronously.
 * getHttpClient makes a fresh client for each submission, with timeouts and a retry interceptor
 * that reads this object's fields at call time. Non-2xx answers become ATError with the server
 * status and body, and connection failures become ATError 504. The 504 message is read through
 * ContextFactory, so it must be set before a network failure can be reported.
 */
package com.dorvitor.network.lib.okhttp;

import android.util.Log;

import com.dorvitor.network.lib.ATError;
import com.dorvitor.network.lib.R;
import com.dorvitor.tools.lib.ContextFactory;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class OkHttpManager {

    /**
     * Form fields added by addParameter; the body is built on every submit but only sent for POST,
     * PUT and PATCH.
     */
    protected MultipartBuilder request_body;
    /**
     * Shared builder that keeps headers across calls; each submit sets the method on it again, so
     * a second submit reuses every header set so far.
     */
    protected Request.Builder request;

    /**
     * Both timeouts are milliseconds, so 20000 is 20 seconds; subclasses may change them before
     * getHttpClient runs.
     */
    protected int CONNECT_TIMEOUT = 20000;
    protected int READ_TIMEOUT = 20000;
    /**
     * Read by the interceptor on every loop, so a changed value applies to clients created later.
     */
    protected int MAX_CONNECTION_TRY = 3;

    public OkHttpManager(String url) {
        request_body = new MultipartBuilder();
        request_body.type(MultipartBuilder.FORM);
        request = new Request.Builder().url(url);
        // Sends the platform's default agent string; if the property is null no header is added.
        setUserAgent(System.getProperty("http.agent"));
    }

    public void addParameter(String key, String value) {
        request_body.addFormDataPart(key, value);
    }

    public OkHttpManager setBearer(String bearer) {
        request.header("Authorization", String.format("Bearer %s", bearer));
        return this;
    }

    /**
     * Uses addHeader, unlike setHeader, so calling this after the constructor gives the request
     * two User-Agent values.
     */
    public OkHttpManager setUserAgent(String userAgent) {
        if (userAgent != null)
            request.addHeader("User-Agent", userAgent);
        return this;
    }

    /**
     * Replaces any earlier value for the same name.
     */
    public OkHttpManager setHeader(String key, String value) {
        request.header(key, value);
        return this;
    }

    /**
     * Only acts in debug mode: it builds a TLS context from the platform's default trust store (a
     * null KeyStore selects it) and installs its socket factory on the client. If any step throws,
     * the trace is printed and the client keeps the factory it already had.
     */
    protected void useDefaultTrustManagers(OkHttpClient client) {
        if (client == null || !ContextFactory.DEBUG) return;
        try {
            final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);

            final SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, tmf.getTrustManagers(), new SecureRandom());

            client.setSslSocketFactory(sc.getSocketFactory());

        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public OkHttpClient getHttpClient() {
        OkHttpClient client = new OkHttpClient();
        useDefaultTrustManagers(client);
        client.setConnectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        client.setReadTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        client.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                Response response = null;

                // Tries at most MAX_CONNECTION_TRY times (3). Only GET is retried, and 400, 401
                // and 404 stop at once because repeating will not change them. After the last
                // failed try the final response is returned as is; with no response at all the
                // call fails as an IOException.
                for (int i = 0; i < MAX_CONNECTION_TRY; i++) {
                    try {
                        response = chain.proceed(request);
                        if (response.isSuccessful())
                            return response;
                    } catch (Exception e) { }
                    if (!request.method().equals("GET") ||
                            (response != null && (response.code() == 401 || response.code() == 400 || response.code() == 404)))
                        break;
                }
                if (response == null)
                    throw new IOException("No response from " + request.url());
                return response;
            }
        });

        return client;
    }

    public RequestBody getRequestBody() {
        return request_body.build();
    }

    /**
     * Runs the call on the calling thread and returns the whole response body as a string; a
     * non-2xx status throws ATError with that status and the body text.
     */
    public String submit(Method method) throws ATError {
        OkHttpClient client = getHttpClient();

        try {
            RequestBody body = getRequestBody();

            Request req;
            switch (method) {
                case POST:
                    req = request.post(body).build();
                    break;
                case PUT:
                    req = request.put(body).build();
                    break;
                case DELETE:
                    req = request.delete().build();
                    break;
                case PATCH:
                    req = request.patch(body).build();
                    break;
                // GET and any other value fall here.
                default:
                    req = request.get().build();
                    break;
            }

            if (ContextFactory.DEBUG)
                Log.v("OkHttpHelper", String.format("Method:%s - Query:%s", method.name(), req.url()));

            Response res = client.newCall(req).execute();

            if (!res.isSuccessful())
                throw new ATError(res.code(), res.body().string());

            return res.body().string();
        } catch (IOException e) {
            // Any IOException, including the interceptor's "No response" one, is reported as
            // status 504 with a localized message.
            throw new ATError(504, ContextFactory.getApplicationContext().getString(R.string.json_failed_to_connect));
        }
    }

    /**
     * Same flow as submit, but a successful body is handed back as an open byte stream that the
     * caller has to read and close.
     */
    public InputStream submitWithRawResult(Method method) throws ATError {
        OkHttpClient client = getHttpClient();

        try {
            RequestBody body = getRequestBody();

            Request req = null;
            switch (method) {
                case POST:
                    req = request.post(body).build();
                    break;
                case PUT:
                    req = request.put(body).build();
                    break;
                case DELETE:
                    req = request.delete().build();
                    break;
                case PATCH:
                    req = request.patch(body).build();
                    break;
                default:
                    req = request.get().build();
                    break;
            }

            if (ContextFactory.DEBUG)
                Log.v("OkHttpHelper", String.format("Method:%s - Query:%s", method.name(), req.url()));

            Response res = client.newCall(req).execute();

            if (!res.isSuccessful())
                throw new ATError(res.code(), res.body().string());

            return res.body().byteStream();
        } catch (IOException e) {
            throw new ATError(504, ContextFactory.getApplicationContext().getString(R.string.json_failed_to_connect));
        }
    }

    public enum Method {
        GET,
        POST,
        DELETE,
        PATCH,
        PUT
    }
}
