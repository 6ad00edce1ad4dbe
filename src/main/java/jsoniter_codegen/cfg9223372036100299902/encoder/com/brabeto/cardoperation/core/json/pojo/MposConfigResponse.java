/*
 * Writes a MposConfigResponse as a JSON object of seven fields. encode writes the opening brace
 * and the first key, encode_ writes everything from the first value onward, and encode then adds
 * the closing brace.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class MposConfigResponse implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        // 24 counts the brace, two quotes, colon and the 20 letters of updateConfigInterval;
        // renaming a field means recounting its length.
        stream.writeRaw("{\"updateConfigInterval\":", 24);
        encode_((com.brabeto.cardoperation.core.json.pojo.MposConfigResponse)obj, stream);
        stream.write('}');
    }

    public static void encode_(final com.brabeto.cardoperation.core.json.pojo.MposConfigResponse obj, final JsonStream stream) throws IOException {
        stream.writeVal(obj.getUpdateConfigInterval());
        stream.writeRaw(",\"updateGpsInterval\":", 21);
        stream.writeVal(obj.getUpdateGpsInterval());
        stream.writeRaw(",\"gpsMode\":", 11);
        stream.writeVal(obj.getGpsMode());
        stream.writeRaw(",\"connectTimeout\":", 18);
        stream.writeVal(obj.getConnectTimeout());
        stream.writeRaw(",\"readTimeout\":", 15);
        stream.writeVal(obj.getReadTimeout());
        stream.writeRaw(",\"amapApiKey\":", 14);
        // amapApiKey is the one field with a null branch, written as null when absent.
        if (obj.getAmapApiKey() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAmapApiKey());
        }
        stream.writeRaw(",\"profileId\":", 13);
        stream.writeVal(obj.getProfileId());
    }
}
