/*
 * Decodes a JSON object whose values are arrays into a HashMap of String to List. Each value is
 * handed to the Byte list decoder's decode_, so every entry is an ArrayList of Byte or null.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.util.List_java.lang;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class Byte implements Decoder {
    public static Object decode_(final JsonIterator iter) throws IOException {
        java.util.HashMap map = (java.util.HashMap) CodegenAccess.resetExistingObject(iter);
        if (iter.readNull()) {
            return null;
        }
        if (map == null) {
            map = new java.util.HashMap();
        }
        if (!CodegenAccess.readObjectStart(iter)) {
            return map;
        }
        // The loop body runs at least once because readObjectStart returned true, meaning one
        // field is present.
        do {
            final java.lang.String k = CodegenAccess.readObjectFieldAsString(iter);
            final java.util.List v;
            // A JSON null value stores a null entry under its key, while [] stores an empty list.
            v = (java.util.List) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang.Byte.decode_(iter);
            map.put(k, v);
        } while (CodegenAccess.nextToken(iter) == ',');
        return map;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
