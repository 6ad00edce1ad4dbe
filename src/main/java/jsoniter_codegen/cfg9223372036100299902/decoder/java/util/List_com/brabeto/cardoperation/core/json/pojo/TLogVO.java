/*
 * Turns a JSON array into an ArrayList of TLogVO, delegating each element to the TLogVO object
 * decoder's decode_. JSON null yields null, and an empty array yields an empty list. Elements one
 * to three wait in locals so that short arrays get a list of exactly their length; from the fourth
 * element on, a list of capacity 8 is filled and the remaining elements are appended in a loop. A
 * list already held by the iterator is reused through CodegenAccess.reuseCollection instead of
 * allocating one.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

public class TLogVO implements Decoder { public static Object decode_(JsonIterator iter) throws java.io.IOException{
        // Taken from the iterator before anything is read; when null, each path that returns a
        // list allocates a new one below.
        java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO> existingObj = (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.resetExistingObject(iter);
        if (iter.readNull()){
            CodegenAccess.resetExistingObject(iter);
            return null;
        }
        // If readArrayStart reports no elements, the decoder returns without calling the element
        // decoder.
        if (!CodegenAccess.readArrayStart(iter)) {
            return existingObj == null
                    ? new java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>(0)
                    : (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.reuseCollection(existingObj);
        }
        com.brabeto.cardoperation.core.json.pojo.TLogVO e1 = (com.brabeto.cardoperation.core.json.pojo.TLogVO)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter);
        // A token other than a comma after the first element means the array held just one; a new
        // list is then created with capacity 1.
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>(1);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            return list;
        }
        com.brabeto.cardoperation.core.json.pojo.TLogVO e2 = (com.brabeto.cardoperation.core.json.pojo.TLogVO)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter);
        // The same check after the second element; a two-element array gets a list of capacity 2
        // when none is reused.
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>(2);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            list.add(e2);
            return list;
        }
        com.brabeto.cardoperation.core.json.pojo.TLogVO e3 = (com.brabeto.cardoperation.core.json.pojo.TLogVO)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter);
        if (CodegenAccess.nextToken(iter) != ',') {
            java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO> list;
            if (existingObj == null) {
                list = new java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>(3);
            } else {
                list = (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.reuseCollection(existingObj);
            }
            list.add(e1);
            list.add(e2);
            list.add(e3);
            return list;
        }
        com.brabeto.cardoperation.core.json.pojo.TLogVO e4 = (com.brabeto.cardoperation.core.json.pojo.TLogVO)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter);
        java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO> list;
        if (existingObj == null) {
            // Reaching this point means at least four elements; for example, ten elements fill the
            // 8 slots and the ArrayList grows when the ninth is added.
            list = new java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>(8);
        } else {
            list = (java.util.ArrayList<com.brabeto.cardoperation.core.json.pojo.TLogVO>)CodegenAccess.reuseCollection(existingObj);
        }
        list.add(e1);
        list.add(e2);
        list.add(e3);
        list.add(e4);
        while (CodegenAccess.nextToken(iter) == ',') {
            list.add((com.brabeto.cardoperation.core.json.pojo.TLogVO)jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter));
        }
        return list;

    }
    public Object decode(JsonIterator iter) throws java.io.IOException { return decode_(iter);}
}
