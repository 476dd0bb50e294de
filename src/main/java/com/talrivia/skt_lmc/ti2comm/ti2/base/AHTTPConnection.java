/*
 * Sends one configurable HTTP or HTTPS request on a background thread and reports the result
 * through a callback. A caller sets the request up with setUrl, a setMethodType variant, a
 * setContentType variant, addProperty for headers, and the setBody variants for body parts.
 * Timeouts and a binary download target are optional, and request then starts a Worker. The Worker
 * reads this object's public fields when it runs, so they should all be set before request is
 * called. It opens the connection, writes the body in the form the method and content type select,
 * and reads the response as joined text lines or as bytes into memory or a file, with one
 * onComplete call per run.
 */
package com.talrivia.skt_lmc.ti2comm.ti2.base;

import android.content.Context;

import com.talrivia.skt_lmc.APP;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.codec.binary.Base64;

import unnamed.FileUtils;
import unnamed.GroupNameUtil;
import unnamed.Logger;
import unnamed.NetworkChecker;
import unnamed.TiConnectionBase;

public class AHTTPConnection extends TiConnectionBase {
    /**
     * Timeouts are in milliseconds: 15 * 1000 is 15000 ms to connect and 18 * 1000 is 18000 ms
     * between reads; the Context constructor copies these into connectTimeout and readTimeout.
     */
    public final int DEFAULT_CONNECT_TIMEOUT = 15 * 1000;
    public final int DEFAULT_READ_TIMEOUT = 18 * 1000;
    public final int GROUP_CHANNEL_CONNECT_TIMEOUT = 9 * 1000;
    public final int GROUP_CHANNEL_READ_TIMEOUT = 9 * 1000;
    /**
     * Same two characters as CRLF; the multipart writer uses both for header line ends.
     */
    public final String EOL = "\r\n";

    public static final String CRLF = "\r\n";
    static final public String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    static final public String CONTENT_TYPE_TEXT = "text/plain";
    static final public String CONTENT_TYPE_JSON = "application/json";
    static final public String CONTENT_TYPE_UTF8 = "application/json;charset=UTF-8";
    /**
     * Alias of CONTENT_TYPE_JSON, so setContentType_Unknown sends application/json and a POST
     * takes the raw-body path.
     */
    static final public String CONTENT_TYPE_UNKNOWN = CONTENT_TYPE_JSON;
    static final public String CONTENT_TYPE_MEDIA = "image/gif";
    static final public String CONTENT_TYPE_IMAGE = "image/png";
    static final public String CONTENT_DISPOSITION = "form-data;name=\"";
    static final public String CONTENT_DISPOSITION_METADATA = "form-data;name=\"meta-data\"";

    /**
     * Both methods are called on the Worker thread, not on the thread that called request.
     * onComplete fires once per run; onStatus fires only while a binary response is being saved to
     * a file.
     */
    public interface IHttpCallback {
        void onComplete(int code, String res_msg, String content);
        /**
         * file_length comes from getContentLength, which is -1 when the server sends no length;
         * total_read_len is the running count of bytes written so far.
         */
        void onStatus(int file_length, int total_read_len);
    }

    /**
     * Constant names are sent verbatim as the HTTP method, so they must match the HTTP verbs in
     * upper case; UNKNOWN and COUNT get no case in the Worker's body switch.
     */
    public enum HTTP_METHOD_TYPE {
        POST,
        GET,
        DELETE,
        PUT,
        UNKNOWN,
        COUNT
    }

    /**
     * Result of request() only: OK means the worker thread was started, not that the server
     * answered successfully.
     */
    public enum HTTP_RES_CODE {
        OK,
        INVALID_NETWORK,
        UNKNOWN,
    }

    /**
     * Chooses how a 200 response is read: JSON joins text lines into a string, while BINARY copies
     * raw bytes to memory or to a file.
     */
    public enum HTTP_RES_TYPE {
        JSON,
        BINARY,
    }

