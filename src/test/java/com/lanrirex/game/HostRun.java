package com.lanrirex.game;

import calls.MethodCall;

import messaging.Messenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (not run by a plain mvn test): launches MainActivity and plays the host's part with
 * the steps in -Dcalls, separated by ';'. A step is "channel method [key=value ...]", or one of
 * pause, resume, destroy and surface-recreated. At the end it prints what the app sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        for (String step : System.getProperty("calls", "").split(";")) {
            String[] words = step.trim().split("\\s+");
            switch (words[0]) {
                case "":
                    break;
                case "pause":
                    controller.pause();
                    break;
                case "resume":
                    controller.resume();
                    break;
                case "destroy":
                    controller.destroy();
                    break;
                case "surface-recreated":
                    activity.surfaceProducer.recreateSurface();
                    break;
                default:
                    List<Object> keyValues = new ArrayList<>();
                    for (int i = 2; i < words.length; i++) {
                        String[] pair = words[i].split("=", 2);
                        keyValues.add(pair[0]);
                        try {
                            keyValues.add(Integer.valueOf(pair[1]));
                        } catch (NumberFormatException e) {
                            keyValues.add(pair[1]);
                        }
                    }
                    Reply reply = Reply.deliver(activity, words[0], words[1], keyValues.toArray());
                    System.out.println(words[0] + " " + words[1] + " -> " + reply);
            }
        }
        for (Messenger channel : activity.engine.channels.values()) {
            for (MethodCall call : channel.sent) {
                System.out.println(channel.name + " sent to Dart: " + call);
            }
        }
    }
}
