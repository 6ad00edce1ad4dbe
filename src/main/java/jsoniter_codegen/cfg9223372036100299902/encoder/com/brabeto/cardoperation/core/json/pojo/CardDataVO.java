/*
 * Serializes a CardDataVO into one JSON object. encode handles a null argument and otherwise
 * writes the opening brace and the merchantId key. It then hands the same stream to encode_, which
 * writes the merchantId value and every later key and value one after another, and encode finally
 * closes the object. Scalar properties go to JsonStream.writeVal. List and map properties are
 * written by separate generated encoders for SubsidyTransaction, TLogVO and Long lists and for
 * String-to-String maps, each wrapped in brackets or braces written here. The class has no fields,
 * so each call depends only on its arguments and on where the stream currently stands.
 */
package jsoniter_codegen.cfg9223372036100299902.encoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.output.JsonStream;
import com.jsoniter.spi.Encoder;

import java.io.IOException;

import jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;

/**
 * Writes a CardDataVO as one JSON object whose keys always appear in this fixed order, each key
 * present even when its value is null.
 */
public class CardDataVO implements Encoder {

    /**
     * A null argument becomes the JSON literal null instead of an empty object, so callers get
     * null back rather than {}.
     */
    public void encode(Object obj, JsonStream stream) throws IOException {
        // Testing before anything is written means a null argument adds only the null literal to
        // the stream, never a half-opened object, and the caller can go on writing as after any
        // other value.
        if (obj == null) {
            stream.writeNull();
            return;
        }
        // The opening brace and the first key are written here, so encode_ must start with the
        // merchantId value and every later key must carry its own leading comma. The 14 is the
        // character count of this literal.
        stream.writeRaw("{\"merchantId\":", 14);
        // The cast throws ClassCastException for any other type; this encoder is only meant to be
        // called for CardDataVO.
        encode_((com.brabeto.cardoperation.core.json.pojo.CardDataVO)obj, stream);
        // Closes the object opened above; encode_ writes no braces of its own.
        stream.write('}');
    }

