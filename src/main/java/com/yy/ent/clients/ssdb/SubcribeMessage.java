/*
 * Runs a pipeline that pulls batches of JSON messages from SSDB queues and hands them to handlers
 * by type. init reads the config and creates one bounded QueueHandle. It then starts one
 * ClientRunnable thread per configured host, port and key. Each client pops batches with
 * qpop_front_bulk and puts them on the shared queue. One ProcessRunnable thread polls that queue
 * and dispatches each batch through its HandleFactory. Business handlers must be registered with
 * setRelation before init, because init ends in an endless sleep loop on the calling thread.
 */
package com.yy.ent.clients.ssdb;

import com.yy.ent.clients.ssdb.ssdbapp.SubSSDB;
import com.yy.ent.clients.ssdb.ssdbapp.SubSSDBs;
import com.yy.ent.clients.ssdb.util.XmlConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.nutz.ssdb4j.spi.Response;
import org.nutz.ssdb4j.spi.SSDBException;

public class SubcribeMessage {
	private static Logger logger = Logger.getLogger(SubcribeMessage.class);
	
	/**
	 * These factory methods exist because inner classes need an enclosing SubcribeMessage instance
	 * to be created.
	 */
	public ClientRunnable getClientInstance() {
		return new ClientRunnable();
	}
	
	public SenderRunnable getSenderInstance() {
		return new SenderRunnable();
	}
	
	public ProcessRunnable getProcessInstance() {
		return new ProcessRunnable();
	}
	
	public QueueHandle getQueue(int num) {
		return new QueueHandle(num);
	}
	
	public QueueItem getItem(SubSSDB imp) {
		return new QueueItem(imp);
	}
	
	/**
	 * Carries a batch together with the key it came from. A client thread uses its own instance as
	 * its SSDB accessor, while QueueHandle.Put creates instances without a connection that serve
	 * only as queued batches.
	 */
	public class QueueItem {
		private List<String> jsonStringList;
		private String type;
		private SubSSDB ssdbImp;
		
		public QueueItem() {
			
		}
		
		public QueueItem(SubSSDB imp) {
			this.ssdbImp = imp;
		}
		
		public void SetSSDB(SubSSDB imp) {
			this.ssdbImp = imp;
		}
		
