/*
 * Takes an email and sends it to AccountManager.resetPassword, showing a LoadingDialog that each
 * callback dismisses. Success shows a confirmation dialog whose button closes the activity. A 412
 * response with error code "1001" is reported as no account for that email, and any other error as
 * a connection problem. With no connection, a retry dialog resends the field's current text
 * through the same callback.
 */
package com.dralavik.belnono.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dralavik.android.dialogs.LoadingDialog;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.managers.AccountManager;
import com.dralavik.belnono.core.objects.Error;

/**
 * Activity to help user's reset their password.
 */
public class ResetPasswordActivity extends LpcBaseActivity
{
	@Override
	protected void onCreate( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_reset_password );

		Toolbar toolbar = ( Toolbar )findViewById( R.id.toolbar );
		setupToolbar( toolbar );

		final EditText emailEditText = ( EditText )findViewById( R.id.edit_reset_password_email );
		Button sendButton = ( Button )findViewById( R.id.button_reset_password_send );

		sendButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// Only emptiness is checked here, so any non-empty text is sent to the server,
				// whether or not it is a well-formed email.
				if ( emailEditText.getText().length() > 0 )
				{
					// This one dialog instance is dismissed by every callback and shown again on
					// retry, always under the same tag.
					final LoadingDialog loadingDialog = LoadingDialog
							.newInstance( getResources().getString( R.string.loading ) );

					loadingDialog.show( getSupportFragmentManager(), "ResetPassword" );

					AccountManager.getInstance().resetPassword(
							ResetPasswordActivity.this,
							emailEditText.getText().toString(),
							new ApiCallback< Object >()
							{
								@Override
								public void onSuccess( Object data )
								{
									loadingDialog.dismiss();
									showResetSentDialog();
								}

								@Override
								public void onError( VolleyError error )
								{
									loadingDialog.dismiss();
									
									// Only a 412 response with a body is parsed. A null error, a
									// missing response or any other status gets the generic
									// connection message.
									if ( error != null && error.networkResponse != null
											&& error.networkResponse.statusCode == 412
											&& error.networkResponse.data != null )
									{
										String json = new String( error.networkResponse.data );
										
										Gson gson = new Gson();
										Error errorObj = gson.fromJson( json, Error.class );
										
										// Code "1001" gets its own message; any other code inside
										// a 412 falls back to the connection message.
										if ( errorObj.getCode().equals( "1001" ) )
										{
											Toast.makeText( ResetPasswordActivity.this, 
													"Aucun compte n'est associé à cette adresse courriel.", 
													Toast.LENGTH_SHORT )
													.show();
										}
										else
										{
											Toast.makeText( ResetPasswordActivity.this, 
													R.string.no_connection, Toast.LENGTH_LONG )
													.show();
										}
									}
									else
									{
										Toast.makeText( ResetPasswordActivity.this, 
												R.string.no_connection, Toast.LENGTH_LONG )
												.show();
									}
								}

								@Override
								public void onNoConnection()
								{
									loadingDialog.dismiss();
									
									// The retry reuses this callback and reads the field again, so
									// an edited email is what gets resent.
									final ApiCallback< Object > callback = this;
									dialogs.createRetryDialog(
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick( DialogInterface dialog, int which )
												{
													loadingDialog.show( getSupportFragmentManager(), "ResetPassword" );
													AccountManager.getInstance().resetPassword(
														ResetPasswordActivity.this,
														emailEditText.getText().toString(),
														callback );
												}
											},
											new DialogInterface.OnClickListener()
											{
												@Override
												public void onClick( DialogInterface dialog, int which )
												{
													dialog.dismiss();
												}
											}
									).show();
								}
							}
					);
				}
				else
				{
					Toast.makeText( ResetPasswordActivity.this, "Please enter in an email", Toast.LENGTH_SHORT )
						.show();
				}
			}
		} );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
        ActionBar actionBar = getSupportActionBar();
		
	 	if ( actionBar != null )
	  	 {
		    actionBar.setDisplayHomeAsUpEnabled( true );
		    // The title is left empty, so the toolbar shows only the up arrow.
		    actionBar.setTitle( "" );
	  	 }
		
		return true;
	}
	
	/**
	 * Shows the confirmation message; its OK button finishes the activity, so the screen closes
	 * only after the user acknowledges it.
	 */
	private void showResetSentDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( this );

		builder.setMessage( "Les instructions pour modifier votre mot de passe vous ont été envoyées à votre courriel." )
				.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener()
				{
					public void onClick( DialogInterface dialog, int id )
					{
						finish();
					}
				} );

		builder.show();
	}
}
