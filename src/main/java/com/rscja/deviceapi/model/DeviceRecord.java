/*
 * Mutable holder for a name and three long values. Only the name has a getter; sequence, timeout
 * and interval can be set but not read back through this class.
 */
package com.rscja.deviceapi.model;

public class DeviceRecord {
	
	private String name;

	
	private long sequence;
	private long timeout;
	private long interval;


	public String getName() {
		return name;
	}
	

	public void setSequence(long sequence) {
		this.sequence = sequence;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
	

	public void setInterval(long interval) {
		this.interval = interval;
	}

}
