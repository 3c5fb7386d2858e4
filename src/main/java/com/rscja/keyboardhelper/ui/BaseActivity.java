/*
 * Common base for the app's activities. It keeps each instance registered in ActivityRegistry from
 * creation to destruction, exposes the application as AppContext, and can hand the Back key to
 * keyView before or instead of the default handling. Pause and resume also call com.a.a.b before
 * the framework callbacks.
 */
package com.rscja.keyboardhelper.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.rscja.keyboardhelper.ActivityRegistry;
import com.rscja.keyboardhelper.AppContext;

public class BaseActivity extends Activity {


    protected Boolean initialized = false;
    protected AppContext appContext;
    protected String label = "";

    protected boolean dirty = false;

    private boolean resumed = true;

    private View keyView ;

    private boolean consumeBack = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = true;

        ActivityRegistry.getInstance().addActivity(this);

        // The cast requires the manifest's application class to be AppContext; otherwise it throws
        // ClassCastException.
        appContext = (AppContext) getApplication();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().removeActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //返回键
        if(keyCode == KeyEvent.KEYCODE_BACK && this.keyView!=null)
        {
            keyView.onKeyDown(keyCode,event);
            // With consumeBack false the method returns false without calling super, so the
            // activity's default Back handling is skipped.
            if(!this.consumeBack)
            {
                return false;
            }
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onPause() {
        com.a.a.b.b(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.a.a.b.a(this);
        super.onResume();
    }
}
