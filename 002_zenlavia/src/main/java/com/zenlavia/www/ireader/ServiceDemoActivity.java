/*
 * Demo screen whose buttons bind to, start and unbind from ServiceDemo, or open
 * ServiceDemoActivity1. bindService's result is kept in bound, which gates unbindService in both
 * unbindBtn's handler and onDestroy, so the binding is released once. When the binding connects,
 * conn turns the binder into ITaskService and shows the pid it reports in a toast.
 */
package com.zenlavia.www.ireader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ServiceDemoActivity extends Activity {
	private static final String TAG = "ServiceDemoActivity";
	Button bindBtn;
	Button startBtn;
	Button unbindBtn;
	Button go;
	/**
	 * Null until conn's first onServiceConnected.
	 */
	ITaskService mTaskService = null;
	/** Whether conn is bound, so that it is unbound once and only while bound. */
	boolean bound = false;
	public ServiceDemoActivity() {
		Log.e("", "init ServiceDemoActivity");
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		bindBtn = (Button) findViewById(R.id.bindBtn);
		startBtn = (Button) findViewById(R.id.startBtn);
		unbindBtn = (Button) findViewById(R.id.unbindBtn);
		go = (Button) findViewById(R.id.go);

		go.setDrawingCacheEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			go.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		bindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "bindBtn");
				Intent intent = new Intent(
						"com.example.servicedemoactivity.ServiceDemo");
				// The explicit class name picks ServiceDemo directly.
				intent.setClassName(ServiceDemoActivity.this,
						ServiceDemo.class.getCanonicalName());
				// False when the service cannot be bound; bound then stays false and both unbind
				// paths skip unbindService.
				bound = bindService(intent, conn, Context.BIND_AUTO_CREATE);
			}
		});
		startBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "startBtn:" + Process.myPid());
				Intent intent = new Intent(
						"com.example.servicedemoactivity.ServiceDemo");
				intent.setClassName(ServiceDemoActivity.this,
						ServiceDemo.class.getCanonicalName());
				// Two start requests go out: this one with the ServiceDemo action, the next with
				// the action "affff"; the service gets each through its start callback.
				startService(intent);
				intent = new Intent(
						"com.example.servicedemoactivity.ServiceDemo");
				intent.setClassName(ServiceDemoActivity.this,
						ServiceDemo.class.getCanonicalName());
				intent.setAction("affff");
				startService(intent);
			}
		});
		unbindBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				Log.e(TAG, "unbindBtn:" + Process.myPid());
				// Only while conn is bound through bindBtn; the platform throws
				// IllegalArgumentException otherwise.
				if (bound) {
					unbindService(conn);
					bound = false;
				}
			}
		});
		go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e(TAG, "go:" + Process.myPid());
				Intent intent = new Intent(
						"com.example.servicedemoactivity.ServiceDemo");
				// setClass targets ServiceDemoActivity1; the ServiceDemo action stays on the
				// intent.
				intent.setClass(getApplication(),
						ServiceDemoActivity1.class);
				startActivity(intent);
			}
		});
	}

	

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e(TAG, "onServiceConnected");
			// asInterface gives the local object when the service runs in this process, otherwise
			// a proxy.
			mTaskService = ITaskService.Stub.asInterface(service);
			try {
				// getPid is a remote call; if it throws RemoteException the trace is printed and
				// no toast appears.
				Toast.makeText(ServiceDemoActivity.this, "pid:"+mTaskService.getPid(), Toast.LENGTH_LONG).show();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The binding itself remains, so bound stays true and onDestroy still unbinds.
			Log.e(TAG, "onServiceDisconnected");
		}
	};
	
	

	@Override
	protected void onDestroy() {		
		// Releases a binding still held so the connection does not outlive the activity.
		if (bound) {
			unbindService(conn);
			bound = false;
		}
		super.onDestroy();
	}
	
	

}
