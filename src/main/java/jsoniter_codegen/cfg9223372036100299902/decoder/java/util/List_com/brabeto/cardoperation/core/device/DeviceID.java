/*
 * Decodes a JSON array into an ArrayList of DeviceID, reading each element with the DeviceID
 * object decoder's decode_. A null literal returns null and an empty array returns an empty list.
 * The first three elements are kept in locals, so one to three elements produce a list sized
 * exactly; a fourth switches to a list of capacity 8 and a loop that reads the rest. When the
 * iterator carries a list to decode into, it is passed through CodegenAccess.reuseCollection and
 * the elements are added to the list that call returns.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_com.brabeto.cardoperation.core.device;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class DeviceID implements Decoder { public static Object decode_(JsonIterator iter) throws java.io.IOException{
        // The object the caller asked to decode into, or null; the cast requires it to be an
        // ArrayList.
        java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID> existingObj = (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.resetExistingObject(iter);
        if (iter.readNull()){
            CodegenAccess.resetExistingObject(iter);
            return null;
        }
        // A false result is treated as an array with no elements, so the list comes back empty or
        // as returned by reuseCollection.
        if (!CodegenAccess.readArrayStart(iter)) {
            return existingObj == null
                    ? new java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>(0)
                    : (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.reuseCollection(existingObj);
        }
        com.brabeto.cardoperation.core.device.DeviceID e1 = (com.brabeto.cardoperation.core.device.DeviceID)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device.DeviceID.decode_(iter);
        // nextToken consumes the byte after the element; anything but a comma ends the array, and
        // that byte is taken as its close.
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>(1);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            return list;
        }
        com.brabeto.cardoperation.core.device.DeviceID e2 = (com.brabeto.cardoperation.core.device.DeviceID)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device.DeviceID.decode_(iter);
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>(2);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            list.add(e2);
            return list;
        }
        com.brabeto.cardoperation.core.device.DeviceID e3 = (com.brabeto.cardoperation.core.device.DeviceID)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device.DeviceID.decode_(iter);
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>(3);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            list.add(e2);
            list.add(e3);
            return list;
        }
        com.brabeto.cardoperation.core.device.DeviceID e4 = (com.brabeto.cardoperation.core.device.DeviceID)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device.DeviceID.decode_(iter);
        java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID> list;
        if (existingObj == null) {
            // Capacity 8 leaves room for four more before the list grows; for a six-element array
            // the loop adds two and then stops at the closing bracket.
            list = new java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>(8);
        } else {
            list = (java.util.ArrayList<com.brabeto.cardoperation.core.device.DeviceID>)CodegenAccess.reuseCollection(existingObj);
        }
        list.add(e1);
        list.add(e2);
        list.add(e3);
        list.add(e4);
        // Each comma means one more element; the loop ends on the first other token.
        while (CodegenAccess.nextToken(iter) == ',') {
            list.add((com.brabeto.cardoperation.core.device.DeviceID)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device.DeviceID.decode_(iter));
        }
        return list;

    }
    public Object decode(JsonIterator iter) throws java.io.IOException { return decode_(iter);}
}
