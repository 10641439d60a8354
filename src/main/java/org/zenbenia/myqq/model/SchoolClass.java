/*
 * Named talker whose getType returns TalkerTypes.schoolClass.
 */
package org.zenbenia.myqq.model;

import org.zenbenia.myqq.constant.enumeration.TalkerTypes;

public class SchoolClass extends Talker {

    public SchoolClass(String id, String name) {
        super(id, name);
    }

    @Override
    public int getType() {
        return TalkerTypes.schoolClass;
    }
}
