/*
 * Response that carries a single model object of any ModelBase subtype alongside the status fields
 * of ResponseDataBase; data stays null until setData is called.
 */
package com.selritia.tbkt_old.util.http.response;

import com.selritia.tbkt_old.model.ModelBase;
import com.selritia.tbkt_old.util.http.request.RequestData;

import java.io.Serializable;

public class ResponseItemData<T extends ModelBase> extends ResponseDataBase implements Serializable
{
	private static final long serialVersionUID		= 1L;

	private T data 			= null;

	public ResponseItemData()
	{
	}

	public ResponseItemData(RequestData requestData)
	{
		super(requestData);
	}

	public T getData()
	{
		return data;
	}
	public void setData(T data)
	{
		this.data = data;
	}
}
