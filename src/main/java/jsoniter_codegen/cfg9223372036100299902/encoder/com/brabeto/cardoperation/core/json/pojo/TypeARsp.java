/*
 * Writes a TypeARsp as a JSON object with keys rsp, rspTime and sw in that order, or null for a
 * null object. encode writes the opening brace and the rsp key, and encode_ continues from that
 * key's value, so a direct caller of encode_ must write that prefix and the closing brace itself.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class TypeARsp implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		stream.writeRaw("{\"rsp\":", 7);
		encode_((com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.TypeARsp obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getRsp() == null) { stream.writeNull(); } else {
				stream.write('[');
				// The list encoder writes only the comma-separated elements, so the brackets are
				// added here.
				jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang.String.encode_(obj.getRsp(), stream);
				stream.write(']');
			}
		stream.writeRaw(",\"rspTime\":", 11);
		if (obj.getRspTime() == null) { stream.writeNull(); } else { stream.writeVal(obj.getRspTime()); }
		stream.writeRaw(",\"sw\":", 6);
		if (obj.getSw() == null) { stream.writeNull(); } else { stream.writeVal(obj.getSw()); }
	}
}
