/*
 * Serializable holder for an app entry's name, icon path, package, class and URL, filled by the
 * five-argument constructor or field by field.
 */
package com.selritia.renrentong.model;

import java.io.Serializable;

public class App implements Serializable {
    public String name;

    public String iconPath;

    public String packageName;

    public String className;

    public String url;

    public App() {
    }

    public App(String name, String iconPath, String packageName, String className, String url) {
        this.name = name;
        this.iconPath = iconPath;
        this.packageName = packageName;
        this.className = className;
        this.url = url;
    }
}
