/*
 * Stand-in for the NoHttp library (com.yolanda.nohttp), which no registry serves: a small HTTP
 * client over HttpURLConnection with only the members that this app calls.
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ParseError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.URLError;
import com.yolanda.nohttp.error.UnKnownHostError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One request: URL, method, form fields (String or File) and headers; parse turns the body into T. */
public abstract class Request<T> {

    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;
    private final RequestMethod method;
    private final List<Object[]> fields = new ArrayList<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    volatile boolean canceled;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public void add(String key, String value) {
        fields.add(new Object[]{key, value});
    }

    public void add(String key, File file) {
        fields.add(new Object[]{key, file});
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * In this stub, subclasses turn only the body bytes into T, unlike NoHttp, whose parseResponse
     * also receives the response Headers.
     */
    protected abstract T parse(byte[] body);

    /** Runs the request on the calling thread; failures come back as the matching error. */
    Response<T> execute() {
        long start = System.currentTimeMillis();
        Headers answer = null;
        try {
            boolean hasBody = method != RequestMethod.GET;
            String target = url;
            if (!hasBody && !fields.isEmpty()) {
                target += (url.contains("?") ? "&" : "?") + formEncoded();
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(ascii(target)).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (hasBody) {
                connection.setDoOutput(true);
                writeBody(connection);
            }
            int code = connection.getResponseCode();
            answer = new Headers(code);
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            connection.disconnect();
            T result;
            try {
                result = parse(body);
            } catch (RuntimeException e) {
                return new RestResponse<>(this, false, answer, null, System.currentTimeMillis() - start, new ParseError(e.getMessage()));
            }
            // In this stub, execute always goes to the network and fromCache is always false,
            // unlike NoHttp, which can answer from its cache depending on the request's cache
            // mode.
            return new RestResponse<>(this, false, answer, result, System.currentTimeMillis() - start, null);
        } catch (IOException e) {
            return new RestResponse<>(this, false, answer, null, System.currentTimeMillis() - start, error(e));
        }
    }

    /** Characters that a URL may not hold as they are (Chinese text in a query) go out UTF-8 encoded. */
    private static String ascii(String url) {
        StringBuilder out = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            if (b < 0 || b == ' ') {
                out.append('%').append(String.format("%02X", b & 0xff));
            } else {
                out.append((char) b);
            }
        }
        return out.toString();
    }

    private static Exception error(IOException e) {
        if (e instanceof UnknownHostException) return new UnKnownHostError(e.getMessage());
        if (e instanceof SocketTimeoutException) return new TimeoutError(e.getMessage());
        if (e instanceof MalformedURLException) return new URLError(e.getMessage());
        if (e instanceof ProtocolException) return e;
        if (e instanceof ConnectException) return new NetworkError(e.getMessage());
        return new NetworkError(String.valueOf(e.getMessage()));
    }

    private boolean hasFile() {
        for (Object[] field : fields) {
            if (field[1] instanceof File) return true;
        }
        return false;
    }

    private String formEncoded() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Object[] field : fields) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode((String) field[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(field[1]), "UTF-8"));
        }
        return form.toString();
    }

    private void writeBody(HttpURLConnection connection) throws IOException {
        if (!hasFile()) {
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formEncoded().getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String boundary = "----nohttp" + System.nanoTime();
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            for (Object[] field : fields) {
                StringBuilder part = new StringBuilder("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"").append(field[0]).append('"');
                if (field[1] instanceof File) {
                    File file = (File) field[1];
                    part.append("; filename=\"").append(file.getName()).append("\"\r\n")
                            .append("Content-Type: application/octet-stream\r\n\r\n");
                    out.write(part.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        out.write(readAll(in));
                    }
                } else {
                    part.append("\r\n\r\n").append(field[1]);
                    out.write(part.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }
}
