package com.selritia.tbkt_old.model;

import java.io.Serializable;

/**
 * Base of the models; a whole reply parsed as ModelBase gives result (0 success, -1 failure),
 * error and data.
 */
public class ModelBase implements Serializable {

	/**
	 * The version is fixed at 1, so an older serialized object still reads while its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int result;
	private String error;
	private Object data;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
