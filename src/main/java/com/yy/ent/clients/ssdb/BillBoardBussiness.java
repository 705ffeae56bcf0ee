/*
 * Business handler that main registers for the ev_gift type; its handle method only logs the type
 * and JSON it receives.
 */
package com.yy.ent.clients.ssdb;

import org.apache.log4j.Logger;

public class BillBoardBussiness extends IBussiness {
	private static Logger logger = Logger.getLogger(BillBoardBussiness.class);
	
	public BillBoardBussiness() {
		
	}

	@Override
	public void handle(String type, String jsonString) {
		logger.info("start billboard handle : " + type + " " + jsonString);
	}
	
}
