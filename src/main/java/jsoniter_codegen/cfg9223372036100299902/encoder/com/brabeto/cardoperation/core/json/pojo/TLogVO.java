/*
 * Writes a TLogVO as a JSON object of seventeen fields in a fixed order. encode writes the opening
 * brace and the txnType key, and closes the object after encode_ has written txnType's value and
 * each later comma-led key and value. Ten fields have a null branch that writes JSON null;
 * txnType, epochTxnTime, deviceId, spValue, addValueType, spKey and tsn go straight to writeVal.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

public class TLogVO implements Encoder {
	public void encode(Object obj, JsonStream stream) throws IOException {
		if (obj == null) { stream.writeNull(); return; } 
		stream.writeRaw("{\"txnType\":", 11);
		encode_((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj, stream);
		stream.write('}');
	}
	public static void encode_(com.brabeto.cardoperation.core.json.pojo.TLogVO obj, com.jsoniter.output.JsonStream stream) throws IOException {
		// The cast selects JsonStream's short overload of writeVal, so txnType is written as a
		// short number.
		stream.writeVal((short) obj.getTxnType());
		stream.writeRaw(",\"epochTxnTime\":", 16);
		stream.writeVal(obj.getEpochTxnTime());
		stream.writeRaw(",\"deviceId\":", 12);
		stream.writeVal(obj.getDeviceId());
		stream.writeRaw(",\"txnDate\":", 11);
		if (obj.getTxnDate() == null) { stream.writeNull(); } else { stream.writeVal(obj.getTxnDate()); }
		stream.writeRaw(",\"spValue\":", 11);
		stream.writeVal(obj.getSpValue());
		stream.writeRaw(",\"txnAmount\":", 13);
		if (obj.getTxnAmount() == null) { stream.writeNull(); } else { stream.writeVal(obj.getTxnAmount()); }
		stream.writeRaw(",\"addValueType\":", 16);
		stream.writeVal(obj.getAddValueType());
		stream.writeRaw(",\"merchantId\":", 14);
		if (obj.getMerchantId() == null) { stream.writeNull(); } else { stream.writeVal(obj.getMerchantId()); }
		stream.writeRaw(",\"bankCode\":", 12);
		if (obj.getBankCode() == null) { stream.writeNull(); } else { stream.writeVal(obj.getBankCode()); }
		stream.writeRaw(",\"spKey\":", 9);
		stream.writeVal(obj.getSpKey());
		// 21 counts the comma, two quotes, colon and the 17 letters of businessSubtypeTC; the SC
		// and EN keys have the same length.
		stream.writeRaw(",\"businessSubtypeTC\":", 21);
		if (obj.getBusinessSubtypeTC() == null) { stream.writeNull(); } else { stream.writeVal(obj.getBusinessSubtypeTC()); }
		stream.writeRaw(",\"businessSubtypeSC\":", 21);
		if (obj.getBusinessSubtypeSC() == null) { stream.writeNull(); } else { stream.writeVal(obj.getBusinessSubtypeSC()); }
		stream.writeRaw(",\"businessSubtypeEN\":", 21);
		if (obj.getBusinessSubtypeEN() == null) { stream.writeNull(); } else { stream.writeVal(obj.getBusinessSubtypeEN()); }
		// tsn has the shortest key literal at 7: the comma, two quotes, colon and three letters.
		stream.writeRaw(",\"tsn\":", 7);
		stream.writeVal(obj.getTsn());
		stream.writeRaw(",\"subType\":", 11);
		if (obj.getSubType() == null) { stream.writeNull(); } else { stream.writeVal(obj.getSubType()); }
		stream.writeRaw(",\"transactionType\":", 19);
		if (obj.getTransactionType() == null) { stream.writeNull(); } else { stream.writeVal(obj.getTransactionType()); }
		// preApprovedTime is the last field, so no comma follows it, and encode writes the closing
		// brace next.
		stream.writeRaw(",\"preApprovedTime\":", 19);
		if (obj.getPreApprovedTime() == null) { stream.writeNull(); } else { stream.writeVal(obj.getPreApprovedTime()); }
	}
}
