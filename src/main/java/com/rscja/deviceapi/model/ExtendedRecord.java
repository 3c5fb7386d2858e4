/*
 * Record that adds a label, a description and a char array to an ID-and-type record. Label and
 * description start as empty strings, and only the description has a getter.
 */
package com.rscja.deviceapi.model;

public class ExtendedRecord extends TypedRecord {
	private String label, description;
	private char[] data;

	public ExtendedRecord(String recordId, String recordType, char[] data) {
		super(recordId, recordType);
		this.description = "";
		this.label = "";
		// The caller's array reference is stored as given, so later changes to that array show
		// through here.
		setData(data);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setData(char[] data) {
		this.data = data;
	}

	public void setLabel(String label) {
		this.label = label;
	}

}
