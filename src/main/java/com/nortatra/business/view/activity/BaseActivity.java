/*
 * Base activity that logs each subclass's simple class name through CarLogger when it is created
 * and when it is destroyed, giving a per-screen lifecycle trace.
 */
package com.nortatra.business.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nortatra.business.util.CarLogger;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CarLogger.errorWithTag("", "---------->>> this " + this.getClass().getSimpleName() + " is onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarLogger.errorWithTag("", "---------->>> this " + this.getClass().getSimpleName() + " is onDestroy");
    }
}
