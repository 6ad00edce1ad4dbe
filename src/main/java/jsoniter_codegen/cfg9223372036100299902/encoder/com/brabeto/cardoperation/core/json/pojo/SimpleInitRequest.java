/*
 * Writes a SimpleInitRequest as a JSON object of four fields: pollInfo and clientInputs as nested
 * objects, cardType as a string and deviceIds as an array. For each non-null field, it writes the
 * enclosing brace, quote or bracket itself and calls another encoder's encode_ for the contents; a
 * null field becomes null.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

import jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.core.device.DeviceID;

public class SimpleInitRequest implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		stream.writeRaw("{\"pollInfo\":", 12);
		encode_((com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getPollInfo() == null) { stream.writeNull(); } else {
				stream.write('{');
				jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.util.List_java.lang.Byte.encode_(obj.getPollInfo(), stream);
				stream.write('}');
			}
		stream.writeRaw(",\"clientInputs\":", 16);
		if (obj.getClientInputs() == null) { stream.writeNull(); } else {
				stream.write('{');
				jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang.String.encode_(obj.getClientInputs(), stream);
				stream.write('}');
			}
		stream.writeRaw(",\"cardType\":", 12);
		if (obj.getCardType() == null) { stream.writeNull(); } else {
				stream.write('"');
				// CardType resolves to the encoder in this package, whose encode_ writes only the
				// toString text, so the quotes must come from here.
				CardType.encode_(obj.getCardType(), stream);
				stream.write('"');
			}
		stream.writeRaw(",\"deviceIds\":", 13);
		if (obj.getDeviceIds() == null) { stream.writeNull(); } else {
				stream.write('[');
				// DeviceID here is the list encoder named in the import, not the single-id encoder
				// in the device package; it receives the whole deviceIds value.
				DeviceID.encode_(obj.getDeviceIds(), stream);
				stream.write(']');
			}
	}
}
