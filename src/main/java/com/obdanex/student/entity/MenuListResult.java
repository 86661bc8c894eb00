/*
 * BaseResult subclass whose Data list holds Dictionary items, null when the JSON omits it.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class MenuListResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<Dictionary> Data;

	public ArrayList<Dictionary> getData() {
		return Data;
	}

	public void setData(ArrayList<Dictionary> data) {
		Data = data;
	}
}
