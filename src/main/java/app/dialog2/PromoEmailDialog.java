/*
 * Asks the signed-in member whether to receive promotional email and sends the answer to a backend
 * service. Yes calls LoginService.updateOptInPromos with the member's session id, and on success
 * marks the stored member as having accepted email. No builds a communication-preferences object
 * from the member with email turned off, sends it through CommunicationPreferencesService, and
 * stores the member the server returns. Each button first needs an attached context and a stored
 * member, and sends no request when either is missing. The callbacks check the context again when
 * they fire, because the fragment may have been detached by then.
 */
package app.dialog2;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog.Builder;
import androidx.fragment.app.DialogFragment;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberCommunicationPreferencesInfo;
import com.dralavik.belnono.app.R;

import app.config.CommunicationPreferencesService;
import app.config.LoginService;

public class PromoEmailDialog extends DialogFragment {
    /**
     * Builds the preferences through the companion's instantiate and then sets only the email flag
     * to false; every other field is whatever instantiate produced from the member.
     */
    @NonNull
    private MemberCommunicationPreferencesInfo buildPreferencesWithoutEmail(@NonNull Member member) {
        MemberCommunicationPreferencesInfo updatedInfo = MemberCommunicationPreferencesInfo.Companion.instantiate(member);
        updatedInfo.setEmailCommunicationAccepted(false);
        return updatedInfo;
    }

    public static PromoEmailDialog newInstance() {
        return new PromoEmailDialog();
    }

    /**
     * On success it updates the member returned by Member.getMember, not the String entity from
     * the server, which is only handed to the super call.
     */
    @NonNull
    private DefaultCallback<String> createEmailAcceptedCallback() {
        return new DefaultCallback<String>() {
            @Override
            public void success(String entity) {
                super.success(entity);
                if (getContext() == null) {
                    return; //Prevent crash
                }
                final Member currentMember = Member.getMember(getContext());
                if (currentMember == null) {
                    return;
                }
                currentMember.setEmailCommunicationAccepted(true);
            }
        };
    }

    /**
     * The member sent back by the server replaces the stored one through Member.setMember, so
     * local data follows the server's answer.
     */
    @NonNull
    private DefaultCallback<Member> createMemberUpdateCallback() {
        return new DefaultCallback<Member>() {
            @Override
            public void success(Member entity) {
                super.success(entity);
                if (getContext() == null) {
                    return; //Prevent crash
                }
                Member.setMember(getContext(), entity);
            }
        };
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Builder(getContext())
                .setMessage(R.string.terms_and_conditions_promo_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getContext() == null) {
                            return; //Prevent crash
                        }
                        // When no member is stored, the request is skipped but the dialog is still
                        // dismissed.
                        final Member currentMember = Member.getMember(getContext());
                        if (currentMember != null) {
                            LoginService.getInstance().updateOptInPromos(
                                    currentMember.getSessionId(),
                                    createEmailAcceptedCallback()
                            );
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getContext() == null) {
                            return; //Prevent crash
                        }
                        final Member currentMember = Member.getMember(getContext());
                        if (currentMember != null) {
                            // Unlike the Yes path, this sends a whole preferences object, and its
                            // callback saves the full member from the response.
                            final MemberCommunicationPreferencesInfo updatedInfo = buildPreferencesWithoutEmail(currentMember);
                            CommunicationPreferencesService.getInstance().updateMemberCommunicationPreferences(getContext(), updatedInfo, createMemberUpdateCallback());
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }
}
