/*
 * Writes a SubsidyTransaction as the JSON object {"amount":...,"seq":...}, or null for a null
 * object. encode writes the brace and the amount key, and encode_ supplies the amount value and
 * the seq pair, which is why the list encoder for this type writes that same prefix before each
 * call.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.payment.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class SubsidyTransaction implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.writeRaw("{\"amount\":", 10);
        encode_((com.brabeto.cardoperation.payment.pojo.SubsidyTransaction) obj, stream);
        stream.write('}');
    }

    public static void encode_(com.brabeto.cardoperation.payment.pojo.SubsidyTransaction obj, JsonStream stream) throws IOException {
        if (obj.getAmount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAmount());
        }
        stream.writeRaw(",\"seq\":", 7);
        // Unlike amount, seq has no null branch and goes straight to writeVal.
        stream.writeVal(obj.getSeq());
    }
}
