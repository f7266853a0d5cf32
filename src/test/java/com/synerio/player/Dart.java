package com.synerio.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.AndroidKeyStoreProvider;
import unnamed.MethodCall;
import unnamed.MethodResult;

/**
 * Plays the Dart side of a run: starts the app as the device would and calls its channels.
 */
final class Dart {
    static final String READER = "com.synerio.player/reader";
    static final String APP = "com.synerio.player/app";
    static final String PLAYER = "com.synerio.player/tencent_player";
    static final String DECODER = "com.synerio.player/image_decoder";
    static final String SUBTITLE = "com.synerio.player/desktop_subtitle";

    private Dart() {
    }

    static MainActivity start() {
        return launch().get();
    }

    static ActivityController<MainActivity> launch() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Calls the method; an answer left to another thread is awaited on the main thread for up to
     * five seconds. Other work posted to the main thread is left for idle().
     */
    static Reply call(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.channels.get(channel).invoke(method, arguments, reply);
        long deadline = System.currentTimeMillis() + 5000L;
        while (!reply.answered && System.currentTimeMillis() < deadline && pause()) {
            idle();
        }
        return reply;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The calls that the app sends to Dart on the channel from now on.
     */
    static List<MethodCall> listen(MainActivity activity, String channel) {
        List<MethodCall> received = new ArrayList<>();
        activity.channels.get(channel).dartHandler = (call, result) -> received.add(call);
        return received;
    }

    private static boolean pause() {
        try {
            Thread.sleep(10L);
            return true;
        } catch (InterruptedException error) {
            return false;
        }
    }

    static final class Reply implements MethodResult {
        Object value;
        String errorCode;
        String errorMessage;
        boolean answered;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            answered = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answered = true;
        }
    }
}
