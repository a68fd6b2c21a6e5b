// Stand-in for the OpenABK device (test scope, not part of the app).
package device;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tiny JSON reader and writer for the OpenABK stand-in, since org.json is not on a plain JVM
 * class path. Objects read as LinkedHashMap, arrays as ArrayList, numbers as Double; write
 * accepts the same plus any Number and Boolean.
 */
public final class AbkJson {

    private final String mText;
    private int mPos;

    private AbkJson(String text) {
        mText = text;
    }

    /**
     * Parses one JSON value.
     * @param text JSON text
     * @return the value, or null when the text is not valid JSON
     */
    public static Object parse(String text) {
        try {
            AbkJson p = new AbkJson(text);
            Object value = p.value();
            p.skip();
            return p.mPos == text.length() ? value : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Parses a JSON object.
     * @param text JSON text
     * @return the object, or an empty map when the text is not a JSON object
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> object(String text) {
        Object value = parse(text);
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    /**
     * Writes a value as JSON.
     * @param value Map, List, String, Number, Boolean or null
     * @return the JSON text
     */
    public static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    /**
     * Builds an object from key/value pairs, in order.
     * @param pairs key, value, key, value, ...
     * @return the map
     */
    public static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                write(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else if (v instanceof Double && ((Double) v) == Math.rint((Double) v) && Math.abs((Double) v) < 1e15) {
            sb.append(((Double) v).longValue());
        } else {
            sb.append(v);
        }
    }

    private void skip() {
        while (mPos < mText.length() && Character.isWhitespace(mText.charAt(mPos))) {
            mPos++;
        }
    }

    private Object value() {
        skip();
        char c = mText.charAt(mPos);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            mPos++;
            skip();
            if (mText.charAt(mPos) == '}') {
                mPos++;
                return map;
            }
            do {
                skip();
                String key = (String) value();
                skip();
                expect(':');
                map.put(key, value());
                skip();
            } while (mText.charAt(mPos++) == ',');
            if (mText.charAt(mPos - 1) != '}') {
                throw new IllegalArgumentException("} expected");
            }
            return map;
        }
        if (c == '[') {
            List<Object> list = new ArrayList<>();
            mPos++;
            skip();
            if (mText.charAt(mPos) == ']') {
                mPos++;
                return list;
            }
            do {
                list.add(value());
                skip();
            } while (mText.charAt(mPos++) == ',');
            if (mText.charAt(mPos - 1) != ']') {
                throw new IllegalArgumentException("] expected");
            }
            return list;
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            mPos++;
            while ((c = mText.charAt(mPos++)) != '"') {
                if (c == '\\') {
                    c = mText.charAt(mPos++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(mText.substring(mPos, mPos + 4), 16);
                        mPos += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                sb.append(c);
            }
            return sb.toString();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (mText.startsWith(word, mPos)) {
                mPos += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = mPos;
        while (mPos < mText.length() && "+-0123456789.eE".indexOf(mText.charAt(mPos)) >= 0) {
            mPos++;
        }
        return Double.valueOf(mText.substring(start, mPos));
    }

    private void expect(char c) {
        if (mText.charAt(mPos++) != c) {
            throw new IllegalArgumentException(c + " expected");
        }
    }
}
