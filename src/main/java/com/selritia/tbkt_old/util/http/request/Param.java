/*
 * A serializable name/value pair for one request parameter, fixed once constructed.
 */
package com.selritia.tbkt_old.util.http.request;

import java.io.Serializable;

/**
 * One request parameter: a name and its value.
 */
public class Param implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String name = "";
	private String value = "";

	/**
	 * The "" defaults are always overwritten here, so null arguments stay null.
	 */
	public Param(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}
	public String getValue()
	{
		return value;
	}
}
