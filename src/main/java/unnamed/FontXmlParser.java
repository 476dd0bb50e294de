/*
 * Reads a font-family XML resource with an XmlPullParser and returns one of two results: a
 * ProviderFamily holding a FontRequest when the family names a font provider, or a FontFamilyFonts
 * holding one FontFile per font child. parseFontFamily skips to the first start tag and hands off
 * to readFamily, which checks the tag and calls readFamilyEntries. That method reads the family
 * attributes and then takes one of two paths: it loads provider certificates through
 * loadCertificates and decodeCertificates, or it reads each font child with readFontFile.
 * skipElement is shared by all of them to step over elements they don't read, and every TypedArray
 * is recycled once its values are taken.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;
import androidx.core.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses font family XML resources into provider or file based font entries.
 */
public class FontXmlParser {

    public static FamilyEntry parseFontFamily(
            XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Advance through events until the first start tag or the end of the document, whichever
        // comes first.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // 태그가 시작될 때까지 skip합니다.
        }

        // Reaching END_DOCUMENT here means the document has no element at all, so parsing fails
        // rather than returning null.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFamily(parser, resources);
    }

    public static FamilyEntry readFamily(XmlPullParser parser,
            Resources resources) throws XmlPullParserException, IOException {
        // require throws XmlPullParserException unless the parser sits on a font-family start tag,
        // so callers must position the parser first.
        parser.require(XmlPullParser.START_TAG, null,
                "font-family");
        final String tag = parser.getName();
        if (tag.equals("font-family")) {
            return readFamilyEntries(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }
    }

    public static FamilyEntry readFamilyEntries(XmlPullParser parser,
            Resources resources) throws XmlPullParserException, IOException {
        // Attributes come from the parser's current start tag, so this must run before the parser
        // advances.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamily);

        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        // When these attributes are absent, the strategy falls back to 1 and the timeout to 500.
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout,
                500);
        array.recycle();

        // A provider family needs all three of authority, package and query; if any one is
        // missing, the family is read as a list of font files instead, even when the other
        // provider attributes are set.
        if (authority != null && providerPackage != null && query != null) {
            // Children of a provider family are not read; the loop ends on the family's own end
            // tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            // Certificates are resolved only after the XML is consumed, using the resource id read
            // above; an id of 0 gives an empty list.
            List<List<byte[]>> certs = loadCertificates(resources, certsId);
            return new ProviderFamily(new FontRequest(
                    authority, providerPackage, query, certs), strategy, timeoutMs);
        }

        ArrayList<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-tag events between children are ignored.
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;
            final String tag = parser.getName();
            // Unknown child tags are skipped whole, so their nested content is never read as
            // fonts.
            if (tag.equals("font")) {
                fonts.add(readFontFile(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        if (fonts.isEmpty()) {
            // No fonts are defined. Return null.
            return null;
        }

        return new FontFamilyFonts(fonts.toArray(new FontFile[fonts.size()]));
    }

    public static FontFile readFontFile(
            XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);

        // For each of these four attributes the app-namespace form wins when present; otherwise
        // the android: form is read, which may also be absent, and then the defaults below apply.
        int weightId = array.hasValue(R.styleable.FontFamilyFont_fontWeight)
                ? R.styleable.FontFamilyFont_fontWeight
                : R.styleable.FontFamilyFont_android_fontWeight;

        int styleId = array.hasValue(R.styleable.FontFamilyFont_fontStyle)
                ? R.styleable.FontFamilyFont_fontStyle
                : R.styleable.FontFamilyFont_android_fontStyle;

        int ttcIndexId = array.hasValue(R.styleable.FontFamilyFont_ttcIndex)
                ? R.styleable.FontFamilyFont_ttcIndex
                : R.styleable.FontFamilyFont_android_ttcIndex;

        int varSettingId = array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)
                ? R.styleable.FontFamilyFont_fontVariationSettings
                : R.styleable.FontFamilyFont_android_fontVariationSettings;

        // A missing weight defaults to 400, and the font counts as italic only when the style
        // value is exactly 1, so an absent style gives false.
        int weight = array.getInt(weightId, 400);
        boolean italic = (1 == array.getInt(styleId, 0));
        String variationSettings = array.getString(varSettingId);
        int ttcIndex = array.getInt(ttcIndexId, 0);
        int fontResourceId;
        if (array.hasValue(R.styleable.FontFamilyFont_font)) {
            fontResourceId = R.styleable.FontFamilyFont_font;
        } else {
            fontResourceId = R.styleable.FontFamilyFont_android_font;
        }
        // Both reads use the same attribute: a missing value yields resource id 0 and a null file
        // name.
        int resourceId = array.getResourceId(fontResourceId, 0);
        String filename = array.getString(fontResourceId);
        array.recycle();
        // Consumes the rest of the font element, skipping any children, so the parser ends on the
        // font's end tag as the loop in readFamilyEntries expects.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(
                filename, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    public static int getAttrType(TypedArray array, int index) {
        // getType exists only from API 21; on older versions the value is copied into a TypedValue
        // to read its type.
        if (Build.VERSION.SDK_INT >= 21) {
            return array.getType(index);
        }
        TypedValue value = new TypedValue();
        array.getValue(index, value);
        return value.type;
    }

    /**
     * Loads the Base64 encoded provider certificates, either as a list of
     * string arrays or as a single string array.
     */
    public static List<List<byte[]>> loadCertificates(
            Resources resources, int certsId) {
        // An id of 0 means the certificates attribute was not set.
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {

            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // The type of the first item decides the layout. If it is a reference, the array lists
            // string-array references, each decoded into its own certificate set; otherwise
            // certsId itself names one string array. For example, an array of two references gives
            // a result of two lists.
            boolean isArray = getAttrType(typedArray, 0) == TypedValue.TYPE_REFERENCE;
            if (isArray) {
                for (int i = 0; i < typedArray.length(); i++) {
                    // Items that resolve to 0 are skipped, so the result can hold fewer lists than
                    // the array has items.
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] rawCerts = resources.getStringArray(certId);
                        result.add(decodeCertificates(rawCerts));
                    }
                }
            } else {
                // single certificate array
                String[] rawCerts = resources.getStringArray(certsId);
                result.add(decodeCertificates(rawCerts));
            }
            return result;
        } finally {
            // Runs on every exit path, including the early empty-array return and any exception
            // thrown while decoding.
            typedArray.recycle();
        }
    }

    public static List<byte[]> decodeCertificates(String[] rawCerts) {
        List<byte[]> result = new ArrayList<>();
        for (int i = 0; i < rawCerts.length; i++) {
            String encodedCert = rawCerts[i];
            // Each string is decoded on its own; a malformed string makes Base64.decode throw
            // IllegalArgumentException, which aborts the whole load.
            byte[] bytes = Base64.decode(encodedCert, Base64.DEFAULT);
            result.add(bytes);
        }
        return result;
    }

    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Must be called with the parser on a start tag, which depth counts as 1. For <a><b/></a>
        // starting on a: START b makes 2, END b makes 1, END a makes 0, so the call returns with
        // the parser on a's end tag.
        int depth = 1;
        while (depth > 0) {
            int next = parser.next();
            switch (next) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * Common type of the two non-null results readFamilyEntries returns, ProviderFamily and
     * FontFamilyFonts; it declares no methods, so callers tell them apart by type.
     */
    public interface FamilyEntry {}

    public static final class ProviderFamily implements FamilyEntry {
        public final FontRequest request;
        public final int fetchStrategy;
        public final int fetchTimeout;

        public ProviderFamily(FontRequest request, int fetchStrategy, int fetchTimeout) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getFetchTimeout() {
            return fetchTimeout;
        }
    }

    public static final class FontFamilyFonts implements FamilyEntry {
        /**
         * The array is stored as passed and getFonts returns that same reference, so changes
         * through either are shared.
         */
        public final FontFile[] fonts;

        public FontFamilyFonts(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * One font child as read by readFontFile; every field except fileName can be reassigned after
     * construction.
     */
    public static final class FontFile {
        public final String fileName;
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        public int resourceId;

        public FontFile(String fileName, int weight, boolean italic,
                String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Returns the weight value for this font entry.
         */
        public int getWeight() {
            return weight;
        }

        /**
         * Returns the italic value for this font entry.
         */
        public boolean isItalic() {
            return italic;
        }

        /**
         * Returns the resource id for this specific entry, if defined.
         */
        public int getResourceId() {
            return resourceId;
        }

        public int getTtcIndex() {
            return ttcIndex;
        }

        public String getVariationSettings() {
            return variationSettings;
        }
    }
}
