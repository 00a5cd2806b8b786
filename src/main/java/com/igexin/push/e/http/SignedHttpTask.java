/*
 * Performs the same GET-or-POST retry task as HttpTask but adds signing in both directions. Before
 * sending, addSignHeaders attaches security, timestamp and hash headers computed from the body.
 * For POST, encryptBody then encrypts the body with a key derived from a header already set on the
 * connection. When signing is enabled, verifyResponse checks the reply headers and decrypts the
 * body with a key derived from one of them; it accepts the body only if a recomputed hash matches
 * the signature header. execute rejects oversized bodies, transforms the POST body once, and
 * retries up to maxRetries times on any failed or empty result.
 */
package com.igexin.push.e.http;

import android.os.Process;

import apkmanager.stringen.v1.XorStringDecoder;

import com.igexin.log.AppLog;
import com.igexin.base.core.task.BaseTask;
import com.igexin.base.core.util.IoUtils;
import com.igexin.push.config.PushConfig;
import com.igexin.push.util.CryptoHelper;
import com.igexin.push.util.ProcessPackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

// 签名HTTP授权 验证http返回的数据
public final class SignedHttpTask extends BaseTask {
    private static final String emptyValue;
    private static final int timeoutMillis;
    private static final int maxRetries;

    /**
     * Same value as HttpTask.typeId, so getTaskType does not tell the two classes apart.
     */
    public static final int typeId = -2147483638;
    /**
     * Besides url and body, its signEnabled flag decides in verifyResponse whether replies are
     * checked; execute overwrites its body with the transformed form.
     */
    public HttpRequest request;
    private HttpURLConnection connection;


    /**
        使用给定HTTP请求构造SignedHttpTask实例。
    **/
    public SignedHttpTask(HttpRequest srcrequest)
    {
        super(0);
        request = srcrequest;
    }


