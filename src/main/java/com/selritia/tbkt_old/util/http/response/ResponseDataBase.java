/*
 * Holds the status shared by every response: a result code, an error message, and the command and
 * operation type copied from the request that produced it. Subclasses add the payload. Success
 * depends only on result being 0, so a response whose result is never set reads as successful.
 */
package com.selritia.tbkt_old.util.http.response;

import com.selritia.tbkt_old.util.http.request.RequestData;

import java.io.Serializable;

public class ResponseDataBase implements Serializable
{
	private static final long serialVersionUID		= 1L;

	private int				result 					= 0;	// 返回结果(0表示成功)
	private String 			error 					= "";	// 错误信息
	private String			operateCmd				= "";   // 操作指令
	private int				operateType 			= 0;    // 操作类型

	public ResponseDataBase()
	{
	}

	public ResponseDataBase(RequestData requestData)
	{
		// With a null request, operateCmd stays empty and operateType stays 0.
		if(requestData != null)
		{
			operateCmd		= requestData.getOperateCmd();   // 操作指令
			operateType		= requestData.getOperateType();  // 操作类型;
		}
	}

	public int getResult()
	{
		return 					result;
	}
	public void setResult(int result)
	{
		this.result 			= result;
	}
	public String getError()
	{
		return 					error;
	}
	public void setError(String error)
	{
		this.error 				= error;
	}
	public String getOperateCmd()
	{
		return 					operateCmd;
	}
	public void setOperateCmd(String operateCmd)
	{
		this.operateCmd 		= operateCmd;
	}
	public int getOperateType()
	{
		return 					operateType;
	}
	public void setOperateType(int operateType)
	{
		this.operateType 		= operateType;
	}

	/**
	 * The error text plays no part; for example, result 3 with an empty error still counts as a
	 * failure.
	 */
	public boolean isSuccess()
	{
		return result == 0;
	}
}
