/*
 * Static helpers for blocking HTTP calls. uploadData posts form-encoded name/value pairs through a
 * newly configured Apache client and returns the response body. downloadUrl issues a plain request
 * with HttpURLConnection and returns the body as one string. Both read the whole response into
 * memory and pass I/O failures up to the caller. Android refuses network calls made on the main
 * thread, so both methods must run elsewhere.
 */
package com.example.Utilities;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectionToServer {

    /**
     * Sixty-two seconds in milliseconds, used as both the connect timeout and the socket read
     * timeout.
     */
    public static final int TIME_OUT_CONNECTION = 62 * 1000;

    /**
     * Each call builds and returns a new DefaultHttpClient with both timeouts set; nothing is
     * cached between calls.
     */
    public static HttpClient getHttpClient() {
        HttpClient mhttpclient = null;
        if (mhttpclient == null) {
            mhttpclient = new DefaultHttpClient();

            final HttpParams mhttpparams = mhttpclient.getParams();
            HttpConnectionParams.setSoTimeout(mhttpparams, TIME_OUT_CONNECTION);
            HttpConnectionParams.setConnectionTimeout(mhttpparams,
                    TIME_OUT_CONNECTION);
        }
        return mhttpclient;
    }

    public static String uploadData(ArrayList<NameValuePair> params,
                           String url) throws IOException {
        HttpClient client;
        BufferedReader reader = null;
        String response = null;
        try {
            client = getHttpClient();
            HttpPost post = new HttpPost(url);
            // Encodes the pairs as a form body; for example, the pairs a=1 and b="x y" become
            // a=1&b=x+y.
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params);
            post.setEntity(ent);
            HttpResponse responseData = client.execute(post);
            // The response bytes are decoded with the platform default charset, not a charset
            // taken from the response headers.
            reader = new BufferedReader(new InputStreamReader(responseData
                    .getEntity().getContent()));
            StringBuffer stringBuffer = new StringBuffer();
            String line = "";
            String lineSeparator = System.getProperty("line.separator");
            // Every line gets the system separator appended, so a two-line body also ends with a
            // trailing separator.
            while ((line = reader.readLine()) != null) {
                stringBuffer.append(line + lineSeparator);
            }
            reader.close();

            if (stringBuffer != null) {
                response = stringBuffer.toString();
            }


        } catch (UnsupportedEncodingException e) {
            // Only these two exception types are logged before they are rethrown; other
            // IOExceptions pass up unlogged, and in every case the finally block still closes the
            // reader.
            e.printStackTrace();
            throw e;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw e;
        }  finally {
            // Covers the case where the try block failed before its own close; closing a
            // BufferedReader a second time has no effect.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("EXCEPtopn", e.getMessage());
                }
            }

        }
        return response;
    }

    /** A method to download data from url */
    public static String downloadUrl(String strUrl) throws IOException {
    	
    	Log.e("url", strUrl);
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            // Lines are joined with no separator, so a body of "a" and "b" on two lines comes back
            // as "ab".
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            // Rethrowing a caught Exception still fits the throws IOException clause, because
            // Java's precise rethrow limits e to the checked exceptions the try block can throw.
            Log.d("Exception while downloading url", e.toString());
            throw e;
        } finally {
            // Runs whether or not reading succeeded; a failure to close the stream here propagates
            // as an IOException.
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }

}
