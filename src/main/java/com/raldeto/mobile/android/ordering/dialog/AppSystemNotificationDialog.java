/*
 * Shows a titled notification with up to three action buttons in a plain dialog, and runs the
 * chosen action on click. The constructor builds the whole view at once: configureUI inflates the
 * layout, then fills the title, message and buttons from the SystemNotification. Each button's
 * listener first drops the head entry from the auth response's notification list via
 * removeNotification. It then either ends the process, re-posts an AuthResponseSuccessEvent on the
 * application event bus, or opens a link or the dialer. The event and context fields are shared by
 * all listeners and are read only when a button is clicked.
 */
package com.raldeto.mobile.android.ordering.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.raldeto.mobile.android.ordering.R;
import com.raldeto.mobile.android.ordering.application.HlMainApplication;
import com.raldeto.mobile.android.ordering.event.network.AuthResponseSuccessEvent;
import com.raldeto.mobile.android.ordering.model.SystemNotification;
import com.raldeto.mobile.android.ordering.model.SystemNotificationAction;

import tracing.ClickTracer;

import java.util.ArrayList;

public class AppSystemNotificationDialog extends Dialog {
    private TextView notificationTitle;
    private TextView notificationMessage;
    private TextView actionButton1;
    private TextView actionButton2;
    private TextView actionButton3;
    /**
     * Auth response that carried this notification. It may be null, and then clicks neither trim a
     * notification list nor post a follow-up event.
     */
    AuthResponseSuccessEvent event;
    Context context;

    public AppSystemNotificationDialog(SystemNotification systemNotification, AuthResponseSuccessEvent event, Context context) {
        super(context);
        this.event = event;
        // configureUI does not read the context field, so assigning it afterwards is enough for
        // the click handlers, which are its only readers.
        configureUI(systemNotification);
        this.context = context;
    }

    private void configureUI(SystemNotification systemNotification) {
        // requestWindowFeature has to come before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        setContentView(R.layout.app_system_notification_dialog_layout);

        // Configure the views only when a notification is given.
        if (systemNotification != null) {
            // With a null notification the layout still shows, but these view fields stay null and
            // no listeners are attached.
            notificationTitle = (TextView) findViewById(R.id.notificationTitle);
            notificationMessage = (TextView) findViewById(R.id.notificationMessage);
            actionButton1 = (TextView) findViewById(R.id.actionButton1);
            actionButton2 = (TextView) findViewById(R.id.actionButton2);
            actionButton3 = (TextView) findViewById(R.id.actionButton3);
            configureTitleAndMessage(systemNotification);
            configureActionButtons(systemNotification.getActions());
        }

    }

    private void configureTitleAndMessage(SystemNotification systemNotification) {
        notificationTitle.setText(systemNotification.getTitle());
        // Only messages containing a literal "<p>" are parsed as HTML. "Call us" is shown
        // verbatim, while "<p>Call us</p>" renders without its tags.
        if (systemNotification.getMessage().contains("<p>")) {
            notificationMessage.setText(Html.fromHtml(systemNotification.getMessage()));
        } else {
            notificationMessage.setText(systemNotification.getMessage());
        }
    }

    private void configureActionButtons(ArrayList<SystemNotificationAction> actions) {
        // Buttons are filled in order, so action i goes to button i+1, and unused buttons are set
        // GONE so the layout collapses around them.
        if (actions.isEmpty()) {
            // Hide all the buttons are not show/assign text and clickListeners.
            actionButton1.setVisibility(View.GONE);
            actionButton2.setVisibility(View.GONE);
            actionButton3.setVisibility(View.GONE);
        } else {
            // A list with more than three actions matches no case, so no text or listeners are set
            // and all three buttons keep their layout defaults.
            switch (actions.size()) {
                case 3: {
                    // Show 3 buttons
                    actionButton1.setText(actions.get(0).getTitle());
                    actionButton2.setText(actions.get(1).getTitle());
                    actionButton3.setText(actions.get(2).getTitle());
                    configureOnclickListeners(actions.get(0), actionButton1);
                    configureOnclickListeners(actions.get(1), actionButton2);
                    configureOnclickListeners(actions.get(2), actionButton3);
                }
                break;
                case 2: {
                    // Show 2 buttons
                    actionButton1.setText(actions.get(0).getTitle());
                    actionButton2.setText(actions.get(1).getTitle());
                    configureOnclickListeners(actions.get(0), actionButton1);
                    configureOnclickListeners(actions.get(1), actionButton2);
                    // Hide  the 3rd button and don't assign text and clickListeners.
                    actionButton3.setVisibility(View.GONE);
                }
                break;
                case 1: {
                    // Show the 1st button
                    actionButton1.setText(actions.get(0).getTitle());
                    configureOnclickListeners(actions.get(0), actionButton1);
                    // Hide last 2 button and don't assign text and clickListeners.
                    actionButton2.setVisibility(View.GONE);
                    actionButton3.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void configureOnclickListeners(final SystemNotificationAction action, TextView actionButton) {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finally block makes ClickTracer's exit call run even if startActivity or the
                // bus post throws.
                ClickTracer.onClickEnter(v);
                try {
                    action.getActionCode();
                    // This runs before the dispatch, so every click removes the head notification
                    // once, whatever the action code.
                    removeNotification();
                    switch (action.getActionCodeValue()) {
                        case TERMINATE: {
                            // This means terminate the app.
                            System.exit(0);
                        }
                        break;
                        case CONTINUE: {
                            // The dialog is dismissed first, and then a fresh event is posted,
                            // built from the same auth response and headers after the head
                            // removal. The application context must be an HlMainApplication, or
                            // the cast throws.
                            AppSystemNotificationDialog.this.dismiss();

                            if (event != null) {
                                ((HlMainApplication) context.getApplicationContext()).getEventBus().
                                        post(new AuthResponseSuccessEvent(event.getAuthResp(), event.getRespHeaders()));
                            }
                        }
                        break;
                        // GO_LINK and PHONE_LINK leave the dialog showing, since only CONTINUE
                        // dismisses it.
                        case GO_LINK: {
                            // Open the link from the data field
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getData()));
                            getContext().startActivity(intent);
                        }
                        break;
                        // The data is appended after "tel:" as is, so "0123" becomes "tel:0123".
                        case PHONE_LINK: {
                            // Launch dial pads pre-populated with phone number from data field
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + action.getData()));
                            getContext().startActivity(intent);
                        }
                        break;
                    }
                } finally {
                    ClickTracer.onClickExit();
                }
            }
        });

    }

    /**
     * Each guard short-circuits, so a null event, a null auth response, a null list or an empty
     * list leaves everything unchanged. Removal is always at index 0, which makes the list act as
     * a queue consumed from the front.
     */
    private void removeNotification() {
        if (event != null && event.getAuthResp() != null && event.getAuthResp().getData().getNotifications() != null
                && event.getAuthResp().getData().getNotifications().size() > 0) {
            event.getAuthResp().getData().getNotifications().remove(0);
        }
    }
}
