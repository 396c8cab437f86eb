/*
 * Holds one eagerly created CommUtils, shared through getInstance.
 */
package com.fenvefen.racing.utils;

public class CommUtils {
	private final static CommUtils instance = new CommUtils();
	private CommUtils (){
	}
	
	public static CommUtils getInstance (){
		return instance;
	}
}
