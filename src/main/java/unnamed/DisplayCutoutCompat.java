/*
 * Wraps any object so equality, hashing and text all delegate to it; wrap turns a null input into
 * null rather than a wrapper.
 */
package unnamed;

public final class DisplayCutoutCompat {


    public final Object value;

    public DisplayCutoutCompat(Object value) {
        this.value = value;
    }

    public static DisplayCutoutCompat wrap(Object displayCutout) {
        return displayCutout == null ? null : new DisplayCutoutCompat(displayCutout);
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null || getClass() != obj.getClass()) { return false; }
        DisplayCutoutCompat that = (DisplayCutoutCompat) obj;
        // Two wrappers are equal when both hold null or their values are equal by equals.
        return value == null ? that.value == null : value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public String toString() {
        return "DisplayCutoutCompat{" +
                value +
                '}';
    }
}
