package com.oblera.scm.nextgenapp;

import android.content.Intent;
import android.os.Bundle;

/**
 * A host that knows which screen shows an ad of its lists; the arguments name the ad's index.
 */
public interface AdDetailIntentProvider {

    Intent newAdDetailIntent(Bundle arguments);
}
