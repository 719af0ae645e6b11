package com.evrania.sdk.r2api.util;

import android.content.Context;
import android.text.TextUtils;

import com.evrania.sdk.common.utils.ProtectedValueStore;
import com.evrania.sdk.common.utils.UUIDFactory;
import com.evrania.sdk.config.R2Constants;

/**
 * Keeps the temp login id of the r2api login, encrypted, in the app files and, with storage
 * permission, in an external file.
 */
public class R2APINewTempLoginUtil
{
    /**
     * Returns the saved id, else a new one, which is saved so that later logins reuse it.
     */
    public static String getTempLoginId(Context ctx)
    {
        String name = R2Constants.getR2APITempLoginIdSaveName();
        String path = R2Constants.getR2APITempLoginIdSavePath(ctx);
        String tempLoginId = ProtectedValueStore.read(ctx, name, path);
        if (TextUtils.isEmpty(tempLoginId))
        {
            tempLoginId = UUIDFactory.generateUUID();
        }
        ProtectedValueStore.save(ctx, name, path, tempLoginId);
        return tempLoginId;
    }
}
