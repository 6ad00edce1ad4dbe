/*
 * Decodes a JSON object of string values into a HashMap keyed by field name, filling a map preset
 * on the iterator or a new one.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class String implements Decoder {
    public static Object decode_(final JsonIterator iter) throws IOException {
        java.util.HashMap map = (java.util.HashMap) CodegenAccess.resetExistingObject(iter);
        if (iter.readNull()) {
            return null;
        }
        if (map == null) {
            map = new java.util.HashMap();
        }
        // An empty object returns the map as it is; a preset map is not cleared, so its earlier
        // entries stay.
        if (!CodegenAccess.readObjectStart(iter)) {
            return map;
        }
        do {
            final java.lang.String k = CodegenAccess.readObjectFieldAsString(iter);
            final java.lang.String v;
            v = iter.readString();
            map.put(k, v);
        } while (CodegenAccess.nextToken(iter) == ',');
        return map;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
