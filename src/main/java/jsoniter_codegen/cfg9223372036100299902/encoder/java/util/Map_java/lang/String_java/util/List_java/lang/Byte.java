/*
 * Writes a Map from String to List of Byte as a JSON object whose values are arrays, with null for
 * a null map and for each null list. encode adds the braces, and encode_ walks the entry set in
 * its own order, writing each key, a colon, and either null or the list in brackets, with commas
 * between entries. A map {k=[1,2]} gives {"k":[1,2]}, and an empty map gives {}.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.util.List_java.lang;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Byte implements com.jsoniter.spi.Encoder {

    public void encode(Object obj, com.jsoniter.output.JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.write('{');
        encode_((Map)obj, stream);
        stream.write('}');
    }

    public static void encode_(Object obj, com.jsoniter.output.JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        Map map = (Map)obj;
        Iterator iter = map.entrySet().iterator();
        if (!iter.hasNext()) {
            return;
        }
        Map.Entry<String, List<java.lang.Byte>> entry = (Map.Entry)iter.next();
        stream.writeVal(entry.getKey());
        stream.write(':');
        if (entry.getValue() == null) {
            stream.writeNull();
        } else {
            // The brackets are needed here because the list encoder's encode_ writes only the
            // elements.
            stream.write('[');
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang.Byte.encode_(entry.getValue(), stream);
            stream.write(']');
        }
        while (iter.hasNext()) {
            entry = (Map.Entry)iter.next();
            stream.write(',');
            stream.writeVal(entry.getKey());
            stream.write(':');
            if (entry.getValue() == null) {
                stream.writeNull();
            } else {
                stream.write('[');
                jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang.Byte.encode_(entry.getValue(), stream);
                stream.write(']');
            }
        }

    }
}
