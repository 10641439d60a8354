package cn.mellerex.renren.listener;

/**
 * Callback that receives the outcome of a data request.
 */
public interface IDataListener {
	/**
	 * 成功请求回调
	 * @param dataType
	 * @param ResultCode
	 * @param resultObj
	 */
	public void onDataResponse(String dataType,int ResultCode,Object resultObj);
}
