/*
 * Response wrapper adding one page of generic items, as a PageData, to ResponseDataBase; pageData
 * is null until setPageData, and parsing needs a TypeReference to keep T.
 */
package com.selritia.tbkt_old.util.http.response;

import com.selritia.tbkt_old.model.PageData;

import java.io.Serializable;

/**
 * Response holding one page of T under "pageData".
 */
public class ResponsePageData<T> extends ResponseDataBase implements Serializable
{
	private static final long serialVersionUID = 1L;

	private PageData<T> pageData = null;

	public PageData<T> getPageData()
	{
		return pageData;
	}
	public void setPageData(PageData<T> pageData)
	{
		this.pageData = pageData;
	}
}
