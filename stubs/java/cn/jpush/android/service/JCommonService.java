// Stand-in for JPush (not served): JCommonService, the service the JPush SDK runs its push
// connection in. With no push server there is no connection to keep; binding gives a plain binder.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
