/*
 * Plain holder of four public string fields with no behavior.
 */
package com.common.data;

public class Content {
	public String head;
	public String body;
	public String id;
	public String name;
}
