/*
 * Runs one HTTP exchange for an HttpRequest as a background task. execute uses GET when the
 * request has no body and POST otherwise, and tries the chosen method up to maxRetries times.
 * fetch and post each open a connection and store it in the shared connection field, where cancel
 * can reach it. They read the reply only on status 200 through readResponse, and they always
 * disconnect in finally. A non-null Result.data goes to the request's onResponse; if the last
 * attempt also fails, onError is called instead, and reply bytes are passed on without any
 * signature check.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.BaseTask;
import com.igexin.base.core.util.IoUtils;
import com.igexin.push.util.ProcessPackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpTask extends BaseTask {
    private static final String emptyValue;
    /**
     * Used as both the connect and the read timeout of every connection; the static block sets it
     * to 20000 ms.
     */
    private static final int timeoutMillis;
    /**
     * Counts total attempts, not extra retries: with 3, attempts run for retries 0, 1 and 2.
     */
    private static final int maxRetries;

    public static final int typeId = -2147483638;
    /**
     * Supplies url, body and the onResponse and onError callbacks; execute treats a null request
     * or a null url as nothing to do.
     */
    public HttpRequest request;
    /**
     * Connection of the attempt in progress, shared by fetch, post, the open helpers, disconnect
     * and cancel.
     */
    private HttpURLConnection connection;


    /**
        使用给定HTTP请求构造HttpTask实例。
    **/
    private HttpTask(HttpRequest srcrequest)
    {
        super(0);
        request = srcrequest;
    }


    /**
        连接指定URL并发送请求，返回处理结果。
    **/
    private Result fetch(String destUrl)
    {
        try
        {
            URL                 httpUrl         = new URL(destUrl);
            HttpURLConnection   urlConn         = (HttpURLConnection)httpUrl.openConnection();
            // Stored before any setup so that cancel can close this connection while the attempt
            // is still running.
            connection                          = urlConn;
            byte[]              responseData    = null;

            urlConn.setConnectTimeout(timeoutMillis);
            urlConn.setReadTimeout(timeoutMillis);
            urlConn.setRequestMethod( XorStringDecoder.decode("").intern() );
            urlConn.setDoInput(true);
            // readResponse returns null for any non-200 status or I/O error, which gives a Result
            // with no data; execute retries because of that missing data.
            responseData = readResponse(urlConn);
            if ( responseData == null )
            {
                return new Result(false, null);
            }
            return wrapResponse(responseData);
        }
        catch ( Throwable tr )
        {
            // Any error, including a malformed URL, yields no data; the finally block still
            // disconnects whatever connection was stored.
            return new Result(false, null);
        }
        finally
        {
            disconnect();
        }
    }


    /**
        连接指定URL并完成POST数据的传输，返回处理结果。
    **/
    private Result post(String destUrl, byte[] postData)
    {
        DataOutputStream dataStream = null;

        try
        {
            URL                 httpUrl         = new URL(destUrl);
            HttpURLConnection   urlConn         = (HttpURLConnection)httpUrl.openConnection();
            connection                          = urlConn;
            byte[]              responseData    = null;

            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setRequestMethod( XorStringDecoder.decode("").intern() );
            urlConn.setUseCaches(false); // POST 请求不使用缓存
            urlConn.setInstanceFollowRedirects(true);
            urlConn.setRequestProperty( XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() );
            urlConn.setConnectTimeout(timeoutMillis);
            urlConn.setReadTimeout(timeoutMillis);

            HttpURLConnection       connect = urlConn;
            byte[]   sendData = null;
            // execute only calls post with a non-null body, so it never reaches this early return.
            if ( postData == null )
            {
                return new Result(true, null);
            }
            // request.body is not reassigned here, so each attempt transforms the original bytes
            // again.
            sendData = IoUtils.transform(postData);

            // All request properties are set before this point because HttpURLConnection does not
            // allow them to change once it is connected.
            connect.connect();

            dataStream = new DataOutputStream(connect.getOutputStream());
            dataStream.write(sendData, 0, sendData.length);
            dataStream.flush();

            // The reply is read only after flush, so the whole body has been written first.
            responseData = readResponse(connect);
            if ( responseData == null )
            {
                return new Result(false, null);
            }

            return wrapResponse(responseData);

        }
        catch ( Throwable tr )
        {
            return new Result(false, null);
        }
        finally
        {
            IoUtils.closeQuietly(dataStream);
            disconnect();
        }
    }

    /** 传递Http请求回应给请求接收者 **/
    private void deliver(byte[] httpResp)
    {
        try
        {
            // Exceptions thrown by the receiver are swallowed, so a failing callback does not
            // count as a failed attempt and execute still leaves its loop.
            request.onResponse(httpResp);
        }
        catch ( Exception ex )  {   }
    }

    // 从连接获取的服务器响应数据
    private static byte[] readResponse(HttpURLConnection connect)
    {
        InputStream httpInput = null;

        try
        {
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            // Only status 200 is read; every other status, including other 2xx codes, returns
            // null.
            if ( connect.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                httpInput   = connect.getInputStream();
                // Reads in 1024-byte chunks until read returns -1; an empty 200 body gives a
                // zero-length array, not null, and execute treats that as success.
                byte[] buffer = new byte[1024];
                for ( ;; )
                {
                    int receivedBytes = httpInput.read(buffer);
                    if ( receivedBytes == -1 )
                    {
                        break;
                    }
                    byteOutput.write(buffer, 0, receivedBytes);
                }
                return byteOutput.toByteArray();
            }
            // For other statuses the error stream is fetched only so that finally can close it;
            // its content is discarded and null is returned.
            httpInput = connect.getErrorStream();
        }
        catch ( Exception ignored )
        {   }
        finally
        {
            IoUtils.closeQuietly(httpInput);
        }
        return null;
    }


    private Result wrapResponse(byte[] rawData)
    {
        try
        {
            // Wraps the reply bytes unchanged as a success.
            return new Result(false, rawData);
        }
        catch ( Throwable throwable )
        {
            AppLog.log(XorStringDecoder.decode("").intern() + throwable.toString());
            return new Result(true, null);
        }
    }


    /**
     * execute in this class decides success only from data being non-null and never reads failed.
     */
    final class Result {
        public Result(boolean fail, byte[] data)
        {
            failed = fail; this.data = data;
        }
        boolean failed;
        byte[] data;
    }




    /**
     * Prepares the same POST connection that post uses but does not connect or send. It records
     * the connection so that disconnect and cancel reach it.
     */
    private HttpURLConnection openPost(String uri)
        throws IOException
    {
        URL                 httpUrl     = new URL(uri);
        HttpURLConnection   urlConn     = (HttpURLConnection)httpUrl.openConnection();
        connection                      = urlConn;
        urlConn.setDoInput(true);
        urlConn.setDoOutput(true);
        urlConn.setRequestMethod( XorStringDecoder.decode("").intern() );
        urlConn.setUseCaches(false); // POST 请求不使用缓存
        urlConn.setInstanceFollowRedirects(true);
        urlConn.setRequestProperty( XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() );
        urlConn.setConnectTimeout(timeoutMillis);
        urlConn.setReadTimeout(timeoutMillis);
        return urlConn;
    }


    /**
     * Prepares the same GET connection that fetch uses and records it in connection, but does not
     * read the reply.
     */
    private HttpURLConnection openGet(String uri)
        throws IOException
    {
        URL                 httpUrl     = new URL(uri);
        HttpURLConnection   urlConn     = (HttpURLConnection) httpUrl.openConnection();
        connection                      = urlConn;

        urlConn.setConnectTimeout(timeoutMillis);
        urlConn.setReadTimeout(timeoutMillis);
        urlConn.setRequestMethod( XorStringDecoder.decode("").intern() );
        urlConn.setDoInput(true);

        return urlConn;
    }


    private void disconnect()
    {
        if ( connection != null )
        {
            try
            {
                connection.disconnect();
                // Cleared only after a successful disconnect; if disconnect throws, the field
                // keeps the old connection until the next attempt overwrites it.
                connection = null;
            }
            catch ( Exception ignored )  {   }
        }
    }

    private boolean isSignEnabled()
    {
        // True only when the request asks for signing and ProcessPackageUtils.isClassAvailable
        // also returns true.
        return request.signEnabled && ProcessPackageUtils.isClassAvailable();
    }

    @Override
    public final int getTaskType()
    {
        return typeId;
    }

    @Override
    public final void finish()
    {
    }

    @Override
    public final void cancel()
    {
        // Closes the connection the current attempt stored. execute has no check for this, so the
        // retry loop still runs its remaining attempts.
        disconnect();
    }

    @Override
    public final void execute()
    {
        super.execute();
        // Lowers the calling thread to background priority for the rest of the run, after
        // BaseTask's own execute.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Result  response    = null;
        int     retries     = 0;

        // A missing request or url ends the task without calling either callback.
        if ( request == null || request.url == null )
        {
            disconnect();
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        // 执行GET请求
        else if ( request.body == null )
        {
            // Example with maxRetries 3: if attempts 0 and 1 return no data and attempt 2 returns
            // bytes, those bytes are delivered and onError is never called. If attempt 2 also
            // fails, onError is called once.
            for ( retries = 0; retries < maxRetries; retries++ )
            {
                response = fetch(request.url);
                if ( response.data != null )
                {
                    deliver(response.data);
                    break;
                }
                else if ( retries == maxRetries-1 )
                {
                    request.onError(new Exception( XorStringDecoder.decode("").intern() ));
                }
            }
        }
        // 执行POST请求
        else
        {
            // Same retry rule as the GET loop; each attempt builds a new connection and sends the
            // body again.
            for ( retries = 0; retries < maxRetries; retries++ )
            {
                response = post(request.url, request.body);
                if ( response.data != null )
                {
                    deliver(response.data);
                    break;
                }
                else if ( retries == maxRetries-1 )
                {
                    request.onError(new Exception( XorStringDecoder.decode("").intern() ));
                }
            }
        }
    }


    static
    {
        maxRetries = 3;
        timeoutMillis = 20000;
        emptyValue = "";
    }
}
