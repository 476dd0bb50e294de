/*
 * Loads Typeface objects from font resources, font-provider families or font files through one
 * platform backend. The backend is chosen once, by SDK level, in the static initializer. Results
 * from resource and family loads go into a 16-entry LRU cache. The cache key is built from the
 * resource package, id and style, so getCachedTypeface can find an earlier result before a new
 * load.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

@SuppressLint("NewApi")
public class TypefaceLoader {
  /**
   * Shared by fetchFamily and loadFromResources; getCachedTypeface reads it with the key from
   * createKey.
   */
  public static final SimpleLruCache<String, Typeface> cache = new SimpleLruCache<>(16);
  /**
   * Set once during class initialization and used by every creation method.
   */
  public static TypefaceBackend impl;

  static {
    //noinspection IfCanBeSwitch
    if (Build.VERSION.SDK_INT >= 29) {
      impl = new Api29TypefaceBackend();
    } else if (Build.VERSION.SDK_INT >= 28) {
      impl = new Api28TypefaceBackend();
    } else if (Build.VERSION.SDK_INT >= 26) {
      impl = new Api26TypefaceBackend();
    } else if (Build.VERSION.SDK_INT >= 24 && Api24TypefaceBackend.isSupported()) {
      impl = new Api24TypefaceBackend();
    } else if (Build.VERSION.SDK_INT >= 21) {
      impl = new Api21TypefaceBackend();
    } else {
      impl = new TypefaceBackend();
    }
  }

  /**
   * For example, package "pkg", id 2131230720 and style 1 give the key "pkg-2131230720-1".
   */
  public static String createKey(Resources resources, int id, int style) {
    return resources.getResourcePackageName(id) + "-" + id + "-" + style;
  }

  public static Typeface getCachedTypeface(Resources resources, int id, int style) {
    final String key = createKey(resources, id, style);
    final Typeface typeface = cache.get(key);

    return typeface;
  }

  public static Typeface fetchFamily(Context context, FontResourcesParser.FamilyEntry entry, Resources resources, int id, int style, ResourcesHelper.ResultCallback fontCallback, Handler handler, boolean isBlockingFetch) {
    Typeface typeface;

    if (entry instanceof FontResourcesParser.ProviderFamily) {
      final FontResourcesParser.ProviderFamily providerEntry = (FontResourcesParser.ProviderFamily) entry;

      // For a blocking request, the call blocks only when the provider's fetch strategy is 0. For
      // a non-blocking request, it blocks only when there is no callback to receive an async
      // result.
      final boolean isBlockingFetchToUse = isBlockingFetch
              ? (providerEntry.getFetchStrategy() == 0)
              : (fontCallback == null);
      // The provider's timeout applies only to blocking requests; otherwise -1 is passed.
      final int timeout = isBlockingFetch ? providerEntry.getFetchTimeout() : -1;

      typeface = FontFetcher.fetchFont(context, providerEntry.getRequest(), fontCallback, handler, isBlockingFetchToUse, timeout, style);
    } else {
      typeface = impl.createFromFamily(context, (FontResourcesParser.FontFamilyFonts) entry, resources, style);

      // Local families load synchronously, so the callback gets either the result or failure code
      // -3 before this method returns.
      if (fontCallback != null) {
        if (typeface != null) {
          fontCallback.onFontRetrieved(typeface, handler);
        } else {
          fontCallback.onFontFailed(-3, handler);
        }
      }
    }

    // Null results are not cached, so a later call with the same key tries the load again.
    if (typeface != null) {
      final String key = createKey(resources, id, style);
      cache.put(key, typeface);
    }

    return typeface;
  }

  public static Typeface createFromLegacy(Context context, Typeface typeface, int style) {
    final FontResourcesParser.FontFamilyFonts entry = impl.getFamilyByTypeface(typeface);

    if (entry == null) {
      return null;
    } else {
      return impl.createFromFamily(context, entry, context.getResources(), style);
    }
  }

  public static Typeface loadFromResources(Context context, Resources resources, int id, String path, int style) {
    final Typeface typeface = impl.createFromResource(context, resources, id, path, style);

    if (typeface != null) {
      final String key = createKey(resources, id, style);
      cache.put(key, typeface);
    }

    return typeface;
  }

  public static Typeface createFromFiles(Context context, CancellationSignal signal, FontFetcher.FontFile[] files, int style) {
    return impl.createFromFontInfo(context, signal, files, style);
  }

  public static Typeface create(Context context, Typeface typeface, int style) {
    // Checked before the SDK branch, so a null context fails on every API level.
    if (context == null) {
      throw new IllegalArgumentException("Context cannot be null");
    }

    // Below API 21, the typeface is first rebuilt from its known font family; it falls back to
    // Typeface.create when the backend has no family for it.
    if (Build.VERSION.SDK_INT < 21) {
      final Typeface patched = createFromLegacy(context, typeface, style);

      if (patched != null) {
        return patched;
      }
    }

    return Typeface.create(typeface, style);
  }
}
