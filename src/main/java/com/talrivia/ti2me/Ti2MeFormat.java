package com.talrivia.ti2me;

import android.media.MediaCodecInfo;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public final class Ti2MeFormat {
	public Map<String, Object> mMap;
	public String[] keys;
	public Object[] values;
	
	/**
	 * Snapshots mMap into the parallel arrays keys and values, where keys[i] pairs with values[i].
	 * The order is that of the map's entry iteration, so for the default HashMap it is
	 * unspecified.
	 */
	public final boolean toArrays(){
		
		// An empty map sets both arrays to null rather than to zero-length arrays, and the false
		// return signals this case.
		if (mMap.isEmpty()) {
            keys = null;
            values = null;
			return false;
        } else {
            keys = new String[mMap.size()];
            values = new Object[mMap.size()];
            int i = 0;
            for (Map.Entry<String, Object> entry: mMap.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
			return true;
        }
		
	}
	
	/**
	 * Keeps the caller's map without copying it, so later changes made through either reference
	 * are seen by both.
	 */
	public Ti2MeFormat(Map<String, Object> map) {
        mMap = map;
    }
	
    public Map<String, Object> getMap() {
        return mMap;
    }
	
    public Ti2MeFormat() {
        mMap = new HashMap<String, Object> ();
    }
	
	@Override
	public String toString() {
        return mMap.toString();
    }
		
    public final boolean containsKey(String name) {
        return mMap.containsKey(name);
    }
	
    /**
     * Throws NullPointerException when the key is absent, because unboxing a null fails. Throws
     * ClassCastException when the stored value is not an Integer. getLong, getFloat, getString and
     * getByteBuffer also cast the stored value the same way.
     */
    public final int getInteger(String name) {
        return (Integer)mMap.get(name);
    }
	
    /**
     * Falls back to defaultValue both when the key is missing and when it holds another type, so a
     * Long stored under the key also returns the default.
     */
    public final int getInteger(String name, int defaultValue) {
        try {
            return getInteger(name);
        } catch (NullPointerException e) { /* no such field */
        } catch (ClassCastException e) { /* field of different type */ }
        return defaultValue;
    }
	
    public final long getLong(String name) {
        return (Long)mMap.get(name);
    }
	
    public final float getFloat(String name) {
        return (Float)mMap.get(name);
    }
	
    public final String getString(String name) {
        return (String)mMap.get(name);
    }
	
    public final ByteBuffer getByteBuffer(String name) {
        return (ByteBuffer)mMap.get(name);
    }
	
    /**
     * The setters overwrite any earlier value under the same key, even one of a different type.
     */
    public final void setInteger(String name, int value) {
        mMap.put(name, new Integer(value));
    }
	
    public final void setLong(String name, long value) {
        mMap.put(name, new Long(value));
    }
	
    public final void setFloat(String name, float value) {
        mMap.put(name, new Float(value));
    }
	
    public final void setString(String name, String value) {
        mMap.put(name, value);
    }
	
    public final void setByteBuffer(String name, ByteBuffer bytes) {
        mMap.put(name, bytes);
    }	
		
	/**
	 * Creates a video format with the given mime type and size.
	 */
	public static final Ti2MeFormat createVideoFormat(String mime, int width, int height){
		
		// The result holds only three entries: the MIME type under kKeyMIMEType, the width under
		// kKeyWidth and the height under kKeyHeight.
		Ti2MeFormat format = new Ti2MeFormat();
		format.setString(kKeyMIMEType, mime);
		format.setInteger(kKeyWidth, width);
		format.setInteger(kKeyHeight, height);
				
		return format;
	}
	
	/**
	 * The audio counterpart of createVideoFormat. It stores the MIME type, sample rate and channel
	 * count under kKeyMIMEType, kKeySampleRate and kKeyChannelCount.
	 */
	public static final Ti2MeFormat createAudioFormat(String mime, int sampleRate, int channelCount){
		
		Ti2MeFormat format = new Ti2MeFormat();
		format.setString(kKeyMIMEType, mime);
		format.setInteger(kKeySampleRate, sampleRate);
		format.setInteger(kKeyChannelCount, channelCount);
		
		return format;
	}
    		
	public static final int FourCC(String fourcc) {
		
	  if (fourcc == null)
		 throw new NullPointerException("FourCC cannot be null");
	  // Exactly four characters are required because each one fills one byte of the 32-bit code.
	  if (fourcc.length() != 4)
		 throw new IllegalArgumentException("FourCC must be four characters long");
	  // Only printable ASCII 0x20..0x7E is accepted, which keeps every character within one byte
	  // and makes FourCCtoString its exact inverse.
	  for (char c : fourcc.toCharArray())
		 if (c < 0x20 || c > 0x7E)
			throw new IllegalArgumentException("FourCC must be ASCII printable");
	  // Packs the four characters big-endian, first character in the top byte, so "I420" gives
	  // 0x49343230 and equals the I420 constant below. Each character is at most 0x7E, so the sign
	  // bit is never set.
	  int code = 0;
	  for (int i = 0; i < 4; i++) {
		 code <<= 8;
		 code |= fourcc.charAt(i);
	  }
	  return code;
	}

	/**
	 * Reverse of FourCC: unpacks the four bytes big-endian, top byte first, so 0x4E563132 gives
	 * "NV12". No check is made, so a byte outside the printable range yields a control or
	 * non-ASCII character.
	 */
	public static final String FourCCtoString(int fourcc) {
	  String string = "";
	  string += (char)((fourcc >> 24) & 0xFF);
	  string += (char)((fourcc >> 16) & 0xFF);
	  string += (char)((fourcc >>  8) & 0xFF);
	  string += (char)((fourcc)       & 0xFF);
	  return string;
	}
	
	/**
	 * MIME types used by Ti2Me codecs.
	 */
	public class MIMEType {
		//video
		public static final String VIDEO_RAW = "video/raw";
		public static final String VIDEO_H263 = "video/H263";
		public static final String VIDEO_AVC = "video/H264";
		public static final String VIDEO_MPEG4 = "video/MP4V-ES";
		public static final String VIDEO_VP8 = "video/x-vnd.on2.vp8";
		public static final String VIDEO_VP9 = "video/x-vnd.on2.vp9";
		
		//audio
		public static final String AUDIO_RAW = "audio/raw";
		public static final String AUDIO_AAC = "audio/mp4a-latm";
		public static final String AUDIO_AAC_ADTS = "audio/aac-adts";
		public static final String AUDIO_AMR_NB = "audio/AMR";
		public static final String AUDIO_AMR_WB = "audio/AMR-WB";
		public static final String AUDIO_G711_ALAW = "audio/PCMA";
		public static final String AUDIO_G711_MLAW = "audio/PCMU";
		public static final String AUDIO_OPUS = "audio/opus";
		public static final String AUDIO_GSM = "audio/GSM";
		public static final String AUDIO_SPEEX = "audio/speex";
		public static final String AUDIO_ILBC = "audio/iLBC";
		public static final String AUDIO_SILK = "audio/SILK";
		public static final String AUDIO_ADPCM = "audio/ADPCM";
		public static final String AUDIO_G722 = "audio/G722";
		public static final String AUDIO_G729AB = "audio/G729";
	}
	
	/**
	 * Color formats used by Ti2Me, as FourCC codes.
	 */
	public class ColorFormat {
		/**
		 * Packed 32-bit RGB.
		 */
		public static final int RGB32 = 0x52474234;

		public static final int RGB24 = 0x52474233;

		public static final int RGB565 = 0x52474250;
		
		/**
		 * I420 planar (YUV)
		 */
		public static final int I420 = 0x49343230; //converted from MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar

		/**
		 * semi-planar (YUV)
		 */
		public static final int NV12 = 0x4E563132; //converted from MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar

		/**
		 * semi-planar (YVU)
		 */
		public static final int NV21 = 0x4E563231;
		
		/**
		 * semi-planar tiled (YUV)
		 */
		public static final int NV12MT = 0x544D3132;
	}
	
	/**
	 * Maps an Android MediaCodec color format to the matching ColorFormat FourCC. Any format not
	 * handled here returns 0, which is not a valid FourCC, so callers can test for it.
	 */
	public static int ConvAndroidColorFormat(int a_nCodecColourFormat)
	{
		switch(a_nCodecColourFormat)
		{
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:		// planar
			return ColorFormat.I420;
		case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:	//  semi-planar
		// This value falls through to the same case as COLOR_FormatYUV420SemiPlanar and also maps
		// to NV12.
		case 0x7FA30C00:	// vendor semi-planar format
			return ColorFormat.NV12;
		case 0x7FA30C03:	// vendor tiled semi-planar format
			return ColorFormat.NV12MT;
		}

		return 0;
	}

    /**
     * Each metadata key is a four-character tag, and the type given in a trailing comment is the
     * type its value is expected to hold.
     */
    public static final String kKeyFileType = "ftyp";

    public static final String kKeyTrackID = "trID";
    public static final String kKeyDuration = "dura";
    public static final String kKeyBitRate = "brte"; // int (bps)
    public static final String kKeyESDS = "esds"; // raw data
    public static final String kKeyAVCC = "avcc"; // raw data
    public static final String kKeyD263 = "d263"; // raw data

    public static final String kKeyWantsNALFragments = "NALf";

    public static final String kKeyIsSyncFrame = "sync"; // bool (int32_t)
    public static final String kKeyIsCodecConfig = "conf"; // bool (int32_t)

    public static final String kKeyTime = "time"; // int64_t (usecs)
    public static final String kKeyTimeScale = "tmsl";
    public static final String kKeyDecodingTime = "decT"; // int64_t (usecs)
    public static final String kKeyRecvTime = "rcvT"; // int64_t (usecs) //user defined receiving timestamps
    public static final String kKeyTargetTime = "tarT"; // int64_t (usecs) 
    public static final String kKeyAnchorTime = "ancT";
    /**
     * The upper 32 bits hold NTP seconds and the lower 32 bits hold the fraction, so 1.5 s is
     * 0x0000000180000000.
     */
    public static final String kKeyNTPTime = "ntpT";  // uint64_t  this is 32bit ntp second + 32bit ntp fraction
	public static final String kKeyThumbnailTime = "thbT";		// chapter Time

    public static final String kKeyTrackTimeStatus = "tktm"; // int64_t (usecs)

    public static final String kKeyEncoderDelay = "encd"; // int32_t (# of frames)

    public static final String kKeyMIMEType = "mime"; // string

    public static final String kKeyDecoderComponent = "decC"; // string
    public static final String kKeyPlatformPrivate = "priv";

    public static final String kKeyWidth = "widt"; // int32_t
    public static final String kKeyHeight = "heig"; // int32_t

    public static final String kKeyWidthRx = "widr"; // int32_t
    public static final String kKeyHeightRx = "heir"; // int32_t
	
    public static final String kKeySliceHeight = "slht"; // int32_t
    public static final String kKeyStride = "strd"; // int32_t
    public static final String kKeyColorFormat = "colf";
    public static final String kKeyDisplayWidth = "dWid"; // int32_t
    public static final String kKeyDisplayHeight = "dHgt"; // int32_t
    public static final String kKeyChannelCount = "#chn"; // int32_t
    public static final String kKeyChannelMask = "chnm"; // int32_t
    public static final String kKeySampleRate = "srte"; // int32_t (Hz)
    public static final String kKeyFrameRate = "frmR"; // int32_t
    public static final String kKeyMaxInputSize = "inpS"; // int32_t

    public static final String kKeyIFramesGap = "ifgp"; // int32
    public static final String kKeyRotation = "rotA"; // int32_t (angle in degrees)

    public static final String kKeyX264Preset = "xpst"; // int32_t (Preset ID)
    public static final String kKeySeqNo = "sqno"; // int32_t
    public static final String kKeyValidSamples = "valD"; // int32_t

    public static final String kKeyIsADTS = "adts"; // int32_t (if 1, AAC frames are ADTS)
    public static final String kKeyIsUnreadable = "unre"; // int32_t (if 1, audio reader not available)

    public static final String kKeyCDTrackNumber = "cdtr"; // int32_t
    public static final String kKeyDiscNumber = "dnum"; // int32_t
    public static final String kKeyAlbumArtist = "aart"; // string
    public static final String kKeyAlbum = "albu"; // string
    public static final String kKeyArtist = "arti"; // string
    public static final String kKeyAuthor = "auth"; // string
    public static final String kKeyComposer = "comp"; // string

    // The large-album art, if present.
    public static final String kKeyAlbumArt = "albA";
    public static final String kKeyAlbumArtMIME = "alAM"; // string, e.g. "image/jpeg"

    public static final String kKeyGenre = "genr"; // string
    public static final String kKeyDate = "date"; // string
    public static final String kKeyYear = "year"; // int32_t
    public static final String kKeyWriter = "writ"; // string
    public static final String kKeyCompilation = "cpil"; // int32_t (0 or 1)
    /**
     * This tag ends in a space so that it is still four characters long.
     */
    public static final String kKeyLocation = "loc "; // string, format: [+-]DDDMM.MMMM[/+-]DDDMM.MMMM[/+-]
                                                 //                               [+-]AAA.A where
                                                 //                               DDD - degrees (0-180)
                                                 //                               MM.MMMM - minutes (0 - 60)
                                                 //                               AAA.A - altitude in meters
    public static final String kKeyTitle = "titl"; // string
    public static final String kKeyTextFormatData = "text"; // a text descriptor associated with a tx3g
                                                       // text track.

    public static final String kKeyRequiresSecureBuffers = "secu"; // bool (int32_t)

    public static final String kKeyMediaLanguage = "lang"; // string (ISO 639-2 T)

    public static final String kKeyRendered = "rend"; // int32_t, if 1 the buffer's already been rendered

    public static final String kKeyCropRect = "crop";
    public static final String kKeyIntraFrame = "itra"; // bool (int32_t)

    public static final String kKeySkipToKeyframe = "stkf"; // bool (int32_t): buffer with last flag comes right
                                                       // before key frame, if playable as is, drop to
                                                       // skip to key frame.
  	public static final String kKeyDriftTime = "dftT";      // int64_t drift time (a/v sync) (usecs)

    public static final String kKeyIsDRM = "idrm"; // bool (int32_t)

    public static final String kKeyEncoderPadding = "encp"; // size of padding buffer in PCM frames at the end of a
                                                       // track/stream.

    public static final String kKeyAACProfile = "aacp"; // int32_t
    public static final String kKeyVideoProfile = "vprf";
    public static final String kKeyVideoLevel = "vlev";

    /**
     * The value is the parameter sets joined by the 00 00 00 01 start code. kKeyPPS uses the same
     * layout.
     */
    public static final String kKeySPS = "vsps";  // stream of octet, each separated by 00 00 00 01, as in H.264 data
    public static final String kKeyPPS = "vpps";  // stream of octet, each separated by 00 00 00 01, as in H.264 data
	public static final String kKeyAvcNalLength = "AcNl";
	public static final String kKey2ByteNalLength = "2NAL"; // size of NAL units, specifically sent as 2 bytes each

	public static final String kKeyImgFlip = "Iflp"; // int32_t
	public static final String kKeyImgRotate = "Irot"; // int32_t

    public static final String kKeyVorbisInfo = "vinf";  // void *, actual data, without the codec
                                                    // string, or the 3 headers
    public static final String kKeyVorbisBooks = "vboo"; // void *, actual data, without the codec
                                                    // string, or the 3 headers

    // If this buffer holds multiple contiguous encoded dirty regions rather than a complete
    // frame, this is set to the 0-based offset within the entire encoded frame of the
    // partial chunk accumulated by the encoder to this point.
    // Use this in concert with kKeyBufferID to copy the dirty regions.
    public static final String kKeyBufferIndex = "jbui"; // int32_t

    // The 0-based encoded frame index, used in concert with kKeyBufferIndex.
    public static final String kKeyBufferID = "bfID"; // int32_t

    // If the current buffer starts at an arbitrary offset in a file, this is that offset.
    public static final String kKey64BitFileOffset = "fobt"; // int64_t, file offset in bytes

	// audio processing
	public static final String kKeyAECOn = "aeco"; // int32_t, AEC turned on[1] or off[0]
	public static final String kKeyAGCOn = "agco"; // int32_t, Analog AGC turned on[1] or off[0]
	public static final String kKeyAGCDecrement = "agcd"; // int32_t, Analog AGC decreasing speed
	public static final String kKeyAGCIncrement = "agci"; // int32_t, Analog AGC increasing speed
	public static final String kKeyAGCMaxGain = "amxg"; // int32_t, Analog Max gain
	public static final String kKeyAGCLevel = "alev"; // int32_t, Analog Signal level
	public static final String kKeyNSOn = "nson"; // int32_t, NS On[1] or Off[0]
	public static final String kKeyCNGOn = "cngo"; // int32_t, Comfort Noise generator On[1] or Off[0]
	public static final String kKeyNoiseSuppress = "nsup"; // int32_t, Noise supression level
	public static final String kKeyVADOn = "vado"; 		   // int32_t, VAD On[1] or Off[0]

	//encoder
	public static final String kKeyAMREncoderMode = "aenm"; // int32_t, AMR encoder mode
	public static final String kKeyAMRmodeBE = "amrB";
	public static final String kKeyPtime = "ptme"; // int32_t, Packet length

	//mux & demux
	public static final String kKeyAutoLoop = "autL"; // int32_t, AUtolooping flag

	//audio & video engine
	public static final String kKeyNotRealTime = "ntrt"; // int32_t, realtime(fg) or non-real time(bg) flag
	public static final String kKeyEchoSkew = "aecs";
	public static final String kKeyEchoTail = "aect";

	// For recording parameters
	public static final String kParamNativeSampleRate = "~nsr"; // sample rate in Hz
	public static final String kParamNativeFrameCount = "~nfc"; // input buffer size
	
}
