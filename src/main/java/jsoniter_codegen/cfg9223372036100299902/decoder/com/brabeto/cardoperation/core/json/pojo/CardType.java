/*
 * Maps a JSON string to one of the three CardType constants, or a JSON null to null, by comparing
 * raw bytes rather than building a String; any other text raises a parse error, and the
 * SimpleInitRequest reader calls decode_ directly for its cardType value.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;
import com.jsoniter.spi.Slice;

import java.io.IOException;

public class CardType implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        if (iter.readNull()) {
            return null;
        }
        Slice field = CodegenAccess.readSlice(iter);
        // The length chooses the candidates first, so "VO" needs only two byte checks; both
        // ten-byte names share their first seven bytes and differ from index 7 on, e.g.
        // "TYPE_F_DES" fails the 'A' test and then matches 'D','E','S'.
        switch (field.len()) {
            case 2:
                if (field.at(0) == 'V' && field.at(1) == 'O') {
                    return com.brabeto.cardoperation.core.json.pojo.CardType.VO;
                }
                break;
            case 10:
                if (field.at(0) == 'T' && field.at(1) == 'Y' && field.at(2) == 'P' && field.at(3) == 'E' && field.at(4) == '_' && field.at(5) == 'F' && field.at(6) == '_') {
                    if (field.at(7) == 'A' && field.at(8) == 'E' && field.at(9) == 'S') {
                        return com.brabeto.cardoperation.core.json.pojo.CardType.TYPE_F_AES;
                    }
                    if (field.at(7) == 'D' && field.at(8) == 'E' && field.at(9) == 'S') {
                        return com.brabeto.cardoperation.core.json.pojo.CardType.TYPE_F_DES;
                    }
                }
                break;
        }
        // Reached by any other spelling or case, such as "vo", and by wrong bytes at length 2 or
        // 10.
        throw iter.reportError("decode enum", field + " is not valid enum for " + "com.brabeto.cardoperation.core.json.pojo.CardType");
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
