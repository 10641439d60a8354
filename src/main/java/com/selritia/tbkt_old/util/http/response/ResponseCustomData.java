/*
 * Response for custom operations that carries a list of ResponseDataItem entries on top of the
 * status and command fields kept by ResponseDataBase; the list stays null until setData is called.
 */
package com.selritia.tbkt_old.util.http.response;

import com.selritia.tbkt_old.util.http.request.RequestData;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseCustomData extends ResponseDataBase implements Serializable
{
	private static final long serialVersionUID		= 1L;

	private ArrayList<ResponseDataItem> data 		= null;

	public ResponseCustomData()
	{

	}

	/**
	 * The base constructor copies the command and type from the request.
	 */
	public ResponseCustomData(RequestData requestData)
	{
		super(requestData);
	}

	public ArrayList<ResponseDataItem> getData()
	{
		return data;
	}
	public void setData(ArrayList<ResponseDataItem> data)
	{
		this.data = data;
	}
}
