/*
 * Writes a TypeFRsp as a JSON object with keys rsp and rspTime, or null for a null object, and a
 * null field becomes null. encode writes the brace and the rsp key before encode_ continues from
 * the rsp value, so rsp ["a"] with a null rspTime gives {"rsp":["a"],"rspTime":null}.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class TypeFRsp implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		stream.writeRaw("{\"rsp\":", 7);
		encode_((com.brabeto.cardoperation.core.json.pojo.TypeFRsp)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.TypeFRsp obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getRsp() == null) { stream.writeNull(); } else {
				stream.write('[');
				jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang.String.encode_(obj.getRsp(), stream);
				stream.write(']');
			}
		stream.writeRaw(",\"rspTime\":", 11);
		if (obj.getRspTime() == null) { stream.writeNull(); } else { stream.writeVal(obj.getRspTime()); }
	}
}
