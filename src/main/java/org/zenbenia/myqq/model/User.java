/*
 * User talker with an avatar value, a numeric userType and a position name, all settable. getType
 * returns TalkerTypes.user, which SessionListFragment uses to choose the user chat.
 */
package org.zenbenia.myqq.model;

import org.zenbenia.myqq.constant.enumeration.TalkerTypes;

public class User extends Talker {

    private String head;

    private int userType;

    private String positionName;

    public User(String id, String name, String head, int userType, String positionName) {
        super(id, name);
        this.head = head;
        this.userType = userType;
        this.positionName = positionName;
    }

    @Override
    public int getType() {
        return TalkerTypes.user;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }
}
