/*
 * Pluggable renaming of a name's first character through StringUtils: CAPITALIZE upper-cases it
 * and UNCAPITALIZE lower-cases it, so "userName" becomes "UserName" and back.
 */
package com.selritia.renrentong.constant;

import org.apache.commons.lang3.StringUtils;

public abstract class RenamePolicy {
    public abstract String rename(String name);

    public static final RenamePolicy CAPITALIZE = new RenamePolicy() {
        @Override
        public String rename(String name) {
            return StringUtils.capitalize(name);
        }
    };

    public static final RenamePolicy UNCAPITALIZE = new RenamePolicy() {
        @Override
        public String rename(String name) {
            return StringUtils.uncapitalize(name);
        }
    };
}
