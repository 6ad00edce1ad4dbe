/*
 * Writes a SimpleResponse as a JSON object with two nested objects, result and param. Each one is
 * opened here with its first key and closed after that type's encode_ runs.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class SimpleResponse implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		// 10 counts the brace, two quotes, colon and the six letters of result.
		stream.writeRaw("{\"result\":", 10);
		encode_((com.brabeto.cardoperation.core.json.pojo.SimpleResponse)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.SimpleResponse obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getResult() == null) { stream.writeNull(); } else {
				stream.writeRaw("{\"merchantId\":", 14);
				CardDataVO.encode_(obj.getResult(), stream);
				stream.write('}');
			}
		stream.writeRaw(",\"param\":", 9);
		if (obj.getParam() == null) { stream.writeNull(); } else {
				// This is the same prefix that Param.encode writes, so Param.encode_ continues
				// straight from the cmd value.
				stream.writeRaw("{\"cmd\":", 7);
				Param.encode_(obj.getParam(), stream);
				stream.write('}');
			}
	}
}
