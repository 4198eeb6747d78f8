package com.ixlefen.in.activities;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts form fields to Constant.BasicUrl + page in the background, as the screens' own requests
 * do, and hands the server's JSON reply to onResult on the main thread. execute() takes the fields
 * as name, value, name, value... A request that fails, or a reply that is not what onResult reads,
 * is only logged.
 */
abstract class PostRequest extends AsyncTask<String, Void, String> {
    private final String page;

    PostRequest(String page) {
        this.page = page;
    }

    protected abstract void onResult(JSONObject reply) throws JSONException;

    @Override
    protected String doInBackground(String... fields) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Constant.BasicUrl + page).openConnection();
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            StringBuilder query = new StringBuilder();
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (i > 0) query.append("&");
                query.append(URLEncoder.encode(fields[i], "UTF-8")).append("=")
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(query.toString());
            wr.flush();
            wr.close();
            InputStream in;
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                in = new BufferedInputStream(conn.getErrorStream());
            } else {
                in = new BufferedInputStream(conn.getInputStream());
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                response.append(line).append('\r');
            }
            br.close();
            return response.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            onResult(new JSONObject(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
