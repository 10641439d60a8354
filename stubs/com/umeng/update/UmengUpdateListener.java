// Stand-in for Umeng's UmengUpdateListener (answer to an update check).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
