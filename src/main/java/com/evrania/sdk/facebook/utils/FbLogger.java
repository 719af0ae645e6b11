package com.evrania.sdk.facebook.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** The SDK's log under the Facebook package's name. */
public class FbLogger extends R2Logger {
}
