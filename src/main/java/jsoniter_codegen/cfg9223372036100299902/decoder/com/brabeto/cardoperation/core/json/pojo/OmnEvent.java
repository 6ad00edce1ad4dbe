/*
 * Reads a JSON object into an OmnEvent made of client description strings, an endpoint, an error
 * code, additional data and one numeric timeout setting. After the null and empty-object checks it
 * reads key/value pairs into ten locals, skipping unknown keys, then creates or reuses the target
 * and calls each setter once.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class OmnEvent implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        com.brabeto.cardoperation.core.json.pojo.OmnEvent obj = (com.brabeto.cardoperation.core.json.pojo.OmnEvent) CodegenAccess.resetExistingObject(iter);
        // null or object start
        byte c = CodegenAccess.readByte(iter);
        // A leading 'n' is taken as the null literal, and the three remaining bytes of that
        // literal are stepped over by count.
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
                // For "{}" no setter runs, so a reused instance keeps every value it had, unlike
                // input with keys, where absent fields are reset.
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.OmnEvent() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.OmnEvent() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // This is the only numeric field and is read with readDouble, so a value such as 1.5 or 30
        // is held as a double, and it defaults to 0.0 when absent.
        double errorTimeoutSetting = 0;
        // Each string field stays null when its key is missing.
        String clientApplicationVersion = null;
        String clientOsVersion = null;
        String clientApplication = null;
        String clientModel = null;
        String clientReference = null;
        String clientOs = null;
        String endpoint = null;
        String errorCode = null;
        String additionalData = null;
        do {
            // The cases test the key's hash in an order unrelated to the setter order below, and
            // the order of keys in the input does not matter either.
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case -652546645:
                    clientReference = iter.readString();
                    break;
                case -1687522956:
                    clientApplication = iter.readString();
                    break;
                case -2134864437:
                    clientModel = iter.readString();
                    break;
                case 1966529720:
                    errorCode = iter.readString();
                    break;
                case 1188472648:
                    clientApplicationVersion = iter.readString();
                    break;
                case 1833132752:
                    clientOs = iter.readString();
                    break;
                case 1835399228:
                    clientOsVersion = iter.readString();
                    break;
                case -134096680:
                    errorTimeoutSetting = iter.readDouble();
                    break;
                case -547312988:
                    additionalData = iter.readString();
                    break;
				case -659033988:
                    endpoint = iter.readString();
                    break;
                default:
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        // The instance is created only after all values are read, so none is made when a value
        // fails to parse and an exception leaves the loop.
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.OmnEvent();
        }
            obj.setClientApplication(clientApplication);
        obj.setClientApplicationVersion(clientApplicationVersion);
        obj.setErrorTimeoutSetting(errorTimeoutSetting);
        obj.setClientOsVersion(clientOsVersion);
        obj.setClientModel(clientModel);
        obj.setClientReference(clientReference);
        obj.setClientOs(clientOs);
        obj.setEndpoint(endpoint);
        obj.setErrorCode(errorCode);
        obj.setAdditionalData(additionalData);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
