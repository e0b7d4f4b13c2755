// Stand-in for the map SDK engine (com.zentatec.ngx): map version callbacks (MapActivity implements them).
package com.zentatec.ngx.versioning;

public interface SKMapVersioningListener {

    void onNewVersionDetected(int newVersion);

    void onMapVersionSet(int newVersion);

    void onVersionFileDownloadTimeout();

    void onNoNewVersionDetected();
}
