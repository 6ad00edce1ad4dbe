/*
 * Reads a JSON object into a SimpleInitRequest with a card type, a list of device ids, a string
 * map of client inputs and a map of byte lists for poll info. Each value goes to the static
 * decode_ of a decoder for its type, so nested values are parsed recursively on the same iterator,
 * and the setters run after the whole object is read.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class SimpleInitRequest implements Decoder {



    public static Object decode_(JsonIterator iter) throws IOException {
        com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest obj = (com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest) CodegenAccess.resetExistingObject(iter);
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
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // All four start null and stay null when their key is missing, which also clears them on a
        // reused instance.
        com.brabeto.cardoperation.core.json.pojo.CardType cardType = null;
        List<com.brabeto.cardoperation.core.device.DeviceID> deviceIds = null;
        Map<String, String> clientInputs = null;
        Map<String, List<Byte>> pollInfo = null;
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case 1610469059:
                    // Each nested decoder has to consume its whole value, since nextTokenIsComma
                    // then expects the separator right after it.
                    clientInputs = (Map<String, String>) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang.String.decode_(iter);
                    break;
                case 677574855:
                    // The unqualified CardType here is the decoder class in this package, not the
                    // pojo, so the enum string is matched by bytes; an unknown name raises an
                    // error that aborts the whole request.
                    cardType = (com.brabeto.cardoperation.core.json.pojo.CardType) CardType.decode_(iter);
                    break;
                case 1639586839:
                    deviceIds = (List<com.brabeto.cardoperation.core.device.DeviceID>) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_com.brabeto.cardoperation.core.device.DeviceID.decode_(iter);
                    break;
                case -1631471292:
                    pollInfo = (Map<String, List<Byte>>) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.util.List_java.lang.Byte.decode_(iter);
                    break;
                default:
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        // Created only after parsing, so any nested decoding error leaves a reused instance
        // untouched.
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.SimpleInitRequest();
        }
            obj.setDeviceIds(deviceIds);
        obj.setCardType(cardType);
        obj.setPollInfo(pollInfo);
        obj.setClientInputs(clientInputs);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
