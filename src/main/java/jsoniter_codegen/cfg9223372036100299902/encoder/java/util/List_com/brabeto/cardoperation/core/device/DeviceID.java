/*
 * Writes a List of DeviceID as a JSON array in which each non-null element is a quoted string and
 * each null element is null. encode adds the brackets and encode_ writes only the elements,
 * leaving the text between each pair of quotes to the DeviceID encoder's encode_. An empty list
 * gives [].
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.core.device;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.List;

public class DeviceID implements Encoder {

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
            // The quotes come from here, so the DeviceID encoder must write only the unquoted
            // text; an element that is not a DeviceID fails the cast with ClassCastException.
            stream.write('\"');
            jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.device.DeviceID.encode_((com.brabeto.cardoperation.core.device.DeviceID) element, stream);
            stream.write('\"');
        }
        for (int i = 1; i < listSize; i++) {
            stream.write(',');
            Object element2 = list.get(i);
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.write('\"');
                jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.device.DeviceID.encode_((com.brabeto.cardoperation.core.device.DeviceID) element2, stream);
                stream.write('\"');
            }
        }
    }
}
