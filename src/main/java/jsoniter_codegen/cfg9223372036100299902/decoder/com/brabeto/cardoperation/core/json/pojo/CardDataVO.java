/*
 * Reads a JSON object into a CardDataVO in one streaming pass over its fields. decode_ first
 * handles null and empty objects. It then holds each recognized field in its own local variable
 * while a loop reads key–value pairs, dispatching on a hash of the key; nested lists and maps go
 * to the static decode_ of their own decoders. Only once the object is fully read does it pick the
 * target, either an object supplied through the iterator or a new one, and push every local into
 * it through its setters. Unknown keys are skipped, so extra fields in the input do not stop the
 * decode.
 */
package jsoniter_codegen.cfg9223372036100299902.decoder.com.brabeto.cardoperation.core.json.pojo;

import com.jsoniter.CodegenAccess;
import com.jsoniter.JsonIterator;
import com.jsoniter.spi.Decoder;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_com.brabeto.cardoperation.payment.pojo.SubsidyTransaction;

public class CardDataVO implements Decoder {
    public static Object decode_(JsonIterator iter) throws java.io.IOException{
        // resetExistingObject hands back the object the caller asked to fill, if any, and clears
        // it from the iterator so the nested decoders called below do not pick it up; when it is
        // null a new CardDataVO is created at the end.
        java.lang.Object existingObj = CodegenAccess.resetExistingObject(iter);
        // The first byte decides between null and an object; 'n' can only start the literal null,
        // so the three remaining bytes are skipped and null is returned.
        byte c = CodegenAccess.readByte(iter);
        if (c != 'n') {
            if (c != '{') {
                // When the first byte is neither 'n' nor '{', for example leading whitespace,
                // nextToken moves to the next significant byte; anything other than 'n' there is
                // treated as the opening brace.
                c = CodegenAccess.nextToken(iter);
                if (c == 'n') {
                    // nextToken has already consumed the 'n', so skipping three more bytes
                    // finishes the literal.
                    CodegenAccess.skipFixedBytes(iter, 3);
                    return null;
                }
            }
        } else {
            CodegenAccess.skipFixedBytes(iter, 3);
            return null;
        }
        // Looks one byte past the brace to tell an empty object from one with fields: a quote
        // means a key starts.
        c = CodegenAccess.readByte(iter);
        if (c != '"') {
            if (c == '}') {
                // For "{}" no setter runs, so a supplied object keeps all its values and a new one
                // keeps its constructor defaults.
                return existingObj == null ? new com.brabeto.cardoperation.core.json.pojo.CardDataVO() : (com.brabeto.cardoperation.core.json.pojo.CardDataVO)existingObj;
            }
            // Any other byte, such as the space in "{ }", is passed over by nextToken; if that
            // lands on '}' the object is still empty.
            c = CodegenAccess.nextToken(iter);
            if (c != '}') {
                // The byte found is put back so the key reader in the loop starts at the key's
                // opening quote.
                CodegenAccess.unreadByte(iter);
            } else {
                return existingObj == null ? new com.brabeto.cardoperation.core.json.pojo.CardDataVO() : (com.brabeto.cardoperation.core.json.pojo.CardDataVO)existingObj;
            }
        } else {
            // The quote is put back because readObjectFieldAsHash expects to consume it itself.
            CodegenAccess.unreadByte(iter);
        }
        
        // Each field gets its own local, all starting at null, so a key absent from the input
        // leaves its local at null; boxed types let null stay distinct from 0 or false.
        Long merchantId = null;
        String lastAddValueDate = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> voucherUCDoneList = null;
        String passEnquiryResult = null;
        Long oldOctopusNoLong = null;
        String clientReferenceNo = null;
        Integer regEffectiveAfter = null;
        Long partialOctopusNoLong = null;
        String cardLogicalDataB64String = null;
        String bruteForceResult = null;
        Integer lastAddValueType = null;
        Boolean lastTlogIsRefund = null;
        String cardRegHexString = null;
        String expectingOctopusNo = null;
        String presetTopUpStatus = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> subsidyUCDoneList = null;
        Integer lastAddValueDeviceId = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> voucherPendingList = null;
        String passEncodingInfo = null;
        java.math.BigDecimal transactionAmount = null;
        String concessionExpiryDate = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> subsidyPendingList = null;
        String transactionType = null;
        java.math.BigDecimal balance = null;
        String companyName = null;
        String octopusNo = null;
        String incidentNumber = null;
        java.util.List<com.brabeto.cardoperation.core.json.pojo.TLogVO> transactions = null;
        java.math.BigDecimal rewardsDollar = null;
        String enquiryDate = null;
        Integer autopayAmount = null;
        Integer rewardsStatus = null;
        Long octopusNoLong = null;
        Integer aavsStatus = null;
        String oldOctopusNo = null;
        String transactionTime = null;
        String oosRefNo = null;
        String status = null;
        String response = null;
        java.util.Map<java.lang.String, java.lang.String> descriptions = null;
        String returnUrl = null;
        Boolean autopaid = null;
        Integer alertCode = null;
        Integer topUpAmount = null;
        String token = null;
        java.util.Map<java.lang.String, java.lang.String> merchantNames = null;
        String ptsEnquiryData = null;
        java.math.BigDecimal purseLimit = null;
        Boolean proactiveFound = null;
        java.util.Map<java.lang.String, java.lang.String> alertMessages = null;
        Integer remainingTime = null;
        Long gatewayId = null;
        String merchantName = null;
        String lastRefundDate = null;
        String cutOffDate = null;
        String newRegKeyType = null;
        String newRegData = null;
        Integer refundAmt = null;
        Integer newRegKeyVer = null;
        String baymaxHexString = null;
        Boolean proactiveDone = null;
        Integer refundDoneAmt = null;
        Integer refundCount = null;
        Integer refundDoneCount = null;
        String newRegTime = null;
        String requestStatus = null;
        Boolean finalized = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> voucherDoneList = null;
        java.util.List<com.brabeto.cardoperation.payment.pojo.SubsidyTransaction> subsidyDoneList = null;
        String motRate = null;
        java.math.BigDecimal oldPurseLimit = null;
        String media = null;
        String motExpiryDate = null;
        java.util.List<java.lang.Long> cardIdsInUse = null;
        String cardAccountId = null;
        Integer soPreference = null;
        Boolean hasNewMotRate = null;
        java.util.Map<java.lang.String, java.lang.String> generalDataMap = null;
        // A do-while fits because at least one key is known to follow at this point; after each
        // value, nextTokenIsComma decides whether another pair follows, and the loop ends at the
        // object's closing brace. For {"balance":5.5,"foo":[1,2]} the balance case stores 5.5,
        // "foo" reaches the default branch and its array is skipped, then the closing brace stops
        // the loop.
        do {
            // readObjectFieldAsHash reads the key and its colon and returns a hash of the key's
            // bytes, so no String is built per key; each case stands for one field name and reads
            // the value that follows it.
            switch (CodegenAccess.readObjectFieldAsHash(iter)){
                case -693508400: {
                    // Numeric and boolean fields test for null first, so a JSON null is stored as
                    // a null wrapper rather than handed to readLong or readInt.
                    merchantId = iter.readNull() ? null : iter.readLong();
                    // continue inside a do-while jumps to the loop condition, so the comma check
                    // still runs after every field; a key repeated in the input overwrites its
                    // local, so its last value wins.
                    continue;
                }
                case -790180211: {
                    lastAddValueDate = iter.readString();
                    continue;
                }
                case -631686915: {
                    // SubsidyTransaction here resolves to the imported list decoder, not the
                    // payment class of the same simple name, so the whole JSON array comes back as
                    // a List of SubsidyTransaction; the raw cast is needed because decode_ returns
                    // Object.
                    voucherUCDoneList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case 2104192708: {
                    passEnquiryResult = iter.readString();
                    continue;
                }
                case -1077056682: {
                    oldOctopusNoLong = iter.readNull() ? null : iter.readLong();
                    continue;
                }
                case 1278477872: {
                    clientReferenceNo = iter.readString();
                    continue;
                }
                case 1921326040: {
                    regEffectiveAfter = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -950885742: {
                    partialOctopusNoLong = iter.readNull() ? null : iter.readLong();
                    continue;
                }
                case -2115016601: {
                    cardLogicalDataB64String = iter.readString();
                    continue;
                }
                case 1145708879: {
                    bruteForceResult = iter.readString();
                    continue;
                }
                case 1029560985: {
                    lastAddValueType = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -2118773543: {
                    lastTlogIsRefund = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case 1915800237: {
                    cardRegHexString = iter.readString();
                    continue;
                }
                case 405880758: {
                    expectingOctopusNo = iter.readString();
                    continue;
                }
                case 1697815062: {
                    presetTopUpStatus = iter.readString();
                    continue;
                }
                case -875496490: {
                    // Every subsidy and voucher list, whether pending, done or UC done, goes
                    // through this same list decoder.
                    subsidyUCDoneList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case -74877966: {
                    lastAddValueDeviceId = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 1505110680: {
                    voucherPendingList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case -742101739: {
                    passEncodingInfo = iter.readString();
                    continue;
                }
                case -411371961: {
                    // Amounts read with readBigDecimal keep their decimal digits exactly; 12.30
                    // keeps scale 2 and is not rounded the way a double could be.
                    transactionAmount = iter.readBigDecimal();
                    continue;
                }
                case -955807734: {
                    concessionExpiryDate = iter.readString();
                    continue;
                }
                case 33954993: {
                    subsidyPendingList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case -1266777285: {
                    transactionType = iter.readString();
                    continue;
                }
                case -1734700309: {
                    balance = iter.readBigDecimal();
                    continue;
                }
                case -1858611049: {
                    companyName = iter.readString();
                    continue;
                }
                case 1505337981: {
                    octopusNo = iter.readString();
                    continue;
                }
                case -24160058: {
                    incidentNumber = iter.readString();
                    continue;
                }
                case -1917553936: {
                    // Each element of transactions is decoded as a TLogVO by its own list decoder,
                    // referred to by its fully qualified name.
                    transactions = (List) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_com.brabeto.cardoperation.core.json.pojo.TLogVO.decode_(iter);
                    continue;
                }
                case -539128619: {
                    rewardsDollar = iter.readBigDecimal();
                    continue;
                }
                case -1764361666: {
                    enquiryDate = iter.readString();
                    continue;
                }
                case 821333676: {
                    autopayAmount = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -1453108707: {
                    rewardsStatus = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 653924315: {
                    octopusNoLong = iter.readNull() ? null : iter.readLong();
                    continue;
                }
                case -487170206: {
                    aavsStatus = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -172149208: {
                    oldOctopusNo = iter.readString();
                    continue;
                }
                case -2043681638: {
                    transactionTime = iter.readString();
                    continue;
                }
                case 826158402: {
                    oosRefNo = iter.readString();
                    continue;
                }
                case -1169459217: {
                    status = iter.readString();
                    continue;
                }
                case 1499316702: {
                    response = iter.readString();
                    continue;
                }
                case -1525020178: {
                    // descriptions, merchantNames, alertMessages and generalDataMap share one
                    // decoder that yields a Map from String to String; the raw Map cast matches
                    // decode_ returning Object.
                    descriptions = (Map) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang.String.decode_(iter);
                    continue;
                }
                case 765651704: {
                    returnUrl = iter.readString();
                    continue;
                }
                case 1331248652: {
                    autopaid = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case 173363952: {
                    alertCode = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 1089995821: {
                    topUpAmount = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -1803949518: {
                    token = iter.readString();
                    continue;
                }
                case 2025352703: {
                    merchantNames = (Map) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang.String.decode_(iter);
                    continue;
                }
                case 1289742055: {
                    ptsEnquiryData = iter.readString();
                    continue;
                }
                case 73647203: {
                    purseLimit = iter.readBigDecimal();
                    continue;
                }
                case -594816930: {
                    proactiveFound = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case -671020359: {
                    alertMessages = (Map) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang.String.decode_(iter);
                    continue;
                }
                case -241778374: {
                    remainingTime = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 2091085468: {
                    gatewayId = iter.readNull() ? null : iter.readLong();
                    continue;
                }
                case -414821098: {
                    merchantName = iter.readString();
                    continue;
                }
                case -442440369: {
                    lastRefundDate = iter.readString();
                    continue;
                }
                case -459369164: {
                    cutOffDate = iter.readString();
                    continue;
                }
                case 46554184: {
                    newRegKeyType = iter.readString();
                    continue;
                }
                case -811448583: {
                    newRegData = iter.readString();
                    continue;
                }
                case 267802131: {
                    refundAmt = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 1271739413: {
                    newRegKeyVer = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 505687801: {
                    baymaxHexString = iter.readString();
                    continue;
                }
                case -1861004070: {
                    proactiveDone = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case 1378441447: {
                    refundDoneAmt = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case -1486489146: {
                    refundCount = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 2100506458: {
                    refundDoneCount = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 1743057600: {
                    newRegTime = iter.readString();
                    continue;
                }
                case 298242524: {
                    requestStatus = iter.readString();
                    continue;
                }
                case 74174209: {
                    finalized = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case 1652723841: {
                    voucherDoneList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case -952480906: {
                    subsidyDoneList = (List) SubsidyTransaction.decode_(iter);
                    continue;
                }
                case -1726716167: {
                    motRate = iter.readString();
                    continue;
                }
                case 656035620: {
                    oldPurseLimit = iter.readBigDecimal();
                    continue;
                }
                case -56959229: {
                    media = iter.readString();
                    continue;
                }
                case -1599452260: {
                    motExpiryDate = iter.readString();
                    continue;
                }
                case -1968569533: {
                    // cardIdsInUse is read with a list decoder whose elements are Long.
                    cardIdsInUse = (List) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.List_java.lang.Long.decode_(iter);
                    continue;
                }
                case 1189668743: {
                    cardAccountId = iter.readString();
                    continue;
                }
                case 336002458: {
                    soPreference = iter.readNull() ? null : iter.readInt();
                    continue;
                }
                case 1264490259: {
                    hasNewMotRate = iter.readNull() ? null : iter.readBoolean();
                    continue;
                }
                case -1654360413: {
                    generalDataMap = (Map) jsoniter_codegen.cfg9223372036100299902.decoder.java.util.Map_java.lang.String_java.lang.String.decode_(iter);
                    continue;
                }
                default: {
                    // The value of an unrecognized key is skipped whatever its type, including
                    // nested objects or arrays; control then falls out of the switch to the comma
                    // check.
                    iter.skip();
                }
            }
        } while (CodegenAccess.nextTokenIsComma(iter));
        // The target is picked only after the whole object has been read, so an error part-way
        // through leaves a supplied object untouched.
        com.brabeto.cardoperation.core.json.pojo.CardDataVO obj = existingObj == null ? new com.brabeto.cardoperation.core.json.pojo.CardDataVO() : (com.brabeto.cardoperation.core.json.pojo.CardDataVO)existingObj;
        // Every setter runs, including for keys that were absent, so decoding into a supplied
        // object replaces its old values with null for those fields rather than merging with them.
        obj.setMerchantId(merchantId);
        obj.setLastAddValueDate(lastAddValueDate);
        obj.setVoucherUCDoneList(voucherUCDoneList);
        obj.setPassEnquiryResult(passEnquiryResult);
        obj.setOldOctopusNoLong(oldOctopusNoLong);
        obj.setClientReferenceNo(clientReferenceNo);
        obj.setRegEffectiveAfter(regEffectiveAfter);
        obj.setPartialOctopusNoLong(partialOctopusNoLong);
        obj.setCardLogicalDataB64String(cardLogicalDataB64String);
        obj.setBruteForceResult(bruteForceResult);
        obj.setLastAddValueType(lastAddValueType);
        obj.setLastTlogIsRefund(lastTlogIsRefund);
        obj.setCardRegHexString(cardRegHexString);
        obj.setExpectingOctopusNo(expectingOctopusNo);
        obj.setPresetTopUpStatus(presetTopUpStatus);
        obj.setSubsidyUCDoneList(subsidyUCDoneList);
        obj.setLastAddValueDeviceId(lastAddValueDeviceId);
        obj.setVoucherPendingList(voucherPendingList);
        obj.setPassEncodingInfo(passEncodingInfo);
        obj.setTransactionAmount(transactionAmount);
        obj.setConcessionExpiryDate(concessionExpiryDate);
        obj.setSubsidyPendingList(subsidyPendingList);
        obj.setTransactionType(transactionType);
        obj.setBalance(balance);
        obj.setCompanyName(companyName);
        obj.setOctopusNo(octopusNo);
        obj.setIncidentNumber(incidentNumber);
        obj.setTransactions(transactions);
        obj.setRewardsDollar(rewardsDollar);
        obj.setEnquiryDate(enquiryDate);
        obj.setAutopayAmount(autopayAmount);
        obj.setRewardsStatus(rewardsStatus);
        obj.setOctopusNoLong(octopusNoLong);
        obj.setAavsStatus(aavsStatus);
        obj.setOldOctopusNo(oldOctopusNo);
        obj.setTransactionTime(transactionTime);
        obj.setOosRefNo(oosRefNo);
        obj.setStatus(status);
        obj.setResponse(response);
        obj.setDescriptions(descriptions);
        obj.setReturnUrl(returnUrl);
        obj.setAutopaid(autopaid);
        obj.setAlertCode(alertCode);
        obj.setTopUpAmount(topUpAmount);
        obj.setToken(token);
        obj.setMerchantNames(merchantNames);
        obj.setPtsEnquiryData(ptsEnquiryData);
        obj.setPurseLimit(purseLimit);
        obj.setProactiveFound(proactiveFound);
        obj.setAlertMessages(alertMessages);
        obj.setRemainingTime(remainingTime);
        obj.setGatewayId(gatewayId);
        obj.setMerchantName(merchantName);
        obj.setLastRefundDate(lastRefundDate);
        obj.setCutOffDate(cutOffDate);
        obj.setNewRegKeyType(newRegKeyType);
        obj.setNewRegData(newRegData);
        obj.setRefundAmt(refundAmt);
        obj.setNewRegKeyVer(newRegKeyVer);
        obj.setBaymaxHexString(baymaxHexString);
        obj.setProactiveDone(proactiveDone);
        obj.setRefundDoneAmt(refundDoneAmt);
        obj.setRefundCount(refundCount);
        obj.setRefundDoneCount(refundDoneCount);
        obj.setNewRegTime(newRegTime);
        obj.setRequestStatus(requestStatus);
        obj.setFinalized(finalized);
        obj.setVoucherDoneList(voucherDoneList);
        obj.setSubsidyDoneList(subsidyDoneList);
        obj.setMotRate(motRate);
        obj.setOldPurseLimit(oldPurseLimit);
        obj.setMedia(media);
        obj.setMotExpiryDate(motExpiryDate);
        obj.setCardIdsInUse(cardIdsInUse);
        obj.setCardAccountId(cardAccountId);
        obj.setSoPreference(soPreference);
        obj.setHasNewMotRate(hasNewMotRate);
        obj.setGeneralDataMap(generalDataMap);
        // When an object was supplied, that same instance is returned, now filled.
        return obj;
    }

    /**
     * Instance form used when this class serves as a Decoder; the static decode_ remains callable
     * directly, the way this class calls the list and map decoders.
     */
    @Override
    public Object decode(JsonIterator iter) throws IOException {
        return decode_(iter);
    }
}
