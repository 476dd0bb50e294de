/*
 * Configures HTTPS for the app and adds this service's request properties, multipart body parts
 * and result codes to the shared HTTP connection base. The static setDefaultSSLSocketFactory
 * installs a process-wide socket factory. Its trust manager hands every check to the platform one,
 * but the app is shut down when a check fails. For each request, a caller sets the url field and
 * then calls setUrl to append a path. The addProperty_ helpers set named properties through the
 * inherited addProperty, and setBody or the image and media setters add form-data parts.
 * EHTTP_ERROR maps numeric status codes, plus service codes 1001 to 1009, to named values.
 */
package com.talrivia.skt_lmc.ti2comm.ti2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talrivia.skt_lmc.R;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import unnamed.AppPaths;
import unnamed.FileUtils;
import unnamed.Logger;
import unnamed.PhoneInfo;
import unnamed.ToastUtil;

public class TI2HTTP extends AHTTPConnection {

    public TI2HTTP() {
        super();
    }

    public TI2HTTP(Context ctx_) {
        super(ctx_);
    }
    /**
     * Base address that setUrl puts in front of each path, so it has to be assigned before setUrl
     * is called.
     */
    public String url = null;

    /**
     * Replaces the default SSL socket factory of HttpsURLConnection for the whole process, so it
     * applies to connections opened after the call. Trust decisions still come from the platform's
     * default trust store; only what happens on failure changes.
     */
    static public void setDefaultSSLSocketFactory(final Context _ctx) {
        TrustManagerFactory factory = null;
        try {
            factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Takes the first trust manager the factory returns; the cast requires it to be an
        // X509TrustManager, and the wrapper below passes every check to it.
        final X509TrustManager origTrustmanager = (X509TrustManager) factory.getTrustManagers()[0];

        // Wraps the platform trust manager; on a failed check the user is notified and the app is terminated shortly after.
        TrustManager[] wrappedTrustManagers = new TrustManager[]{
                new X509TrustManager() {

                    @Override
                    public void checkClientTrusted(X509Certificate[] cert, String auth_type) throws CertificateException {

                        try {
                            Logger.debug(this, "tester checkClientTrusted() cert [%s] auth_type [%s]", cert.toString(), auth_type);
                            // The real validation happens here; only a CertificateException from
                            // it reaches the handler, which shows the client-specific message.
                            origTrustmanager.checkClientTrusted(cert, auth_type);
                        } catch (CertificateException certException) {
                            certException.printStackTrace();
                            String err = String.format(_ctx.getString(R.string.popup_error_client_trust_fail));
                            ToastUtil.show(_ctx, err);
                            // The shutdown is posted to the main looper and runs 2000 ms later,
                            // which gives the message time to show.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);

                                }
                            }, 2000);
                            // Rethrowing makes the current handshake fail at once, so the
                            // connection is refused during the delay before the process ends.
                            throw certException;
                        }
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] cert, String auth_type) throws CertificateException {
                        try {
                            Logger.debug(this, "tester checkServerTrusted() cert [%s] auth_type [%s]", cert.toString(), auth_type);
                            // Checks the server chain against the platform trust store; a
                            // rejection shows the server-specific message and schedules the same
                            // delayed shutdown.
                            origTrustmanager.checkServerTrusted(cert, auth_type);
                        } catch (CertificateException certException) {
                            certException.printStackTrace();
                            String err = String.format(_ctx.getString(R.string.popup_error_server_trust_fail));
                            ToastUtil.show(_ctx, err);
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            }, 2000);
                            throw certException;
                        }
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        // Passes on the platform manager's accepted issuers unchanged.
                        return origTrustmanager.getAcceptedIssuers();
                    }
                }
        };
        try {
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // No key managers are given, so this context presents no client certificate of its
            // own.
            sslcontext.init(null, wrappedTrustManagers, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
        } catch (Exception e) {
            // On any failure here only a log entry is written, and the previous default factory
            // stays in place.
            Logger.error(TI2HTTP.class, "Fail to setDefaultSSLSocketFactory()", e);
        }
    }

    /**
     * Builds a TLS context that trusts just the one certificate read from load-der.crt in the app
     * directory.
     */
    static public void setDefaultSSLSocketFactoryTest() {
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X.509");
            InputStream os = null;

            os = new BufferedInputStream(new FileInputStream(AppPaths.appDir + "load-der.crt"));
            Certificate ca;
            try {
                // The X.509 factory accepts DER or PEM input; the finally block closes the stream
                // whether parsing succeeds or throws.
                ca = cf.generateCertificate(os);

                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                os.close();
            }

            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null input creates an empty keystore, which must happen before
            // setCertificateEntry or that call throws.
            keyStore.load(null, null);
            // The certificate becomes the keystore's only trusted entry, under the alias "ca".
            keyStore.setCertificateEntry("ca", ca);

            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            // A missing file, a bad certificate and keystore errors all end here and are only
            // logged.
            Logger.error(TI2HTTP.class, "Fail to setDefaultSSLSocketFactoryTest()", e);
        }
    }


    /**
     * Property names that the addProperty_ helpers below pass to the inherited addProperty.
     */
    public final String PROPERTY_REQ_USER = "tn-req-user";
    public final String PROPERTY_APP_MARKET = "tn-app-market";
    public final String PROPERTY_VERSION = "tn-version";
    public final String PROPERTY_IUID = "tn-iuid";
    public final String PROPERTY_AUTH_KEY = "tn-auth-key";
    public final String PROPERTY_REGION_CODE = "tn-region-code";
    public final String PROPERTY_APP_TYPE = "tn-app-type";
    public final String PROPERTY_X_FEATURE_CODE = "X-Feature-Code";
    public final String PROPERTY_REPORT_MDN = "tn-report-mdn";
    public final String PROPERTY_TIMESTAMP = "tn-timestamp";
    public final String PROPERTY_ANDROID_ID = "tn-adid";


    /**
     * Content-Disposition prefixes for file parts; the setters append the file name directly after
     * filename=, without quotes.
     */
    public final String DISPOSITION_IMAGE = "form-data; name=\"image\"; filename=";
    public final String DISPOSITION_THUMBNAIL = "form-data; name=\"thumbnail\"; filename=";
    public final String DISPOSITION_MEDIA = "form-data; name=\"media\"; filename=";

    /**
     * Transfer-encoding value that every Base64 setter passes to setBodyBase64.
     */
    public final String TRANSFER_ENCONDING = "base64";

    public void addProperty_AndroidID(String androidId_) {
        addProperty(PROPERTY_ANDROID_ID, androidId_);
    }

    public void addProperty_AppMarket(String appMarket_) {
        addProperty(PROPERTY_APP_MARKET, appMarket_);
    }

    public void addProperty_AppType(String appTypes_) {
        addProperty(PROPERTY_APP_TYPE, appTypes_);
    }

    public void addProperty_AuthKey(String authKey) {
        addProperty(PROPERTY_AUTH_KEY, authKey);
    }


    public void addProperty_Auths(String iuid, String authKey) {
        addProperty_AuthKey(authKey);
    }

    public void addProperty_Iuid(String iuid) {
        addProperty(PROPERTY_IUID, iuid);
    }

    public void addProperty_RegionCode() {
        // Reads the region code from PhoneInfo.collectSystemInfo, using the context returned by
        // getCtx, and sets it as tn-region-code.
        addProperty_RegionCode(PhoneInfo.collectSystemInfo(getCtx()).regionCode);
    }

    public void addProperty_RegionCode(String regionCode_) {
        addProperty(PROPERTY_REGION_CODE, regionCode_);
    }

    public void addProperty_ReportMdn(String mdn_) {
        addProperty(PROPERTY_REPORT_MDN, mdn_);
    }

    public void addProperty_ReqUser(String reqUser_) {
        addProperty(PROPERTY_REQ_USER, reqUser_);
    }

    public void addProperty_TimeStamp(String timestamp_) {
        addProperty(PROPERTY_TIMESTAMP, timestamp_);
    }


    public void addProperty_Version(String version) {
        addProperty(PROPERTY_VERSION, version);
    }

    /**
     * Returns only the base url field, not the combined address that setUrl hands to the base
     * class.
     */
    public String getUrl() {
        return url;
    }

    public void addProperty_XFeatureCode(String appFeatures_) {
        addProperty(PROPERTY_X_FEATURE_CODE, appFeatures_);
    }

    /**
     * Adds the JSON payload as the meta-data form part; the int result is whatever the inherited
     * four-argument setBody returns.
     */
    public int setBody(String body) {
        return setBody("application/json;charset=UTF-8",
                "form-data;name=\"meta-data\"", body);
    }

    @Override
    public int setBody(String content_type_, String content_disposition_,
                       String value) {
        // Sets the charset to utf-8 for every three-argument call made through this class,
        // including setBody(String).
        return setBody(content_type_, content_disposition_, value, "utf-8");
    }

    public int setImage(String path_) {
        // Calls the base class's three-argument setBody directly, so this class's utf-8 override
        // does not apply here; the path is passed as the value.
        return super.setBody("image/png", DISPOSITION_IMAGE + FileUtils.getFileName(path_), path_);
    }

    public int setImageBase64(String path_) {
        return super.setBodyBase64("image/png", DISPOSITION_IMAGE + FileUtils.getFileName(path_), TRANSFER_ENCONDING, path_);
    }

    public int setMedia(String path_) {
        // Media parts are sent as image/gif under the media field name.
        return super.setBody("image/gif", DISPOSITION_MEDIA + FileUtils.getFileName(path_), path_);
    }


    public int setMediaBase64(String path_) {
        return super.setBodyBase64("image/gif", DISPOSITION_MEDIA + FileUtils.getFileName(path_), TRANSFER_ENCONDING, path_);
    }

    public int setThumbnailImage(String path_) {

        // Both thumbnail setters use the thumbnail field name; only the content type differs
        // between the PNG and GIF forms.
        return super.setBody("image/png", DISPOSITION_THUMBNAIL + FileUtils.getFileName(path_), path_);
    }

    public int setThumbnailImageBase64(String path_) {

        return super.setBodyBase64("image/png", DISPOSITION_THUMBNAIL + FileUtils.getFileName(path_), TRANSFER_ENCONDING, path_);
    }

    public int setThumbnailMedia(String path_) {

        return super.setBody("image/gif", DISPOSITION_THUMBNAIL + FileUtils.getFileName(path_), path_);
    }

    public int setThumbnailMediaBase64(String path_) {

        return super.setBodyBase64("image/gif", DISPOSITION_THUMBNAIL + FileUtils.getFileName(path_), TRANSFER_ENCONDING, path_);
    }

    @Override
    public void setUrl(String url_) {
        // Builds the full address as the url field followed by url_, e.g. url "base" and url_
        // "/items" give "base/items".
        super.setUrl(url + url_);
    }

    // EHTTP Error
    public enum EHTTP_ERROR {
        /**
         * SET matches by value, so the order in which these codes are declared has no effect on
         * lookup.
         */
        HTTP_OK(200), HTTP_CREATED(201), HTTP_MULTIPLE_CHOICES(300), HTTP_BAD_REQUEST(
                400), HTTP_FORBIDDEN(403), HTTP_NOT_FOUND(404), HTTP_NOT_ACCEPTABLE(
                406), HTTP_INTERNAL_SERVER_ERROR(500), HTTP_SERVICE_UNAVAILABLE(
                503), HTTP_METHOD_NOT_ALLOWED(405), HTTP_UNAUTHORIZED(401), HTTP_CLIENT_TIMEOUT(
                408), HTTP_CONFLICT(409), HTTP_GONE(410), HTTP_PRECONDITION_FAILED(
                412), HTTP_LOCKED(423),


        /**
         * Returned by SET for any code that is not listed here.
         */
        HTTP_UNKNOWN_ERROR(0),


        /**
         * Service-specific result codes, kept above the HTTP range so they cannot collide with the
         * status values.
         */
        LSS_SKT_ONLY(1001), LSS_ROAMING(1002), LSS_INCLUDE_ME(1003), LSS_INVALID_CALLNO(
                1004), LSS_ALREADY_CALLING(1005), LSS_NO_MEMBER(1006), LSS_NOT_INVITED(
                1007), LSS_RESERVED(1008), LSS_FAILED(1009);

        public int value = 0;

        private EHTTP_ERROR(int a_value) {
            value = a_value;
        }

        /**
         * Scans every constant in turn and returns the one whose code matches; e.g. 404 gives
         * HTTP_NOT_FOUND, while 202 or 1010 give HTTP_UNKNOWN_ERROR.
         */
        static public EHTTP_ERROR SET(int code) {
            for (EHTTP_ERROR item : EHTTP_ERROR.values()) {
                if (item.getCode() == code) {
                    return item;
                }
            }
            return EHTTP_ERROR.HTTP_UNKNOWN_ERROR;
        }

        /**
         * True only for 201, HTTP_CREATED.
         */
        public boolean AVAILABLE() {
            return value == HTTP_CREATED.getCode();
        }

        /**
         * Only 200 counts as success, so 201 returns false here; AVAILABLE covers that case.
         */
        static public boolean SUCCEEDED(int code_) {
            return code_ == HTTP_OK.getCode();
        }

        public boolean SUCCEEDED() {
            return value == HTTP_OK.getCode();
        }

        public int getCode() {
            return value;
        }
    }
}