		/**
		 * Pops up to getCnt entries from the SSDB queue named ssdbKey. Not-found or not-ok
		 * responses sleep 2 s and return false, and an SSDBException sleeps 5 s and returns false.
		 * Success sleeps getLoopTime ms and returns true. An interrupt during any sleep returns
		 * false.
		 */
		public Boolean GetItem(String ssdbKey) throws Exception {
			try {
				int getCnt = XmlConfig.getKeyIntValue("getCnt");
				int getLoopTime = XmlConfig.getKeyIntValue("getLoopTime");
				Response resp = ssdbImp.qpop_front_bulk(ssdbKey, getCnt);
				if (resp.notFound()) {
					logger.error("KEY NOT FOUND:" + ssdbKey + "_"
							+ resp.stat);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						logger.error("sleep exception: ");
						return false;
					}
					return false;
				} else {
					if (!resp.ok()) {
						logger.error("KEY NOT OK: "
								+ ssdbKey);
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							logger.error("sleep exception: "
									+ ssdbKey);
							return false;
						}
						return false;
					} else {
						// This assigns a new list rather than filling the old one, so a batch
						// already handed to the process queue is not changed by the next pop.
						jsonStringList = resp.listString();
						Iterator<String> itr = jsonStringList.iterator();
						logger.info("---------get start :" + resp.stat);
						while (itr.hasNext()) {
							Object nextObj = itr.next();
							logger.info("rsp :" + resp.stat + "_" + nextObj);
						}
						logger.info("---------get end .");
					}
				}
				// type is set only on success, so a failed call keeps the previous type.
				type = ssdbKey;
				try {
					Thread.sleep(getLoopTime);
				} catch (InterruptedException e) {
					logger.error("sleep exception: ");
					return false;
				}
				return true;
			} 
			catch (SSDBException dbe) {
				logger.error("connect ssdbexception: " + ssdbKey + ":" + dbe.toString());
				logger.error("exception sleep 5 ");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					logger.error("sleep exception: "
							+ ssdbKey);
					return false;
				}
				return false;
			}
		}
		
		/**
		 * Pushes one JSON string to the back of the SSDB queue. Failures are handled the same way
		 * as in GetItem, and success sleeps sendLoopTime ms, which paces the sender.
		 */
		public Boolean PutItem(String ssdbKey, String jsonString) throws Exception{
			try {
				Response resp = ssdbImp.qpush_back(ssdbKey, jsonString);
				if (resp.notFound()) {
					logger.error("KEY NOT FOUND:" + ssdbKey
							+ "" + resp.stat);
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						logger.error("sleep exception: "
								+ ssdbKey);
						return false;
					}
					return false;
				} else {
					if (!resp.ok()) {
						logger.error("KEY NOT OK: "
								+ ssdbKey);
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							logger.error("sleep exception: "
									+ ssdbKey);
							return false;
						}
						return false;
					} else {
						try {
							int sendLoopTime = XmlConfig.getKeyIntValue("sendLoopTime");
							Thread.sleep(sendLoopTime);
						} catch (InterruptedException e) {
							logger.error("sleep exception: "
									+ ssdbKey);
							return false;
						}
					}
				}
				return true;
			}
			catch (SSDBException dbe) {
				logger.error("connect ssdbexception: " + ssdbKey + ":" + dbe.toString());
				logger.error("exception sleep 5 ");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					logger.error("sleep exception: "
							+ ssdbKey);
					return false;
				}
				return false;
			}
			
		}
		
		public String GetType() {
			return this.type;
		}
		
		public List<String> GetJson() {
			return this.jsonStringList;
		}
		
		/**
		 * jsonStringList stays null until a GetItem succeeds, so calling this first throws
		 * NullPointerException.
		 */
		public boolean checkItemExist() {
			return jsonStringList.size() != 0 ? true : false;
		}
	};
	
	/**
	 * Bounded hand-off between the client threads and the process thread. Its capacity is the
	 * queueNum config value.
	 */
	public class QueueHandle {
		private BlockingQueue<QueueItem> jasonQueue;

		public QueueHandle(int num) {
			jasonQueue = new ArrayBlockingQueue<QueueItem>(num);
		}
		
		/**
		 * Blocks while the queue is full, so a batch already popped from SSDB waits for the process
		 * thread instead of being dropped.
		 */
		public Boolean Put(List<String> jsonString, String type) throws InterruptedException {
			QueueItem queueItem = new QueueItem();
			queueItem.jsonStringList = jsonString;
			queueItem.type = type;
			// Blocks while the queue is full, so a client thread stalls until the process thread
			// frees a slot.
			jasonQueue.put(queueItem);
			return true;
		}
		
		public QueueItem Pop() {
			// Does not block: returns null when the queue is empty, and ProcessRunnable answers
			// that with a 1 s sleep.
			return jasonQueue.poll();
		}
		
		public int size() {
			return jasonQueue.size();
		}
	};
	
	/**
	 * Test sender that pushes the same configured JSON into ssdbKey forever. Failed pushes are
	 * retried after PutItem's own sleep, and the thread ends only on an interrupt during the 5 s
	 * exception sleep.
	 */
	public class SenderRunnable implements Runnable {
		private String ssdbKey;
		private String ssdbFlag;
		private String jsonString;
		private List<String> jsonStringList;
		QueueItem queue_item;
		
		public SenderRunnable() {
		}
		
		public void run() {
			System.out.println("Thread-----:" + ssdbFlag);
			
			while (true) {
				try {
					queue_item.PutItem(ssdbKey, jsonString);
				} catch (Exception ne) {
					logger.error("connect exception: "
							+ ssdbFlag + ":" + ne.toString());
					logger.error("exception sleep 5 ");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						logger.error("sleep exception: "
								+ ssdbFlag);
						return;
					}
				}
			}
		}
		
		public void setKey(String key) {
			this.ssdbKey = key;
		}
		
		public void setFlag(String flag) {
			this.ssdbFlag = flag;
		}
		
		public String getFlag() {
			return this.ssdbFlag;
		}
		
		public void setTestJson(String json) {
			jsonString = json;
		}
		
		public void setItem(QueueItem item) {
			queue_item = item;
		}
	};
	
	/**
	 * Producer thread that repeatedly pops a batch from its SSDB key and, if the batch is
	 * non-empty, puts it on the shared QueueHandle. setItem, setKey and setQueue must be called
	 * before the thread starts.
	 */
	public class ClientRunnable implements Runnable {
		private String ssdbKey;
		private String ssdbFlag;
		private QueueHandle queue_handle;
		private QueueItem queue_item;

		public ClientRunnable() {
		}

		public void run() {
			System.out.println("Thread-----:" + ssdbFlag);
			
			// The flag is checked once per pass, so exit waits for the current GetItem, including
			// its sleeps, and for a Put into a full queue.
			while(!checkExit()) {
				try {
					// Except after an interrupt, GetItem has already slept before returning false,
					// so retrying at once does not spin.
					Boolean bRet = queue_item.GetItem(ssdbKey);
					if(!bRet) {
						continue;
					}
				    
					if (queue_item.checkItemExist()) {
						// InterruptedException from a blocked Put is caught below and followed by
						// the 5 s sleep.
						queue_handle.Put(queue_item.GetJson(), queue_item.GetType());
					} else {
						continue;
					}	
				} 
				catch (Exception ne) {
					logger.error("normal exception: "
							+ ssdbFlag + ":" + ne.toString());
					logger.error("exception sleep 5 ");
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						logger.error("sleep exception: "
								+ ssdbFlag);
						// Apart from the exit flag, only an interrupt during this sleep ends the
						// thread.
						return;
					}
				}		
			}
		}
		
		public void setKey(String key) {
			this.ssdbKey = key;
		}

		public void setFlag(String flag) {
			this.ssdbFlag = flag;
		}

		public String getFlag() {
			return this.ssdbFlag;
		}
		
		public void setQueue(QueueHandle handle) {
			this.queue_handle = handle;
		}
        
		public void setItem(QueueItem item) {
			queue_item = item;
		}
		
		public void setExitFlag() {
			this.bExit = true;
		}
		
		private boolean checkExit() {
			if(this.bExit) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * volatile, so a flag set by ExitList from another thread is seen at the next loop check.
		 */
		volatile boolean bExit = false;
	};
	
	/**
	 * Consumer thread that takes batches from the shared queue one at a time and passes each to
	 * the HandleBase registered for its type.
	 */
	public class ProcessRunnable implements Runnable {
		private String processFlag;
		QueueHandle queue_handle; 
		Map<String, Integer> hashMap;
		
		public ProcessRunnable() {
		}
		
		public void run() {		
			// Only ev_gift is registered, so a batch whose type, its SSDB key, differs finds no
			// handler and is dropped at the continue below.
			HandleBase billBoardHandle = new BillBoardHandle();
			factory.setRelation("ev_gift", billBoardHandle);
			
			while(true) {
				QueueItem queueItem = queue_handle.Pop();
				logger.info("queue_handle.Pop() size : " + queue_handle.size());
				if(queueItem != null) {
					try {
					HandleBase board_handle = factory.getHandle(queueItem.GetType());
					if(board_handle != null) {
						board_handle.handle(queueItem);
					}
					else {
						continue;
					}
					}
					catch (Exception e) {
						logger.error("Exception : " + e.toString());
						continue;
					}
					
				}
				else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						logger.error("sleep exception: "
								+ processFlag);
						return;
					}
				}
			}
		}
		
		public void setFlag(String flag) {
			this.processFlag = flag;
		}
		
		public void setQueue(QueueHandle handle) {
			this.queue_handle = handle;
			}
		
		public void setMap(Map<String, Integer> map) {
			this.hashMap = map;
		}	
		
		public void getSize() {
			
		}
	
		private HandleFactory factory = new HandleFactory();
	};

	

	public static void main(String[] args) throws Exception {
		String configURL = "D:\\web_src\\commons\\java\\clients-ssdb\\src\\main\\java\\log4j.properties";
		String xmlPath = "D:\\web_src\\commons\\java\\clients-ssdb\\src\\main\\java\\ssdb.ini";
		// The default paths apply unless exactly two arguments are given: the log4j config and the
		// ini file.
		if (args.length == 2) {
			configURL = args[0];
			xmlPath = args[1];
		}
		SubcribeMessage subcribeMessage = new SubcribeMessage();
		
		IBussiness billBoard = new BillBoardBussiness();
		subcribeMessage.setRelation("ev_gift", billBoard);
		subcribeMessage.init(configURL, xmlPath);
		
		int size = subcribeMessage.getQueueSize();
		logger.info("queue size: " + size);
		
		Thread.sleep(1000);
		logger.info("queue size: " + size);
		Thread.sleep(1000);
		logger.info("queue size: " + size);
		Thread.sleep(1000);
		ExitList.setExitList();
		logger.info("queue size: " + size);
		
		Thread.sleep(1000);
		logger.info("queue size: " + size);
		
	}
	
	public void setRelation(String type, IBussiness handle) {
		BussinessFactory.init(type, handle);
	}
	
	public int getQueueSize() {
		return queue_handle.size();
	}

	public void init(String configURL, String xmlPath) throws Exception {
		PropertyConfigurator.configure(configURL);

		XmlConfig.init(xmlPath);
		XmlConfig.printfProperties();

		int timeout = XmlConfig.getKeyIntValue("timeOut");
		String balanceServer = XmlConfig.getKeyValue("billBoard");
		int queueNum = XmlConfig.getKeyIntValue("queueNum");

		int testSend = XmlConfig.getKeyIntValue("testSend");
		String jsonString = XmlConfig.getKeyValue("testJsonString");

		int clientConnectCnt = XmlConfig.getKeyIntValue("clientConnectCnt");

		// One queue is shared by every client and by the process thread.
		this.queue_handle = new SubcribeMessage().getQueue(queueNum);

		// Client i reads Host<i>, Port<i> and key<i>. For example, clientConnectCnt 2 reads Host0,
		// Port0, key0 and Host1, Port1, key1.
		for (int i = 0; i < clientConnectCnt; i++) {
			String configHost = "Host" + i;
			String configPort = "Port" + i;
			String configKey = "key" + i;
			String masterHost = XmlConfig.getKeyValue(configHost);
			int masterPort = XmlConfig.getKeyIntValue(configPort);
			String key = XmlConfig.getKeyValue(configKey);
			
			SubSSDB ssdbMaster = SubSSDBs.createPool(masterHost,
					masterPort, timeout, null);
			// Each client gets its own pool and QueueItem, so clients never share a connection or
			// a batch list.
			QueueItem master_item = new SubcribeMessage().getItem(ssdbMaster);
			ClientRunnable master = new SubcribeMessage().getClientInstance();
			master.setItem(master_item);
			String flag = masterHost + ":" + masterPort;
			master.setFlag(flag);
			master.setKey(key);
			master.setQueue(queue_handle);
			// Creates the filter map that BillBoardHandle looks up by this key, before the client
			// thread can deliver a batch.
			filterMaps.storeMap(key);
			Thread ttMaster = new Thread(master);
			ttMaster.start();
			// Stored so that ExitList.setExitList can signal this client. The process and sender
			// threads are not stored and keep running.
			ExitList.storeExitItem(master);
		}

		ProcessRunnable processJason =  new SubcribeMessage().getProcessInstance();
		processJason.setFlag("jasonProcess");
		processJason.setQueue(queue_handle);
		Thread ttProcess = new Thread(processJason);
		ttProcess.start();
		
		// A testSend value of 1 starts a sender with its own pool, which pushes testJsonString
		// into key0 and so feeds the first client.
		if (testSend == 1) {
			String configHost = "Host0";
			String configPort = "Port0";
			
			String masterHost = XmlConfig.getKeyValue(configHost);
			int masterPort = XmlConfig.getKeyIntValue(configPort);
			String key = XmlConfig.getKeyValue("key0");
			
			SubSSDB ssdbSender = SubSSDBs.createPool(masterHost,
					masterPort, timeout, null);
			QueueItem sender_item = new SubcribeMessage().getItem(ssdbSender);
			SenderRunnable ssdbRunnable = new SubcribeMessage().getSenderInstance();
			ssdbRunnable.setItem(sender_item);
			ssdbRunnable.setFlag("sender");
			ssdbRunnable.setKey(key);
			ssdbRunnable.setTestJson(jsonString);
			Thread ttSender = new Thread(ssdbRunnable);
			ttSender.start();
		}

		// Keeps the calling thread here for good. An interrupt during the sleep is thrown out of
		// init.
		while (true) {
			Thread.sleep(5000);
		}
	}

	/**
	 * Set by init, so calling getQueueSize before init throws NullPointerException.
	 */
	private QueueHandle queue_handle = null;
};
