/*
 * Stand-in for the AdsMogo ad SDK's adapter base, which can't be had: only what AduuAdapter
 * uses. The SDK hands an adapter its layout and ration, sets its core listener and calls handle().
 */
package com.adsmogo.adapters;

import android.view.ViewGroup;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {

	/** What the SDK is told of an ad request. */
	public interface AdsMogoCoreListener {
		void requestAdSuccess(ViewGroup adView, int adType, int width, int height);

		void requestAdFail(ViewGroup adView);
	}

	protected WeakReference<AdsMogoLayout> adMogoLayoutReference;
	protected AdsMogoCoreListener adsMogoCoreListener;
	private Ration ration;

	public AdsMogoAdapter(AdsMogoLayout adsMogoLayout, Ration ration) {
		this.adMogoLayoutReference = new WeakReference<AdsMogoLayout>(adsMogoLayout);
		this.ration = ration;
	}

	public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
		this.adsMogoCoreListener = listener;
	}

	public Ration getRation() {
		return ration;
	}

	public abstract void handle();

	public abstract Ration click();

	public abstract void finish();

	public abstract void clearCache();
}
