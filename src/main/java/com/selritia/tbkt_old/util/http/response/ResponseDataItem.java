package com.selritia.tbkt_old.util.http.response;

import java.io.Serializable;

/**
 * One item of a custom response's data list.
 */
public class ResponseDataItem implements Serializable
{
	/**
	 * Fixed so that serialized objects stay compatible while the class is unchanged.
	 */
	private static final long serialVersionUID = 1L;
}
