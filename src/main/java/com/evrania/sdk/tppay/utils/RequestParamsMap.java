package com.evrania.sdk.tppay.utils;

import com.evrania.sdk.google.iab.entity.RequestParamMap;

/** The request parameter map (google.iab.entity.RequestParamMap) under the payment page's name. */
public class RequestParamsMap extends RequestParamMap {
}
