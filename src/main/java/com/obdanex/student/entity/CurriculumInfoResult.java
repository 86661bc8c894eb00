/*
 * BaseResult subclass whose Data field is a list of CurriculumData, null when the JSON omits Data.
 */
package com.obdanex.student.entity;

import java.util.ArrayList;

public class CurriculumInfoResult extends BaseResult {

	private static final long serialVersionUID = 1L;
	private ArrayList<CurriculumData> Data;

	public ArrayList<CurriculumData> getData() {
		return Data;
	}

	public void setData(ArrayList<CurriculumData> data) {
		Data = data;
	}
}
