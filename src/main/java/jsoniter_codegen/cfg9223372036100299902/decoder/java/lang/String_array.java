/*
 * Decodes a JSON array of strings into a String[]: a null literal gives null and [] gives a
 * zero-length array. Arrays of one to four elements are returned from locals in arrays of exact
 * size; longer ones go through a buffer that doubles as needed and is trimmed to the element count
 * at the end.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.lang;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class String_array implements Decoder { public static Object decode_(JsonIterator iter) throws java.io.IOException{
        // Any object supplied to decode into is discarded; every path returns a newly built array
        // or null.
        CodegenAccess.resetExistingObject(iter);
        byte nextToken = CodegenAccess.readByte(iter);
        if (nextToken != '[') {
            if (nextToken == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                CodegenAccess.resetExistingObject(iter);
                return null;
            }
            if (CodegenAccess.nextToken(iter) == 'n') {
                CodegenAccess.skipFixedBytes(iter, 3);
                CodegenAccess.resetExistingObject(iter);
                return null;
            }
        }
        if (CodegenAccess.nextToken(iter) == ']') {
            return new String[0];
        }
        // The first element's byte is pushed back so readString starts at its quote.
        CodegenAccess.unreadByte(iter);
        String e1 = iter.readString();
        if (!CodegenAccess.nextTokenIsComma(iter)) { return new String[]{e1}; }
        String e2 = iter.readString();
        if (!CodegenAccess.nextTokenIsComma(iter)) { return new String[]{e1, e2}; }
        String e3 = iter.readString();
        if (!CodegenAccess.nextTokenIsComma(iter)) { return new String[]{e1, e2, e3}; }
        String e4 = iter.readString();
        if (!CodegenAccess.nextTokenIsComma(iter)) { return new String[]{e1, e2, e3, e4}; }
        String e5 = iter.readString();
        // Example with 12 elements: slots 0 to 9 fill, the 11th doubles the buffer to 20, and the
        // final copy yields a String[12].
        String[] array = new String[10];
        array[0] = e1;
        array[1] = e2;
        array[2] = e3;
        array[3] = e4;
        array[4] = e5;
        int i = 5;
        while (CodegenAccess.nextTokenIsComma(iter)) {
            if (i == array.length) {
                String[] temp = new String[array.length*2];
                System.arraycopy(array, 0, temp, 0, array.length);
                array = temp;
            }
            array[i ++] = iter.readString();
        }
        String[] result = new String[i];
        System.arraycopy(array, 0, result, 0, i);
        return result;

    }
    public Object decode(JsonIterator iter) throws java.io.IOException { return decode_(iter);}
}
