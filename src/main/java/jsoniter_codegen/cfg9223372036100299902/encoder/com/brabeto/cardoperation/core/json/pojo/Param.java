/*
 * Writes a Param as a JSON object with one field, cmd. Its array elements are written by the
 * String_array encoder's encode_ between brackets that this code adds, and a null cmd becomes
 * null.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class Param implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		// 7 is the length of the brace, two quotes, colon and cmd.
		stream.writeRaw("{\"cmd\":", 7);
		encode_((com.brabeto.cardoperation.core.json.pojo.Param)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.Param obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getCmd() == null) { stream.writeNull(); } else {
				stream.write('[');
				jsoniter_codegen.cfg9223372036100299902.encoder.java.lang.String_array.encode_(obj.getCmd(), stream);
				stream.write(']');
			}
	}
}
