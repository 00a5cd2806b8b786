/*
 * Sends HTTP requests with HttpURLConnection and returns the response body as bytes. Parameter
 * maps become URL-encoded query strings: for GET they are appended to the URL (openGetConnection,
 * then buildUrl), and for form POST they become the body (postFormWithCharset, then postRaw).
 * Multipart POST writes boundary-delimited text fields and image parts, filling in each image's
 * file name and type when missing. Every request is set up by openConnection and read by
 * readResponse, which prefers the error stream whenever one exists. Checked IOExceptions are
 * rethrown unchecked through rethrowUnchecked, and postBytes is the only public entry point.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.XorStringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {
   public static final String BOUNDARY_PREFIX = "";
   public static final String BOUNDARY_SUFFIX = "";
   private static final int TIMEOUT_MS = 30000;
   private static final String GET_METHOD = "GET";
   private static final String EMPTY_TOKEN = "";
   private static final String EMPTY_TEXT = "";

   /**
    * Decodes the whole stream with the given charset into a String, reading 256 chars at a time;
    * the finally block closes the underlying stream even when decoding or reading throws.
    */
   private static String readString(InputStream inputStream, String charset) throws IOException {
      try {
         BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
         StringWriter writer = new StringWriter();
         char[] buffer = new char[256];

         while (true) {
            int count = reader.read(buffer);
            // read returns -1 at end of stream; stopping on 0 as well cannot cut text short,
            // because a reader only returns 0 for a zero-length buffer.
            if (count <= 0) {
               return writer.toString();
            }

            writer.write(buffer, 0, count);
         }
      } finally {
         if (inputStream != null) {
            inputStream.close();
         }
      }
   }

   /**
    * Splits the Content-Type value on a decoded separator and returns the trimmed value of the
    * first part that starts with a decoded prefix; a null or empty header, or no such part, falls
    * back to a decoded default.
    */
   private static String extractCharset(String contentType) {
      if (!TextUtils.isEmpty(contentType)) {
         String[] parts = contentType.split(XorStringDecoder.decode("").intern());
         int count = parts.length;

         for (int i = 0; i < count; i++) {
            String part = parts[i].trim();
            if (part.startsWith(XorStringDecoder.decode("").intern())) {
               // A limit of 2 keeps a value that itself contains the separator in one piece.
               String[] pair = part.split(XorStringDecoder.decode("").intern(), 2);
               if (pair.length == 2 && !TextUtils.isEmpty(pair[1])) {
                  return pair[1].trim();
               }
               // Only the first matching part is considered: if it has no value, the search stops
               // and the default is used rather than checking later parts.
               break;
            }
         }
      }

      return XorStringDecoder.decode("").intern();
   }

   /**
    * Returns null for a null or empty map, which callers read as no query; if entries exist but
    * all are skipped, it returns an empty string instead.
    */
   private static String buildQuery(Map<String, String> params, String charset) {
      try {
         if (params != null && !params.isEmpty()) {
            String encoding = charset;
            if (TextUtils.isEmpty(charset)) {
               encoding = XorStringDecoder.decode("").intern();
            }

            StringBuilder builder = new StringBuilder();
            boolean started = false;
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
               Map.Entry<String, String> entry = iterator.next();
               String key = entry.getKey();
               String value = entry.getValue();
               // Entries with an empty key or value are dropped; only values are URL-encoded, and
               // keys go in raw, e.g. {a:"x y", b:""} yields a, the pair separator, then x+y, with
               // b omitted.
               if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                  boolean next;
                  // The pair separator goes only before the second and later kept pairs, so the
                  // result never starts with one; started turns true after the first kept pair.
                  if (started) {
                     builder.append(XorStringDecoder.decode("").intern());
                     next = started;
                  } else {
                     next = true;
                  }

                  builder
                     .append(key)
                     .append(XorStringDecoder.decode("").intern())
                     .append(URLEncoder.encode(value, encoding));
                  started = next;
               }
            }

            return builder.toString();
         } else {
            return null;
         }
      } catch (UnsupportedEncodingException e) {
         // An unknown charset name surfaces here and is rethrown unchecked, so callers need not
         // declare it.
         throw rethrowUnchecked(e);
      }
   }

   /**
    * Configures the connection without connecting: method, input and output enabled, 30-second
    * timeouts, one fixed header, the given Content-Type, and a host-and-port header; callers
    * override the timeouts afterwards.
    */
   private static HttpURLConnection openConnection(URL url, String method, String contentType) {
      try {
         HttpURLConnection connection = (HttpURLConnection)url.openConnection();
         connection.setRequestMethod(method);
         connection.setDoInput(true);
         connection.setDoOutput(true);
         connection.setConnectTimeout(30000);
         connection.setReadTimeout(30000);
         connection.setRequestProperty(XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern());
         connection.setRequestProperty(XorStringDecoder.decode("").intern(), contentType);
         connection.setRequestProperty(
            XorStringDecoder.decode("").intern(), url.getHost() + XorStringDecoder.decode("").intern() + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort())
         );
         return connection;
      } catch (IOException e) {
         throw rethrowUnchecked(e);
      }
   }

   /**
    * Parses the address first, so a malformed address fails even when there is no query;
    * MalformedURLException is an IOException and is rethrown unchecked.
    */
   private static URL buildUrl(String address, String query) {
      try {
         URL url = new URL(address);
         if (TextUtils.isEmpty(query)) {
            return url;
         } else {
            String separator;
            // One of two decoded separators is chosen depending on whether the URL already has a
            // query, and it is appended only if the address does not already end with it.
            if (TextUtils.isEmpty(url.getQuery())) {
               separator = XorStringDecoder.decode("").intern();
               if (!address.endsWith(separator)) {
                  address = new StringBuilder().append(address).append(separator).toString();
               }
            } else {
               separator = XorStringDecoder.decode("").intern();
               if (!address.endsWith(separator)) {
                  address = new StringBuilder().append(address).append(separator).toString();
               }
            }

            return new URL(new StringBuilder().append(address).append(query).toString());
         }
      } catch (IOException e) {
         throw rethrowUnchecked(e);
      }
   }

   private static URL buildUrlWithQuery(String address, Map<String, String> params, String charset) {
      return buildUrl(address, buildQuery(params, charset));
   }

   /**
    * Copies the stream into a byte array in 1 KB chunks; an Exception while reading yields null,
    * so readResponse can return null to its callers.
    */
   private static byte[] readAll(InputStream inputStream) {
      BufferedInputStream bufferedStream = null;
      byte[] result;
      try {
         bufferedStream = new BufferedInputStream(inputStream);
         ByteArrayOutputStream outputStream = new ByteArrayOutputStream(1024);
         byte[] buffer = new byte[1024];

         while (true) {
            int count = bufferedStream.read(buffer);
            if (count == -1) {
               result = outputStream.toByteArray();
               break;
            }

            outputStream.write(buffer, 0, count);
         }
      } catch (Exception e) {
         if (bufferedStream != null) {
            try {
               bufferedStream.close();
            } catch (IOException ignored) {
            }
         }

         return null;
      } catch (Throwable e) {
         if (bufferedStream != null) {
            try {
               bufferedStream.close();
            } catch (IOException ignored) {
            }
         }

         throw e;
      }

      // Reached only after a successful read, so bufferedStream is non-null here.
      try {
         bufferedStream.close();
      } catch (IOException ignored) {
      }

      return result;
   }

   /**
    * Joins a decoded prefix, the name, a decoded separator and the value, then encodes them with
    * charset; an unknown charset throws UnsupportedEncodingException.
    */
   private static byte[] buildBodyBytes(String name, String value, String charset) throws UnsupportedEncodingException {
      return new StringBuilder()
         .append(XorStringDecoder.decode("").intern())
         .append(name)
         .append(XorStringDecoder.decode("").intern())
         .append(value)
         .toString()
         .getBytes(charset);
   }

   /**
    * Writes the entire body in one call and then reads the response; the finally block closes the
    * output stream before disconnecting, and both steps are skipped if opening failed.
    */
   private static byte[] postRaw(String url, String contentType, byte[] body, int connectTimeout, int readTimeout) {
      try {
         OutputStream outputStream = null;
         HttpURLConnection connection = null;

         try {
            connection = openConnection(new URL(url), XorStringDecoder.decode("").intern(), contentType);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            outputStream = connection.getOutputStream();
            outputStream.write(body);
            return readResponse(connection);
         } finally {
            if (outputStream != null) {
               outputStream.close();
            }

            if (connection != null) {
               connection.disconnect();
            }
         }
      } catch (IOException e) {
         throw rethrowUnchecked(e);
      }
   }

   /**
    * Same as postFormWithCharset with a decoded default charset.
    */
   private static byte[] postForm(String url, Map<String, String> params, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
      return postFormWithCharset(url, params, XorStringDecoder.decode("").intern(), connectTimeout, readTimeout);
   }

   /**
    * Opens the connection through openGetConnection, reads the reply and always disconnects in
    * finally; the catch block rethrows unchanged.
    */
   private static byte[] getBytesWithCharset(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
      HttpURLConnection connection = openGetConnection(url, params, connectTimeout, readTimeout, charset);

      try {
         byte[] response = readResponse(connection);
         return response;
      } catch (Exception e) {
         throw e;
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * The Content-Type is a decoded prefix followed by the charset; String.valueOf turns a null
    * charset into the text "null".
    */
   private static byte[] postFormWithCharset(String url, Map<String, String> params, String charset, int connectTimeout, int readTimeout) throws UnsupportedEncodingException {
      String contentType = String.valueOf(charset);
      String query = XorStringDecoder.decode("").intern();
      contentType = query.concat(contentType);
      query = buildQuery(params, charset);
      byte[] body = new byte[0];
      // A null query (null or empty map) leaves a zero-byte body, and an empty query encodes to
      // zero bytes as well.
      if (query != null) {
         body = query.getBytes(charset);
      }

      return postRaw(url, contentType, body, connectTimeout, readTimeout);
   }

   /**
    * Without files the request degrades to a plain form POST, which also lets
    * postMultipartWithCharset assume files is non-null and non-empty.
    */
   private static byte[] postMultipart(String url, Map<String, String> params, Map<String, ImageFile> files, int connectTimeout, int readTimeout) throws IOException {
      return files != null && !files.isEmpty()
         ? postMultipartWithCharset(url, params, files, XorStringDecoder.decode("").intern(), connectTimeout, readTimeout)
         : postFormWithCharset(url, params, XorStringDecoder.decode("").intern(), connectTimeout, readTimeout);
   }

   /**
    * Both maps must be non-null because entrySet is called on them directly; parts are written in
    * order: each text field, then each file, then the closing delimiter.
    */
   private static byte[] postMultipartWithCharset(
      String url, Map<String, String> params, Map<String, ImageFile> files, String charset, int connectTimeout, int readTimeout
   ) throws IOException {
      String boundaryPrefix = XorStringDecoder.decode("").intern();
      // The boundary is the token plus the current millisecond time, so two requests in the same
      // millisecond share a boundary.
      String boundary = HttpHelper.EMPTY_TOKEN + System.currentTimeMillis();
      OutputStream outputStream = null;
      HttpURLConnection connection = null;

      try {
         String contentType = new StringBuilder(XorStringDecoder.decode("").intern())
            .append(charset)
            .append(XorStringDecoder.decode("").intern())
            .append(boundary)
            .toString();
         connection = openConnection(new URL(url), XorStringDecoder.decode("").intern(), contentType);
         connection.setConnectTimeout(connectTimeout);
         connection.setReadTimeout(readTimeout);
         outputStream = connection.getOutputStream();
         // Each part begins with these bytes: the decoded prefix, the boundary and a decoded line
         // ending.
         byte[] boundaryBytes = new StringBuilder(boundaryPrefix)
            .append(boundary)
            .append(XorStringDecoder.decode("").intern())
            .toString()
            .getBytes(charset);
         Iterator<Map.Entry<String, String>> paramIterator = params.entrySet().iterator();
         String dispositionPrefix = XorStringDecoder.decode("").intern();

         while (paramIterator.hasNext()) {
            Map.Entry<String, String> entry = paramIterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            byte[] fieldBytes = (dispositionPrefix + key + XorStringDecoder.decode("").intern() + value).getBytes(charset);
            outputStream.write(boundaryBytes);
            outputStream.write(fieldBytes);
         }

         Iterator<Map.Entry<String, ImageFile>> fileIterator = files.entrySet().iterator();

         while (fileIterator.hasNext()) {
            Map.Entry<String, ImageFile> entry = fileIterator.next();
            ImageFile imageFile = entry.getValue();
            entry.getKey();
            // A missing file name is taken from the file only when the file exists, and it is
            // stored back on the caller's ImageFile.
            if (imageFile.fileName == null && imageFile.file != null && imageFile.file.exists()) {
               imageFile.fileName = imageFile.file.getName();
            }

            String fileName = imageFile.fileName;
            // The type is detected only when unset, and the result is cached on the ImageFile;
            // readBytes is therefore called twice for such files, once here and once for the
            // content.
            if (imageFile.imageType == null) {
               byte[] data = imageFile.readBytes();
               String bmpType = XorStringDecoder.decode("").intern();
               String pngType = XorStringDecoder.decode("").intern();
               String gifType = XorStringDecoder.decode("").intern();
               String jpegType = XorStringDecoder.decode("").intern();
               // Detects the image format from the magic bytes at the start of the data
               String detectedType;
               if (data == null) {
                  detectedType = null;
               } else if (data.length < 10) {
                  detectedType = null;
               } else if (data[0] == 71 && data[1] == 73 && data[2] == 70) {
                  detectedType = gifType;
               } else if (data[1] == 80 && data[2] == 78 && data[3] == 71) {
                  detectedType = pngType;
               } else if (data[6] == 74 && data[7] == 70 && data[8] == 73 && data[9] == 70) {
                  detectedType = jpegType;
               } else if (data[0] != 66) {
                  detectedType = null;
               } else if (data[1] != 77) {
                  detectedType = null;
               } else {
                  detectedType = bmpType;
               }

               String resolvedType;
               // Maps the detected format to the content type written in the part header; null or
               // unknown data gets a decoded default type.
               if (jpegType.equals(detectedType)) {
                  resolvedType = XorStringDecoder.decode("").intern();
               } else if (gifType.equals(detectedType)) {
                  resolvedType = XorStringDecoder.decode("").intern();
               } else if (pngType.equals(detectedType)) {
                  resolvedType = XorStringDecoder.decode("").intern();
               } else if (bmpType.equals(detectedType)) {
                  resolvedType = XorStringDecoder.decode("").intern();
               } else {
                  resolvedType = XorStringDecoder.decode("").intern();
               }

               imageFile.imageType = resolvedType;
            }

            String imageType = imageFile.imageType;
            StringBuilder headerBuilder = new StringBuilder()
               .append(dispositionPrefix)
               .append(XorStringDecoder.decode("").intern())
               .append(XorStringDecoder.decode("").intern());
            // An empty name is replaced locally with a decoded default; the ImageFile itself keeps
            // its empty name.
            if (TextUtils.isEmpty(fileName)) {
               fileName = XorStringDecoder.decode("").intern();
            }

            byte[] headerBytes = headerBuilder
               .append(fileName)
               .append(XorStringDecoder.decode("").intern())
               .append(imageType)
               .append(XorStringDecoder.decode("").intern())
               .toString()
               .getBytes(charset);
            outputStream.write(boundaryBytes);
            outputStream.write(headerBytes);
            byte[] content = imageFile.readBytes();
            // When readBytes returns null, only the boundary and header are written for that part.
            if (content != null) {
               outputStream.write(content);
            }
         }

         // Closes the multipart body with the boundary followed by a decoded terminator.
         outputStream.write(new StringBuilder(boundaryPrefix).append(boundary).append(XorStringDecoder.decode("").intern()).toString().getBytes(charset));
         return readResponse(connection);
      } finally {
         if (outputStream != null) {
            outputStream.close();
         }

         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Posts raw bytes with a fixed decoded content type and 10-second connect and read timeouts,
    * instead of the 30 seconds openConnection sets.
    */
   public static byte[] postBytes(String url, byte[] body) {
      return postRaw(url, XorStringDecoder.decode("").intern(), body, 10000, 10000);
   }

   /**
    * When getErrorStream is non-null, the error body is decoded as text and re-encoded with the
    * platform default charset; otherwise the input stream is read as raw bytes and may come back
    * as null.
    */
   private static byte[] readResponse(HttpURLConnection connection) {
      try {
         return connection.getErrorStream() == null ? readAll(connection.getInputStream()) : readErrorResponse(connection).getBytes();
      } catch (IOException e) {
         throw rethrowUnchecked(e);
      }
   }

   /**
    * The charset comes from the response Content-Type; an empty error body becomes an IOException
    * made of the status code, a decoded separator and the status message.
    */
   private static String readErrorResponse(HttpURLConnection connection) throws IOException {
      String charset = extractCharset(connection.getContentType());
      String body = readString(connection.getErrorStream(), charset);
      if (TextUtils.isEmpty(body)) {
         IOException exception = new IOException(connection.getResponseCode() + XorStringDecoder.decode("").intern() + connection.getResponseMessage());
         throw exception;
      } else {
         return body;
      }
   }

   /**
    * Appends the encoded parameters to the URL instead of sending a body; setDoOutput(false)
    * reverses openConnection's default, so no request body is written.
    */
   private static HttpURLConnection openGetConnection(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) {
      String contentType = String.valueOf(charset);
      String prefix = XorStringDecoder.decode("").intern();
      contentType = prefix.concat(contentType);
      URL requestUrl = buildUrl(url, buildQuery(params, charset));
      HttpURLConnection connection = openConnection(requestUrl, XorStringDecoder.decode("").intern(), contentType);
      connection.setDoOutput(false);
      connection.setConnectTimeout(connectTimeout);
      connection.setReadTimeout(readTimeout);
      return connection;
   }

   /**
    * Builds a file part header from three decoded constants, the file name (or a decoded default
    * when it is empty), the content type and a decoded terminator, all encoded with charset.
    */
   private static byte[] buildHeaderBytes(String fileName, String contentType, String charset) throws UnsupportedEncodingException {
      String prefix = new StringBuilder()
         .append(XorStringDecoder.decode("").intern())
         .append(XorStringDecoder.decode("").intern())
         .append(XorStringDecoder.decode("").intern())
         .toString();
      return new StringBuilder()
         .append(prefix)
         .append(TextUtils.isEmpty(fileName) ? XorStringDecoder.decode("").intern() : fileName)
         .append(XorStringDecoder.decode("").intern())
         .append(contentType)
         .append(XorStringDecoder.decode("").intern())
         .toString()
         .getBytes(charset);
   }

   /**
    * Same as getBytesWithCharset with a decoded default charset.
    */
   private static byte[] getBytes(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
      return getBytesWithCharset(url, params, connectTimeout, readTimeout, XorStringDecoder.decode("").intern());
   }

   /**
    * Same flow as getBytesWithCharset, with the charset fixed to a decoded default.
    */
   private static byte[] getResponse(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
      HttpURLConnection connection = openGetConnection(url, params, connectTimeout, readTimeout, XorStringDecoder.decode("").intern());

      try {
         byte[] response = readResponse(connection);
         return response;
      } catch (Exception e) {
         throw e;
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   // Throws a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased at runtime, so the original exception object is thrown unchanged;
      // the RuntimeException return type lets callers write throw rethrowUnchecked(e), so the
      // compiler treats that line as leaving the method.
      throw (T) thrown;
   }
}
