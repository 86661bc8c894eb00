/*
 * Abstract base for response wrappers, holding the shared Status, Msg and Total fields. Subclasses
 * add either a Data list or a single Value.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

/**
 * 服务器返回结果的公共部分：Status（2 为成功）、Msg（提示信息）、Total（分页列表的总数）
 */
public abstract class BaseResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private int Status;
	private String Msg;
	private int Total;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public int getTotal() {
		return Total;
	}

	public void setTotal(int total) {
		Total = total;
	}

	/**
	 * Gson serializes the runtime class, so subclass fields such as Data or Value appear in this
	 * output along with the base fields.
	 */
	@Override
	public String toString() {
		return JSONHelper.toJSON(this);
	}
}
