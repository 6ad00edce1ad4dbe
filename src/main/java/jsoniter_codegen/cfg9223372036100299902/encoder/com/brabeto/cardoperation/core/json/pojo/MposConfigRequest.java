/*
 * Writes a MposConfigRequest as a JSON object with four fields in a fixed order. encode writes the
 * brace and the first key, so encode_ starts at the first value and relies on that prefix.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class MposConfigRequest implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        // The length argument must match the literal: the brace, two quotes, colon and the ten
        // letters of merchantId make 14.
        stream.writeRaw("{\"merchantId\":", 14);
        encode_((com.brabeto.cardoperation.core.json.pojo.MposConfigRequest)obj, stream);
        stream.write('}');
    }

    public static void encode_(final com.brabeto.cardoperation.core.json.pojo.MposConfigRequest obj, final JsonStream stream) throws IOException {
        stream.writeVal(obj.getMerchantId());
        stream.writeRaw(",\"gatewayId\":", 13);
        stream.writeVal(obj.getGatewayId());
        stream.writeRaw(",\"mPosId\":", 10);
        // Only mPosId and model have a null branch; a null value for either is written as null.
        if (obj.getmPosId() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getmPosId());
        }
        stream.writeRaw(",\"model\":", 9);
        if (obj.getModel() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getModel());
        }
    }
}
