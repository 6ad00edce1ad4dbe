/*
 * Decodes a JSON object into a payment SubsidyTransaction, reading seq as an int and amount as a
 * BigDecimal and skipping any other field. The List SubsidyTransaction decoder calls decode_ once
 * for each array element, so a null literal here becomes a null list entry. Values are collected
 * in locals, and the two setters run after the last field.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.payment.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class SubsidyTransaction implements Decoder {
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
            // An empty object returns before any setter runs, so a new instance keeps whatever its
            // constructor sets and a reused one keeps its old values.
            if (c == '}') return obj == null? new com.brabeto.cardoperation.payment.pojo.SubsidyTransaction():(com.brabeto.cardoperation.payment.pojo.SubsidyTransaction)obj; // empty object
            if (CodegenAccess.nextToken(iter) == '}') return obj == null? new com.brabeto.cardoperation.payment.pojo.SubsidyTransaction():(com.brabeto.cardoperation.payment.pojo.SubsidyTransaction)obj; // empty object
            CodegenAccess.unreadByte(iter);
        } else {
            CodegenAccess.unreadByte(iter);
        }

        // seq starts at 0, so input without a seq field calls setSeq(0).
        int field$seq = 0;
        // amount stays null unless the field is present, and that null is then passed to
        // setAmount.
        java.math.BigDecimal field$amount = null;



        do {
            int $it = CodegenAccess.readObjectFieldAsHash(iter);
            switch($it){
                
                case -920187972: {
                    field$seq = iter.readInt();
                    break;
                }
                case -142225847: {
                    field$amount = iter.readBigDecimal();
                    break;
                }
                default: {
                    // Any other field's value is skipped in full, nested content included.
                    iter.skip();
                }
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.payment.pojo.SubsidyTransaction();
        }

        ((com.brabeto.cardoperation.payment.pojo.SubsidyTransaction)obj).setSeq(field$seq );
        ((com.brabeto.cardoperation.payment.pojo.SubsidyTransaction)obj).setAmount(field$amount );
        return obj;
    }

    @Override
    public Object decode(JsonIterator iter) throws java.io.IOException {
        return decode_(iter);
    }
}
