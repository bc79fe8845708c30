package com.telderex.photowarp;

import com.google.android.gms.ads.AdListener;

/**
 * Loads the next interstitial as soon as the shown one is closed.
 */
class InterstitialAdListener extends AdListener {
	final BasicActivity activity;

	InterstitialAdListener(BasicActivity a) {
		activity = a;
	}

	@Override
	public void onAdClosed() {
		activity.loadInterstitialAd();
	}
}
