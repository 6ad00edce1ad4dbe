/*
 * Lists the three card kinds that InitRequest.getCardType can report.
 */
package com.brabeto.cardoperation.core.json.pojo;

public enum CardType {
	VO, TYPE_F_DES, TYPE_F_AES
}
