/*
 * Sends JSON requests to the school's server over HttpURLConnection and turns the replies into
 * org.json objects. Every call goes through open, which resolves the path against the base URL. It
 * then goes through request or download, which call check to turn any status of 400 or more into
 * an ApiException before the body is read. upload reads the whole file into memory, posts it as
 * the request body and answers the URL the server returns.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.api;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.galatas.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school's API: JSON over HTTP. The server's base URL is the "api_base_url" setting, which
 * defaults to the string resource of the same name.
 */
public class ApiClient {

    public static final String SETTINGS = "settings";
    public static final String KEY_BASE_URL = "api_base_url";

    private final Context context;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Read from the settings preferences on every call, so a changed base URL applies to the next
     * request. A trailing slash is cut so that paths starting with "/" join with a single slash:
     * ".../api/" plus "/files" gives ".../api/files".
     */
    public String getBaseUrl() {
        String url = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public JSONObject get(String path) throws IOException, JSONException {
        return new JSONObject(request("GET", path, null));
    }

    public JSONArray getArray(String path) throws IOException, JSONException {
        return new JSONArray(request("GET", path, null));
    }

    public JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        return new JSONObject(request("POST", path, body.toString().getBytes("UTF-8")));
    }

    public JSONObject put(String path, JSONObject body) throws IOException, JSONException {
        return new JSONObject(request("PUT", path, body.toString().getBytes("UTF-8")));
    }

    /**
     * Sends the file's bytes to /files and answers the URL the server keeps it under.
     */
    public String upload(File file) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            copy(in, bytes);
        }
        // The file name is URL-encoded for the query string, so "my file.pdf" is sent as
        // "my+file.pdf".
        String path = "/files?name=" + URLEncoder.encode(file.getName(), "UTF-8");
        return new JSONObject(request("POST", path, bytes.toByteArray())).getString("url");
    }

    /**
     * Saves what the URL (absolute, or a path on the server) serves into the given file.
     */
    public File download(String url, File destination) throws IOException {
        HttpURLConnection connection = open("GET", url);
        try {
            // Checked before the file is opened, so an error status throws without creating or
            // overwriting the destination.
            check(connection);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                copy(in, out);
            }
            return destination;
        } finally {
            connection.disconnect();
        }
    }

    private String request(String method, String path, byte[] body) throws IOException {
        HttpURLConnection connection = open(method, path);
        try {
            if (body != null) {
                // Output must be enabled before getOutputStream. The body is written and closed
                // before check asks for the status.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            check(connection);
            return read(connection.getInputStream());
        } finally {
            // Disconnects in every case, including when check throws.
            connection.disconnect();
        }
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        // Only paths starting with "http" count as absolute; anything else is appended to the base
        // URL. The timeouts below are in milliseconds: 15 s to connect and 30 s per read.
        URL url = new URL(path.startsWith("http") ? path : getBaseUrl() + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private void check(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status >= 400) {
            // The error body is read when the server sends one. A JSON body with an "error" field
            // gives that field as the message. Any other text, or null, stays as it is, because
            // parsing it throws and the catch keeps it.
            String message = connection.getErrorStream() == null ? null : read(connection.getErrorStream());
            try {
                message = new JSONObject(message).optString("error", message);
            } catch (Exception notJson) {
                // the raw text is the message
            }
            throw new ApiException(status, message);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream input = in) {
            copy(input, out);
        }
        return out.toString("UTF-8");
    }

    /**
     * Copies until the stream reports its end. Neither stream is closed here; the callers'
     * try-with-resources close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
