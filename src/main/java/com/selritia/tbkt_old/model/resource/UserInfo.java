/*
 * Adds no fields; only ModelBase's result, error and data exist.
 */
package com.selritia.tbkt_old.model.resource;

import com.selritia.tbkt_old.model.ModelBase;

/**
 * 资源的用户
 */
public class UserInfo extends ModelBase {

	private static final long serialVersionUID = 1L;


}
