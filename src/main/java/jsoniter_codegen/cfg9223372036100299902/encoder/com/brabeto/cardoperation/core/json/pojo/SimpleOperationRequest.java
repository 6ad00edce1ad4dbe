/*
 * Writes a SimpleOperationRequest as a JSON object with the single field response, written through
 * writeVal or as null.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class SimpleOperationRequest implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		// 12 covers the brace, two quotes, colon and the eight letters of response.
		stream.writeRaw("{\"response\":", 12);
		encode_((com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getResponse() == null) { stream.writeNull(); } else { stream.writeVal(obj.getResponse()); }
	}
}
