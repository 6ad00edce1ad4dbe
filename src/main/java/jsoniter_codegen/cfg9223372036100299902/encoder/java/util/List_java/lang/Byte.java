/*
 * Writes a List of Byte as a JSON array, with null for a null list and for each null element.
 * encode adds the brackets, while encode_ writes only the comma-separated elements, which is why
 * the map encoder adds its own brackets around each call.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.List;

public class Byte implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.write('[');
        encode_(obj, stream);
        stream.write(']');
    }

    public static void encode_(Object obj, JsonStream stream) throws IOException {
        List list = (List) obj;
        int listSize = list.size();
        if (listSize == 0) {
            return;
        }
        Object element = list.get(0);
        if (element == null) {
            stream.writeNull();
        } else {
            // An element that is not a Byte fails this cast with ClassCastException.
            stream.writeVal((java.lang.Byte) element);
        }
        for (int i = 1; i < listSize; i++) {
            stream.write(',');
            Object element2 = list.get(i);
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.writeVal((java.lang.Byte) element2);
            }
        }
    }
}
