/*
 * Gathers string keys in one place; each constant's value is its own identifier, so every use of a
 * given constant yields identical text to compare against.
 */
package com.obdanex.student.entity;

//接受常量bean
public class ReceiverBean {
	public static final String UPDATEBABYDATE = "UPDATEBABYDATE";
	public static final String GETALLDEVICE = "GETALLDEVICE";
	public static final String GETALRAMIFO = "GETALRAMIFO";
	public static final String UPDATEMAPDATA = "UPDATEMAPDATA";
	public static final String UPDATELOACTION = "UPDATELOACTION";
	public static final String UPDATEDATE = "UPDATEDATE";
	public static final String GETGEOFENCELIST = "GETGEOFENCELIST";
	public static final String CONNECTRONG = "CONNECTRONG";
	public static final String CONNECTRONGONE = "CONNECTRONGONE";

}
