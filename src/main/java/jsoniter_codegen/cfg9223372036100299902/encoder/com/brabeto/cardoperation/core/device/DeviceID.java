/*
 * Writes a DeviceID as a JSON string: encode adds the surrounding quotes, and encode_ writes the
 * object's toString text between them.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.device;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class DeviceID implements Encoder {
    @Override
    public void encode(final Object obj, final JsonStream stream) throws IOException {
        if (null == obj) {
            stream.writeNull();
            return;
        }
        stream.write((byte) '"');
        encode_((com.brabeto.cardoperation.core.device.DeviceID) obj, stream);
        stream.write((byte) '"');
    }

    public static void encode_(final Object obj, final JsonStream stream) throws IOException {
        if (null == obj) {
            stream.writeNull();
            return;
        }
        // writeRaw copies the text as it is, so an id whose toString is abc comes out as "abc".
        stream.writeRaw(obj.toString());
    }
}
