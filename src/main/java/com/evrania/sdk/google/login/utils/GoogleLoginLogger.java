package com.evrania.sdk.google.login.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** The SDK's log under the Google sign-in name. */
public class GoogleLoginLogger extends R2Logger {
}
