/*
 * Starts KeyboardHelperService with no extras whenever this receiver fires, so the service's
 * onCreate can power up the enabled barcode decoders.
 */
package com.rscja.keyboardhelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rscja.keyboardhelper.service.KeyboardHelperService;

public class BootBroadcastReceiver extends BroadcastReceiver {

    private Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        //启动后台服务
        Intent intentService = new Intent(this.context, KeyboardHelperService.class);
        this.context.startService(intentService);
    }

}
