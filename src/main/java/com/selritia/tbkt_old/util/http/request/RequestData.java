/*
 * Carries one serializable request: a login token, a platform key, a protocol version, a command
 * string, an integer operation type taken from the constants below, and an optional parameter
 * list. Callers either fill it through the five-argument constructor or start empty and use the
 * setters. No constructor sets params, so it stays null until setParams is called. The response
 * classes copy operateCmd and operateType from it, so a reply carries the same command and type as
 * its request.
 */
package com.selritia.tbkt_old.util.http.request;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestData implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final int OPERATE_TYPE_CUSTOM		= 0;	// 自定义操作类型
	public static final int OPERATE_TYPE_GETBYID	= 1;	// 操作类型:读取一行数据
	public static final int OPERATE_TYPE_GET		= 2;	// 操作类型:读取数据
	public static final int OPERATE_TYPE_GETLIST	= 3;	// 操作类型:读取数据列表
	public static final int OPERATE_TYPE_GETPAGEDATA= 4;  	// 操作类型:分页读取数据

	public static final int OPERATE_TYPE_ADD 		= 5;	// 操作类型:添加数据
	public static final int OPERATE_TYPE_UPDATE		= 6;	// 操作类型:更新数据
	public static final int OPERATE_TYPE_DELETEBYID	= 7;	// 操作类型:删除一行数据
	public static final int OPERATE_TYPE_DELETE		= 8;	// 操作类型:删除数据
	
	public static final int OPERATE_TYPE_MUTIREQUEST= 99;  	// 操作类型:复合请求

	private String				token			= ""; 		// 登陆令牌
    private String 				PlatformKey	 	= ""; 		// 平台ID
	private String				version			= ""; 		// 请求协议版本号
    private String 				operateCmd 		= ""; 		// 操作指令
    /**
     * The default 0 equals OPERATE_TYPE_CUSTOM, so a request whose type is never set counts as the
     * custom type.
     */
    private int 				operateType 	= 0;  		// 操作类型
    /**
     * Null by default, so anyone who reads getParams must handle a missing list.
     */
    private ArrayList<Param>	params 			= null; 	// 参数列表

	public RequestData()
	{

	}

    /**
     * Leaves params null; attach parameters afterwards with setParams.
     */
    public RequestData(String token, String PlatformKey, String version, String operateCmd, int operateType)
    {
        this.token 				= token;
        this.PlatformKey 		= PlatformKey;
        this.version 			= version;
        this.operateCmd 		= operateCmd;
        this.operateType 		= operateType;
    }

    public String getToken()
    {
        return token;
    }
    public void setToken(String token)
    {
        this.token = token;
    }
    public String getPlatformKey()
    {
        return PlatformKey;
    }
    public void setPlatformKey(String platformKey)
    {
    	PlatformKey = platformKey;
    }    
    public String getVersion()
    {
        return 					version;
    }
    public void setVersion(String version)
    {
        this.version 			= version;
    }
    public String getOperateCmd()
    {
        return operateCmd;
    }
    public void setOperateCmd(String operateCmd)
    {
        this.operateCmd = operateCmd;
    }
    public int getOperateType()
    {
        return operateType;
    }
    public void setOperateType(int operateType)
    {
        this.operateType	 	= operateType;
    }
    
    /**
     * Returns the stored list itself, so changes the caller makes to it show in this request.
     */
    public ArrayList<Param> getParams()
    {
        return params;
    }
    public void setParams(ArrayList<Param> params)
    {
        this.params			 	= params;
    }
}
