package com.welritor.rcp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * @summary RCP Client posts RCP-encoded requests to a server over HTTP <p/>
 */
public class RcpClient {

  private HttpURLConnection connection;
  private String url;

  public Boolean hasError;
  public String errorMessage;

  /**
   * Creates new RcpClient
   *
   * @param url The url to connect to
   */
  public RcpClient(String url) {
    this.url = url;
    this.errorMessage = "";
    this.hasError = false;
  }

  /**
   * Send an request to RCP server <p/>
   * <p/>
   *
   * @param handler Query handler.
   * @param userGuid UserGuid
   * @param queryType Query type
   */
  public Object invoke(String handler, String userGuid, String queryType, Object message) {
    return invokeCompressed(handler, userGuid, queryType, message, false);
  }

  /**
   * Send an request to RCP server <p/>
   * Optionally uses gzip to compress the request data <p/>
   *
   * @param handler Query handler.
   * @param userGuid UserGuid
   * @param queryType Query type
   */
  public Object invokeCompressed(String handler, String userGuid, String queryType, Object message,
      boolean compressedFlag) {
    this.errorMessage = "";
    this.hasError = false;

    try {
      connection = (HttpURLConnection) new URL(url).openConnection();

      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);

      connection.setRequestMethod("POST");
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.setRequestProperty("Charset", "UTF-8");
      String contentType = "application/octet-stream;";

      contentType += "cver=" + RcpConstants.VERSION;

      String queryString = "userGuid=" + userGuid + "&handler=" + handler + "&QueryType=" + queryType;

      contentType += ";B=" + Base64Codec.encode(DateUtils2.toUtf8Bytes(queryString)).replaceAll("=", "@");

      OutputStream ostream;

      if (compressedFlag) {

        contentType += ";zip=1;";

        connection.setRequestProperty("Content-Type", contentType);

        ostream = connection.getOutputStream();
        ostream = new GZIPOutputStream(ostream);

      } else {
        contentType += ";zip=0;";

        connection.setRequestProperty("Content-Type", contentType);

        ostream = connection.getOutputStream();
      }

      try {
        RcpWriter writer = new RcpWriter(ostream);

        writer.writeObject(message);

        ostream.flush();
      } finally {
        ostream.close();
      }

      int resCode = connection.getResponseCode();

      if (resCode == HttpURLConnection.HTTP_OK) {
        InputStream istream = connection.getInputStream();
        Object result;
        try {
          result = readResponse(istream, 0,
              (connection.getHeaderField("Content-Type").indexOf("Zip=1;") >= 0));
        } finally {
          istream.close();
        }
        if (connection.getHeaderField("Content-Type").indexOf("error=1;") >= 0) {
          this.hasError = true;
          this.errorMessage = parseErrorInfo(0, connection.getHeaderField("Content-Type"));
        }
        return result;
      } else {
        this.hasError = true;
        String resMsg = connection.getResponseMessage();
        this.errorMessage = String.format("连接服务器异常错误代码[%d]:%s", resCode, resMsg);
        return null;
      }
    } catch (SocketTimeoutException ste) {
      this.hasError = true;
      this.errorMessage = "连接服务器超时";
      return null;
    } catch (Exception e) {
      this.hasError = true;
      this.errorMessage = e.toString();
      return null;
    } finally {
      try {
        if (connection != null) {
          connection.disconnect();
          connection = null;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

  /**
   * Extracts the ERRORINFO= entry from a Content-Type header value
   *
   * @param errorCode
   * @param response The Content-Type header value
   * @return The decoded error text, or "" if there is none
   */
  public static String parseErrorInfo(Integer errorCode, String response) throws IOException {
    String[] entries = response.split(";");
    String errorMsg = "";

    for (int i = 0; i < entries.length; i++) {
      if (entries[i].startsWith("ERRORINFO=")) {
        errorMsg = DateUtils2.fromUtf8Bytes(Base64Codec.decode(entries[i].replace("ERRORINFO=", "")
            .replace("@", "=")));
        break;
      }

    }
    return errorMsg;

  }

  public static Object readResponse(InputStream ins, int readTimeout, Boolean zipFlag) throws IOException {
    InputStream stream = ins;

    if (zipFlag) {
      stream = new GZIPInputStream(stream);
    }
    RcpDecoder decoder = new RcpDecoder(stream);

    return decoder.readObject();
  }
}
