/*
 * Collects an email and its confirmation, a password and its confirmation, and two switches for
 * promotions and for accepting the terms. It validates them locally, calls
 * AccountManager.register, and returns the new credentials to the caller. The result starts as
 * canceled and is switched to OK with a "member" extra only in the success callback, so any other
 * way out reports cancel. Bad fields get inline errors that clear as soon as their text changes.
 * The terms text holds two clickable phrases that open web pages in a dialog; they are wired
 * through the shared LinkMovementHandler, whose listener is set in setupTermsLinks and cleared in
 * onDestroy.
 */
package com.dralavik.belnono.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.a.t;
import com.google.gson.Gson;
import com.dralavik.android.links.LinkMovementHandler;
import com.dralavik.android.links.LinkSpan;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.managers.AccountManager;
import com.dralavik.belnono.core.objects.Error;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.util.AppConfig;

/**
 * Activity to register a user
 */
public class RegisterActivity extends LpcBaseActivity
{
	/**
	 * Kept as a field because the link listener set in setupTermsLinks clicks this row after
	 * onCreate has returned.
	 */
	private RelativeLayout acceptTermsLayout;

	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.fragment_register );

		// Set before anything else so that leaving by back or up before a successful registration
		// reports RESULT_CANCELED to the caller.
		setResult( RESULT_CANCELED );

		Toolbar toolbar = ( Toolbar )findViewById( R.id.toolbar );
		setupToolbar( toolbar );

		final EditText emailEditText = ( EditText )findViewById( R.id.RegisterInformationEmailEditText );
		final EditText emailConfirmEditText = ( EditText )findViewById( R.id.RegisterInformationEmailConfirmationEditText );
		final EditText passwordEditText = ( EditText )findViewById( R.id.RegisterInformationPasswordEditText );
		final EditText passwordConfirmEditText = ( EditText )findViewById( R.id.RegisterInformationPasswordConfirmationEditText );

		RelativeLayout promoLayout = ( RelativeLayout )findViewById( R.id.RegisterTermsConditionsPromoRelativeLayout );
		acceptTermsLayout = ( RelativeLayout )findViewById( R.id.RegisterTermsConditionsAcceptTermsConditionsRelativeLayout );
		final SwitchCompat promoSwitch = ( SwitchCompat )findViewById( R.id.RegisterTermsConditionsPromoSwitch );
		final SwitchCompat acceptTermsSwitch = ( SwitchCompat )findViewById( R.id.RegisterTermsConditionsAcceptTermsConditionsSwitch );
		TextView acceptTermsTextView = ( TextView )findViewById( R.id.RegisterTermsConditionsAcceptTermsConditionsTextView );

		Button createButton = ( Button )findViewById( R.id.RegisterCreateButton );

		emailEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				// not doing anything here
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// not doing anything here
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				// Clears the inline error left by a previous submit as soon as the user edits the
				// field; the next three watchers do the same for their own fields.
				emailEditText.setError( null );
			}
		} );

		emailConfirmEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				// not doing anything here
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// not doing anything here
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				emailConfirmEditText.setError( null );
			}
		} );

		passwordEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				// not doing anything here
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// not doing anything here
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				passwordEditText.setError( null );
			}
		} );

		passwordConfirmEditText.addTextChangedListener( new TextWatcher()
		{
			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
				// not doing anything here
			}

			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
				// not doing anything here
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				passwordConfirmEditText.setError( null );
			}
		} );

		promoLayout.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Tapping anywhere on the row toggles the switch, as if the switch itself had been
				// tapped.
				promoSwitch.performClick();
			}
		} );

		acceptTermsLayout.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Same row-wide toggle for the terms switch; the terms link listener set in
				// setupTermsLinks also goes through this row.
				acceptTermsSwitch.performClick();
			}
		} );

		setupTermsLinks( acceptTermsTextView );

		createButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// All checks run even after one fails, so every bad field shows its error in a
				// single pass; hasError gathers the outcome.
				boolean hasError = false;

				final String email = emailEditText.getText().toString();
				String emailConfirm = emailConfirmEditText.getText().toString();
				final String password = passwordEditText.getText().toString();
				String passwordConfirm = passwordConfirmEditText.getText().toString();

				if ( TextUtils.isEmpty( email ) == false && Patterns.EMAIL_ADDRESS.matcher( email ).matches() )
				{
					if ( email.equalsIgnoreCase( emailConfirm ) == false )
					{
						hasError = true;
						emailConfirmEditText.setError( getString( R.string.register_info_email_confirm_error_match ) );
					}
				}
				else
				{
					hasError = true;
					emailEditText.setError( getString( R.string.register_info_email_error_invalid ) );
				}

				// Length must be 6 to 20 characters inclusive: 5 characters gets the length error,
				// 6 and 20 pass, and 21 fails. The confirmation must match exactly, case included,
				// and is only compared once the length is valid.
				if ( TextUtils.isEmpty( password ) == false && password.length() >= 6 && password.length() <= 20 )
				{
					if ( password.equals( passwordConfirm ) == false )
					{
						hasError = true;
						passwordConfirmEditText.setError( getString( R.string.register_info_password_confirm_error_match ) );
					}
				}
				else
				{
					hasError = true;
					passwordEditText.setError( getString( R.string.register_info_password_error_length ) );
				}

				// The terms switch is only checked once every field is valid, so this toast never
				// appears alongside field errors.
				if ( !hasError && !acceptTermsSwitch.isChecked() )
				{
					hasError = true;
					
					int duration = Toast.LENGTH_LONG;
					
					Toast.makeText( RegisterActivity.this, R.string.register_terms_conditions_terms_switch_error, duration ).show();
				}

				if ( hasError == false )
				{
					// The same tag is passed to every dismissLoadingDialog call below, so each
					// outcome of the request closes this dialog.
					showLoadingDialog( R.string.loading, "RegisterActivityProgressDialog" );
					// Both switch states are sent with the request. The email and password
					// captured here are the ones handed back on success.
					AccountManager.getInstance().register( RegisterActivity.this, email, password, promoSwitch.isChecked(),
							acceptTermsSwitch.isChecked(), new ApiCallback< Object >()
							{
								@Override
								public void onSuccess( Object data )
								{

									dismissLoadingDialog( "RegisterActivityProgressDialog" );
									Intent intent = new Intent();

									// Hands the caller the email and password that were just
									// registered, under the "member" key, before the activity
									// finishes.
									intent.putExtra( "member", new Member( email, password ) );
									setResult( RESULT_OK, intent );
									finish();
								}

								@Override
								public void onError( VolleyError error )
								{
									dismissLoadingDialog( "RegisterActivityProgressDialog" );

                                    try
                                    {
                                        Gson gson = new Gson();

                                        // Reads the response body with the platform default
                                        // charset and maps it to Error. A missing response, an
                                        // unparsable body or a null parse result throws a
                                        // RuntimeException, which falls through to the retry
                                        // dialog below.
                                        Error mError = gson.fromJson( new String( error.networkResponse.data ), Error.class );

                                        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                                        builder.setMessage( mError.getErrMsg() )
                                                .setCancelable( false )
                                                .setPositiveButton( R.string.ok, null );

                                        builder.create().show();
                                    }
                                    catch (RuntimeException jsEx)
                                    {
                                        // Keeps a reference to this callback so a retry reports
                                        // back through the same three handlers. Both switches are
                                        // read again when retry is tapped, and the loading dialog
                                        // is not shown again.
                                        final ApiCallback< Object > callback = this;
                                        dialogs.createRetryDialog( new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick( DialogInterface dialog, int which )
                                            {
                                                AccountManager.getInstance().register( RegisterActivity.this,
                                                        email,
                                                        password,
                                                        promoSwitch.isChecked(),
                                                        acceptTermsSwitch.isChecked(),
                                                        callback );
                                            }
                                        }, new DialogInterface.OnClickListener()
                                        {
                                            @Override
                                            public void onClick( DialogInterface dialog, int which )
                                            {
                                                dialog.dismiss();
                                            }
                                        } ).show();
                                    }
								}

								@Override
								public void onNoConnection()
								{
									dismissLoadingDialog( "RegisterActivityProgressDialog" );

									// Same retry path as in onError, used when there is no network
									// at all.
									final ApiCallback< Object > callback = this;
									dialogs.createRetryDialog( new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick( DialogInterface dialog, int which )
										{
											AccountManager.getInstance().register( RegisterActivity.this,
													email,
												    password,
													promoSwitch.isChecked(),
												    acceptTermsSwitch.isChecked(),
												    callback );
										}
									}, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick( DialogInterface dialog, int which )
										{
											dialog.dismiss();
										}
									} ).show();
								}
                            }
					);
				}
			}
		} );

	}

	@Override
	protected void onDestroy()
	{
		// LinkMovementHandler is a shared instance; clearing its listener stops it from keeping a
		// callback that reaches into this activity's views after destruction.
		LinkMovementHandler.getInstance().setLinkClickListener( null );
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
        ActionBar actionBar = getSupportActionBar();
		
	 	// No menu is inflated; the method only turns on the up arrow and sets the title.
	 	if ( actionBar != null )
	  	 {
		    actionBar.setDisplayHomeAsUpEnabled( true );
		    actionBar.setTitle( R.string.register_title );
	  	 }
		
		return true;
	}
	
	/**
	 * Turns the two lowercased titles inside the switch text into TermsLinkSpans. The text must
	 * contain each lowercased title exactly as written, because indexOf is case-sensitive, and
	 * only the first occurrence of each title becomes a link.
	 */
	private void setupTermsLinks( TextView view )
	{
		String termsTitle = getString( R.string.terms_and_conditions_title )
				.toLowerCase();
		String confidentialityTitle = getString(
				R.string.terms_and_conditions_confidentiality ).toLowerCase();

		String message = getResources().getString(
				R.string.register_terms_conditions_terms_switch_text );
		// Built from the same string resource as message, so the indices found in message line up
		// with the span text.
		SpannableStringBuilder span = new SpannableStringBuilder(
				getResources().getString(
						R.string.register_terms_conditions_terms_switch_text ) );

		TermsLinkSpan termsLinkSpan = new TermsLinkSpan( this, termsTitle );
		span.setSpan( termsLinkSpan,
				message.indexOf( termsTitle ), // Start
				message.indexOf( termsTitle ) + termsTitle.length(), // End
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

		TermsLinkSpan confidentialityLinkSpan = new TermsLinkSpan( this,
				confidentialityTitle );
		span.setSpan( confidentialityLinkSpan,
				message.indexOf( confidentialityTitle ), // Start
				message.indexOf( confidentialityTitle ) + confidentialityTitle.length(), // End
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

		view.setText( span );

		LinkMovementHandler movementHandler = LinkMovementHandler.getInstance();
		// Sends the handler's link click callback to the accept-terms row, which toggles the terms
		// switch.
		movementHandler.setLinkClickListener( new LinkMovementHandler.LinkClickListener()
		{
			@Override
			public void onLinkClick()
			{
				acceptTermsLayout.performClick();
			}
		} );
		// Installs the shared handler as the view's movement method so that touches on the spans
		// reach it.
		view.setMovementMethod( movementHandler );
	}

	/**
	 * Clickable span that picks its page by comparing its own text with the two lowercased titles,
	 * read again from resources, and shows that page in a WebView inside a dialog.
	 */
	private class TermsLinkSpan extends LinkSpan
	{
		private String linkText;
		private String termsTitle;
		private String confidentialityTitle;
		private int linkColor;

		public TermsLinkSpan( Activity activity, String linkText )
		{
			super();
			this.linkText = linkText;
			termsTitle = activity.getString( R.string.terms_and_conditions_title ).toLowerCase();
			confidentialityTitle = activity.getString( R.string.terms_and_conditions_confidentiality )
					.toLowerCase();
		}

		@Override
		public void onClick( View widget )
		{
			String url = null;

			// Text that matches neither title leaves url null, and the click does nothing.
			if ( linkText.equals( termsTitle ) )
			{
				url = "cms-view.jsa?page=/cms/security/_conditions-fr.jsp";
			}
			else if ( linkText.equals( confidentialityTitle ) )
			{
				url = "cms-view.jsa?page=/cms/security/_privacy-policy-fr.jsp";
			}

			if ( url != null )
			{
				WebView view = new WebView( widget.getContext() );
				// The page path is relative and is appended to AppConfig.baseUrl.
				view.loadUrl( AppConfig.baseUrl + url );
				view.setWebViewClient( new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}
				});
				// A new WebView and dialog are built on every click; cancelling and the close
				// button both just dismiss the dialog.
				new AlertDialog.Builder( widget.getContext() )
						.setView( view )
						.setOnCancelListener( new DialogInterface.OnCancelListener()
						{
							@Override
							public void onCancel( DialogInterface dialog )
							{
								dialog.dismiss();
							}
						} )
						.setPositiveButton( R.string.close, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								dialog.dismiss();
							}
						} )
						.create()
						.show();
			}
		}

		@Override
		public void updateDrawState( TextPaint ds )
		{
			// Paints the phrase with the paint's own link color and underlines it, so both phrases
			// look like links; linkColor is overwritten on every draw.
			linkColor = ds.linkColor;
			ds.setColor( linkColor );
			ds.setUnderlineText( true );
		}
	};
}
