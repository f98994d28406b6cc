/*
 * Holds one category as four String fields with plain getters and setters. Even the id is a
 * String, and nothing checks or relates the name and type fields.
 */
package com.jalrodex.tpo.entiy;

/**
 * A TPO category (keys id, name, typeCode, typeName; table tpoType).
 */
public class TpoType {

	private String id;
	private String name;
	private String typeCode;
	private String typeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
