package com.yy.ent.clients.ssdb;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Global list of client loops to stop. Only ClientRunnable is tracked; the process and sender
 * threads keep running.
 */
public class ExitList {
	
	public static void storeExitItem(SubcribeMessage.ClientRunnable runnable) {
		runnableList.add(runnable);
	}
	
	/**
	 * Only sets the flags. Each client stops after its current GetItem, or its Put into a full
	 * queue, returns.
	 */
	public static void setExitList() {
		Iterator<SubcribeMessage.ClientRunnable> itr  = runnableList.iterator();
		while(itr.hasNext()) {
			SubcribeMessage.ClientRunnable nextObj = itr.next();
			nextObj.setExitFlag();
	}
	}
	
	private static List<SubcribeMessage.ClientRunnable> runnableList = new LinkedList<SubcribeMessage.ClientRunnable>();
  
}
