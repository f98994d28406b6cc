// Stand-in for UpYun's ReturnBean (com.upyun.bean): the storage host's JSON answer to an upload
// ({"code":200,"path":"/stored/path"}), read with fastjson.
package com.upyun.bean;

public class ReturnBean {

	private int code;
	private String path;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
