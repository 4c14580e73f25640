/*
 * Job service that, while its job runs, listens for connectivity broadcasts and turns each one
 * into an InternetBackEvent or a NoInternetEvent on the default EventBus.
 */
package mx.com.quavinex;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.greenrobot.eventbus.EventBus;

public class NetworkSchedulerService extends JobService {

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state is read fresh on each broadcast, and a null active network counts as
            // offline.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                EventBus.getDefault().post(new InternetBackEvent());
            } else {
                EventBus.getDefault().post(new NoInternetEvent());
            }
        }
    };

    @Override
    public boolean onStartJob(JobParameters params) {
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // True keeps the job running, so the receiver stays registered until onStopJob.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The receiver is removed here, and returning true asks the scheduler to reschedule the
        // job.
        unregisterReceiver(connectivityReceiver);
        return true;
    }
}
