/*
 * Renders a message as indented text by reflecting over its declared methods rather than a schema.
 * appendMessage turns getter names into snake_case field names, decides which fields to print, and
 * passes each value to appendValue. appendValue walks lists and maps entry by entry and recurses
 * back into appendMessage for nested messages. toDebugString puts the result behind a "# " header
 * line, and indent grows by two spaces per nesting level.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzdu;
import com.google.android.gms.internal.measurement.zzfd;
import com.google.android.gms.internal.measurement.zzgo;
import com.google.android.gms.internal.measurement.zzhy;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class MessageTextFormat {
    /**
     * Fields follow the header directly, each on its own line, and no newline ends the text.
     */
    public static String toDebugString(zzgo message, String comment) {
        StringBuilder sb = new StringBuilder();
        sb.append("# ");
        sb.append(comment);
        appendMessage(message, sb, 0);
        return sb.toString();
    }

    public static void appendMessage(zzgo message, StringBuilder sb, int indent) {
        // Methods are indexed by name, so when a name is overloaded only the last one seen is kept
        // in each map.
        Map noArgMethods = new HashMap();
        Map allMethods = new HashMap();
        // A TreeSet visits the getters in alphabetical order, which fixes the field order of the
        // output.
        Set getterNames = new TreeSet();
        for (Method method : message.getClass().getDeclaredMethods()) {
            allMethods.put(method.getName(), method);
            if (method.getParameterTypes().length == 0) {
                noArgMethods.put(method.getName(), method);
                if (method.getName().startsWith("get")) {
                    getterNames.add(method.getName());
                }
            }
        }
        Iterator it = getterNames.iterator();
        while (true) {
            boolean shouldPrint = true;
            if (!it.hasNext()) {
                break;
            }
            String getterName = (String) it.next();
            // Strips the prefix, so getUserId yields UserId.
            String fieldName = getterName.replaceFirst("get", "");
            // Example: getTagsList gives fieldName TagsList and list name tags; the getter must be
            // declared to return exactly List, and each element then prints as its own tags entry.
            if (fieldName.endsWith("List") && !fieldName.endsWith("OrBuilderList") && !fieldName.equals("List")) {
                String firstChar = String.valueOf(fieldName.substring(0, 1).toLowerCase());
                String listName = String.valueOf(fieldName.substring(1, fieldName.length() - 4));
                listName = listName.length() != 0 ? firstChar.concat(listName) : new String(firstChar);
                Method listGetter = (Method) noArgMethods.get(getterName);
                if (listGetter != null && listGetter.getReturnType().equals(List.class)) {
                    appendValue(sb, indent, toSnakeCase(listName), zzfd.zza(listGetter, (Object) message));
                    continue;
                }
            }
            // Example: getAttrsMap gives attrs; the getter must return exactly Map, be public and
            // not be marked Deprecated, otherwise the name is tried as a plain field below.
            if (fieldName.endsWith("Map") && !fieldName.equals("Map")) {
                String firstChar = String.valueOf(fieldName.substring(0, 1).toLowerCase());
                String mapName = String.valueOf(fieldName.substring(1, fieldName.length() - 3));
                mapName = mapName.length() != 0 ? firstChar.concat(mapName) : new String(firstChar);
                Method mapGetter = (Method) noArgMethods.get(getterName);
                if (mapGetter != null && mapGetter.getReturnType().equals(Map.class) && !mapGetter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(mapGetter.getModifiers())) {
                    appendValue(sb, indent, toSnakeCase(mapName), zzfd.zza(mapGetter, (Object) message));
                    continue;
                }
            }
            String setterSuffix = String.valueOf(fieldName);
            // Any other getter is printed only if a method named set plus the same suffix is
            // declared, whatever its parameters.
            if (((Method) allMethods.get(setterSuffix.length() != 0 ? "set".concat(setterSuffix) : new String("set"))) != null) {
                if (fieldName.endsWith("Bytes")) {
                    String baseName = String.valueOf(fieldName.substring(0, fieldName.length() - 5));
                    // the bytes accessor of a field that also has a plain getter is skipped
                    if (noArgMethods.containsKey(baseName.length() != 0 ? "get".concat(baseName) : new String("get"))) {
                        continue;
                    }
                }
                // Only the first letter is lowercased, so UserId becomes userId and then user_id.
                String firstChar = String.valueOf(fieldName.substring(0, 1).toLowerCase());
                String valueName = String.valueOf(fieldName.substring(1));
                valueName = valueName.length() != 0 ? firstChar.concat(valueName) : new String(firstChar);
                String getSuffix = String.valueOf(fieldName);
                Method getter = (Method) noArgMethods.get(getSuffix.length() != 0 ? "get".concat(getSuffix) : new String("get"));
                String hasSuffix = String.valueOf(fieldName);
                // When a has method exists for the same suffix it decides presence; its result is
                // cast to Boolean.
                Method hasMethod = (Method) noArgMethods.get(hasSuffix.length() != 0 ? "has".concat(hasSuffix) : new String("has"));
                if (getter != null) {
                    Object value = zzfd.zza(getter, (Object) message);
                    if (hasMethod == null) {
                        // without a presence accessor, only values other than the default are printed
                        boolean isDefault;
                        if (value instanceof Boolean) {
                            isDefault = !((Boolean) value).booleanValue();
                        } else if (value instanceof Integer) {
                            isDefault = ((Integer) value).intValue() == 0;
                        } else if (value instanceof Float) {
                            isDefault = ((Float) value).floatValue() == 0.0f;
                        } else if (value instanceof Double) {
                            isDefault = ((Double) value).doubleValue() == 0.0d;
                        } else if (value instanceof String) {
                            isDefault = value.equals("");
                        } else if (value instanceof zzdu) {
                            isDefault = value.equals(zzdu.zza);
                        } else if (value instanceof zzgo) {
                            isDefault = value == ((zzgo) value).zzbt();
                        } else {
                            // Types not tested above, such as Long, count as non-default and are
                            // printed; an enum counts as default only at ordinal 0.
                            isDefault = (value instanceof Enum) && ((Enum) value).ordinal() == 0;
                        }
                        if (isDefault) {
                            shouldPrint = false;
                        }
                    } else {
                        shouldPrint = ((Boolean) zzfd.zza(hasMethod, (Object) message)).booleanValue();
                    }
                    if (shouldPrint) {
                        appendValue(sb, indent, toSnakeCase(valueName), value);
                    }
                }
            }
        }
        // Only zzfd.zzd messages are checked, and an empty extension iterator lets output
        // continue.
        if (message instanceof zzfd.zzd) {
            Iterator extensions = ((zzfd.zzd) message).zzc.c();
            if (extensions.hasNext()) {
                ((Map.Entry) extensions.next()).getKey();
                // extension fields cannot be printed here
                throw new NoSuchMethodError();
            }
        }
        // The cast requires every message reaching this point to be a zzfd; its unknown-field
        // data, when not null, receives the builder and the current indent.
        zzhy unknownFields = ((zzfd) message).zzb_2;
        if (unknownFields != null) {
            unknownFields.zza(sb, indent);
        }
    }

    /**
     * Lists and maps repeat the same name at the same indent for each element or entry, so a list
     * of three values prints three lines with the same name.
     */
    public static final void appendValue(StringBuilder stringBuilder, int indent, String name, Object value) {
        int pad = 0;
        if (value instanceof List) {
            for (Object item : (List) value) {
                appendValue(stringBuilder, indent, name, item);
            }
            return;
        } else if (value instanceof Map) {
            for (Object entry : ((Map) value).entrySet()) {
                appendValue(stringBuilder, indent, name, entry);
            }
            return;
        } else {
            // Every scalar or block starts on a new line indented by indent spaces.
            stringBuilder.append('\n');
            for (int column = 0; column < indent; column++) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(name);
            // Strings are converted to zzdu before escaping, so string and byte values go through
            // the same escaper and both appear quoted.
            if (value instanceof String) {
                stringBuilder.append(": \"");
                stringBuilder.append(TextFormatEscaper.escapeBytes(zzdu.zza((String) value)));
                stringBuilder.append('\"');
            } else if (value instanceof zzdu) {
                stringBuilder.append(": \"");
                stringBuilder.append(TextFormatEscaper.escapeBytes((zzdu) value));
                stringBuilder.append('\"');
            } else if (value instanceof zzfd) {
                stringBuilder.append(" {");
                appendMessage((zzfd) value, stringBuilder, indent + 2);
                stringBuilder.append("\n");
                while (pad < indent) {
                    stringBuilder.append(' ');
                    pad++;
                }
                stringBuilder.append("}");
            } else if (value instanceof Map.Entry) {
                stringBuilder.append(" {");
                Map.Entry entry = (Map.Entry) value;
                int childIndent = indent + 2;
                appendValue(stringBuilder, childIndent, "key", entry.getKey());
                appendValue(stringBuilder, childIndent, "value", entry.getValue());
                stringBuilder.append("\n");
                while (pad < indent) {
                    stringBuilder.append(' ');
                    pad++;
                }
                stringBuilder.append("}");
            } else {
                stringBuilder.append(": ");
                stringBuilder.append(value.toString());
            }
        }
    }

    /**
     * Puts an underscore before every uppercase letter and lowercases it, so userId gives user_id;
     * callers lowercase the first letter first, so names do not start with an underscore.
     */
    public static final String toSnakeCase(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char charAt = str.charAt(i);
            if (Character.isUpperCase(charAt)) {
                stringBuilder.append("_");
            }
            stringBuilder.append(Character.toLowerCase(charAt));
        }
        return stringBuilder.toString();
    }
}