    /**
     * Writes only the object body, starting with the merchantId value, with no braces, so another
     * encoder can call it directly. A null obj is not checked here and ends in a
     * NullPointerException, so the caller must handle null first.
     */
    public static void encode_(final com.brabeto.cardoperation.core.json.pojo.CardDataVO obj, final JsonStream stream) throws IOException {
        // Each property getter is called twice, once for the null test and once for the value, so
        // a getter that computes its result or changes between calls can write a value that
        // differs from the one tested.
        if (obj.getMerchantId() == null) {
            // The merchantId key was already written by encode, so this branch supplies only its
            // value; with a null merchantId the output so far reads {"merchantId":null and the
            // next literal brings its own comma.
            stream.writeNull();
        } else {
            // The writeVal overload is picked at compile time from the getter's declared return
            // type, so changing a property's type in CardDataVO can change how its value is
            // written without any edit here.
            stream.writeVal(obj.getMerchantId());
        }
        // Every writeRaw length must match its literal exactly. For example,
        // ",\"partialOctopusNoLong\":" is 24 characters: a comma, two quotes, 20 letters and a
        // colon. A wrong count cuts the key short or writes past it.
        stream.writeRaw(",\"partialOctopusNoLong\":", 24);
        // Each property follows the same three steps: write the key literal with its leading
        // comma, test the getter, then write null or the value. Dropping a key literal would leave
        // two values side by side with no key between them, which is not valid JSON.
        if (obj.getPartialOctopusNoLong() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPartialOctopusNoLong());
        }
        // Worked count for this key: one comma, two quotes, the 16 letters of lastTlogIsRefund and
        // one colon make 20, the length passed.
        stream.writeRaw(",\"lastTlogIsRefund\":", 20);
        if (obj.getLastTlogIsRefund() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getLastTlogIsRefund());
        }
        stream.writeRaw(",\"clientReferenceNo\":", 21);
        if (obj.getClientReferenceNo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getClientReferenceNo());
        }
        stream.writeRaw(",\"bruteForceResult\":", 20);
        if (obj.getBruteForceResult() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getBruteForceResult());
        }
        stream.writeRaw(",\"passEnquiryResult\":", 21);
        if (obj.getPassEnquiryResult() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPassEnquiryResult());
        }
        // expectingOctopusNo has 18 letters, so with the comma, two quotes and colon the literal
        // is 22 characters, matching the argument.
        stream.writeRaw(",\"expectingOctopusNo\":", 22);
        if (obj.getExpectingOctopusNo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getExpectingOctopusNo());
        }
        stream.writeRaw(",\"transactionAmount\":", 21);
        if (obj.getTransactionAmount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getTransactionAmount());
        }
        stream.writeRaw(",\"lastAddValueDeviceId\":", 24);
        if (obj.getLastAddValueDeviceId() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getLastAddValueDeviceId());
        }
        stream.writeRaw(",\"lastAddValueDate\":", 20);
        if (obj.getLastAddValueDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getLastAddValueDate());
        }
        stream.writeRaw(",\"presetTopUpStatus\":", 21);
        if (obj.getPresetTopUpStatus() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPresetTopUpStatus());
        }
        stream.writeRaw(",\"regEffectiveAfter\":", 21);
        if (obj.getRegEffectiveAfter() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRegEffectiveAfter());
        }
        // This is the longest key literal in the encoder: cardLogicalDataB64String is 24
        // characters, and the comma, quotes and colon bring it to 28.
        stream.writeRaw(",\"cardLogicalDataB64String\":", 28);
        if (obj.getCardLogicalDataB64String() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getCardLogicalDataB64String());
        }
        stream.writeRaw(",\"oldOctopusNoLong\":", 20);
        if (obj.getOldOctopusNoLong() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOldOctopusNoLong());
        }
        // For each list property, the brackets are written here and the list encoder writes only
        // the elements. The brackets and the encode_ call must stay together, or the output is not
        // a valid array.
        stream.writeRaw(",\"subsidyPendingList\":", 22);
        if (obj.getSubsidyPendingList() == null) {
            stream.writeNull();
        } else {
            // The opening bracket goes out before the element encoder runs, so the elements it
            // writes land inside this array, and any non-null list gets a bracket pair here
            // whatever its size.
            stream.write('[');
            // The subsidy and voucher lists all use the same element encoder, so all four must
            // hold SubsidyTransaction elements.
            SubsidyTransaction.encode_(obj.getSubsidyPendingList(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"subsidyUCDoneList\":", 21);
        if (obj.getSubsidyUCDoneList() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            SubsidyTransaction.encode_(obj.getSubsidyUCDoneList(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"voucherPendingList\":", 22);
        if (obj.getVoucherPendingList() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            SubsidyTransaction.encode_(obj.getVoucherPendingList(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"voucherUCDoneList\":", 21);
        if (obj.getVoucherUCDoneList() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            SubsidyTransaction.encode_(obj.getVoucherUCDoneList(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"passEncodingInfo\":", 20);
        if (obj.getPassEncodingInfo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPassEncodingInfo());
        }
        stream.writeRaw(",\"concessionExpiryDate\":", 24);
        if (obj.getConcessionExpiryDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getConcessionExpiryDate());
        }
        stream.writeRaw(",\"lastAddValueType\":", 20);
        if (obj.getLastAddValueType() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getLastAddValueType());
        }
        stream.writeRaw(",\"cardRegHexString\":", 20);
        if (obj.getCardRegHexString() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getCardRegHexString());
        }
        stream.writeRaw(",\"transactionType\":", 19);
        if (obj.getTransactionType() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getTransactionType());
        }
        // octopusNo and octopusNoLong, like oldOctopusNo and oldOctopusNoLong, are read and
        // written independently; this encoder never compares them, so each key shows its own value
        // or null.
        stream.writeRaw(",\"octopusNo\":", 13);
        if (obj.getOctopusNo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOctopusNo());
        }
        // With every getter returning null, encode_ still writes all keys, so such output
        // continues ,"balance":null,"octopusNoLong":null and so on through to "media":null.
        stream.writeRaw(",\"balance\":", 11);
        if (obj.getBalance() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getBalance());
        }
        stream.writeRaw(",\"octopusNoLong\":", 17);
        if (obj.getOctopusNoLong() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOctopusNoLong());
        }
        stream.writeRaw(",\"companyName\":", 15);
        if (obj.getCompanyName() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getCompanyName());
        }
        stream.writeRaw(",\"rewardsDollar\":", 17);
        if (obj.getRewardsDollar() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRewardsDollar());
        }
        stream.writeRaw(",\"oldOctopusNo\":", 16);
        if (obj.getOldOctopusNo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOldOctopusNo());
        }
        stream.writeRaw(",\"enquiryDate\":", 15);
        if (obj.getEnquiryDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getEnquiryDate());
        }
        stream.writeRaw(",\"transactionTime\":", 19);
        if (obj.getTransactionTime() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getTransactionTime());
        }
        stream.writeRaw(",\"gatewayId\":", 13);
        if (obj.getGatewayId() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getGatewayId());
        }
        stream.writeRaw(",\"autopayAmount\":", 17);
        if (obj.getAutopayAmount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAutopayAmount());
        }
        // The transactions list has its own element encoder for TLogVO, separate from the
        // SubsidyTransaction one used for the other lists.
        stream.writeRaw(",\"transactions\":", 16);
        // Testing the list for null first writes a missing transactions list as
        // "transactions":null rather than as an empty array.
        if (obj.getTransactions() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            // The TLogVO list encoder is named by its full package path because only the
            // SubsidyTransaction list encoder is imported into this file.
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_com.brabeto.cardoperation.core.json.pojo.TLogVO.encode_(obj.getTransactions(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"oosRefNo\":", 12);
        if (obj.getOosRefNo() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOosRefNo());
        }
        stream.writeRaw(",\"status\":", 10);
        if (obj.getStatus() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getStatus());
        }
        stream.writeRaw(",\"incidentNumber\":", 18);
        if (obj.getIncidentNumber() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getIncidentNumber());
        }
        stream.writeRaw(",\"rewardsStatus\":", 17);
        if (obj.getRewardsStatus() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRewardsStatus());
        }
        stream.writeRaw(",\"aavsStatus\":", 14);
        if (obj.getAavsStatus() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAavsStatus());
        }
        stream.writeRaw(",\"merchantName\":", 16);
        if (obj.getMerchantName() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getMerchantName());
        }
        // Map properties follow the same pattern: braces are written here and the map encoder
        // writes only the entries. The map encoder is for String keys and String values.
        stream.writeRaw(",\"alertMessages\":", 17);
        if (obj.getAlertMessages() == null) {
            stream.writeNull();
        } else {
            stream.write('{');
            // Imported, this map encoder's simple name String would shadow java.lang.String for
            // the whole file, so it is called through its full package name.
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang.String.encode_(obj.getAlertMessages(), stream);
            stream.write('}');
        }
        // Together with media, this is the shortest key literal: a comma, two quotes, the five
        // letters of token and a colon give 9.
        stream.writeRaw(",\"token\":", 9);
        if (obj.getToken() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getToken());
        }
        stream.writeRaw(",\"alertCode\":", 13);
        if (obj.getAlertCode() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAlertCode());
        }
        stream.writeRaw(",\"returnUrl\":", 13);
        if (obj.getReturnUrl() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getReturnUrl());
        }
        stream.writeRaw(",\"remainingTime\":", 17);
        if (obj.getRemainingTime() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRemainingTime());
        }
        stream.writeRaw(",\"topUpAmount\":", 15);
        if (obj.getTopUpAmount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getTopUpAmount());
        }
        stream.writeRaw(",\"descriptions\":", 16);
        if (obj.getDescriptions() == null) {
            stream.writeNull();
        } else {
            stream.write('{');
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang.String.encode_(obj.getDescriptions(), stream);
            stream.write('}');
        }
        stream.writeRaw(",\"purseLimit\":", 14);
        if (obj.getPurseLimit() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPurseLimit());
        }
        stream.writeRaw(",\"proactiveFound\":", 18);
        if (obj.getProactiveFound() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getProactiveFound());
        }
        stream.writeRaw(",\"ptsEnquiryData\":", 18);
        if (obj.getPtsEnquiryData() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getPtsEnquiryData());
        }
        stream.writeRaw(",\"response\":", 12);
        if (obj.getResponse() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getResponse());
        }
        stream.writeRaw(",\"merchantNames\":", 17);
        if (obj.getMerchantNames() == null) {
            stream.writeNull();
        } else {
            // merchantNames is written as a JSON object through the map encoder, while
            // merchantName above is a single value passed to writeVal, so the two similar keys
            // differ in JSON shape.
            stream.write('{');
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang.String.encode_(obj.getMerchantNames(), stream);
            stream.write('}');
        }
        stream.writeRaw(",\"autopaid\":", 12);
        if (obj.getAutopaid() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getAutopaid());
        }
        stream.writeRaw(",\"cutOffDate\":", 14);
        if (obj.getCutOffDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getCutOffDate());
        }
        stream.writeRaw(",\"refundDoneAmt\":", 17);
        if (obj.getRefundDoneAmt() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRefundDoneAmt());
        }
        stream.writeRaw(",\"newRegKeyType\":", 17);
        if (obj.getNewRegKeyType() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getNewRegKeyType());
        }
        stream.writeRaw(",\"refundCount\":", 15);
        if (obj.getRefundCount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRefundCount());
        }
        stream.writeRaw(",\"lastRefundDate\":", 18);
        if (obj.getLastRefundDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getLastRefundDate());
        }
        stream.writeRaw(",\"baymaxHexString\":", 19);
        if (obj.getBaymaxHexString() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getBaymaxHexString());
        }
        stream.writeRaw(",\"requestStatus\":", 17);
        if (obj.getRequestStatus() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRequestStatus());
        }
        stream.writeRaw(",\"newRegKeyVer\":", 16);
        if (obj.getNewRegKeyVer() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getNewRegKeyVer());
        }
        stream.writeRaw(",\"refundDoneCount\":", 19);
        if (obj.getRefundDoneCount() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRefundDoneCount());
        }
        stream.writeRaw(",\"newRegTime\":", 14);
        if (obj.getNewRegTime() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getNewRegTime());
        }
        stream.writeRaw(",\"newRegData\":", 14);
        if (obj.getNewRegData() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getNewRegData());
        }
        stream.writeRaw(",\"proactiveDone\":", 17);
        if (obj.getProactiveDone() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getProactiveDone());
        }
        stream.writeRaw(",\"refundAmt\":", 13);
        if (obj.getRefundAmt() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getRefundAmt());
        }
        stream.writeRaw(",\"cardAccountId\":", 17);
        if (obj.getCardAccountId() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getCardAccountId());
        }
        stream.writeRaw(",\"subsidyDoneList\":", 19);
        if (obj.getSubsidyDoneList() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            // subsidyDoneList, and voucherDoneList further on, also go through
            // SubsidyTransaction.encode_, so their elements fall under the same type rule as the
            // other subsidy and voucher lists.
            SubsidyTransaction.encode_(obj.getSubsidyDoneList(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"soPreference\":", 16);
        if (obj.getSoPreference() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getSoPreference());
        }
        stream.writeRaw(",\"oldPurseLimit\":", 17);
        if (obj.getOldPurseLimit() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getOldPurseLimit());
        }
        stream.writeRaw(",\"motRate\":", 11);
        if (obj.getMotRate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getMotRate());
        }
        stream.writeRaw(",\"hasNewMotRate\":", 17);
        if (obj.getHasNewMotRate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getHasNewMotRate());
        }
        stream.writeRaw(",\"motExpiryDate\":", 17);
        if (obj.getMotExpiryDate() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getMotExpiryDate());
        }
        stream.writeRaw(",\"voucherDoneList\":", 19);
        if (obj.getVoucherDoneList() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            SubsidyTransaction.encode_(obj.getVoucherDoneList(), stream);
            stream.write(']');
        }
        // cardIdsInUse is written through the Long list encoder, so its elements must be Long
        // values.
        stream.writeRaw(",\"cardIdsInUse\":", 16);
        if (obj.getCardIdsInUse() == null) {
            stream.writeNull();
        } else {
            stream.write('[');
            // As with the map encoder, this class shares its simple name with a java.lang type,
            // here Long, so the full package path keeps the two apart.
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.List_java.lang.Long.encode_(obj.getCardIdsInUse(), stream);
            stream.write(']');
        }
        stream.writeRaw(",\"finalized\":", 13);
        if (obj.getFinalized() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getFinalized());
        }
        stream.writeRaw(",\"generalDataMap\":", 18);
        if (obj.getGeneralDataMap() == null) {
            stream.writeNull();
        } else {
            // Only a null map gives null here; a non-null map, empty or not, always gets the brace
            // pair around whatever the map encoder writes.
            stream.write('{');
            // generalDataMap uses the same String-to-String map encoder as alertMessages,
            // descriptions and merchantNames, so all four maps must hold String keys and String
            // values.
            jsoniter_codegen.cfg9223372036100299902.encoder.java.util.Map_java.lang.String_java.lang.String.encode_(obj.getGeneralDataMap(), stream);
            stream.write('}');
        }
        // Last property, so nothing follows it and the closing brace comes from encode.
        stream.writeRaw(",\"media\":", 9);
        // If any getter or nested encoder throws while encode_ runs, encode never reaches its
        // closing brace, so the stream is left holding a partial object that ends at the last key
        // or value written.
        if (obj.getMedia() == null) {
            stream.writeNull();
        } else {
            stream.writeVal(obj.getMedia());
        }
    }
}