    /**
     * One body part. For multipart POSTs each part gets its own header block; for other bodies
     * only the bytes are used, concatenated in list order.
     */
    public class CBody {
        public String type = null;
        public String disposition = null;
        public String encoding = null;
        public byte[] body = null;

        public CBody(String type, String disposition, String encoding, byte[] body) {
            this.type = type;
            this.disposition = disposition;
            this.encoding = encoding;
            this.body = body;
        }

        /**
         * This form leaves encoding null, so the multipart writer omits the
         * Content-Transfer-Encoding line for this part.
         */
        public CBody(String type, String disposition, byte[] body) {
            set(type, disposition, body);
        }

        /**
         * Does not touch encoding; an encoding set earlier stays in place.
         */
        public void set(String type, String disposition, byte[] body) {
            this.type = type;
            this.disposition = disposition;
            this.body = body;
        }

        public String getContentType() {
            return type;
        }

        public String getContentDisposition() {
            return disposition;
        }

        public String getTransferEncoding() {
            return encoding;
        }

        public byte[] getBody() {
            return body;
        }
    }

    public String ip = null;
    public int port = 0;
    /**
     * Extra request headers filled by addProperty.
     */
    public HashMap<String, String> map = null;
    public String httpAddr = null;
    public int connectTimeout = 0;
    public int readTimeout = 0;
    public String methodType = null;
    public String contentType = null;
    /**
     * Generated only by setContentType_Multipart(true); the multipart writer uses it as the part
     * delimiter.
     */
    public String boundary = null;
    /**
     * Body parts in the order they were added; null until the Context constructor runs.
     */
    public ArrayList<CBody> list;
    public HTTP_RES_TYPE res_type = HTTP_RES_TYPE.JSON;
    /**
     * Binary download file name; when null, a BINARY response is kept in memory instead of being
     * written under folder.
     */
    public String fn = null;
    /**
     * Most recently started Worker; stop() interrupts only this one.
     */
    public Worker thread = null;
    public String folder = null;