    /**
        连接指定URL并经完整性校验发送请求，返回处理结果。
    **/
    private Result fetch(String destUrl)
    {
        try
        {
            URL                 httpUrl         = new URL(destUrl);
            HttpURLConnection   urlConn         = (HttpURLConnection)httpUrl.openConnection();
            connection                          = urlConn;
            byte[]              responseData    = null;

            urlConn.setConnectTimeout(timeoutMillis);
            urlConn.setReadTimeout(timeoutMillis);
            urlConn.setRequestMethod( XorStringDecoder.decode("").intern() );
            urlConn.setDoInput(true);
            // Passes the field, which here is the same connection as urlConn; a GET is signed over
            // an empty body.
            addSignHeaders(connection, null);
            responseData = readResponse(urlConn);
            if ( responseData == null )
            {
                return new Result(false, null);
            }
            // Unlike HttpTask, a readable reply can still fail here when verification rejects it,
            // giving failed set and no data.
            return verifyResponse(urlConn, responseData);
        }
        catch ( Throwable tr )
        {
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
            // Headers must be added before encryptBody, which reads one back from this connection,
            // and before connect, after which properties can no longer be set.
            addSignHeaders(urlConn, postData);
            // postData is request.body already transformed by execute, so the hash covers the
            // transformed, unencrypted bytes while the encrypted bytes are what gets sent.
            byte[]              sendData = encryptBody(postData, urlConn);
            if ( sendData == null )
            {
                // A missing key header or an encryption error produces a failed result; execute
                // retries, and each retry rebuilds every header with a new timestamp.
                return new Result(true, null);
            }
            urlConn.connect();

            dataStream = new DataOutputStream(urlConn.getOutputStream());
            dataStream.write(sendData, 0, sendData.length);
            dataStream.flush();

            responseData = readResponse(urlConn);
            if ( responseData == null )
            {
                return new Result(false, null);
            }
            return verifyResponse(urlConn, responseData);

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

    /** 为连接添加安全信息 **/
    private static void addSignHeaders(HttpURLConnection conn, byte[] postData)
    {
        if ( conn == null ) return;

        if ( postData == null )
        {
            // A null body is hashed as zero bytes, so a GET and an empty POST contribute the same
            // body part to the hash.
            postData = new byte[0];
        }

        conn.addRequestProperty( XorStringDecoder.decode("").intern(), XorStringDecoder.decode("").intern() );
        String tempString = new String(CryptoHelper.getSecurityInfo());
        conn.addRequestProperty( XorStringDecoder.decode("").intern(), tempString );
        tempString = CryptoHelper.buildSignedInfo();
        conn.addRequestProperty( XorStringDecoder.decode("").intern(), tempString );

        // 以当前时间戳和请求体计算签名
        tempString = String.valueOf(System.currentTimeMillis());
        // The hash binds the millisecond timestamp to the body; the timestamp and the hash are
        // then added below as two separate headers.
        String tempData = CryptoHelper.encodeWithHash(tempString, postData);

        conn.addRequestProperty( XorStringDecoder.decode("").intern(), tempString );
        conn.addRequestProperty( XorStringDecoder.decode("").intern(), tempData );
    }

    /** 传递Http请求回应给请求接收者 **/
    private void deliver(byte[] httpResp)
    {
        try
        {
            request.onResponse(httpResp);
        }
        catch ( Exception ex )  {   }
    }

    /** 从连接获取的服务器响应数据 **/
    private static byte[] readResponse(HttpURLConnection connect)
    {
        InputStream httpInput = null;

        try
        {
            // getInputStream is requested before the status check; for error statuses it throws
            // and the catch returns null, and every other non-200 status returns null too.
            httpInput = connect.getInputStream();
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();

            if ( connect.getResponseCode() == HttpURLConnection.HTTP_OK )
            {
                // Collects the body in 1024-byte reads until end of stream; an empty 200 body
                // yields a zero-length array.
                for ( byte[] buffer = new byte[1024];; )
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
            return null;
        }
        catch ( Exception responseError )
        {
            return null;
        }
        finally
        {
            IoUtils.closeQuietly(httpInput);
        }
    }

    // 用请求头中的值派生密钥加密请求体
    private static byte[] encryptBody(byte[] source, HttpURLConnection conn)
    {
        String tagString = XorStringDecoder.decode("").intern();
        try
        {
            // Only headers already set on this connection are visible here, so the method returns
            // null unless an earlier call added the looked-up header.
            Map<String, List<String>> props = conn.getRequestProperties();
            if (props.containsKey(tagString))
            {
                String tempString = conn.getRequestProperty(tagString);
                if( tempString != null )
                {
                    // The key is the computeDigest of the header value's bytes in the platform
                    // default charset.
                    return CryptoHelper.encrypt(source, CryptoHelper.computeDigest(tempString.getBytes()));
                }
            }
        }
        catch (Throwable throwable)
        {
            // Errors are logged and turned into null, which post reports as a failed result.
            AppLog.log(XorStringDecoder.decode("").intern() + throwable.toString() );
        }
        return null;
    }


    private Result verifyResponse(HttpURLConnection conn, byte[] rawData)
    {
        try
        {
            // When signing is off, the raw bytes pass through unchecked, just as in HttpTask.
            if ( !isSignEnabled() )
            {
                return new Result(false, rawData);
            }
            String issuers = conn.getHeaderField( XorStringDecoder.decode("").intern() );
            // The reply is accepted only when this header is present and equals the expected
            // value; a missing header falls through to the rejection below.
            if( issuers != null && issuers.equals( XorStringDecoder.decode("").intern() ) )
            {
                String randomKey = conn.getHeaderField( XorStringDecoder.decode("").intern() );
                if( randomKey == null )
                {
                    AppLog.log(XorStringDecoder.decode("").intern());
                    return new Result(true, null);
                }

                String signature = conn.getHeaderField( XorStringDecoder.decode("").intern() );
                if( signature == null )
                {
                    AppLog.log(XorStringDecoder.decode("").intern());
                    return new Result(true, null);
                }

                // The key comes from the random-key header, derived the same way encryptBody
                // derives its key. The hash is then recomputed from that header and the decrypted
                // payload, so both take part in the comparison.
                byte[] payload = CryptoHelper.decryptWithSecret(rawData, CryptoHelper.computeDigest(randomKey.getBytes()));
                String tempString = CryptoHelper.encodeWithHash(randomKey, payload);

                // Only an exact string match returns the decrypted payload; a null hash or any
                // difference is rejected with failed set.
                if( tempString != null && tempString.equals(signature) )
                {
                    return new Result(false, payload);
                }
                AppLog.log(XorStringDecoder.decode("").intern());
                return new Result(true, null);
            }
            // Logs the received header value, which may be null, before rejecting.
            AppLog.log(XorStringDecoder.decode("").intern() + issuers);
            return new Result(true, null);
        }
        catch ( Throwable throwable )
        {
            // Decryption or hashing errors are logged and treated as a rejection, so execute
            // retries.
            AppLog.log(XorStringDecoder.decode("").intern() + throwable.toString());
            return new Result(true, null);
        }
    }


    /**
     * Builds a signed GET connection like fetch and records it in connection, but does not read
     * the reply.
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
        addSignHeaders(connection, null);
        return urlConn;
    }


    /**
     * Builds a signed POST connection like post and records it in connection, without encrypting
     * or sending the body.
     */
    private HttpURLConnection openPost(String uri, byte[] postBody)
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
        // 添加安全参数
        addSignHeaders(urlConn, postBody);
        return urlConn;
    }


    private void disconnect()
    {
        if ( connection != null )
        {
            try
            {
                connection.disconnect();
                // Cleared only after a successful disconnect, so a second call with no open
                // connection does nothing.
                connection = null;
            }
            catch ( Exception ignored )
            {   }
        }
    }

    /** 判断是否启用授权 true：开启 **/
    private boolean isSignEnabled()
    {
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
        // Closes the connection the current attempt stored; the retry loop has no check for this
        // and keeps running its remaining attempts.
        disconnect();
    }

    @Override
    public final void execute()
    {
        super.execute();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        Result  response    = null;
        int     retries     = 0;

        // Bodies longer than PushConfig.maxRequestBodyKb * 1024 bytes are refused before any
        // attempt and without a callback. With a limit of 4, a 4097-byte body is refused and a
        // 4096-byte one is sent.
        if ( request == null || request.url == null ||
                (request.body != null && request.body.length > PushConfig.maxRequestBodyKb * 1024) )
        {
            disconnect();
            AppLog.log(XorStringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        // 执行GET请求
        else if ( request.body == null )
        {
            for ( retries = 0; retries < maxRetries; retries++ )
            {
                response = fetch(request.url);

                // 为失败请求重新发送
                if ( response.failed || response.data == null )
                {
                    // Verification failures and transport failures are retried alike; with
                    // maxRetries 3, onError is called only after the third unsuccessful attempt.
                    if ( retries == maxRetries-1 )
                    {
                        request.onError(new Exception( XorStringDecoder.decode("").intern() ));
                    }
                    continue;
                }
                deliver(response.data);
                break;
            }
        }
        // 执行POST请求
        else
        {
            // The transform runs once and is stored back into request.body, so retries reuse the
            // transformed bytes instead of transforming them again. An empty body is left
            // untouched but is still sent by POST.
            if ( request.body != null && request.body.length > 0 )
            {
                request.body = IoUtils.transform(request.body);
            }
            for (retries = 0; retries < maxRetries; retries++)
            {
                response = post(request.url, request.body);

                // 为失败请求重新发送
                if ( response.failed || response.data == null )
                {
                    if ( retries == maxRetries-1 )
                    {
                        request.onError(new Exception( XorStringDecoder.decode("").intern() ));
                    }
                    continue;
                }
                // The delivered bytes are the decrypted payload when signing is enabled, and the
                // raw reply otherwise.
                deliver(response.data);
                break;
            }
        }
    }



    /**
        存储用于返回HTTP请求状态的类。
    **/
    final class Result {
        public Result(boolean fail, byte[] data)
        {
            failed = fail; this.data = data;
        }
        /**
         * Set when a reply was obtained but rejected by verification, or when encryption failed;
         * execute retries on it just as on missing data.
         */
        boolean failed;
        byte[] data;
    }

    static
    {
        // Gives at most three attempts per task, each with 20000 ms connect and read timeouts.
        maxRetries = 3;
        timeoutMillis = 20000;
        emptyValue = "";
    }
}
