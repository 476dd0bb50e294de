/*
 * Builds Typeface objects with the platform Font and FontFamily builders from provider font files,
 * from font family resource entries or from a single font resource. Each create method turns its
 * sources into Font objects and gathers the ones that load into one FontFamily. It then wraps that
 * family with Typeface.CustomFallbackBuilder and a FontStyle taken from the requested Typeface
 * style bits. A source that fails to load is skipped, and null is returned when nothing loads. The
 * best-font and stream overrides are not supported here and throw on every call.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

/**
 * The implementation of the typeface creation on and after API 29.
 */
public class Api29TypefaceBackend extends TypefaceBackend {

    @Override
    public FontFetcher.FontFile findBestFont(FontFetcher.FontFile[] families, int style) {
        // Throws on every call, so this backend never picks a single best file out of a set of
        // provider files.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createTypefaceFromStream(Context context, InputStream in) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontFetcher.FontFile[] fonts, int style) {
        // Each provider file is opened by its content Uri through the resolver, and the
        // cancellation signal is passed along with the open.
        ContentResolver scanner = context.getContentResolver();
        // Stays null until the first font loads, because FontFamily.Builder takes its first font
        // in the constructor; later fonts go through addFont.
        FontFamily.Builder familyBuilder = null;
        for (FontFetcher.FontFile font: fonts) {
            // try-with-resources closes the descriptor once the Font has been built, and also on
            // the continue paths.
            try (ParcelFileDescriptor pfd = scanner.openFileDescriptor(font.getUri(), "r", cancellationSignal)) {
                // A null descriptor skips this file instead of failing the whole family.
                if (pfd == null) {
                    continue;
                }
                // Weight, slant and collection index come from the provider file's own metadata,
                // so the family can tell its members apart by style.
                Font f = new Font.Builder(pfd)
                        .setWeight(font.getWeight())
                        .setSlant(font.isItalic()
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex())
                        .build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(f);
                } else {
                    familyBuilder.addFont(f);
                }
            } catch (IOException e) {
                // A failed open or build drops only this font, and the loop goes on with the rest.
                continue;
            }
        }

        // With no font loaded, for example an empty array or every open failing, the method
        // returns null instead of building an empty family.
        if (familyBuilder == null) {
            return null;
        }

        // The BOLD bit picks weight 700 over the normal 400, and the ITALIC bit picks italic
        // slant. For example, style BOLD_ITALIC (3) gives weight 700 with italic slant, and style
        // 0 gives 400 upright.
        FontStyle fontStyle = new FontStyle(
                ((style & Typeface.BOLD) != 0)
                        ? FontStyle.FONT_WEIGHT_BOLD
                        : FontStyle.FONT_WEIGHT_NORMAL,
                ((style & Typeface.ITALIC) != 0)
                        ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                .setStyle(fontStyle)
                .build();
    }

    @Override
    public Typeface createFromFamily(Context context, FontEntries.FontFamily2 fontFamily2, Resources resources, int style) {
        // These fonts are resource entries, so each one is loaded from Resources by its id instead
        // of through a content resolver.
        FontEntries.FontFileEntry[] fonts = fontFamily2.getFonts();

        FontFamily.Builder familyBuilder = null;
        for (FontEntries.FontFileEntry font: fonts) {
            try {
                // Unlike provider files, resource entries also carry font variation settings,
                // which are applied to the built Font.
                Font f = new Font.Builder(resources, font.getResourceId())
                        .setWeight(font.getWeight())
                        .setSlant(font.isItalic()
                                ? FontStyle.FONT_SLANT_ITALIC
                                : FontStyle.FONT_SLANT_UPRIGHT)
                        .setTtcIndex(font.getTtcIndex())
                        .setFontVariationSettings(font.getVariationSettings())
                        .build();
                if (familyBuilder == null) {
                    familyBuilder = new FontFamily.Builder(f);
                } else {
                    familyBuilder.addFont(f);
                }
            } catch (IOException e) {
                // A resource that fails to load is skipped, just like a provider file that fails.
                continue;
            }
        }

        if (familyBuilder == null) {
            return null;
        }

        FontStyle fontStyle = new FontStyle(
                ((style & Typeface.BOLD) != 0)
                        ? FontStyle.FONT_WEIGHT_BOLD
                        : FontStyle.FONT_WEIGHT_NORMAL,
                ((style & Typeface.ITALIC) != 0)
                        ? FontStyle.FONT_SLANT_ITALIC
                        : FontStyle.FONT_SLANT_UPRIGHT);

        return new Typeface.CustomFallbackBuilder(familyBuilder.build())
                .setStyle(fontStyle)
                .build();
    }

    @Override
    public Typeface createFromResource(Context context, Resources resources, int id, String path, int style) {
        try {
            // Wraps the one resource font in a single-font family, and any IOException raised
            // while loading it yields null.
            Font font = new Font.Builder(resources, id).build();
            FontFamily family = new FontFamily.Builder(font).build();
            FontStyle fontStyle = new FontStyle(
                    ((style & Typeface.BOLD) != 0)
                            ? FontStyle.FONT_WEIGHT_BOLD
                            : FontStyle.FONT_WEIGHT_NORMAL,
                    ((style & Typeface.ITALIC) != 0)
                            ? FontStyle.FONT_SLANT_ITALIC
                            : FontStyle.FONT_SLANT_UPRIGHT);

            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(fontStyle)
                    .build();
        } catch (IOException e) {
            return null;
        }
    }
}
