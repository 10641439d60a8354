/*
 * Shared base for the send actions: it holds the sender, receiver and extra fields, marks every
 * send as POST, and flattens the arrays into comma-separated strings. Each subclass supplies its
 * endpoint and adds its own content or file entry after calling super.getParams(). The map it
 * returns therefore holds both sets of keys.
 */
package org.zenbenia.myqq.action.message;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.zenbenia.myqq.action.MessageServerAction;
import org.zenbenia.myqq.callback.Task;
import org.json.JSONObject;

public abstract class SendMessageAction extends MessageServerAction<JSONObject> {

    private String title;
    private String sendUserAlias;
    private String sendUserId;
    private String sendUserName;
    private String receiverType;
    private String[] receiverValues;
    private String[] receiverIds;
    private String[] receiverNames;
    private String[] extraKeys;
    private Object[] extraValues;

    protected SendMessageAction(String title, String sendUserAlias, String sendUserId, String sendUserName, String receiverType, String[] receiverValues, String[] receiverIds, String[] receiverNames, String[] extraKeys, Object[] extraValues, Task task) {
        super(task);
        this.title = title;
        this.sendUserAlias = sendUserAlias;
        this.sendUserId = sendUserId;
        this.sendUserName = sendUserName;
        this.receiverType = receiverType;
        this.receiverValues = receiverValues;
        this.receiverIds = receiverIds;
        this.receiverNames = receiverNames;
        this.extraKeys = extraKeys;
        this.extraValues = extraValues;
    }

    @Override
    public boolean isPost() {
        // No subclass shown overrides this, so text, notice, image and voice sends all go out as
        // POST.
        return true;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> params = super.getParams();
        params.put("title", this.title);
        params.put("sendUserAlias", this.sendUserAlias);
        params.put("sendUserId", this.sendUserId);
        params.put("sendUserName", this.sendUserName);
        params.put("receiverType", this.receiverType);
        // Each receiver array becomes one comma list, for example {"a", "b"} gives "a,b". A null
        // array joins to null, and the key is still put.
        params.put("receiverValue", StringUtils.join(this.receiverValues, ","));
        params.put("receiverId", StringUtils.join(this.receiverIds, ","));
        params.put("receiverName", StringUtils.join(this.receiverNames, ","));
        // Extra keys and values are added only when their arrays are non-null, so a null array
        // leaves the key out of the map. Values are joined by their string forms.
        if (this.extraKeys != null)
            params.put("extraKey", StringUtils.join(this.extraKeys, ","));
        if (this.extraValues != null)
            params.put("extraValue", StringUtils.join(this.extraValues, ","));
        return params;
    }

}
