/*
 * Uploads one image, read through a content URI, as a multipart/form-data body over a
 * caller-supplied HttpURLConnection, then reports the parsed reply to an ApiCallback.
 * doInBackground loads the bytes, writes a single part and the closing boundary, reads the reply
 * from the input stream or the error stream, and wraps status and body in a Volley
 * NetworkResponse. onPostExecute runs on the main thread, decoding JSON for HTTP 200 and reporting
 * failure for anything else, including a null response. An SSLException while sending or reading
 * sets the shared PostAdService.retryPending flag.
 */
package upload;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belnono.data.objects.ConversationMessageAttachmentSummary;
import com.belnono.data.objects.Picture;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Collections;

import javax.net.ssl.SSLException;

import api.ApiCallback;
import app.config.PostAdService;

public class ConversationAttachmentUploadTask extends AsyncTask<Void, Void, NetworkResponse> {

    private Context context;

    private HttpURLConnection connection;
    private ApiCallback<ConversationMessageAttachmentSummary> callback;
    private Uri uri;

    public ConversationAttachmentUploadTask(Context context, HttpURLConnection connection, Uri uri, ApiCallback<ConversationMessageAttachmentSummary> callback) {
        this.context = context;
        this.connection = connection;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    protected NetworkResponse doInBackground(Void... params) {
        // The URI string is wrapped in a Picture so its getByteArray loader can read the image
        // through the context.
        Picture picture = new Picture();
        picture.setUrl(uri.toString());
        byte[] byteArray = picture.getByteArray(context);

        // if image is null, picture cannot be loaded
        if (byteArray == null) {
            // Nothing is written to the connection in this case; onPostExecute turns the null into
            // a bare VolleyError failure.
            return null;
        }

        try {
            // Opening the output stream starts the request; each catch below disconnects and
            // returns null, which the callback receives as a failure.
            DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());

            dataOutputStream.writeBytes("--0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56\r\n");
            // The file name is the URI's last path segment, and the part is labelled image/jpeg.
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"conversation_attachment\"; filename=\"" + uri.getLastPathSegment() + "\"\r\n");
            dataOutputStream.writeBytes("Content-Type: image/jpeg\r\n");
            dataOutputStream.writeBytes("\r\n");
            dataOutputStream.write(byteArray);
            dataOutputStream.writeBytes("\r\n");
            // The boundary followed by "--" ends the multipart body.
            dataOutputStream.writeBytes("\r\n--0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56--\r\n");
            dataOutputStream.flush();
            dataOutputStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            connection.disconnect();
            return null;
        } catch (SSLException e) {
            e.printStackTrace();
            PostAdService.retryPending = true;
            connection.disconnect();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            connection.disconnect();
            return null;
        }

        try {
            BufferedInputStream inputStream = null;
            try {
                // HttpURLConnection throws here for error statuses, so the error stream is read
                // instead to keep the server's error body.
                inputStream = new BufferedInputStream(connection.getInputStream());
            } catch (IOException e) {
                inputStream = new BufferedInputStream(connection.getErrorStream());
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            // Lines are rejoined with "\n" after each, so a reply "{}" becomes "{}\n"; headers are
            // dropped and notModified is false.
            return new NetworkResponse(connection.getResponseCode(), stringBuilder.toString().getBytes("utf-8"), Collections.emptyMap(), false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (SSLException e) {
            e.printStackTrace();
            PostAdService.retryPending = true;
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after success and failure alike, so the connection is released whichever path
            // the read takes.
            connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(NetworkResponse response) {
        if (response != null) {
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                // Only status 200 is success; the body is turned back into text with the platform
                // default charset and parsed by Gson.
                callback.success(new Gson().fromJson(new String(response.data), ConversationMessageAttachmentSummary.class));
            } else {
                VolleyError error = new VolleyError(response);
                // The whole response goes inside the VolleyError, so the callback can read the
                // status code and body.
                callback.failure(error);
            }
        } else {
            callback.failure(new VolleyError());
        }

        super.onPostExecute(response);
    }
}
