package com.daldario.ramble.goldcoast.utils;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Starts the scan from a support Fragment, so its result comes back to that fragment's
 * onActivityResult.
 */
public class IntentIntegratorSupportV4 extends IntentIntegrator {

    private final Fragment fragment;

    public IntentIntegratorSupportV4(Fragment fragment) {
        super(fragment.getActivity());
        this.fragment = fragment;
    }

    @Override
    protected void startActivityForResult(Intent intent, int code) {
        fragment.startActivityForResult(intent, code);
    }
}
