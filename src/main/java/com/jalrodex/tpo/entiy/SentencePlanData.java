/*
 * Holds the settings of one sentence plan as a serializable bean, and can save such an object to a
 * file path and load it back using Java object serialization. writeObject and readObject are a
 * matched pair: a file written by one is read by the other. Both print and swallow errors, so the
 * only sign of failure a caller sees is a null result from readObject.
 */
package com.jalrodex.tpo.entiy;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SentencePlanData implements Serializable{

	/**
	 * Version stamp that Java deserialization checks. Changing it makes files written before the
	 * change fail to load, and readObject then returns null.
	 */
	private static final long serialVersionUID = 8363840072136508010L;
	
	private String planId;//: sdsad484287fafdasf,

	private String planName;//: MKTPO笔记属性,
	
	private String planNo;//: TPO01,
	
	private int groupCount;//: 3,
	
	private int level;

	private int sentenceCount;
	
	public int getSentenceCount() {
		return sentenceCount;
	}

	public void setSentenceCount(int sentenceCount) {
		this.sentenceCount = sentenceCount;
	}

	public String getPlanId() {
		return planId;
	}

	public void setPlanId(String planId) {
		this.planId = planId;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanNo() {
		return planNo;
	}

	public void setPlanNo(String planNo) {
		this.planNo = planNo;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Writes the data argument, not this instance, to path and replaces any existing file. Any
	 * exception is printed and dropped, so the caller gets no sign of failure.
	 */
	public void writeObject(SentencePlanData data,String path){
		FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            out = new FileOutputStream(path);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(data);  
        }catch(Exception e) {  
            e.printStackTrace();
        }finally{
        	if (out != null) {
        		try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (objOut != null) {
        		try {
					objOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
	}
	/**
	 * Returns null when the file is missing or unreadable, or when it holds an object of another
	 * class, because the cast failure is caught along with every other exception. The finally
	 * block still closes both streams after a successful return.
	 */
	public static SentencePlanData readObject(String filePath){
		FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            in = new FileInputStream(filePath);
            objIn = new ObjectInputStream(in);  
            return (SentencePlanData) objIn.readObject();
        }catch(Exception e) {  
            e.printStackTrace();
        }finally{
        	if (in != null) {
        		try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	if (objIn != null) {
        		try {
        			objIn.close();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return null;
	}
}
