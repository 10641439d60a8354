/*
 * Response wrapper adding a generic data list to ResponseDataBase; data stays null until setData
 * is called, for example by the JSON parser.
 */
package com.selritia.tbkt_old.util.http.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response holding a list of T under "data".
 */
public class ResponseListData<T> extends ResponseDataBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	private ArrayList<T> data = null;

	public ArrayList<T> getData()
	{
		return data;
	}
	public void setData(ArrayList<T> data)
	{
		this.data = data;
	}
}
