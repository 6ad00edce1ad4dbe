/*
 * Reads a JSON object into an MposConfigResponse holding intervals, timeouts, a GPS flag and mode,
 * a profile id and an API key string, with the same null and empty-object handling as the other
 * object readers here. Each key seen overwrites its local, so with a repeated key the last value
 * wins, and unknown keys are skipped.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class MposConfigResponse implements Decoder {

    public static Object decode_(JsonIterator iter) throws IOException {
        com.brabeto.cardoperation.core.json.pojo.MposConfigResponse obj = (com.brabeto.cardoperation.core.json.pojo.MposConfigResponse) CodegenAccess.resetExistingObject(iter);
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
        // After the brace, a closing brace means "{}" and yields defaults; anything other than a
        // quote gets one more try through nextToken to step over whitespace.
        c = CodegenAccess.readByte(iter);
        if (c != '"') {
            // empty object
            if (c == '}') {
                return obj == null ? new com.brabeto.cardoperation.core.json.pojo.MposConfigResponse() : obj;
            }
            c = CodegenAccess.nextToken(iter);
            if (c != '"') {
                // empty object
                if (c == '}') {
                    return obj == null ? new com.brabeto.cardoperation.core.json.pojo.MposConfigResponse() : obj;
                }
            }
        }
        CodegenAccess.unreadByte(iter);
        // Numeric fields start at 0 and gpsOn at false, so a response that omits them cannot be
        // told apart from one that sends 0 or false explicitly.
        int updateGpsInterval = 0;
        String amapApiKey = null;
        int updateConfigInterval = 0;
        int gpsMode = 0;
        boolean gpsOn = false;
        int connectTimeout = 0;
        int readTimeout = 0;
        int profileId = 0;
        // Loops over key/value pairs for as long as the token after each value is a comma; the
        // first non-comma token ends the object.
        do {
            switch (CodegenAccess.readObjectFieldAsHash(iter)) {
                case -799346527:
                    updateGpsInterval = iter.readInt();
                    break;
                case -1605468083:
                    amapApiKey = iter.readString();
                    break;
                case -1295801641:
                    updateConfigInterval = iter.readInt();
                    break;
                case -1104210292:
                    gpsMode = iter.readInt();
                    break;
                case -1947125666:
                    gpsOn = iter.readBoolean();
                    break;
                case 2023201908:
                    connectTimeout = iter.readInt();
                    break;
                case -717725656:
                    readTimeout = iter.readInt();
                    break;
				case -1983375597:
                    profileId = iter.readInt();
                    break;
                default:
                    // Unknown keys have their whole value skipped, nested objects or arrays
                    // included, so extra fields do not break parsing.
                    iter.skip();
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        if (obj == null) {
            obj = new com.brabeto.cardoperation.core.json.pojo.MposConfigResponse();
        }
            // Every setter runs even for keys that never appeared, so a reused instance has such
            // fields reset to defaults rather than kept.
            obj.setUpdateGpsInterval(updateGpsInterval);
        obj.setUpdateConfigInterval(updateConfigInterval);
        obj.setGpsMode(gpsMode);
        obj.setGpsOn(gpsOn);
        obj.setConnectTimeout(connectTimeout);
        obj.setReadTimeout(readTimeout);
        obj.setProfileId(profileId);
        obj.setAmapApiKey(amapApiKey);
        return obj;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
