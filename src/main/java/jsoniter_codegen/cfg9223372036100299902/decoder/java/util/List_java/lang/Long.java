/*
 * Decodes a JSON array of integers into an ArrayList of Long, using the same unrolled reading as
 * the Byte list decoder. Up to four elements are held in locals so that short arrays get an
 * exactly sized list; from the fifth element on, the list grows as elements arrive. A JSON null
 * element becomes a null entry, and any other element is read with readLong, so no narrowing
 * happens. A JSON null in place of the whole array returns null rather than a list.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;

public class Long implements Decoder {
    public static Object decode_(final JsonIterator iter) throws IOException {
        // Any list preset on the iterator is taken here and reused; without one, each return path
        // allocates its own.
        java.util.ArrayList list = (java.util.ArrayList) CodegenAccess.resetExistingObject(iter);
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

        final java.lang.Long element1;
        if (iter.readNull()) {
            element1 = null;
        } else {
            element1 = iter.readLong();
        }

// If only 1 element is on the list
        if (CodegenAccess.nextToken(iter) != ',') {
            if (list == null) {
                list = new java.util.ArrayList(1);
            } else
                list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
            list.add(element1);
            return list;
        }

        final java.lang.Long element2;
        if (iter.readNull()) {
            element2 = null;
        } else {
            element2 = iter.readLong();
        }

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

        final java.lang.Long element3;
        if (iter.readNull()) {
            element3 = null;
        } else {
            element3 = iter.readLong();
        }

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

        final java.lang.Long element4;
        if (iter.readNull()) {
            element4 = null;
        } else {
            element4 = iter.readLong();
        }

// Four or more elements: create the list with room for more
        if (list == null) {
            // Four plus four leaves room for four more elements before ArrayList has to grow.
            list = new java.util.ArrayList(4 + 4);
        } else
            list = (java.util.ArrayList) CodegenAccess.reuseCollection(list);
        list.add(element1);
        list.add(element2);
        list.add(element3);
        list.add(element4);

// Add all subsequent elements beyond 4
        while (CodegenAccess.nextToken(iter) == ',') {
            final java.lang.Long element;
            if (iter.readNull()) {
                element = null;
            } else {
                element = iter.readLong();
            }
            list.add(element);
        }

        return list;
    }

    @Override
    public Object decode(final JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
