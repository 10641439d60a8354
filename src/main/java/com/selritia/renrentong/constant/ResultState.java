/*
 * Numeric result codes with display labels, looked up through convert.
 */
package com.selritia.renrentong.constant;

import java.util.HashMap;
import java.util.Map;

public final class ResultState {
    public static final int SUCCESS = 200;
    public static final int REQUEST_ERROR = 400;
    public static final int SERVER_ERROR = 500;
    public static final int FAILURE = 100;
    public static final int DATA_ERROR = -1;

    private static Map<Integer, String> map;

    static {
        map = new HashMap<Integer, String>();
        map.put(SUCCESS, "成功");
        map.put(REQUEST_ERROR, "请求有误");
        map.put(SERVER_ERROR, "服务端异常");
        map.put(FAILURE, "失败");
        map.put(DATA_ERROR, "数据错误");
    }

    /**
     * Looks the code up in the static map; a code that is not listed, such as 404, yields null.
     */
    public static String convert(int code) {
        return map.get(code);
    }
}
