/*
 * Writes a List of SubsidyTransaction as a JSON array of objects, with null for each null element
 * and [] for an empty list. Each element is opened here with a brace and the amount key, filled in
 * by the SubsidyTransaction encoder's encode_, which writes the amount value and the seq pair, and
 * then closed here.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.payment.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;
import java.util.List;

public class SubsidyTransaction implements Encoder {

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
            // A two-element list whose second entry is null gives [{"amount":...,"seq":...},null];
            // the 10 passed with the literal is its character count.
            stream.writeRaw("{\"amount\":", 10);
            jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.payment.pojo.SubsidyTransaction.encode_((com.brabeto.cardoperation.payment.pojo.SubsidyTransaction) element, stream);
            stream.write('}');
        }
        for (int i = 1; i < listSize; i++) {
            stream.write(',');
            Object element2 = list.get(i);
            if (element2 == null) {
                stream.writeNull();
            } else {
                stream.writeRaw("{\"amount\":", 10);
                jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.payment.pojo.SubsidyTransaction.encode_((com.brabeto.cardoperation.payment.pojo.SubsidyTransaction) element2, stream);
                stream.write('}');
            }
        }
    }
}
