/*
 * Reads the device's connection state from ConnectivityManager. isNetworkConnected checks the
 * mobile and Wi-Fi entries separately. isActiveNetworkConnected looks only at the active network,
 * using NetworkCapabilities from API 23 and NetworkInfo below that. getCurrentNetworkType maps the
 * active network to a NetworkType. When no active network is reported, it falls back to the mobile
 * entry through getNetworkTypeFromManager, and mapNetworkType splits mobile into WIMAX for LTE and
 * MOBILE otherwise.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 디바이스 상의 네트워크 타입을 알아올 유틸클래스
 */
public class NetworkChecker {
    /**
     * 네트워크 타입
     */
    public enum NetworkType {
        /**
         * Returned when no network info matches a known type.
         */
        UNKNOWN,
        MOBILE, /* default 일 때 */
        WIFI,
        WIMAX,
        /**
         * Produced here only when the ConnectivityManager is null, not when the device simply has
         * no connection.
         */
        DISCONNECT,
        COUNT
    }

    /**
     * network 가 연결되어 있는 여부를 리턴
     */
    public static boolean isNetworkConnected(Context context) {
    	ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isMobileConnected = false;
        boolean isWifiConnected = false;

	    // mobile 네트워크 정보
	    android.net.NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	    // 데이터 네트워크가 연결 상태인지 확인
	    if (mobile != null) {
		    isMobileConnected = mobile.isConnected();
	    }
	    // wifi 네트워크 정보
	    android.net.NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	    // wi-fi 네트워크가 연결 상태인지 확인
	    if( wifi != null ) {
		    isWifiConnected = wifi.isConnected();
	    }

	    // Either connection is enough. A device connected only by another transport, such as
	    // Ethernet, counts as not connected here.
	    if(true == isMobileConnected || true == isWifiConnected) {
			return true;
		}
	    return false;
    }

	//현재 네트워크타입을 청취 및 탐색할때 필요한 뭔가
	public static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
    public static String getActiveNetworkTypeName(Context context){
		ConnectivityManager connectivityManager = getConnectivityManager(context);
	     if(connectivityManager != null) {
	    	 NetworkInfo aNI = connectivityManager.getActiveNetworkInfo();
	    	 if(aNI != null) {
	    		 return aNI.getTypeName();
	    	 }
	     }
	     // Returns the empty string when the manager or the active network info is missing.
	     return "";
    }

	public static boolean isActiveNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = getConnectivityManager(context);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			Network network = connectivityManager.getActiveNetwork();
			if(network == null){
				return false;
			}

			NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
			if (caps != null)
			{
				boolean wifi = caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
				boolean mobile = caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
				boolean eth = caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
				boolean bt = caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
				// Only the transport type is checked, not whether the network offers internet. A
				// network with none of these four transports counts as not connected.
				return (wifi || mobile || eth || bt);
			}
			return false;
		}else {
			// Below API 23, the active NetworkInfo must exist and report connected for a true
			// result.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (null == networkInfo) {
				return false;
			} else if (false == networkInfo.isConnected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 항상 신뢰할 수 있는 Type을 반환해 주지는 못한다.
	 */
    public static NetworkType getNetworkTypeFromManager(ConnectivityManager connectivityManager) {
        NetworkType currentNetwork = NetworkType.UNKNOWN;
        if (null != connectivityManager) {
            NetworkInfo mInfo  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (null != mInfo) {
            	// The mobile entry is mapped whether or not it is connected, so MOBILE or WIMAX
            	// here does not imply a connection. A missing entry leaves UNKNOWN.
            	currentNetwork = mapNetworkType(mInfo);
            }
        } else {
            currentNetwork = NetworkType.DISCONNECT;
        }

        return currentNetwork;
    }


	/**
	 * Example: subtype NETWORK_TYPE_LTE with subtype name "LTE" gives WIMAX. Any other mobile
	 * subtype, or an LTE subtype with another name, gives MOBILE.
	 */
	public static NetworkType mapNetworkType(NetworkInfo networkInfo) {
 		//WiMax 처리 위함
		if(networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE
				&& networkInfo.getSubtypeName().equals("LTE")){
			return NetworkType.WIMAX;
		}
		return NetworkType.MOBILE;
	}
    
    /**
     * 현재의 network type 을 return
     */
	public static NetworkType getCurrentNetworkType(Context context) {
        // Active types other than Wi-Fi, mobile and WiMAX leave UNKNOWN.
        NetworkType currentNetwork = NetworkType.UNKNOWN;
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (null != connectivityManager) {
        	NetworkInfo aNI = connectivityManager.getActiveNetworkInfo();
        	if(aNI != null) {
	            if (aNI.getType() == ConnectivityManager.TYPE_WIFI) {
	                currentNetwork = NetworkType.WIFI;
	            } else if (aNI.getType() == ConnectivityManager.TYPE_MOBILE) {
	                // A mobile network goes through the same LTE check.
	                currentNetwork = mapNetworkType(aNI);
				} else if(aNI.getType() == ConnectivityManager.TYPE_WIMAX) {
					
					currentNetwork = NetworkType.WIMAX;
				}
        	} else {
        		//활성 네트워크 정보가 없을때는 TYPE_MOBILE 네트워크 정보로 판단
				currentNetwork = getNetworkTypeFromManager(connectivityManager);
				 
        	}
        } else {
            currentNetwork = NetworkType.DISCONNECT;
        }
        
		return currentNetwork;
	}
}
