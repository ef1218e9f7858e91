/*
 * Router service at /Message/AudioRecognitionService that forwards intents to
 * AudioRecognitionService; init must run before handleIntent, because handleIntent starts the
 * service with the stored context.
 */
package com.syralia.message.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.router.service.IService;

@Route(path = "/Message/AudioRecognitionService")
public class AudioRecognitionRouteService implements IService {

    private Context context;

    @Override
    public void handleIntent(Intent intent) {
        // The caller's intent is retargeted rather than copied, so its extras reach the service
        // unchanged.
        intent.setClass(context, AudioRecognitionService.class);
        context.startService(intent);
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
