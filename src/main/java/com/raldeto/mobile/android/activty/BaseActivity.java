package com.raldeto.mobile.android.activty;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.raldeto.mobile.android.application.BaseApplication;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.Locale;

import app.view.ids.LayoutIds;

/**
 * Base Activity class that provides developer utility methods.
 */
public abstract class BaseActivity
  extends AppCompatActivity
{
  /** default message duration. */
  protected static final int DEFAULT_MESSAGE_DURANTION = 0;

  /** toast message. */
  protected Toast toast;

  /** progress dialog. */
  private ProgressDialog progressDialog;

  /** logical name of the page. */
  private String logicalPageName;

  /** event enabled. */
  public boolean eventEnabled = false;

  private Dialog waitDialog;

  /**
   * calculates the required message duration, in ms, for a given message
   * 
   * @param message
   *          message to be displayed
   * @return requested duration based on the size of the message
   */
  private final int estimateDuration(
    final String message)
  {
    // This allows 60 ms per character. For example, a 20-character message gives 1200 ms. A null
    // message gives 0.
    return message != null ? message.length() * 60 : DEFAULT_MESSAGE_DURANTION;
  }

  /**
   * Updates ui view to enable or disable it.
   * 
   * @param view
   *          to be updated
   * @param enabled
   *          true if enabled, otherwise false
   */
  public static void enableDisableView(
    final View view,
    final boolean enabled)
  {
    // The parent is set first, then every descendant depth-first.
    view.setEnabled(enabled);
    if (view instanceof ViewGroup)
    {
      final ViewGroup group = (ViewGroup) view;
      for (int idx = 0; idx < group.getChildCount(); idx++)
      {
        enableDisableView(group.getChildAt(idx), enabled);
      }
    }
  }

  /**
   * parses the passed locale code into a locale.
   * 
   * @param localeCode
   *          of the form '[language]' or/and '[language-country]'
   * @return locale object based on the submitted locale code
   */
  private Locale parseLocale(
    final String localeCode)
  {
    // An empty code yields null rather than a Locale. A null code throws here.
    if (localeCode.equalsIgnoreCase(""))
    {
      return null;
    }

    // For example, "en-US" gives Locale("en", "US") and "en" gives Locale("en"). Parts after the
    // second are ignored.
    final String parts[] = localeCode.split("-");

    String language = null;
    String country = null;

    if (parts.length > 0 && parts[0] != null)
    {
      language = parts[0];
    }
    if (parts.length > 1 && parts[1] != null)
    {
      country = parts[1];
    }

    if (language != null && country != null)
    {
      return new Locale(language, country);
    }
    return new Locale(language);
  }

  /**
   * changes the app locale based on the passed locale code.
   * 
   * @param localeCode
   *          of the locale to switch to
   */
  public void changeLocale(
    final String localeCode)
  {
    final Locale locale = parseLocale(localeCode);

    // The code is stored before the locale is applied.
    saveLocale(localeCode);

    if (locale == null)
    {
      return;
    }

    Locale.setDefault(locale);
    final Configuration config = new Configuration();
    config.locale = locale;
    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

  }

  /**
   * dismisses the opened progress dialog.
   */
  public final void dismissProgress()
  {
    // Does nothing when the dialog was never created or is already hidden.
    if (progressDialog != null && progressDialog.isShowing())
    {
      progressDialog.dismiss();
    }
  }

  @Override
  public BaseApplication getApplicationContext()
  {
    // This cast throws ClassCastException unless the application class extends BaseApplication.
    return (BaseApplication) super.getApplicationContext();
  }

  /**
   * gets the current locale code.
   * 
   * @return current locale code
   */
  public String getCurrentLocaleCode()
  {
    return getApplicationContext().getLocaleCode();
  }

  /**
   * gets the global event bus.
   * 
   * @return event bus instance
   */
  public EventBus getEventBus()
  {

    // The application's bus is fetched and ignored. Register and unregister always use
    // EventBus.getDefault().
    getApplicationContext().getEventBus();
    return EventBus.getDefault();
  }

  @Override
  public Resources getResources()
  {
    return getApplicationContext().getResources();
  }

  /**
   * initializes the event support for activities that register to the Event
   * Bus.
   */
  public void initializeEventSupport()
  {
    // The result is discarded. This only throws NullPointerException when getActivity() returns
    // null.
    getActivity().getClass();
    try
    {
      getEventBus().register(getActivity());
      // The flag tracks registration. On failure it stays false, so the next onResume tries again.
      eventEnabled = true;
    }
    catch (final EventBusException e)
    {
      getActivity().getClass();
      eventEnabled = false;
    }

    // The wait dialog is created the first time this runs and reused afterwards. Until then,
    // showWhiteDialog does nothing.
    if (waitDialog == null)
    {
      waitDialog = new Dialog(getActivity().getWindow().getContext(), android.R.style.Theme_Translucent_NoTitleBar);
      waitDialog.setContentView(LayoutIds.z01_wait_view);
    }
  }

  /**
   * attempts to loads the most recently selected locale from the settings and
   * switches to it.
   */
  public void loadLocale()
  {
    final String storedLocale = getApplicationContext().getLocaleCode();
    if (storedLocale != null)
    {
      changeLocale(storedLocale);
    }
  }

  /**
   * navigates to the requested activity.
   * 
   * @param targetActivity
   *          destination activity class
   */
  public void navigateTo(
    final Class<? extends Activity> targetActivity)
  {
    final Intent intent = new Intent(getApplicationContext(), targetActivity);
    startActivity(intent);
  }

  /**
   * navigates to target activity that is the top of the task stack. this will
   * automatically clear to the task stack clearing all activities.
   * 
   * @param targetActivity
   *          destination activity
   */
  public void navigateToAndClearTop(
    final Class<? extends Activity> targetActivity)
  {
    final Intent intent = new Intent(getApplicationContext(), targetActivity);
    // If the target is already in the task, the activities above it are finished.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  @Override
  public void onConfigurationChanged(
    final Configuration config )
  {
    super.onConfigurationChanged(config);

    // This re-applies the stored locale on every configuration change (for example rotation), so
    // the system locale does not take over. It also rewrites the passed config.
    final String storedLocale = getApplicationContext().getLocaleCode();
    if (storedLocale != null)
    {
      final Locale locale = parseLocale(storedLocale);
      saveLocale(storedLocale);
      Locale.setDefault(locale);
      config.locale = locale;
      getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
  }

  @Override
  public void onCreate(
    final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The locale is applied before subclass code that runs after super.onCreate, so views it
    // inflates use the stored locale.
    loadLocale();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    try
    {
      // onPause clears the flag, so onStop and onRestart normally skip the bus. onResume then
      // registers again through initializeEventSupport.
      if (eventEnabled)
      {
        getEventBus().unregister(getActivity());
        eventEnabled = false;
      }
    }
    catch (final EventBusException e)
    {
      getActivity().getClass();
      eventEnabled = false;
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    try
    {
      if (eventEnabled)
      {
        getEventBus().unregister(getActivity());
        eventEnabled = false;
      }
    }
    catch (EventBusException e)
    {
      getActivity().getClass();
      eventEnabled = false;
    }
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    getActivity().getClass();
    if (eventEnabled)
    {
      getEventBus().register(getActivity());
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    loadLocale();
    if (!eventEnabled)
    {
      initializeEventSupport();
    }
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    getActivity().getClass();
    if (eventEnabled)
    {
      getEventBus().unregister(getActivity());
    }
  }

  /**
   * saves the passed locale code using the base application's
   * {@code setLocale} method.
   * 
   * @param localeCode
   *          locale code to be saved
   */
  public void saveLocale(
    final String localeCode )
  {
    getApplicationContext().setLocale(localeCode);
  }

  /**
   * shows a toast message for the requested message.
   * 
   * @param message
   *          string message to be shown
   */
  public void showMessage(
    final String message)
  {
    showMessage(message, estimateDuration(message));
  }

  /**
   * shows a progress bar with a passed message.
   * 
   * @param message
   *          to be displayed
   */
  public void showProgress(
    final String message)
  {
    // The dialog is created lazily and cannot be cancelled. While it is showing, a new message is
    // ignored and the title is not updated.
    if (progressDialog == null)
    {
      progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(false);
      progressDialog.setIndeterminate(true);
    }
    else
    {
      if (progressDialog.isShowing())
      {
        return;
      }
    }
    progressDialog.setTitle(message);
    progressDialog.show();
  }

  /**
   * This supplies the activity used for bus registration, toasts and the wait dialog's context.
   */
  protected abstract Activity getActivity();

  /**
   * shows a message for a specific duration.
   * 
   * @param message
   *          string message to be displayed
   * @param duration
   *          time in ms for which the message will be displayed
   */
  public void showMessage(
    final String message,
    final int duration)
  {
    showMessage(message, duration, Gravity.BOTTOM);
  }

  /**
   * shows the toast message with the requested gravity.
   * 
   * @param message
   *          to be displayed
   * @param duration
   *          of the message
   * @param gravity
   *          Gravity
   */
  public void showMessage(
    final String message,
    final int duration,
    final int gravity)
  {
    // message(ms) = size_of_message * 60ms. If the calling method
    // passed 0 ms as duration then this message will dismiss itself
    // after a duration estimated by the size_of_message * 60ms rule
    final int messageDuration = duration <= 0 ? estimateDuration(message) : duration;
    // Posted to the UI thread so callers on any thread can show messages. One toast is reused.
    // Later calls change only its text and duration, and the gravity from the first call stays.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (toast == null)
        {
          toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
          toast.setGravity(gravity, 0, 0);
        }
        else
        {
          toast.setText(message);
        }

        toast.setDuration(messageDuration);
        toast.show();

      }
    });
  }

  public final void showWhiteDialog(boolean visible, boolean cancelable)
  {
    if (visible)
    {
      if (waitDialog != null)
      {
        waitDialog.setCancelable(cancelable);
        waitDialog.show();
      }
    }
    else if (waitDialog != null)
    {
      waitDialog.dismiss();
    }
  }

}
