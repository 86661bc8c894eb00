/*
 * Carries one exam result for a student: string identifiers and a name plus four int fields,
 * exposed through plain getters and setters and rendered as JSON by toString.
 */
package com.obdanex.student.entity;

import com.obdanex.student.httputils.JSONHelper;

import java.io.Serializable;

public class StudentExamResult implements Serializable{
	private static final long serialVersionUID = 1L;
	private String Id;
	private String StudentId;
	private String StudentName;
	/**
	 * The int fields Value, GradeIndex, ClassIndex and Type read as 0 until set, so an unset field
	 * cannot be told apart from a real zero.
	 */
	private int Value;
	private int GradeIndex;
	private int ClassIndex;
	private int Type;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		this.Id = id;
	}
	public String getStudentId() {
		return StudentId;
	}
	public void setStudentId(String studentId) {
		this.StudentId = studentId;
	}
	public String getStudentName() {
		return StudentName;
	}
	public void setStudentName(String studentName) {
		this.StudentName = studentName;
	}
	public int getValue() {
		return Value;
	}
	public void setValue(int value) {
		this.Value = value;
	}
	public int getGradeIndex() {
		return GradeIndex;
	}
	public void setGradeIndex(int gradeIndex) {
		this.GradeIndex = gradeIndex;
	}
	public int getClassIndex() {
		return ClassIndex;
	}
	public void setClassIndex(int classIndex) {
		this.ClassIndex = classIndex;
	}
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		this.Type = type;
	}
	/**
	 * Static accessor for the serialization version; changing the constant makes previously
	 * serialized instances of this class fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	@Override
	public String toString() {		
		return JSONHelper.toJSON(this);			
	}
  }
