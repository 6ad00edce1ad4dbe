/*
 * Reads a JSON object holding one response string into a SimpleOperationRequest; a JSON null
 * yields null, and "{}" yields a new or reused instance without any setter call.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class SimpleOperationRequest implements Decoder {



    public static Object decode_(JsonIterator iter) throws IOException {
        com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest obj = (com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest) CodegenAccess.resetExistingObject(iter);
        // null or object start
        byte c = CodegenAccess.readByte(iter);
        // readByte returns the raw next byte without skipping whitespace, which is why a first
        // byte that is not a brace gets a second look through nextToken.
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
        // A quote here means the object has at least one key; that byte is put back before the
        // keys are read.
        if (c != '"') {
            // empty object
            if (c == '}') {
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // If response is absent, setResponse(null) is still called, clearing the value a reused
        // instance held.
        String response = null;
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case 1499316702:
                    response = iter.readString();
                    break;
                default:
                    // With a repeated response key the later string wins; any other key is skipped
                    // whatever the type of its value.
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.SimpleOperationRequest();
        }
            obj.setResponse(response);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
