/*
 * Builds Typefaces either from font-provider results or from a font-family resource, picking the
 * entry whose weight and italic flag best match the requested style. The stream and resource paths
 * copy the font bytes to a temp file, create the Typeface from that file and delete the file.
 * createFromFamily also records the family in typefaceCache, keyed by the Typeface's native handle
 * read through reflection. getFamilyByTypeface can later map a Typeface back to that family.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceLoader2 {
    /**
     * Keyed by the native handle from getNativeInstance. Only cacheFamily adds entries and nothing
     * here removes them; a ConcurrentHashMap allows lookups and writes from several threads.
     */
    public ConcurrentHashMap<Long, FontXmlParser.FontFamilyFonts> typefaceCache = new ConcurrentHashMap();

    /**
     * Lets findBestMatch score both provider FontInfo entries and parsed FontFile entries through
     * one pair of accessors.
     */
    public interface FontSelector<T> {
        int getWeight(T element);
        boolean isItalic(T element);
    }

    /**
     * The BOLD bit asks for weight 700 and its absence asks for 400. The score is twice the weight
     * gap plus 1 for an italic mismatch, and the lowest score wins. For a bold, non-italic
     * request, a 400 regular font scores 600 and a 600 italic font scores 201, so the italic one
     * is picked. The strict comparison keeps the first font on a tie, and an empty array returns
     * null.
     */
    public static <T> T findBestMatch(T[] fonts, int style, FontSelector<T> selector) {
        int desiredWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean desiredItalic = (style & Typeface.ITALIC) != 0;
        T best = null;
        int bestScore = Integer.MAX_VALUE;
        for (T font : fonts) {
            // Weight distance dominates; a mismatched italic flag adds one point.
            int score = Math.abs(selector.getWeight(font) - desiredWeight) * 2
                    + ((selector.isItalic(font) == desiredItalic) ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Reads Typeface's private native_instance field through reflection. It returns 0 for a null
     * typeface, a missing field or a blocked access, and 0 turns off caching and lookup.
     */
    public static long getNativeInstance(Typeface typeface) {
        if (typeface == null) {
            return 0;
        }
        try {
            Field tfPtr = Typeface.class.getDeclaredField("native_instance");
            tfPtr.setAccessible(true);
            return ((Number)tfPtr.get(typeface)).longValue();
        } catch (NoSuchFieldException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
        } catch (IllegalAccessException e) {
            Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", e);
        }
        return 0;
    }

    public FontsContractCompat.FontInfo findBestFont(FontsContractCompat.FontInfo[] fonts, int style) {
        return findBestMatch(fonts, style, new FontSelector<FontsContractCompat.FontInfo>() {
            public int getWeight(FontsContractCompat.FontInfo font) {
                return font.getWeight();
            }
            public boolean isItalic(FontsContractCompat.FontInfo font) {
                return font.isItalic();
            }
        });
    }

    /**
     * Returns null if no temp file is available, if copying fails or if createFromFile throws a
     * RuntimeException. The finally block deletes the temp file on every path after it has been
     * created. The stream is not closed here; the caller owns it.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream is) {
        final File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, is)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Creates a Typeface from an array of font entries and returns that Typeface.
     */
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
        FontsContractCompat.FontInfo[] fonts, int style) {
        // An empty array returns null before findBestFont runs, so font is never null below.
        if (fonts.length < 1) {
            return null;
        }
        FontsContractCompat.FontInfo font = findBestFont(fonts, style);
        InputStream stream = null;
        try {
            // openInputStream throws FileNotFoundException, an IOException, for a missing URI, and
            // that case returns null. closeQuietly releases the stream on every path, including
            // when it is still null.
            stream = context.getContentResolver().openInputStream(font.getUri());
            return createTypefaceFromStream(context, stream);
        } catch (IOException e) {
            return null;
        } finally {
            TypefaceCompatUtil.closeQuietly(stream);
        }
    }

    public final FontXmlParser.FontFile findBestStyle(FontXmlParser.FontFamilyFonts family, int style) {
        return findBestMatch(family.getFonts(), style, new FontSelector<FontXmlParser.FontFile>() {
            public int getWeight(FontXmlParser.FontFile font) {
                return font.getWeight();
            }
            public boolean isItalic(FontXmlParser.FontFile font) {
                return font.isItalic();
            }
        });
    }

    /**
     * Returns null when the family has no fonts. Otherwise it creates the Typeface from the chosen
     * file's resource id and caches the family under it. If the result is null, its native handle
     * reads as 0 and nothing is cached.
     */
    public Typeface createFromFamily(Context context, final FontXmlParser.FontFamilyFonts family, Resources resources, int style) {

        FontXmlParser.FontFile font = findBestStyle(family, style);
        if (font == null) {
            return null;
        }
        Typeface typeface = TypefaceCompat.createFromResourcesFontFile(context, resources, font.getResourceId(), font.getFileName(), style);
        cacheFamily(typeface, family);
        return typeface;
    }

    /**
     * Copies the resource's bytes to a temp file and builds the Typeface from it, with the same
     * null-on-failure and delete-in-finally behaviour as createTypefaceFromStream.
     */
    public Typeface createFromResource(Context context, Resources resources, int resourceId, String path,
        int style) {
        final File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Returns null for typefaces whose handle cannot be read or that were not built by
     * createFromFamily.
     */
    public FontXmlParser.FontFamilyFonts getFamilyByTypeface(Typeface tn) {
        long tfId = getNativeInstance(tn);
        if (tfId == 0) {
            return null;
        }
        return typefaceCache.get(tfId);
    }

    public final void cacheFamily(Typeface typeface, FontXmlParser.FontFamilyFonts family) {
        long nativeInstance = getNativeInstance(typeface);
        if (nativeInstance != 0) {
            typefaceCache.put(nativeInstance, family);
        }
    }

}
