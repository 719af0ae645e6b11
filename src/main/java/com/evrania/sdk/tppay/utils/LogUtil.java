package com.evrania.sdk.tppay.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** The SDK's log (R2Logger) under the payment page's name. */
public class LogUtil extends R2Logger {
}
