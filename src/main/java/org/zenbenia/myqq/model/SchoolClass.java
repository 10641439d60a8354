package org.zenbenia.myqq.model;

public class SchoolClass extends Talker {

    public SchoolClass(String id, String name) {
        super(id, name);
    }

    @Override
    public int getType() {
        return 1;
    }
}
