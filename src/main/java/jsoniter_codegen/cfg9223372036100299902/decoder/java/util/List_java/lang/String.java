/*
 * Decodes a JSON array of strings into an ArrayList of String, reusing a list preset on the
 * iterator when there is one. Like the numeric list decoders, it reads up to four elements into
 * locals before choosing the list's capacity: 0, 1, 2 or 3 for short arrays and 8 for four or
 * more. Unlike them, it has no per-element null branch; each element goes straight through
 * readString.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class String implements Decoder {
    public static Object decode_(final JsonIterator iter) throws IOException {
        java.util.ArrayList list = (java.util.ArrayList) CodegenAccess.resetExistingObject(iter);
        // A JSON null in place of the array returns null and builds no list.
        if (iter.readNull()) {
            CodegenAccess.resetExistingObject(iter);
            return null;
        }

// Empty array
        if (!CodegenAccess.readArrayStart(iter)) {
            if (list == null) {
                list = new java.util.ArrayList(0);
            } else
                list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
            return list;
        }

        // readArrayStart has already consumed the opening bracket, so the iterator sits at the
        // first element.
        final java.lang.String element1 = iter.readString();

// If only 1 element is on the list
        if (CodegenAccess.nextToken(iter) != ',') {
            if (list == null) {
                list = new java.util.ArrayList(1);
            } else
                list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
            list.add(element1);
            return list;
        }

        final java.lang.String element2 = iter.readString();

// If only 2 elements are on the list
        if (CodegenAccess.nextToken(iter) != ',') {
            if (list == null) {
                list = new java.util.ArrayList(2);
            } else
                list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
            list.add(element1);
            list.add(element2);
            return list;
        }

        final java.lang.String element3 = iter.readString();

// If only 3 elements are on the list
        if (CodegenAccess.nextToken(iter) != ',') {
            if (list == null) {
                list = new java.util.ArrayList(3);
            } else
                list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
            list.add(element1);
            list.add(element2);
            list.add(element3);
            return list;
        }

        final java.lang.String element4 = iter.readString();

// Four or more elements: create the list with room for more
        if (list == null) {
            list = new java.util.ArrayList(4 + 4);
        } else
            list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
        list.add(element1);
        list.add(element2);
        list.add(element3);
        list.add(element4);

// Add all subsequent elements beyond 4
        while (CodegenAccess.nextToken(iter) == ',') {
            final java.lang.String element = iter.readString();
            list.add(element);
        }

        return list;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
