package com.welritor.android.network.core;

import com.welritor.rcp.RcpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Form posts to the servers and the error text they send in the Content-Type header
 * ({@code ...;error=1;ERRORINFO=<base64, '=' sent as '@'>;}).
 */
public class NetAccesser {

    /**
     * The text of the ERRORINFO entry of a Content-Type value, "" when there is none.
     */
    public static String ReadError(int code, String response) throws IOException {
        return RcpClient.parseErrorInfo(code, response);
    }

    /**
     * Posts the fields as application/x-www-form-urlencoded (UTF-8) and returns {Content-Type, body}. A status
     * other than 200 throws an IOException with the status.
     */
    public static String[] postForm(String url, Map<String, String> fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=');
            if (field.getValue() != null) {
                body.append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        }
        return post(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes("UTF-8"), null);
    }

    /**
     * Posts the bytes with the given content type and extra headers and returns {Content-Type, body}. A status
     * other than 200 throws an IOException with the status.
     */
    public static String[] post(String url, String contentType, byte[] data, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Accept-Language", "zh-CN,zh;q=0.8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream output = connection.getOutputStream();
            output.write(data);
            output.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException(String.format("连接服务器异常错误代码[%d]:%s", code, connection.getResponseMessage()));
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
            input.close();
            String responseType = connection.getHeaderField("Content-Type");
            return new String[]{responseType == null ? "" : responseType, bytes.toString("UTF-8")};
        } finally {
            connection.disconnect();
        }
    }
}
