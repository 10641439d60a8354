/*
 * Serializable carrier for a command code, a result state and a success flag, defaulting to 0, 0
 * and false.
 */
package com.selritia.tbkt_old.model;

import java.io.Serializable;

public class ModelBase_hd implements Serializable {
	/**
	 * Serialized copies keep matching the class while this value is left as it is.
	 */
	private static final long serialVersionUID = 1L;
	private int CMD = 0;
	private int ResultState = 0;
	private boolean Success = false;

	public int getCMD() {
		return CMD;
	}

	public void setCMD(int cMD) {
		CMD = cMD;
	}

	public int getResultState() {
		return ResultState;
	}

	public void setResultState(int resultState) {
		ResultState = resultState;
	}

	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

}
