package com.jalrodex.tpo.entiy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the practice recording list.
 * fastjson fills it from the practice list answer through its setters.
 */
public class PracticeBean implements Serializable {

	private int totalPage;
	private ArrayList<UploadBean> list;

	public int getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public ArrayList<UploadBean> getList() {
		return list;
	}

	public void setList(ArrayList<UploadBean> list) {
		this.list = list;
	}

}
