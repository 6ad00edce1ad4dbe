/*
 * Writes a List of String as a JSON array, with null for a null list and for each null element.
 * encode adds the brackets and encode_ writes only the elements, which is how the TypeARsp and
 * TypeFRsp encoders call it after writing their own opening bracket.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.List;

public class String implements Encoder {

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
            // A non-String element, such as an Integer, fails this cast with ClassCastException.
            stream.writeVal((java.lang.String) element);
        }
        for (int i = 1; i < listSize; i++) {
            stream.write(',');
            Object element2 = list.get(i);
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.writeVal((java.lang.String) element2);
            }
        }
    }
}
