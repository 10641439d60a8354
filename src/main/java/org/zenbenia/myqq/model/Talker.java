package org.zenbenia.myqq.model;

import java.io.Serializable;

/**
 * Someone a chat is held with: a user (type 0) or a school class (type 1).
 */
public abstract class Talker implements Serializable {

    private String id;

    private String name;

    public Talker(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns 0 for a user and 1 for a school class, as described above.
     */
    public abstract int getType();

}
