package com.evrania.sdk.google.iab.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** The SDK's log (R2Logger) under the billing package's name. */
public class GoogleIabLogger extends R2Logger {
}
