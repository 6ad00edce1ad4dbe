/*
 * Writes a List of TLogVO as a JSON array of objects, with null for each null element and [] for
 * an empty list. For each element it writes the opening brace and the txnType key, hands off to
 * the TLogVO encoder's encode_ for the value and any later pairs, then closes the brace.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.List;

public class TLogVO implements Encoder {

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
            // The literal has 11 characters, matching the length argument; the element encoder
            // starts at the txnType value, so this prefix must not be written there as well.
            stream.writeRaw("{\"txnType\":", 11);
            jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.encode_((com.brabeto.cardoperation.core.json.pojo.TLogVO) element, stream);
            stream.write('}');
        }
        for (int i = 1; i < listSize; i++) {
            stream.write(',');
            Object element2 = list.get(i);
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.writeRaw("{\"txnType\":", 11);
                jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.encode_((com.brabeto.cardoperation.core.json.pojo.TLogVO) element2, stream);
                stream.write('}');
            }
        }
    }
}
