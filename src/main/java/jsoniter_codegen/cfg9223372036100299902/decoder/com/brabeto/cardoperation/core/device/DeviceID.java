/*
 * Turns a JSON string into one of the DeviceID enum constants by comparing its raw bytes, without
 * building a String. decode_ returns null for a JSON null. Otherwise it reads the quoted value as
 * a byte slice, branches on its length, then checks the bytes one at a time, returning the
 * constant whose name matches exactly. Any mismatching byte or unhandled length leaves the switch
 * and ends in an error. decode is the Decoder entry point and only delegates to the static
 * decode_, which other decoders can call directly.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.device;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;
import com.jsoniter.spi.Slice;

import java.io.IOException;

public class DeviceID implements Decoder {
    public static Object decode_(JsonIterator iter) throws java.io.IOException {
        // A JSON null yields null here and never reaches the length switch.
        if (iter.readNull()) return null;
        // The slice points at the bytes of the string value without its quotes, and field.len() is
        // its byte count, so "SIM" has length 3 and is checked under case 3.
        Slice field = CodegenAccess.readSlice(iter);
        // Switching on length first means the byte checks below only run for names of exactly that
        // length; a value such as "SIMX" has length 4, matches no case and goes straight to the
        // error.
        switch (field.len()) {
            case 3:
                // Each break leaves the whole switch, not just the if, so the first differing byte
                // sends control to the error at the end.
                if (field.at(0) != 'S')
                    break;
                if (field.at(1) != 'I')
                    break;
                if (field.at(2) != 'M')
                    break;
                return com.brabeto.cardoperation.core.device.DeviceID.SIM;
            case 6:
                if (field.at(0) != 'A')
                    break;
                if (field.at(1) != 'P')
                    break;
                if (field.at(2) != 'P')
                    break;
                if (field.at(3) != 'L')
                    break;
                if (field.at(4) != 'E')
                    break;
                if (field.at(5) != 'T')
                    break;
                return com.brabeto.cardoperation.core.device.DeviceID.APPLET;
            case 9:
                if (field.at(0) != 'E')
                    break;
                if (field.at(1) != 'Y')
                    break;
                if (field.at(2) != 'E')
                    break;
                if (field.at(3) != '_')
                    break;
                if (field.at(4) != 'P')
                    break;
                if (field.at(5) != 'H')
                    break;
                if (field.at(6) != 'O')
                    break;
                if (field.at(7) != 'N')
                    break;
                if (field.at(8) != 'E')
                    break;
                return com.brabeto.cardoperation.core.device.DeviceID.EYE_PHONE;
            // Three names share length 11, so the first byte picks which one to check; every
            // branch either returns or breaks, so nothing falls through into case 12.
            case 11:
                if (field.at(0) == 'A') {
                    if (field.at(1) != 'N')
                        break;
                    if (field.at(2) != 'D')
                        break;
                    if (field.at(3) != 'R')
                        break;
                    if (field.at(4) != 'O')
                        break;
                    if (field.at(5) != 'I')
                        break;
                    if (field.at(6) != 'D')
                        break;
                    if (field.at(7) != '_')
                        break;
                    if (field.at(8) != 'N')
                        break;
                    if (field.at(9) != 'F')
                        break;
                    if (field.at(10) != 'C')
                        break;
                    return com.brabeto.cardoperation.core.device.DeviceID.ANDROID_NFC;
                } else if (field.at(0) == 'C') {
                    if (field.at(1) != 'A')
                        break;
                    if (field.at(2) != 'R')
                        break;
                    if (field.at(3) != 'D')
                        break;
                    if (field.at(4) != '_')
                        break;
                    if (field.at(5) != 'R')
                        break;
                    if (field.at(6) != 'E')
                        break;
                    if (field.at(7) != 'A')
                        break;
                    if (field.at(8) != 'D')
                        break;
                    if (field.at(9) != 'E')
                        break;
                    if (field.at(10) != 'R')
                        break;
                    return com.brabeto.cardoperation.core.device.DeviceID.CARD_READER;
                } else if (field.at(0) == 'U') {
                    if (field.at(1) != 'S')
                        break;
                    if (field.at(2) != 'B')
                        break;
                    if (field.at(3) != '_')
                        break;
                    if (field.at(4) != 'O')
                        break;
                    if (field.at(5) != 'C')
                        break;
                    if (field.at(6) != 'T')
                        break;
                    if (field.at(7) != 'O')
                        break;
                    if (field.at(8) != 'P')
                        break;
                    if (field.at(9) != 'U')
                        break;
                    if (field.at(10) != 'S')
                        break;
                    return com.brabeto.cardoperation.core.device.DeviceID.USB_OCTOPUS;
                } else {
                    break;
                }
            // ANDROID_MF67 is the only 12-byte name, so no first-byte split is needed; a mismatch
            // here also ends at the error.
            case 12:
                if (field.at(0) != 'A')
                    break;
                if (field.at(1) != 'N')
                    break;
                if (field.at(2) != 'D')
                    break;
                if (field.at(3) != 'R')
                    break;
                if (field.at(4) != 'O')
                    break;
                if (field.at(5) != 'I')
                    break;
                if (field.at(6) != 'D')
                    break;
                if (field.at(7) != '_')
                    break;
                if (field.at(8) != 'M')
                    break;
                if (field.at(9) != 'F')
                    break;
                if (field.at(10) != '6')
                    break;
                if (field.at(11) != '7')
                    break;
                return com.brabeto.cardoperation.core.device.DeviceID.ANDROID_MF67;
        }
        // Reached for every unhandled length or differing byte, including other letter cases such
        // as "sim", since each comparison is an exact byte match; the message includes the slice
        // content.
        throw iter.reportError("decode enum", field + " is not valid enum for com.brabeto.cardoperation.core.device.DeviceID");
    }
    
    /**
     * Instance form used when this class serves as a Decoder; it adds nothing to decode_.
     */
    @Override
    public Object decode(JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
