// Stand-in for the platform's JSON serialisation, done with fastjson.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }

    /** Maps and lists come back as plain Java ones (LinkedHashMap, ArrayList), as the platform's reader gives them. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> T fromJsonString(String json, Class<T> cls) {
        boolean container = java.util.Map.class.isAssignableFrom(cls) || java.util.List.class.isAssignableFrom(cls) || cls == Object.class;
        if (json != null && container && !JSON.class.isAssignableFrom(cls)) {
            Object plain = plain(JSON.parse(json));
            if (plain == null || cls.isInstance(plain)) {
                return (T) plain;
            }
            if (plain instanceof java.util.Map && !cls.isInterface()) {
                try {
                    java.util.Map m = (java.util.Map) cls.getDeclaredConstructor().newInstance();
                    m.putAll((java.util.Map) plain);
                    return (T) m;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("cannot make " + cls, e);
                }
            }
        }
        return JSON.parseObject(json, cls);
    }

    private static Object plain(Object v) {
        if (v instanceof java.util.Map) {
            java.util.Map<Object, Object> m = new java.util.LinkedHashMap<>();
            ((java.util.Map<?, ?>) v).forEach((k, x) -> m.put(k, plain(x)));
            return m;
        }
        if (v instanceof java.util.List) {
            java.util.List<Object> l = new java.util.ArrayList<>();
            ((java.util.List<?>) v).forEach(x -> l.add(plain(x)));
            return l;
        }
        return v;
    }

    /** Java serialisation of the object, as Base64 text. */
    public static String serializeToBase64(Object obj) {
        try (java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
             java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes)) {
            out.writeObject(obj);
            out.flush();
            return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("cannot serialise " + obj, e);
        }
    }

    /** The object serializeToBase64 wrote. */
    public static Object deSerializeFromBase64(String text) {
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(
                new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(text)))) {
            return in.readObject();
        } catch (java.io.IOException | ClassNotFoundException e) {
            throw new IllegalArgumentException("cannot deserialise", e);
        }
    }
}
