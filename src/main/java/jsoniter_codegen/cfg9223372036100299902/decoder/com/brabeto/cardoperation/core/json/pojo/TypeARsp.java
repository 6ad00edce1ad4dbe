/*
 * Decodes one JSON object into a TypeARsp, either filling an object the iterator was given or
 * building a new one. decode_ returns early for a null literal or an empty object, then reads
 * fields by name hash, holding the sw, rsp and rspTime values in locals and calling the setters
 * only after the last field. decode just forwards to decode_, which other decoders can also call
 * statically.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class TypeARsp implements Decoder {
    public static Object decode_(final JsonIterator iter) throws java.io.IOException{
        // A null result means no target was supplied, so a new TypeARsp is built later; otherwise
        // this object is filled in place.
        Object obj = CodegenAccess.resetExistingObject(iter);
        byte c = CodegenAccess.readByte(iter);

        if (c != '{') {
            // null literal
            if (c == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
            // Handles leading whitespace: nextToken moves to the first non-blank byte, and an 'n'
            // there is still read as null.
            if (CodegenAccess.nextToken(iter) == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                return null;
            }
        }
        c = CodegenAccess.readByte(iter);
        if (c != '"') {
            // An early return calls no setters, so a reused object keeps its earlier values.
            if (c == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TypeARsp():(com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj; // empty object
            if (CodegenAccess.nextToken(iter) == '}') return obj == null? new com.brabeto.cardoperation.core.json.pojo.TypeARsp():(com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj; // empty object
            CodegenAccess.unreadByte(iter);
        } else {
            CodegenAccess.unreadByte(iter);
        }

        java.lang.Integer field$sw = null;
        java.util.List field$rsp = null;
        java.lang.Integer field$rspTime = null;



        do {
            int $it = CodegenAccess.readObjectFieldAsHash(iter);
            switch($it){
                
                case 1246896303: {
                    field$sw = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                case 819749574: {
                    field$rsp = (java.util.List)jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang.String.decode_(iter);
                    break;
                }
                case 477186367: {
                    field$rspTime = iter.readNull() ? null : java.lang.Integer.valueOf(iter.readInt());
                    break;
                }
                default: {
                    iter.skip();
                }
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        // All three setters run even for fields absent from the input, so on a reused object each
        // missing field is set to null.
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.TypeARsp();
        }

        ((com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj).setRspTime(field$rspTime );
        ((com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj).setRsp(field$rsp );
        ((com.brabeto.cardoperation.core.json.pojo.TypeARsp)obj).setSw(field$sw );
        return obj;
    }

    @Override
    public Object decode(JsonIterator iter) throws java.io.IOException {
        return decode_(iter);
    }
}
