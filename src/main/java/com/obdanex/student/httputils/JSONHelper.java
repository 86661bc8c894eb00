/*
 * One shared Gson instance converts between JSON and objects, writing and parsing Date fields as
 * yyyy-MM-dd HH:mm:ss.
 */
package com.obdanex.student.httputils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONHelper {

	private static final Gson mGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	/**
	 * No naming policy is set, so JSON keys must match the field names of clazz exactly, including
	 * case.
	 */
	public static <T> T parseObject(String json, Class<T> clazz) {
		return mGson.fromJson(json, clazz);
	}

	public static String toJSON(Object o) {
		return mGson.toJson(o);
	}
}
