/*
 * Asks the message server for its time; it adds no parameters of its own and is typed with String.
 */
package org.zenbenia.myqq.action.message;

import org.zenbenia.myqq.action.MessageServerAction;
import org.zenbenia.myqq.callback.Task;

public class GetSystemTimeAction extends MessageServerAction<String> {

    public GetSystemTimeAction(Task task) {
        super(task);
    }

    @Override
    public String getUrl() {
        return "http://192.168.9.18:10000/api/message/getSystemTime.do";
    }
}