    /**
     * Chooses HTTPS when the URL protocol contains "https" in any letter case, and installs a
     * hostname verifier that defers to APP.verifyHostname2. Any failure, such as a null or
     * malformed httpAddr, is printed and yields null, which the Worker reports as code 0.
     */
    private HttpURLConnection getURLConnection() {
        HttpURLConnection con = null;

        try {
            URL url = new URL(httpAddr);

            if (url.getProtocol().toLowerCase().contains("https")) {
                //ssl
                con = (HttpsURLConnection) url.openConnection();
                ((HttpsURLConnection) con).setHostnameVerifier(
                        new HostnameVerifier() {
                            @Override
                            public boolean verify(
                                    String hostName,
                                    SSLSession session
                            ) {
                                return APP.verifyHostname2(hostName);
                            }
                        }
                );
            } else {
                //non-ssl
                con = (HttpURLConnection) url.openConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return con;
    }

    /**
     * Builds a log text of the URL followed by one CRLF-terminated "name:value" line per header
     * value. Exceptions are swallowed, so logging never aborts the request; whatever text was
     * built before a failure is returned.
     */
    private String dumpRequest(HttpURLConnection con) {
        StringBuffer sb = new StringBuffer();

        try {
            sb.append(con.getURL() + " ");
            for (String s : con.getRequestProperties().keySet()) {
                if (s != null) {
                    for (String req : con.getRequestProperties().get(s)) {
                        sb.append(s + ":" + req + CRLF);
                    }
                }
            }
            sb.append(CRLF);
        } catch (Exception e) {

        }

        return sb.toString();
    }

    /**
     * Writes every part's bytes back to back with no separator, so parts {"a": and 1} become
     * {"a":1}. Closing the stream ends the body, and getResponseCode in the Worker then waits for
     * the reply. IO failures are only printed.
     */
    private void setPostBuffer4Json(HttpURLConnection con) {
        try {
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setDoInput(true);
            con.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {
                dos.write(list.get(i).body);
            }

            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds multipart/form-data framing by hand. Each part is "--boundary", an optional
     * Content-Transfer-Encoding line, Content-Disposition, Content-Type, a blank line, the bytes
     * and a CRLF; the body ends with "--boundary--". The boundary field must match the one placed
     * in the Content-Type header.
     */
    private void setPostBuffer4Multipart(HttpURLConnection con) {
        try {
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setDoInput(true);
            con.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {
                //	start with boundary.
                dos.writeBytes("--" + boundary + EOL);

                //	content disposition.
                CBody cbody = list.get(i);
                if (cbody.encoding != null) {
                    dos.writeBytes("Content-Transfer-Encoding:" + cbody.encoding + EOL);
                }

                dos.writeBytes("Content-Disposition: " + cbody.disposition + EOL);
                //	content type.
                dos.writeBytes("Content-Type:" + cbody.type + EOL + EOL);

                // Copies the part in 1024-byte chunks: a 2500-byte body goes out as 1024, 1024 and
                // 452. For an empty body the do-while still runs once with need 0 and writes
                // nothing.
                int len = cbody.body.length;
                ByteBuffer buf = ByteBuffer.wrap(cbody.body);
                byte[] bytes = new byte[1024];
                int cur = 0;

                do {
                    int need = 1024;
                    if (cur + need < len) {
                        need =  1024;
                    } else {
                        need = len - cur;
                    }

                    buf.get(bytes, 0, need);
                    dos.write(bytes, 0, need);
                    cur += need;
                } while (cur < len);

                dos.writeBytes(CRLF);
            }

            //	end with boundary.
            dos.writeBytes("--" + boundary + "--");
            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same raw concatenation as the JSON POST writer, but without the Keep-Alive header.
     */
    private void setPutBuffer(HttpURLConnection con) {
        try {
            con.setDoInput(true);
            con.setDoOutput(true);
            DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {
                dos.write(list.get(i).body);
            }

            dos.flush();
            dos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * DELETE carries no body; connect() opens the connection before the response is requested.
     */
    private void setDeleteBuffer(HttpURLConnection con) {
        try {
            con.setDoInput(true);
            con.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves map and list null and both timeouts at 0, so addProperty, setBody and request fail on
     * an object built this way; HttpURLConnection treats a 0 timeout as no timeout.
     */
    public AHTTPConnection() {
        super();
    }

    public AHTTPConnection(Context ctx) {
        super(ctx);

        map = new HashMap<String, String>();
        list = new ArrayList<CBody>();

        connectTimeout = DEFAULT_CONNECT_TIMEOUT;
        readTimeout = DEFAULT_READ_TIMEOUT;
    }

    /**
     * Returns the number of distinct header names; repeating a key replaces its value and leaves
     * the count unchanged.
     */
    public int addProperty(String key, String value) {
        map.put(key, value);
        return map.size();
    }

    /**
     * Maps the stored method string back to the enum by exact, case-sensitive name, so "post" or
     * null gives UNKNOWN.
     */
    public HTTP_METHOD_TYPE getMethodType() {
        if (methodType != null) {
            for (HTTP_METHOD_TYPE type : HTTP_METHOD_TYPE.values()) {
                if (methodType.equals(type.toString())) {
                    return type;
                }
            }
        }

        return HTTP_METHOD_TYPE.UNKNOWN;
    }

    public String getBoundary() {
        return boundary;
    }

    /**
     * Always appends a part, even for empty content, and logs the content; returns the new part
     * count.
     */
    public int setBody(String type, String disposition, String content, String charset) {
        Logger.debug(this, "body: " + content);

        byte[] bytes = GroupNameUtil.getBytes(content, charset);
        list.add(new CBody(type, disposition, bytes));
        return list.size();
    }

    /**
     * Skips a missing or empty file, so an unchanged return count tells the caller nothing was
     * added.
     */
    public int setBody(String type, String disposition, String path) {
        byte[] bytes = FileUtils.readBytes(path);
        if (bytes != null && bytes.length > 0) {
            list.add(new CBody(type, disposition, bytes));
        }
        return list.size();
    }

    /**
     * Reads the whole file into an array sized by File.length and Base64-encodes it, so 3 input
     * bytes become 4 output bytes. The part keeps encodingType as its transfer encoding. A missing
     * file or a read error is printed and nothing is added; an empty file is also skipped.
     */
    public int setBodyBase64(String type, String disposition, String encodingType, String filePath) {
        File imagefile = null;
        FileInputStream fis = null;
        try {
            imagefile = new File(filePath);
            fis = new FileInputStream(imagefile);

            byte[] mediaBytes = new byte[(int) imagefile.length()];
            fis.read(mediaBytes);
            byte[] base64 = Base64.encodeBase64(mediaBytes);

            if (base64 != null && base64.length > 0) {
                list.add(new CBody(type, disposition, encodingType, base64));
            }

            fis.close();
        } catch (FileNotFoundException e) {
            System.out.println("Image not found" + e);
        } catch (IOException ioe) {
            System.out.println("Exception while reading the Image " + ioe);
        }

        return list.size();
    }


    /**
     * Runs one request, and the private constructor means only request() creates it. Every exit
     * path clears cb after calling it, so the finally block fires onComplete with 0 only when no
     * earlier branch did.
     */
    public class Worker extends Thread {
        public IHttpCallback cb = null;

        private Worker(IHttpCallback cb) {
            this.cb = cb;
        }

        @Override
        public void run() {

            HttpURLConnection con = null;

            try {
                con = getURLConnection();

                int resCode, filesize = 0, total_read = 0;
                StringBuilder res = new StringBuilder();

                if (con != null) {
                    Logger.debug(this, "mhdoe Worker-run() connectTimeout=[%d] readTimeout=[%d]", connectTimeout, readTimeout);
                    con.setConnectTimeout(connectTimeout);
                    con.setReadTimeout(readTimeout);
                    con.setUseCaches(false);
                    // Custom headers go in first; the method and Content-Type set afterwards
                    // override any same-named entries from map.
                    Iterator it = map.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        con.setRequestProperty(key, map.get(key));
                    }
                    //	method type.
                    con.setRequestMethod(methodType);
                    //	content type.
                    con.setRequestProperty("Content-Type", contentType);

                    // GET, UNKNOWN and COUNT write no body; getResponseCode below sends the
                    // request.
                    switch (getMethodType()) {
                        case POST:
                            // Only multipart content types are framed as multipart using the
                            // boundary field. Any other type, including CONTENT_TYPE_JSON,
                            // CONTENT_TYPE_UTF8 and text, takes the raw-body path.
                            if (!contentType.startsWith(CONTENT_TYPE_MULTIPART)) {
                                setPostBuffer4Json(con);
                            } else {
                                setPostBuffer4Multipart(con);
                            }
                            break;
                        case PUT:
                            setPutBuffer(con);
                            break;
                        case DELETE:
                            setDeleteBuffer(con);
                            break;
                    }

                    Logger.debug(this, "HTTP.REQ " + dumpRequest(con));

                    // For POST and PUT the body is already written and closed here, so this call
                    // waits for and reads the status line.
                    resCode = con.getResponseCode();
                    String contentType = con.getHeaderField("content-type");
                    // A response without a Content-Type header ends early with null content; the
                    // finally block then only disconnects, because cb is already null.
                    if (contentType == null) {
                        if (cb != null) {
                            cb.onComplete(resCode, null, null);
                            cb = null;
                        }

                        return;
                    }

                    // Keeps only the media type, so "application/json; charset=utf-8" becomes
                    // application/json; any quote characters are then stripped.
                    if (contentType.contains(";")) {
                        contentType = contentType.substring(0, contentType.indexOf(";"));
                    }
                    contentType = contentType.replace("\"", "");

                    // Only 200 and 406 bodies are read; any other status reaches onComplete with
                    // an empty string as content.
                    switch (resCode) {
                        case HttpURLConnection.HTTP_OK: {
                            InputStream is = null;

                            switch (res_type) {
                                case JSON: {
                                    // readLine drops line endings, so a body "a\nb" arrives as
                                    // "ab". The reader uses the platform default charset.
                                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                                    String inputLine;
                                    while ((inputLine = in.readLine()) != null) {
                                        res.append(inputLine);
                                    }
                                    in.close();
                                }
                                break;
                                case BINARY: {
                                    DataOutputStream dos = null;
                                    FileOutputStream fos = null;
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    String newFile = null;

                                    // Without a file name the bytes go to an in-memory buffer and
                                    // no progress is reported; with one they are streamed to
                                    // folder/fn.
                                    if (fn == null) {
                                        dos = new DataOutputStream(bos);
                                    } else {
                                        newFile = folder + File.separator + fn;
                                        fos = new FileOutputStream(newFile);
                                    }

                                    byte[] buf = new byte[2048];

                                    try {
                                        is = con.getInputStream();

                                        if (dos != null) {
                                            int read = 0;
                                            while ((read = is.read(buf, 0, buf.length)) > 0) {
                                                dos.write(buf, 0, read);
                                            }
                                        } else {
                                            // Progress example: a 5000-byte body read in full
                                            // 2048-byte chunks reports (5000, 2048), (5000, 4096)
                                            // and (5000, 5000). Bytes are counted only when a
                                            // callback is present.
                                            filesize = con.getContentLength();
                                            int read = 0;
                                            while ((read = is.read(buf, 0, buf.length)) > 0) {
                                                fos.write(buf, 0, read);
                                                fos.flush();
                                                if (cb != null){
                                                    total_read += read;
                                                    cb.onStatus(filesize, total_read);
                                                }
                                            }

                                            // the saved file's path is reported only after a complete download
                                            res.append(newFile);
                                        }
                                    } catch (Exception ex) {
                                        // On any failure a partly written file is deleted and the
                                        // exception is rethrown to the outer handlers, which
                                        // report 0, or 408 for a socket timeout.
                                        ex.printStackTrace();
                                        if (newFile != null) {
                                            new File(newFile).delete();
                                        }
                                        throw ex;
                                    } finally {
                                        // Closes the streams on both success and failure; close
                                        // errors are only printed, so they cannot replace the
                                        // original exception.
                                        try {
                                            if (is != null) {
                                                is.close();
                                            }
                                            if (dos != null) {
                                                dos.flush();
                                                dos.close();
                                            }
                                            if (fos != null) {
                                                fos.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        break;

                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE: {
                            switch (res_type) {
                                case JSON: {
                                    // A 406 body is read from the error stream, since
                                    // getInputStream throws for error statuses; in BINARY mode the
                                    // content stays empty.
                                    BufferedReader in = new BufferedReader(new InputStreamReader(con.getErrorStream()));
                                    String inputLine;
                                    while ((inputLine = in.readLine()) != null) {
                                        res.append(inputLine);
                                    }
                                    in.close();
                                }
                                break;
                            }
                        }
                        break;

                        default:
                            break;
                    }

                    if (cb != null) {
                        // Passes the normalised media type as res_msg and the collected text, or
                        // the saved file path, as content.
                        cb.onComplete(resCode, contentType, res.toString());
                        cb = null;
                    }
                }
                else {
                    if (cb != null) {
                        // No connection could be created, so the callback gets code 0 with null
                        // values.
                        cb.onComplete(0, null, null);
                        cb = null;
                    }
                }
            } catch (SocketTimeoutException ex) {
                // Caught before the general handler because SocketTimeoutException is an Exception
                // subclass; a connect or read timeout is reported as 408.
                if (cb != null) {
                    cb.onComplete(HttpURLConnection.HTTP_CLIENT_TIMEOUT, null, null);
                    cb = null;
                }

                ex.printStackTrace();
            } catch (Exception e) {
                if (cb != null) {
                    cb.onComplete(0, null, null);
                    cb = null;
                }

                e.printStackTrace();
            } finally {
                // Safety net so the caller always hears back, for example after an Error that
                // skipped the catch blocks; disconnect then releases the connection.
                if (cb != null) {
                    cb.onComplete(0, null, null);
                    cb = null;
                }

                if (con != null) {
                    con.disconnect();
                }
            }
        }
    }

    public void initAddr(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    /**
     * Starts a new Worker only when NetworkChecker reports a connection. On INVALID_NETWORK no
     * thread starts and the callback is never called, so the caller must handle that return
     * itself. A new call replaces thread without stopping the earlier worker.
     */
    public HTTP_RES_CODE request(IHttpCallback cb) {

        HTTP_RES_CODE ret = HTTP_RES_CODE.OK;
        if (NetworkChecker.isNetworkConnected(getCtx())) {
            thread = new Worker(cb);
            thread.start();
        } else {
            ret = HTTP_RES_CODE.INVALID_NETWORK;
        }

        return ret;
    }

    /**
     * Interrupts the latest worker and drops the reference; a second call does nothing until
     * request runs again.
     */
    public void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    public void setUrl(String addr) {
        httpAddr = GroupNameUtil.makeUrl(addr);
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * With true, a fresh boundary is generated and appended, as in
     * multipart/form-data;boundary=<value>. With false the header has no boundary parameter, yet a
     * POST still frames parts with whatever the boundary field holds.
     */
    public void setContentType_Multipart(boolean withBoundary) {
        String contentType = CONTENT_TYPE_MULTIPART;
        if (withBoundary) {
            boundary = GroupNameUtil.newBoundary();
            contentType += ";boundary=" + boundary;
        }
        setContentType(contentType);
    }

    public void setContentType_Json() {
        setContentType(CONTENT_TYPE_JSON);
    }

    public void setContentType_Text() {
        setContentType(CONTENT_TYPE_TEXT);
    }

    public void setContentType_Unknown() {
        setContentType(CONTENT_TYPE_UNKNOWN);
    }

    /**
     * Stores the constant's name, for example POST, which is then sent as the HTTP method.
     */
    public void setMethodType(HTTP_METHOD_TYPE methodType) {
        setMethodType(methodType.toString());
    }

    /**
     * Accepts any string. One that HttpURLConnection does not recognise makes setRequestMethod
     * throw, which is reported as code 0.
     */
    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public void setMethodType_Post() {
        setMethodType(HTTP_METHOD_TYPE.POST);
    }

    public void setMethodType_Get() {
        setMethodType(HTTP_METHOD_TYPE.GET);
    }

    public void setMethodType_Put() {
        setMethodType(HTTP_METHOD_TYPE.PUT);
    }

    public void setMethodType_Delete() {
        setMethodType(HTTP_METHOD_TYPE.DELETE);
    }

    /**
     * Milliseconds; the Worker reads this when it runs, so set it before request.
     */
    public void setReadTimeout(int ms) {
        Logger.debug(this, "mhdoe setReadTimeout() time=[%d]", ms);
        readTimeout = ms;
    }

    public void setConnectTimeout(int ms) {
        Logger.debug(this, "mhdoe setConnectTimeout() time=[%d]", ms);
        connectTimeout = ms;
    }

    /**
     * Only affects 200 and 406 bodies; BINARY combined with setFileName saves the body to disk.
     */
    public void setResponseType(HTTP_RES_TYPE res_type) {
        this.res_type = res_type;
    }

    public void setResponseTypeBinary() {
        setResponseType(HTTP_RES_TYPE.BINARY);
    }

    /**
     * With BINARY responses, a non-null name saves the body to folder/name and makes that path the
     * callback content; pair it with setDownloadDirectory.
     */
    public void setFileName(String name) {
        this.fn = name;
    }

    public void setDownloadDirectory(String folder) {
        this.folder = folder;
    }

}
