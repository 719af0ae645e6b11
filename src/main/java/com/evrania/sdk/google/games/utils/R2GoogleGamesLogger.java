package com.evrania.sdk.google.games.utils;

import com.evrania.sdk.common.utils.R2Logger;

/** The SDK's log under the Google Play Games name. */
public class R2GoogleGamesLogger extends R2Logger {
}
