/*
 * Application subclass that, when the process starts, runs the parent's setup, initializes the
 * Umeng SDK, registers the device for Umeng push with empty callbacks, and logs how often onCreate
 * has run.
 */
package com.seltetro.jhbtl;

import android.util.Log;

import com.s.plugin.platform.SPlatformApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class GlobalApplication extends SPlatformApplication {
	PushAgent mPushAgent = null;

	@Override
	public void onCreate() {
		super.onCreate();

		UMConfigure.init(this, "YOUR_UMENG_APPKEY", "HeiTaoBT", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");

		// Push setup runs only after UMConfigure.init has been called in this method.
		InitUMPush();
		++_initCount;
		Log.e("Unity", "GlobalApplication onCreate:" + _initCount);
	}

	void InitUMPush() {
		mPushAgent = PushAgent.getInstance(this);
		//注册推送服务
		mPushAgent.register(new IUmengRegisterCallback() {
			@Override
			public void onSuccess(String deviceToken) {
			}

			@Override
			public void onFailure(String s, String s1) {
			}
		});
		// Called right after register, while the registration callbacks may still be pending.
		mPushAgent.onAppStart();
	}

	/**
	 * Static, so it counts onCreate runs for the loaded class and is only read for the log line.
	 */
	static int _initCount = 0;
}
