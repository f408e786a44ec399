/*
 * Watches app state while the stored member is a temporary user. Each time the app becomes active
 * it fetches that member's session. Once the server reports a non-temporary member, it saves that
 * member, removes its listener and begins a data session. The one static listener both marks the
 * checker as running and is what stop removes, so a repeated start and a stop without a start do
 * nothing.
 */
package app.tempuser;

import android.app.Application;

import app.config.LoginService;
import app.logging.Logger;
import app.monitor.AppStateMonitor;
import app.util.AppConfig;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;

public class TempUserChecker {

    /**
     * Shared across calls; null means not started, and only start sets it while only stop clears
     * it.
     */
    private static AppStateMonitor.Listener listener;

    public static void start(final Application application) {
        Logger.debug("TempUserChecker", "Starting...");

        final Member member = Member.getMember(application.getBaseContext());
        if (member == null) {
            Logger.debug("TempUserChecker", "Failed to start. Not logged in.");
            return;
        }

        if (!member.isTemporaryUser()) {
            Logger.debug("TempUserChecker", "Failed to start. Not a Temp User.");
            return;
        }

        if (listener != null) {
            Logger.debug("TempUserChecker", "Already started.");
            return;
        }

        listener = new AppStateMonitor.Listener() {
            @Override
            public void onInactive() {
            }

            @Override
            public void onActive() {
                // Re-read on each activation, since the member may have logged out or been
                // upgraded since start; in either case no request is made.
                Member member = Member.getMember(application.getBaseContext());
                if (member == null || !member.isTemporaryUser()) {
                    return;
                }

                LoginService.getInstance()
                        .fetchSession(member.getSessionId(), new DefaultCallback<LoginResponse>() {
                            @Override
                            public void success(LoginResponse response) {
                                Logger.debug("TempUserChecker", "Session fetched successfully.");

                                // A response that is still a temporary user leaves the listener
                                // registered, so the next activation checks again.
                                if (!response.getMember().isTemporaryUser()) {
                                    // Not a Temp User anymore. Save member and stop.
                                    Member.setMember(application.getBaseContext(), response.getMember());
                                    // The upgraded member is saved before the listener is removed
                                    // and the data session begins.
                                    TempUserChecker.stop(application);

                                    // Starting data session.
                                    AppConfig.beginSession();
                                }
                            }
                        });
            }
        };
        AppStateMonitor.getInstance(application).addListener(listener);
    }

    public static void stop(final Application application) {
        if (listener != null) {
            Logger.debug("TempUserChecker", "Stopping...");
            AppStateMonitor.getInstance(application).removeListener(listener);
            listener = null;
        }
    }
}
