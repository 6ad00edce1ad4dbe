/*
 * Pairs each card type with a poll command, a request-response command and the parser for its poll
 * response.
 */
package com.alratec.apptypeinterface;

import com.brabeto.utilities.util.CardCommand;

public enum CardType {
	/**
	 * The same select command serves as both the poll and the request-response command.
	 */
	VO(CardCommand.AO_SELECT,CardCommand.AO_SELECT,PollRspParser.VO_PARSER),
	
	/**
	 * Both Type F constants share identical commands and parser.
	 */
	TYPE_F_DES(CardCommand.FELICA_DES_POLL_WITHOUT_SYSTEM_CODE,CardCommand.FELICA_DES_REQRSP,PollRspParser.FELICA_PARSER),
	
	TYPE_F_AES(CardCommand.FELICA_DES_POLL_WITHOUT_SYSTEM_CODE,CardCommand.FELICA_DES_REQRSP,PollRspParser.FELICA_PARSER)
	;
	
	private final byte[] pollcmd;
	private final byte[] reqRspCmd;
	private final PollRspParser parser;
	
	CardType(byte[] pollcmd,byte[] reqRspCmd,PollRspParser parser){
		this.pollcmd = pollcmd;
		this.reqRspCmd = reqRspCmd;
		this.parser = parser;
	}

}
