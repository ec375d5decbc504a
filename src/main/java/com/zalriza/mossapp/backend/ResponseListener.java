/*
 * Callback that each API class uses to report its result and itself.
 */
package com.zalriza.mossapp.backend;

import com.zalriza.mossapp.util.Const;

public interface ResponseListener {
    void onResponce(String apiName, Const.API_RESULT api_type, Object obj);
}
