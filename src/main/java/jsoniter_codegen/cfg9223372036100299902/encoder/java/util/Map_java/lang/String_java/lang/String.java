/*
 * Writes a Map from String to String as a JSON object, with null for a null map. encode adds the
 * braces and encode_ writes the key:value pairs in the order of the map's entry set, so an empty
 * map gives {} and {a=1, b=null} gives {"a":"1","b":null}.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class String implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.write('{');
        encode_(obj, stream);
        stream.write('}');
    }

    public static void encode_(Object obj, final JsonStream stream) throws IOException {
        // This check matters only on a direct call, since encode returns before reaching here for
        // a null map.
        if (obj == null) {
            stream.writeNull();
            return;
        }
        Map map = (Map) obj;
        Iterator iterator = map.entrySet().iterator();
        if (!iterator.hasNext()) {
            return;
        }
        Map.Entry entry = (Map.Entry) iterator.next();
        // Keys are written with writeVal just like values; a key or value that is not a String
        // fails its cast.
        stream.writeVal((java.lang.String) entry.getKey());
        stream.write(':');
        if (entry.getValue() == null) {
            stream.writeNull();
        } else {
            stream.writeVal((java.lang.String) entry.getValue());
        }
        while (iterator.hasNext()) {
            Map.Entry entry2 = (Map.Entry) iterator.next();
            stream.write(',');
            stream.writeVal((java.lang.String) entry2.getKey());
            stream.write(':');
            if (entry2.getValue() == null) {
                stream.writeNull();
            } else {
                stream.writeVal((java.lang.String) entry2.getValue());
            }
        }
    }
}
