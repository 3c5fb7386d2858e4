/*
 * Pairs a record ID with a record type and keeps a note that starts empty, with no setters for any
 * of them.
 */
package com.rscja.deviceapi.model;

public class TypedRecord {
	private String recordId, note, recordType;

	public TypedRecord(String recordId, String recordType) {
		this.note = "";
		this.recordId = recordId;
		this.recordType = recordType;
	}

	public String getRecordId() {
		return this.recordId;
	}

	public String getRecordType() {
		return this.recordType;
	}

	@Override
	public String toString() {
		String text = "ID:" + this.recordId;
		// A null or empty type gives just "ID:7"; type "A" gives "ID:7   TYPE:A", with three
		// spaces before TYPE.
		if (this.recordType == null || this.recordType.length() <= 0) {
			return text;
		}
		return text + "   TYPE:" + this.recordType;
	}

}
