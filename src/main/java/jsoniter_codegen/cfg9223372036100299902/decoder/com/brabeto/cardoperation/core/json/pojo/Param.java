/*
 * Reads a JSON object with a single cmd array into a Param, returning null for a JSON null and a
 * default Param for an empty object. The SimpleResponse reader uses it for its param field.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class Param implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        // A bound instance from the iterator is reused: for "{}" it is returned untouched, and
        // otherwise its cmd is replaced.
        com.brabeto.cardoperation.core.json.pojo.Param obj = (com.brabeto.cardoperation.core.json.pojo.Param) CodegenAccess.resetExistingObject(iter);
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
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.Param() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.Param() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // Stays null when the key is absent, so setCmd(null) clears any array a reused instance
        // held.
        String[] cmd = null;
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case -158181397:
                    // Element parsing is handed to a separate array decoder's static decode_,
                    // which reads the whole JSON array value and returns a String[].
                    cmd = (String[]) jsoniter_codegen.cfg9223372036100299902.decoder.java.lang.String_array.decode_(iter);
                    break;
                default:
                    // Other keys are skipped, so a Param object carrying extra fields still
                    // decodes with only cmd set.
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.Param();
        }
            obj.setCmd(cmd);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
