/*
 * Reads a JSON object with a result and a param into a SimpleResponse, handing each value to the
 * nested decoder for its type. The result goes to CardDataVO's decoder and the param to the Param
 * reader in this package, which returns null for a JSON null.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class SimpleResponse implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        com.brabeto.cardoperation.core.json.pojo.SimpleResponse obj = (com.brabeto.cardoperation.core.json.pojo.SimpleResponse) CodegenAccess.resetExistingObject(iter);
        // null or object start
        byte c = CodegenAccess.readByte(iter);
        if (c != '{') {
            if (c == 'n') {
                // skip the rest of "null"
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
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
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleResponse() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleResponse() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // Both stay null when their keys are absent, and setResult and setParam are then called
        // with null.
        com.brabeto.cardoperation.core.json.pojo.CardDataVO result = null;
        com.brabeto.cardoperation.core.json.pojo.Param param = null;
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case 171406884:
                    // CardDataVO and Param are unqualified, so they resolve to decoder classes in
                    // this package, and their static decode_ is called directly rather than
                    // through the instance decode wrapper.
                    result = (com.brabeto.cardoperation.core.json.pojo.CardDataVO) CardDataVO.decode_(iter);
                    break;
                case 1309554226:
                    param = (com.brabeto.cardoperation.core.json.pojo.Param) Param.decode_(iter);
                    break;
                default:
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.SimpleResponse();
        }
            obj.setResult(result);
        // Nested objects are read before obj is set, so a reused SimpleResponse receives both
        // values only once both have parsed.
        obj.setParam(param);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        // Only forwards to decode_, the static entry point that other readers call directly.
        return decode_(iter);
    }
}
