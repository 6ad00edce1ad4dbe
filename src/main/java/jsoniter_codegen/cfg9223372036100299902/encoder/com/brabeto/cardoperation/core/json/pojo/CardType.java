/*
 * Writes a CardType as a JSON string built from its toString text. encode supplies the quotes and
 * the null handling, while encode_ writes only the text, which lets SimpleInitRequest wrap it in
 * its own quotes.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class CardType implements Encoder {

    public void encode(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.write('"');
        encode_((com.brabeto.cardoperation.core.json.pojo.CardType)obj, stream);
        stream.write('"');
    }

    public static void encode_(Object obj, JsonStream stream) throws IOException {
        if (obj == null) {
            stream.writeNull();
            return;
        }
        stream.writeRaw(obj.toString());
    }
}
