// Stand-in for the Cast Companion Library's CastConfiguration and its Builder (not served), under
// the shortened names the code uses (b, b.a_2 and one-letter builder methods). It holds the
// receiver application id and the options the app chooses; the stand-in device reads the id.
package com.google.android.libraries.cast.companionlibrary.cast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The library's CastConfiguration.Builder.build also checks the notification setup: it throws when
 * actions were added without enabling the notification, or when more actions are given than the
 * notification can show. This stub checks nothing and builds any configuration.
 */
public class b {
    final String applicationId;
    final boolean autoReconnect;
    final boolean captionManagement;
    final boolean debug;
    final boolean lockScreen;
    final boolean notification;
    final boolean wifiReconnection;
    final boolean castControllerImmersive;
    final boolean relaunchIfRunning;
    final Locale locale;
    final int nextPrevVisibilityPolicy;
    final List<Integer> notificationActions;
    final List<Integer> compactNotificationActions;
    final int forwardStepSeconds;

    private b(a_2 builder) {
        applicationId = builder.applicationId;
        autoReconnect = builder.autoReconnect;
        captionManagement = builder.captionManagement;
        debug = builder.debug;
        lockScreen = builder.lockScreen;
        notification = builder.notification;
        wifiReconnection = builder.wifiReconnection;
        castControllerImmersive = builder.castControllerImmersive;
        relaunchIfRunning = builder.relaunchIfRunning;
        locale = builder.locale;
        nextPrevVisibilityPolicy = builder.nextPrevVisibilityPolicy;
        notificationActions = new ArrayList<>(builder.notificationActions);
        compactNotificationActions = new ArrayList<>(builder.compactNotificationActions);
        forwardStepSeconds = builder.forwardStepSeconds;
    }

    /** CastConfiguration.Builder. */
    public static class a_2 {
        private final String applicationId;
        private boolean autoReconnect;
        private boolean captionManagement;
        private boolean debug;
        private boolean lockScreen;
        private boolean notification;
        private boolean wifiReconnection;
        private boolean castControllerImmersive;
        private boolean relaunchIfRunning;
        private Locale locale;
        private int nextPrevVisibilityPolicy;
        private final List<Integer> notificationActions = new ArrayList<>();
        private final List<Integer> compactNotificationActions = new ArrayList<>();
        private int forwardStepSeconds = 30;

        public a_2(String applicationId) {
            this.applicationId = applicationId;
        }

        /** enableAutoReconnect */
        public a_2 b() {
            autoReconnect = true;
            return this;
        }

        /** enableCaptionManagement */
        public a_2 c() {
            captionManagement = true;
            return this;
        }

        /** enableDebug */
        public a_2 d() {
            debug = true;
            return this;
        }

        /** enableLockScreen */
        public a_2 e() {
            lockScreen = true;
            return this;
        }

        /** enableNotification */
        public a_2 f() {
            notification = true;
            return this;
        }

        /** enableWifiReconnection */
        public a_2 g() {
            wifiReconnection = true;
            return this;
        }

        /** setCastControllerImmersive */
        public a_2 a(boolean immersive) {
            castControllerImmersive = immersive;
            return this;
        }

        /** setLaunchOptions(relaunchIfRunning, locale) */
        public a_2 a(boolean relaunchIfRunning, Locale locale) {
            this.relaunchIfRunning = relaunchIfRunning;
            this.locale = locale;
            return this;
        }

        /** setNextPrevVisibilityPolicy */
        public a_2 a(int policy) {
            nextPrevVisibilityPolicy = policy;
            return this;
        }

        /** addNotificationAction(actionType, showInCompactView) */
        public a_2 a(int actionType, boolean showInCompactView) {
            if (!notificationActions.contains(actionType)) {
                notificationActions.add(actionType);
            }
            if (showInCompactView && !compactNotificationActions.contains(actionType)) {
                compactNotificationActions.add(actionType);
            }
            return this;
        }

        /** setForwardStep (seconds) */
        public a_2 b(int seconds) {
            forwardStepSeconds = seconds;
            return this;
        }

        /** build */
        public b a() {
            return new b(this);
        }
    }
}
