/*
 * Writes an OmnEvent as a JSON object of ten fields in a fixed order. encode writes the opening
 * brace and the clientApplicationVersion key, and encode_ writes that value and each later key and
 * value. encode then closes the object, so calling encode_ alone gives an unopened fragment. Every
 * field except errorTimeoutSetting has a null branch that writes JSON null.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class OmnEvent implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		// 28 is the length of the literal: the brace, two quotes, colon and the 24 letters of
		// clientApplicationVersion.
		stream.writeRaw("{\"clientApplicationVersion\":", 28);
		encode_((com.brabeto.cardoperation.core.json.pojo.OmnEvent)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.OmnEvent obj, com.jsoniter.output.JsonStream stream) throws IOException {
		if (obj.getClientApplicationVersion() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientApplicationVersion()); }
		// Each later key literal begins with a comma because the previous value is already
		// written; 21 covers the comma, two quotes, colon and the 17 letters of clientApplication.
		stream.writeRaw(",\"clientApplication\":", 21);
		if (obj.getClientApplication() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientApplication()); }
		stream.writeRaw(",\"errorTimeoutSetting\":", 23);
		stream.writeVal(obj.getErrorTimeoutSetting());
		stream.writeRaw(",\"errorCode\":", 13);
		if (obj.getErrorCode() == null) { stream.writeNull(); } else { stream.writeVal(obj.getErrorCode()); }
		stream.writeRaw(",\"endpoint\":", 12);
		if (obj.getEndpoint() == null) { stream.writeNull(); } else { stream.writeVal(obj.getEndpoint()); }
		stream.writeRaw(",\"clientOsVersion\":", 19);
		if (obj.getClientOsVersion() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientOsVersion()); }
		stream.writeRaw(",\"clientOs\":", 12);
		if (obj.getClientOs() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientOs()); }
		stream.writeRaw(",\"clientModel\":", 15);
		if (obj.getClientModel() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientModel()); }
		stream.writeRaw(",\"additionalData\":", 18);
		if (obj.getAdditionalData() == null) { stream.writeNull(); } else { stream.writeVal(obj.getAdditionalData()); }
		stream.writeRaw(",\"clientReference\":", 19);
		if (obj.getClientReference() == null) { stream.writeNull(); } else { stream.writeVal(obj.getClientReference()); }
	}
}
