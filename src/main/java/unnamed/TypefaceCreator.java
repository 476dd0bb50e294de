package unnamed;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates a Typeface from a font family through the hidden
 * {@code Typeface.createFromFamiliesWithDefault} method.
 */
public class TypefaceCreator extends TypefaceCompatApi26Impl {

    @Override
    public Typeface createFromFamiliesWithDefault(Object family) {
        try {
            // The hidden method takes an array of families, so the single family is wrapped in a
            // one-element array of mFontFamily.
            Object familyArray = Array.newInstance(mFontFamily, 1);
            Array.set(familyArray, 0, family);

            return (Typeface) mCreateFromFamiliesWithDefault.invoke(null, familyArray, "sans-serif", -1,
                -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers handle no checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Method obtainCreateFromFamiliesWithDefaultMethod(Class<?> familyClass) throws NoSuchMethodException {

        // Only the array's class is needed, to look the method up by its exact parameter types.
        Object familyArray = Array.newInstance(familyClass, 1);

        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault",
            familyArray.getClass(), String.class, int.class, int.class);

        // Needed because the method is not public.
        method.setAccessible(true);
        return method;
    }
}
