/*
 * Reads a JSON object into an MposConfigRequest, returning null for a JSON null and an object with
 * default values for an empty one. Keys are matched by hash into four locals, and setters run only
 * after the whole object is read, so a failure mid-object leaves any reused instance unchanged.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class MposConfigRequest implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        // Non-null only when the caller bound an existing instance to the iterator; that instance
        // is then filled instead of a new one being created.
        com.brabeto.cardoperation.core.json.pojo.MposConfigRequest obj = (com.brabeto.cardoperation.core.json.pojo.MposConfigRequest) CodegenAccess.resetExistingObject(iter);
        // null or object start
        byte c = CodegenAccess.readByte(iter);
        if (c != '{') {
            if (c == 'n') {
                // skip the rest of "null"
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
            // A first byte that is neither a brace nor 'n' gets one more try through nextToken,
            // which moves past whitespace to the next real token.
            c = CodegenAccess.nextToken(iter);
            if (c == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
        }
        c = CodegenAccess.readByte(iter);
        if (c != '"') {
            // empty object
            if (c == '}') {
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.MposConfigRequest() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.MposConfigRequest() : obj;
                }
            }
        }
        // Puts back the byte just read, normally the key's opening quote, so readObjectFieldAsHash
        // starts reading the key from it.
        CodegenAccess.unreadByte(iter);
        String mPosId = null;
        String model = null;
        // Absent keys keep these defaults, so a missing merchantId or gatewayId is set as 0, on a
        // reused instance as well.
        long merchantId = 0;
        long gatewayId = 0;
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case -693508400:
                    merchantId = iter.readLong();
                    break;
                case 2091085468:
                    gatewayId = iter.readLong();
                    break;
                case -1665718625:
                    mPosId = iter.readString();
                    break;
                case -1333041574:
                    model = iter.readString();
                    break;
                default:
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.MposConfigRequest();
        }
            obj.setMerchantId(merchantId);
        obj.setGatewayId(gatewayId);
        obj.setmPosId(mPosId);
        obj.setModel(model);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
