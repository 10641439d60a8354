/*
 * Builds the authorize-server request that lists users of the given types. It takes the parent's
 * parameter map and fills its nested "request" JSON object with a type filter and paging fields,
 * under the getRelativedUsers command.
 */
package org.zenbenia.myqq.action.authorize;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.zenbenia.myqq.action.AuthorizeServerAction;
import org.zenbenia.myqq.callback.Task;
import org.zenbenia.myqq.constant.enumeration.CMDs;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRelativeUsersAction extends AuthorizeServerAction {

    private int[] userTypes;

    public GetRelativeUsersAction(int[] userTypes, Task task) {
        super(CMDs.getRelativedUsers, task);
        this.userTypes = userTypes;
    }

    @Override
    public String getUrl() {
        return "http://203.0.113.10/jxpt/mobile/action.ashx";
    }

    @Override
    public Map<String, Object> getParams() {
        try {
            Map<String, Object> params = super.getParams();
            JSONObject request = (JSONObject) params.get("request");
            // ArrayUtils.toObject boxes the int array so StringUtils.join can build a comma list.
            // For example, {1, 3} gives "1,3".
            request.put("UserType", StringUtils.join(ArrayUtils.toObject(userTypes), ","));
            request.put("PageIndex", 1);
            // Page 1 with a page size of Integer.MAX_VALUE asks for every match in a single page.
            request.put("PageSize", Integer.MAX_VALUE);
            request.put("ClassId", 0);
            request.put("HadMobile", false);
            return params;
        } catch (JSONException e) {
            // org.json's put throws the checked JSONException, which getParams cannot declare, so
            // it is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
