/*
 * Reads a JSON object into a TLogVO with seventeen fields of mixed kinds: primitives that default
 * to 0, nullable Integers that accept a JSON null, strings, and a BigDecimal amount. The flow
 * matches the other object readers here (null or empty-object check, a key-hash loop into locals,
 * then creation or reuse of the target and one setter call each), but the target is held as Object
 * and cast at every setter.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class TLogVO implements Decoder {
    public static Object decode_(final JsonIterator iter) throws java.io.IOException{
        // Kept as Object rather than TLogVO, which is why every return and setter call below needs
        // a cast.
        Object obj = CodegenAccess.resetExistingObject(iter);
        byte c = CodegenAccess.readByte(iter);

        // A first byte of 'n' is taken as the null literal and its last three bytes are stepped
        // over; otherwise nextToken skips leading whitespace and the test is made again.
        if (c != '{') {
            // null literal
            if (c == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
            if (CodegenAccess.nextToken(iter) == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
        }
        c = CodegenAccess.readByte(iter);
        if (c != '"') {
            if (c == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TLogVO():(com.brabeto.cardoperation.core.json.pojo.TLogVO)obj; // empty object
            if (CodegenAccess.nextToken(iter) == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TLogVO():(com.brabeto.cardoperation.core.json.pojo.TLogVO)obj; // empty object
            // Puts back the token that nextToken consumed, so the field loop starts at it,
            // normally a key's opening quote.
            CodegenAccess.unreadByte(iter);
        } else {
            CodegenAccess.unreadByte(iter);
        }

        // Read as a long, so a value such as 5000000000, beyond the int range, is kept whole;
        // absent means 0.
        long field$epochTxnTime = 0L;
        // Boxed Integer fields can stay null to mark a missing or JSON-null value, unlike the int
        // fields, which fall back to 0.
        java.lang.Integer field$bankCode = null;
        java.lang.String field$txnDate = null;
        java.math.BigDecimal field$txnAmount = null;
        byte field$txnType = 0;
        int field$spKey = 0;
        int field$addValueType = 0;
        int field$spValue = 0;
        int field$deviceId = 0;
        java.lang.Integer field$merchantId = null;
        java.lang.String field$businessSubtypeSC = null;
        java.lang.String field$businessSubtypeEN = null;
        java.lang.String field$businessSubtypeTC = null;
        java.lang.Integer field$subType = null;
        java.lang.String field$preApprovedTime = null;
        int field$tsn = 0;
        java.lang.String field$transactionType = null;



        do {
            // $it holds the key's hash; readObjectFieldAsHash also consumes the colon, so each
            // case can read the value directly.
            int $it = CodegenAccess.readObjectFieldAsHash(iter);
            switch($it){
                
                case -1501564115: {
                    field$epochTxnTime = iter.readLong();
                    break;
                }
                case 301057302: {
                    // readNull consumes a null literal and returns true; otherwise readInt reads
                    // the number, and valueOf boxes it.
                    field$bankCode = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                case 1646696593: {
                    field$txnDate = iter.readString();
                    break;
                }
                case -379372847: {
                    // readBigDecimal keeps the number in decimal form, so an amount such as 0.1 is
                    // held exactly rather than as a binary double.
                    field$txnAmount = iter.readBigDecimal();
                    break;
                }
                case 1858191285: {
                    // The number is read as a short and narrowed to byte, which keeps only its low
                    // eight bits: 5 stays 5, while 200 becomes -56.
                    field$txnType = (byte) iter.readShort();
                    break;
                }
                case 2082652077: {
                    field$spKey = iter.readInt();
                    break;
                }
                case -763033179: {
                    field$addValueType = iter.readInt();
                    break;
                }
                case -307636265: {
                    field$spValue = iter.readInt();
                    break;
                }
                case 2083069342: {
                    field$deviceId = iter.readInt();
                    break;
                }
                case -693508400: {
                    // The same constant selects merchantId in the MposConfigRequest reader, but
                    // here the value is a nullable Integer read with readInt rather than a long.
                    field$merchantId = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                case -886655571: {
                    field$businessSubtypeSC = iter.readString();
                    break;
                }
                case -1644502472: {
                    field$businessSubtypeEN = iter.readString();
                    break;
                }
                case -1557907426: {
                    field$businessSubtypeTC = iter.readString();
                    break;
                }
                case -79130531: {
                    field$subType = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                case -1247513976: {
                    field$preApprovedTime = iter.readString();
                    break;
                }
                case -1122371270: {
                    field$tsn = iter.readInt();
                    break;
                }
                case -1266777285: {
                    field$transactionType = iter.readString();
                    break;
                }
                default: {
                    // Unlisted keys are skipped, value and all, so extra fields in the input do
                    // not fail decoding.
                    iter.skip();
                }
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        // Created only after the loop; a reused instance gets all seventeen setters, so fields
        // missing from the input revert to 0 or null.
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.TLogVO();
        }

        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setEpochTxnTime(field$epochTxnTime );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setBankCode(field$bankCode );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setTxnDate(field$txnDate );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setTxnAmount(field$txnAmount );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setTxnType(field$txnType );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setSpKey(field$spKey );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setAddValueType(field$addValueType );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setSpValue(field$spValue );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setDeviceId(field$deviceId );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setMerchantId(field$merchantId );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setBusinessSubtypeSC(field$businessSubtypeSC );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setBusinessSubtypeEN(field$businessSubtypeEN );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setBusinessSubtypeTC(field$businessSubtypeTC );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setSubType(field$subType );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setPreApprovedTime(field$preApprovedTime );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setTsn(field$tsn );
        ((com.brabeto.cardoperation.core.json.pojo.TLogVO)obj).setTransactionType(field$transactionType );
        return obj;
    }

    @Override
    public Object decode(JsonIterator iter) throws java.io.IOException {
        // Forwards to decode_, the static form that other readers can call without an instance.
        return decode_(iter);
    }
}
