/*
 * Static helpers that start an image upload or download over HTTP and report the outcome later
 * through a callback. Each builds a request with a callback that maps the HTTP status to
 * TI2HTTP.EHTTP_ERROR, logs unexpected failure codes and passes the result to the caller's
 * optional callback. The immediate boolean return comes from verifyRequest applied to the code the
 * request returns at start. The upload address is read from the server-configuration table, and a
 * download decodes the saved file into a Bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrivia.skt_lmc.db.base.SQLiteSet;
import com.talrivia.skt_lmc.storage.Storage;
import com.talrivia.skt_lmc.ti2comm.cs.ImgDownloadReq;
import com.talrivia.skt_lmc.ti2comm.cs.ImgUploadReq;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTP;
import com.talrivia.skt_lmc.ti2comm.ti2.TI2HTTPRequestVerifier;
import com.talrivia.skt_lmc.ti2comm.ti2.base.AHTTPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageDownloader extends TI2HTTPRequestVerifier {
    public static String getUploadUrl()
    {
        ServerConfigDb dbServerConfig = (ServerConfigDb) SQLiteSet.getTableFor(ServerConfigDb.class);
        // Only the first row matching this id and the "http" protocol is used. With no rows the
        // URL stays null.
        ArrayList listData = dbServerConfig.selectByIdAndProtocol(1000000011, "http");
        String url = null;
        if( listData != null && listData.size() > 0 ) {
            url = "http://" + dbServerConfig.getHost((HashMap) listData.get(0)) + ":" + dbServerConfig.getPort((HashMap) listData.get(0));
        }

        Logger.debug("TI2CSAccessor.class", "tester URL = [%s]", new Object[]{url});

        return url;
    }


    public static boolean requestImageUpload( String fileLocation, String fileName, IHttpResponse cb )
    {
        Logger.info(ImageDownloader.class, "### Http Request : reqUploadImg - " + fileName );

        Context ctx = Storage.getInstance().getCtx();
        AppPropertiesTable dbAppProp = (AppPropertiesTable) SQLiteSet.getTableFor( AppPropertiesTable.class );

        String url = getUploadUrl();
        // request returns a start code at once, and the outcome arrives later in onComplete.
        AHTTPConnection.HTTP_RES_CODE isRequested = new ImgUploadReq( ctx, url ).request(
                dbAppProp.getIuid(),
                fileLocation,
                fileName,
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onStatus(int statusCode, int length) {
                    }

                    @Override
                    public void onComplete(int statusCode, String status, String responseString) {
                        Logger.warn(ImageDownloader.class, "### Http Response : reqUploadImg : " + statusCode);

                        TI2HTTP.EHTTP_ERROR retVal = TI2HTTP.EHTTP_ERROR.SET(statusCode);
                        if( !retVal.SUCCEEDED() ) {
                            // The listed statuses are expected failures and are not logged again.
                            // Any other failure is logged by name, and either way the callback
                            // still receives it.
                            switch(retVal)
                            {
                                case HTTP_BAD_REQUEST:
                                case HTTP_UNAUTHORIZED:
                                case HTTP_FORBIDDEN:
                                case HTTP_NOT_FOUND:
                                case HTTP_INTERNAL_SERVER_ERROR:
                                case HTTP_SERVICE_UNAVAILABLE:
                                    break;
                                default:
                                    Logger.warn( retVal.toString() );
                                    break;
                            }
                        }

                        // The callback gets success and failure alike, together with the raw
                        // response body.
                        if( cb != null )
                            cb.onResult( retVal, responseString );
                    }
                }
        );

        return TI2HTTPRequestVerifier.verifyRequest( ctx, isRequested );
    }

    public static boolean requestImageDownload(String imageURL, String folderPath, IHttpResponseExpansion cb )
    {
        Logger.warn(ImageDownloader.class, "### Http Request : reqDownloadImg=[%s], folder=[%s]", imageURL, folderPath);

        Context ctx = Storage.getInstance().getCtx();

        // The file name is taken from the URL, and it also decides where the saved download is
        // read back from.
        final String fileName = FileUtils.getFileName(imageURL);
        AHTTPConnection.HTTP_RES_CODE isRequested = new ImgDownloadReq( ctx, "" ).request( AHTTPConnection.HTTP_RES_TYPE.BINARY, imageURL, folderPath, fileName,
                new AHTTPConnection.IHttpCallback() {
                    @Override
                    public void onStatus(int statusCode, int length) {

                    }

                    @Override
                    public void onComplete(int statusCode, String status, String responseString) {
                        Logger.warn(ImageDownloader.class, "### Http Response : reqDownloadImg : " + statusCode);

                        TI2HTTP.EHTTP_ERROR retVal = TI2HTTP.EHTTP_ERROR.SET( statusCode );
                        Bitmap result = null;

                        // decodeFile returns null when the file cannot be decoded, so even a
                        // success status can deliver a null bitmap.
                        if( retVal.SUCCEEDED() )
                        {
                            // The same path the download was saved to (folder, separator, file
                            // name). Failure statuses leave result null.
                            result = BitmapFactory.decodeFile( folderPath + File.separator + fileName );
                        }
                        else
                        {
                            switch(retVal)
                            {
                                case HTTP_BAD_REQUEST:
                                case HTTP_UNAUTHORIZED:
                                case HTTP_FORBIDDEN:
                                case HTTP_NOT_FOUND:
                                case HTTP_INTERNAL_SERVER_ERROR:
                                case HTTP_SERVICE_UNAVAILABLE:
                                    break;
                                default:
                                    Logger.warn( retVal.toString() );
                                    break;
                            }
                        }

                        // On every failure status the bitmap passed here is null.
                        if( cb != null )
                            cb.onResult( retVal, result );
                    }
                }
        );

        return verifyRequest( ctx, isRequested );
    }

}
