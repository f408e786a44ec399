/*
 * Creates a listing by posting its request as multipart/form-data, where locally held or rotated
 * pictures travel as image parts and the rest stay as URLs inside a JSON part. doInBackground
 * builds the image map and rewrites the request's image URL list, sendRequest writes the parts and
 * reads the reply into a Volley NetworkResponse, and onPostExecute decodes a 200 reply into
 * ListingCreateUpdateResponse or reports failure. A picture that fails to load is left out and an
 * error toast is shown, but the listing is still sent. An SSLException sets
 * PostAdService.retryPending.
 */
package upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.belnono.data.objects.Picture;
import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.data.responses.ListingCreateUpdateResponse;
import com.dralavik.belnono.app.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import api.ApiCallback;
import app.config.PostAdService;
import app.logging.Logger;
import shared.notify.ToastManager;

public class ListingCreateTask extends AsyncTask<Void, Void, NetworkResponse> {

    private Context context;
    private HttpURLConnection connection;
    private ListingCreateRequest request;
    private ApiCallback<ListingCreateUpdateResponse> callback;


    public ListingCreateTask(Context context, HttpURLConnection connection, ListingCreateRequest request, ApiCallback<ListingCreateUpdateResponse> callback) {
        this.context = context;
        this.connection = connection;
        this.request = request;
        this.callback = callback;
    }

    /**
     * Reached from doInBackground only through a Handler on the main looper.
     */
    private void showPhotoUploadError() {
        ToastManager.getInstance().postError(context.getString(R.string.post_an_ad_error_photo_upload));
    }

    /**
     * Writes one "picture" part per map key starting with "ad_image_data", in the map's iteration
     * order, then a "json" part holding params and the closing boundary; returns the server reply,
     * or null when sending or reading fails.
     */
    private NetworkResponse sendRequest(HttpURLConnection conn, Map<String, byte[]> images, String params, ApiCallback<ListingCreateUpdateResponse> callback) {
        try {
            Logger.debug("PostAdTask", "url: " + conn.getURL());
            DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
            for (String key : images.keySet()) {
                // Keys lacking this prefix are skipped, and the key doubles as the part's file
                // name, e.g. ad_image_data_0.
                if (key.startsWith("ad_image_data")) {
                    byte[] byteArray = images.get(key);
                    dataOutputStream.writeBytes("--0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56\r\n");
                    dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"picture\"; filename=\"" + key + "\"\r\n");
                    dataOutputStream.writeBytes("Content-Type: image/jpeg\r\n");
                    dataOutputStream.writeBytes("\r\n");
                    dataOutputStream.write(byteArray);
                    dataOutputStream.writeBytes("\r\n");
                    dataOutputStream.flush();
                }
            }

            dataOutputStream.writeBytes("--0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56\r\n");
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"json\"\r\n");
            dataOutputStream.writeBytes("Content-Type: application/json\r\n");
            dataOutputStream.writeBytes("\r\n");
            // getBytes() uses the platform default charset, so any non-ASCII JSON text is encoded
            // in that charset.
            dataOutputStream.write(params.getBytes());
            dataOutputStream.writeBytes("\r\n--0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56--\r\n");
            dataOutputStream.flush();
            dataOutputStream.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        } catch (SSLException e) {
            e.printStackTrace();
            conn.disconnect();
            PostAdService.retryPending = true;
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            conn.disconnect();
            return null;
        }

        try {
            BufferedInputStream inputStream = null;
            try {
                // For error statuses getInputStream throws, so the error stream supplies the
                // server's error body.
                inputStream = new BufferedInputStream(conn.getInputStream());
            } catch (IOException e) {
                inputStream = new BufferedInputStream(conn.getErrorStream());
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            bufferedReader.close();
            // Each line gets a trailing "\n", headers are dropped, and notModified is false.
            return new NetworkResponse(conn.getResponseCode(), stringBuilder.toString().getBytes("utf-8"), Collections.emptyMap(), false);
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
            // Releases the connection whether the read succeeded or failed.
            conn.disconnect();
        }
    }

    @Override
    protected NetworkResponse doInBackground(Void... params) {
        // Insertion order is kept, so image parts are written in the same order as their pictures.
        Map<String, byte[]> images = new LinkedHashMap<>();
        boolean error = false;
        if (request.getDetail().getPictures() != null) {
            // Only pictures sent as parts advance index, so names stay consecutive: remote, local,
            // remote, local yields ad_image_data_0 and ad_image_data_1.
            int index = 0;
            List<String> imageUrls = new ArrayList<String>();
            for (Picture picture : request.getDetail().getPictures()) {
                // A remote, unrotated picture goes by URL alone; a picture held internally or
                // rotated has to be uploaded as bytes.
                if (!picture.isInInternalStorage() && picture.getRotationAngle() == 0) {
                    imageUrls.add(picture.getUrl());
                } else {
                    byte[] pictureData = picture.getByteArray(context);

                    // if image is null, Picture cannot be loaded.
                    if (pictureData == null) {
                        error = true;
                        // The failed picture gets neither a part nor a URL entry, so it drops out
                        // of the listing while the others still go.
                        continue;
                    }

                    // The "%%" placeholder is replaced by the index, so index 2 gives
                    // "ad_image_data_2".
                    images.put("ad_image_data_%%".replace("%%", String.valueOf(index)), pictureData);
                    imageUrls.add("multipart://" + "ad_image_data_%%".replace("%%", String.valueOf(index)));
                    index++;
                }
            }
            // Set before serialization, so the JSON sent below carries the rewritten list; when
            // pictures is null the list is left as it was.
            request.getDetail().setImageUrls(imageUrls);
        }

        // If there are errors, show a message saying there's an error.
        if (error) {
            // This method runs off the main thread, so the toast is posted to the main looper; the
            // upload carries on regardless.
            new Handler(Looper.getMainLooper()).post(() -> showPhotoUploadError());
        }

        // Gson serializes the whole request, including the URL list set above.
        return sendRequest(connection, images, new Gson().toJson(request), callback);
    }

    @Override
    protected void onPostExecute(NetworkResponse response) {
        if (response != null) {
            if (response.statusCode == HttpURLConnection.HTTP_OK) {
                // Only status 200 counts as success, and the body is decoded with the platform
                // default charset before Gson parses it.
                callback.success(new Gson().fromJson(new String(response.data), ListingCreateUpdateResponse.class));
            } else {
                VolleyError error = new VolleyError(response);
                // Non-200 replies travel inside the VolleyError so the callback can inspect code
                // and body.
                callback.failure(error);
            }
        } else {
            callback.failure(new VolleyError());
        }

        super.onPostExecute(response);
    }
}
