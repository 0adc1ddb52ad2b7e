/*
 * Shows the stored ad consent as a checked radio button and writes each new choice straight back
 * to the consent store, where the next ad request reads it.
 */
package com.ralberel.packages.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.ralberel.packages.R;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * The ad consent choice, read by the next interstitial request.
 */
public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        RadioGroup consentGroup = findViewById(R.id.consentGroup);
        ConsentStatus status = consentInformation.getConsentStatus();
        // An unknown status leaves no button checked.
        if (status == ConsentStatus.PERSONALIZED) {
            consentGroup.check(R.id.personalized);
        } else if (status == ConsentStatus.NON_PERSONALIZED) {
            consentGroup.check(R.id.nonPersonalized);
        }
        // Added after the initial check so restoring the saved state does not write it back. Any
        // button other than personalized stores NON_PERSONALIZED.
        consentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                consentInformation.setConsentStatus(checkedId == R.id.personalized
                        ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
            }
        });
    }
}
