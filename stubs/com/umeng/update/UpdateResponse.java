// Stand-in for Umeng's UpdateResponse (an update check's answer): only the field read.
package com.umeng.update;

public class UpdateResponse {
    public String path;
}
