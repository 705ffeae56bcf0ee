/*
 * Processes one queued batch of JSON messages. Each message is parsed for a nested head object
 * that holds mid and mts. A message is skipped if it fails to parse or if its mid is already in
 * the filter map for the batch's type. Otherwise it is recorded in that map and passed on, as the
 * raw string, to the BussinessFactory handler for the type. JsonBase holds the duplicate filter
 * and the capped store, and BillBoardJson fills mid, mts and head on each parse. The filter maps
 * belong to filterMaps and are keyed by the SSDB key a batch came from.
 */
package com.yy.ent.clients.ssdb;

import com.yy.ent.commons.base.dto.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONException;

import org.apache.log4j.Logger;

public class BillBoardHandle extends HandleBase {
	private static Logger logger = Logger.getLogger(BillBoardHandle.class);
	
	public BillBoardHandle() {
		
	}
	
	public class JsonBase {
		
		/**
		 * The base parser rejects every message, so only the BillBoardJson override ever accepts
		 * input.
		 */
		Boolean ParseJson(String jsonString) {
			return false;
		}
		
		 /**
		  * Returns true only for a non-null key that the map does not yet hold. A null key is
		  * rejected silently, and a duplicate is logged as an error.
		  */
		 Boolean Filter(Map<String, Integer> hashMap, String key) {
			if(key != null) {
				if(hashMap.containsKey(key)) {
					logger.error("key exist : " + key);
					return false;
				}
				else {
					return true;
				}
			}
			return false;
		}
		 
		/**
		 * A zero mts stores nothing and returns false. Above 1000 entries, the key with the
		 * smallest mts is removed.
		 */
		Boolean StoreQuotaItem(Map<String, Integer> hashMap, String mid, int mts) {
			if(mts != 0) {
				hashMap.put(mid, mts);
				
				// The list is a snapshot taken after the put, so it includes the new entry.
				List<Map.Entry<String, Integer>> infoIds =
						new ArrayList<Map.Entry<String, Integer>>(hashMap.entrySet());
				
				Collections.sort(infoIds, new Comparator<Map.Entry<String, Integer>>() {   
			        public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {      
			        	// Sorts by ascending mts, so index 0 holds the entry with the smallest
			        	// value.
			        	return (o1.getValue() - o2.getValue()); 
			        }
				}); 
				 
				//如果大于1000 删除一个元素
			    int hashSize = hashMap.size();
				// With 1000 stored entries, a new mid makes 1001 and the entry with the smallest
				// mts goes, leaving 1000. If the new mts is the smallest, the new entry itself is
				// removed, yet true is still returned.
				if(hashSize > 1000) {
					String str = infoIds.get(0).getKey();
					System.out.println(str);
					hashMap.remove(str);
				}
				
				return true;
			}
			return false;
		}
	}
	
    public class BillBoardJson extends JsonBase {
    	String mid;
    	int mts;
    	String head;
    	
    	public BillBoardJson() {
    		
    	}
    	
    	@Override
		Boolean ParseJson(String jsonString) {
    		try {
				logger.info("jason is : " + jsonString);
				// The message is JSON whose head field is itself a JSON string, so it is parsed
				// twice.
				Property jsonProp = Property.toProperty(jsonString);
				head = (String)jsonProp.get("head");
				Property jsonHeadProp = Property.toProperty(head);
				mid = (String)jsonHeadProp.get("mid");
				// mts arrives as a string inside head. A non-numeric value raises
				// NumberFormatException, which the catch below turns into a skip.
				mts = Integer.valueOf((String)jsonHeadProp.get("mts"));
				logger.info("jason is : " + mid + " " + mts);
				return true;
    		} catch (JSONException e) {
    			logger.error("JSONException : " + e.toString());
    			return false;
    		} catch (NumberFormatException e) {
    			logger.error("NumberFormatException : " + e.toString());
    			return false;
    		}
		}
	  }
	
	@Override
	Boolean handle(SubcribeMessage.QueueItem queue_item) {
		// A null map, for a type never passed to storeMap, makes Filter throw, and the exception
		// ends this batch in ProcessRunnable's catch.
		Map<String, Integer> filterMap = filterMaps.getMapByType(queue_item.GetType());
		// One parser object is reused for the whole batch. Each successful parse overwrites mid
		// and mts before they are read.
		BillBoardJson bill_board = new BillBoardJson();
	    List<String> jsonStringList = queue_item.GetJson();
	    
	    Iterator<String> itr = jsonStringList.iterator();
	    while(itr.hasNext()) {
	    	String nextObj = itr.next();
	    	Boolean bRet = bill_board.ParseJson(nextObj);
	    	if(!bRet) {
	    		continue;
	    	}
	    	
	    	bRet = bill_board.Filter(filterMap, bill_board.mid);
	    	if(!bRet) {
	    		continue;
	    	}
	    	
	    	// The result is ignored. A message with mts 0 is not stored, so its mid can pass the
	    	// filter again, but it is still handed to the business handler.
	    	bill_board.StoreQuotaItem(filterMap, bill_board.mid, bill_board.mts);
	    	IBussiness bussinessDo = BussinessFactory.getHandle(queue_item.GetType());
	    	if(bussinessDo != null) {
	    		bussinessDo.handle(queue_item.GetType(), nextObj);
	    	}
	    	else {
	    		logger.error("bussiness not reg : " + queue_item.GetType());
	    	}
	    }

		// Returns true even when every message was skipped.
		return true;
	}

}
