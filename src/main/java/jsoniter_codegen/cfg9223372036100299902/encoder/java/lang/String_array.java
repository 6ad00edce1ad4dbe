/*
 * Writes a String array as a JSON array, with null for a null array and for each null element.
 * encode adds the brackets and encode_ writes only the elements, so an empty array gives [].
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.lang;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class String_array implements Encoder {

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
        String[] arr = (String[]) obj;
        if (arr.length == 0) {
            return;
        }
        // The first element is written apart from the loop so that each later one is preceded by a
        // comma: ["a",null] writes "a", then ,null.
        String element = arr[0];
        if (element == null) {
            stream.writeNull();
        } else {
            stream.writeVal(element);
        }
        for (int i = 1; i < arr.length; i++) {
            stream.write(',');
            String element2 = arr[i];
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.writeVal(element2);
            }
        }
    }
}
