/*
 * Decodes one JSON object into a TypeFRsp, reading only rsp and rspTime and skipping every other
 * field. The flow matches the TypeARsp decoder: early exits for null and an empty object, then a
 * do-while over comma-separated fields switched on their name hash, then the setters applied once
 * to the target or to a new instance.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class TypeFRsp implements Decoder {
    public static Object decode_(final JsonIterator iter) throws java.io.IOException{
        Object obj = CodegenAccess.resetExistingObject(iter);
        byte c = CodegenAccess.readByte(iter);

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
            if (c == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TypeFRsp():(com.brabeto.cardoperation.core.json.pojo.TypeFRsp)obj; // empty object
            if (CodegenAccess.nextToken(iter) == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TypeFRsp():(com.brabeto.cardoperation.core.json.pojo.TypeFRsp)obj; // empty object
            CodegenAccess.unreadByte(iter);
        } else {
            // The opening quote is pushed back so readObjectFieldAsHash reads the first field name
            // from its start.
            CodegenAccess.unreadByte(iter);
        }

        java.util.List field$rsp = null;
        java.lang.Integer field$rspTime = null;



        do {
            int $it = CodegenAccess.readObjectFieldAsHash(iter);
            switch($it){
                
                case 819749574: {
                    // The rsp value is handed to the List_java.lang.String decoder's decode_ and
                    // cast to List.
                    field$rsp = (java.util.List)jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang.String.decode_(iter);
                    break;
                }
                case 477186367: {
                    // A JSON null keeps rspTime null; any other value is read as an int and boxed.
                    field$rspTime = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                default: {
                    // Unknown fields are skipped whole so the next nextTokenIsComma check lands
                    // after their value.
                    iter.skip();
                }
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.TypeFRsp();
        }

        ((com.brabeto.cardoperation.core.json.pojo.TypeFRsp)obj).setRspTime(field$rspTime );
        ((com.brabeto.cardoperation.core.json.pojo.TypeFRsp)obj).setRsp(field$rsp );
        return obj;
    }

    @Override
    public Object decode(JsonIterator iter) throws java.io.IOException {
        return decode_(iter);
    }
}
